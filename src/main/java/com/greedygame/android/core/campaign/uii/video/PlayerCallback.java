package com.greedygame.android.core.campaign.uii.video;

/**
 * Told of what happens in a UiiVideoView.
 */
public interface PlayerCallback {

    void onPlay();

    void onPause();

    void onResume();

    void onCompleted();

    void onError();

    void onSkip();

    /**
     * Called after every seekTo, whether playing or not.
     */
    void onSeek();

    /**
     * @param timeElapsed the position, in ms, where playback stopped
     */
    void playDuration(int timeElapsed);
}
