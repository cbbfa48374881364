package com.greedygame.android.core.campaign;

/**
 * Told of the campaign's state: found, then available or unavailable.
 */
public interface CampaignStateListener {

    void onFound();

    void onAvailable();

    void onUnavailable();

    /**
     * Gets a message describing the failure.
     */
    void onError(String error);
}
