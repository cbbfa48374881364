/*
 * A callback told the id of a unit whose path has been supplied.
 */
package com.greedygame.android.core.campaign;

public interface CampaignPathListener {

    void pathSupplied(String unitId);
}
