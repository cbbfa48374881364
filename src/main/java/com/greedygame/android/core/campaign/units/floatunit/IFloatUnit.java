package com.greedygame.android.core.campaign.units.floatunit;

/**
 * A float unit that can be shown and taken off.
 */
public interface IFloatUnit {

    /**
     * Fetches the unit with this id so it can be shown.
     */
    void fetchFloatUnit(String unitId);

    void removeCurrentFloatUnit();

    void show();

    void remove();
}
