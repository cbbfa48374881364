/*
 * A VideoView that reports playback events to a list of PlayerCallbacks. Completion and error come
 * from MediaPlayer listeners set in the constructor; the other events come from overrides of
 * start, pause and seekTo and from the package-private skip. mStarted tells the first real start,
 * which reports onPlay, apart from later ones, which report onResume. Each report loops over a
 * copy of the list.
 */
package com.greedygame.android.core.campaign.uii.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * A VideoView that tells its callbacks of play, pause, resume, seek, completion, error and skip.
 */
public class UiiVideoView extends VideoView {

    /**
     * Kept in the order they were added; a callback added twice is told twice.
     */
    private final List<PlayerCallback> mCallbacks = new ArrayList<>();
    /**
     * False until playback first runs, and never reset afterwards, not even by skip.
     */
    private boolean mStarted;

    public UiiVideoView(Context context) {
        super(context);
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // The final position goes out through playDuration before onCompleted.
                for (PlayerCallback callback : callbacks()) {
                    callback.playDuration(getCurrentPosition());
                    callback.onCompleted();
                }
            }
        });
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                for (PlayerCallback callback : callbacks()) {
                    callback.onError();
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
    }

    public void addPlayerCallback(PlayerCallback callback) {
        mCallbacks.add(callback);
    }

    public void removePlayerCallback(PlayerCallback callback) {
        mCallbacks.remove(callback);
    }

    private List<PlayerCallback> callbacks() {
        // The loops use a copy, so a callback that removes itself while being told does not
        // disturb the loop.
        return new ArrayList<>(mCallbacks);
    }

    /**
     * Reports only once playback runs: before the video is prepared VideoView just notes the
     * request, and calls start() again when it is.
     */
    @Override
    public void start() {
        super.start();
        if (!isPlaying()) {
            return;
        }
        // For example, the first start reports onPlay; after a pause, start again reports
        // onResume.
        boolean resumed = mStarted;
        mStarted = true;
        for (PlayerCallback callback : callbacks()) {
            if (resumed) {
                callback.onResume();
            } else {
                callback.onPlay();
            }
        }
    }

    @Override
    public void pause() {
        // This is read before super.pause, which stops playback; pausing a video that is not
        // playing reports nothing.
        boolean wasPlaying = isPlaying();
        super.pause();
        if (!wasPlaying) {
            return;
        }
        for (PlayerCallback callback : callbacks()) {
            callback.playDuration(getCurrentPosition());
            callback.onPause();
        }
    }

    @Override
    public void seekTo(int msec) {
        // onSeek is reported on every call, even when the video is not prepared yet.
        super.seekTo(msec);
        for (PlayerCallback callback : callbacks()) {
            callback.onSeek();
        }
    }

    /**
     * Stops playback and reports a skip.
     */
    void skip() {
        // The position is read first because stopPlayback releases the player, and after that
        // VideoView reports 0.
        int position = getCurrentPosition();
        stopPlayback();
        for (PlayerCallback callback : callbacks()) {
            callback.playDuration(position);
            callback.onSkip();
        }
    }
}
