package com.greedygame.android.core.campaign;

/**
 * Told how much of the campaign is on disk, as a percentage.
 */
public interface CampaignProgressListener {

    /**
     * @param progress the percentage of the campaign's units that are on disk
     */
    void onProgress(int progress);
}
