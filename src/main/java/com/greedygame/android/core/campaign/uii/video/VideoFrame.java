/*
 * Builds a FrameLayout that holds a full-size UiiVideoView and a Skip button at the bottom end,
 * then starts playback of the frame's url. mTrackerCallback turns each player event into a tracker
 * type name. track requests, through VolleyMan, every tracker of that type in the frame
 * configuration and ignores the responses. playDuration reports are not tracked.
 */
package com.greedygame.android.core.campaign.uii.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.greedygame.android.core.campaign.units.FrameConfiguration;
import com.greedygame.android.core.network.VolleyMan;

/**
 * Plays a video frame's url, with a Skip button, and requests the frame's trackers when their
 * events happen.
 */
@SuppressLint("ViewConstructor")
public class VideoFrame extends FrameLayout {

    /**
     * Full-size child that plays the frame's url.
     */
    private final UiiVideoView mVideoView;
    /**
     * Gives the video url and the list of trackers.
     */
    private final FrameConfiguration mFrameConfiguration;

    public VideoFrame(Context context, FrameConfiguration frameConfiguration) {
        super(context);
        mFrameConfiguration = frameConfiguration;
        mVideoView = new UiiVideoView(context);
        // mTrackerCallback is declared further down, but Java runs field initializers before the
        // constructor body, so it is already set here.
        mVideoView.addPlayerCallback(mTrackerCallback);
        addView(mVideoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        Button skip = new Button(context);
        skip.setText("Skip");
        skip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // This stops playback and reports playDuration and onSkip, which sends the skip
                // trackers.
                mVideoView.skip();
            }
        });
        addView(skip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));

        // Starting right after setting the uri only records the request until the video is
        // prepared; onPlay and the play trackers follow once it runs.
        mVideoView.setVideoURI(Uri.parse(frameConfiguration.getUrl()));
        mVideoView.start();
    }

    public UiiVideoView getVideoView() {
        return mVideoView;
    }

    private void track(String type) {
        // Types are matched exactly; several trackers of one type are all requested, and none
        // means no request.
        for (VideoTracker tracker : mFrameConfiguration.getVideoTrackerList()) {
            if (tracker.getType().equals(type)) {
                // StringRequest without a method sends a GET; the null error listener means failed
                // tracker requests are dropped.
                VolleyMan.getInstance().addToRequestQueue(new StringRequest(tracker.getUrl(),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                            }
                        }, null));
            }
        }
    }

    /**
     * The type names here must match the "type" values of the campaign's video trackers: play,
     * pause, resume, complete, error, skip, seek.
     */
    private final PlayerCallback mTrackerCallback = new PlayerCallback() {
        @Override
        public void onPlay() {
            track("play");
        }

        @Override
        public void onPause() {
            track("pause");
        }

        @Override
        public void onResume() {
            track("resume");
        }

        @Override
        public void onCompleted() {
            track("complete");
        }

        @Override
        public void onError() {
            track("error");
        }

        @Override
        public void onSkip() {
            track("skip");
        }

        @Override
        public void onSeek() {
            track("seek");
        }

        // Durations are not sent to any tracker.
        @Override
        public void playDuration(int timeElapsed) {
        }
    };
}
