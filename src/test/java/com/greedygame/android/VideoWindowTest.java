/*
 * Drives a video frame through three GGVideoActivity instances built from the one intent that
 * showUII starts: one completes, one fails, one is skipped. Before that it waits for the campaign,
 * checks the video view's URI, and waits for the play tracker's request.
 */
package com.greedygame.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.greedygame.android.agent.GreedyGameAgent;
import com.greedygame.android.core.campaign.uii.video.GGVideoActivity;
import com.greedygame.android.core.campaign.uii.video.UiiVideoView;
import com.greedygame.android.core.campaign.uii.video.VideoFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoWindowTest {

    @Test
    public void aVideoFramePlaysTracksAndClosesOnCompletionOrSkip() throws Exception {
        // One float unit, clip, with a single video frame and a play tracker; the server replaces
        // {server} with its own base URL.
        GameHarness game = new GameHarness("""
                {"campaign_id": "spring-2", "assets": [
                  {"type": "float", "data": {"id": "clip", "url": "{server}units/clip.png",
                    "frames": [{"id": "movie", "type": "video", "url": "{server}clip.mp4",
                      "trackers": [{"type": "play", "url": "{server}track/play"}]}]}}]}
                """);
        game.serve("units/clip.png", GameHarness.image("png"));
        game.initAndWait();

        GreedyGameAgent.Float.showUII("clip");
        // showUII is expected to start the video activity, so the intent is taken from the
        // application's started activities.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GGVideoActivity.class.getName(), intent.getComponent().getClassName());

        GGVideoActivity completed = Robolectric.buildActivity(GGVideoActivity.class, intent).setup().get();
        VideoFrame frame = videoFrame(completed);
        UiiVideoView videoView = frame.getVideoView();
        assertEquals(game.server.baseUrl() + "clip.mp4", shadowOf(videoView).getVideoURIString());
        // The play tracker counts as sent once the server has recorded any request under
        // /track/play.
        GameHarness.waitFor(() -> !game.server.requestsTo("/track/play").isEmpty());
        // Firing the completion listener directly ends playback, which must finish the activity.
        shadowOf(videoView).getOnCompletionListener().onCompletion(null);
        assertTrue(completed.isFinishing());

        GGVideoActivity failed = Robolectric.buildActivity(GGVideoActivity.class, intent).setup().get();
        frame = videoFrame(failed);
        // An error with what=1 leaves the activity open and adds a TextView as the frame's last
        // child.
        shadowOf(frame.getVideoView()).getOnErrorListener().onError(null, 1, 0);
        assertTrue(frame.getChildAt(frame.getChildCount() - 1) instanceof TextView);
        assertFalse(failed.isFinishing());

        GGVideoActivity skipped = Robolectric.buildActivity(GGVideoActivity.class, intent).setup().get();
        frame = videoFrame(skipped);
        // Clicks each Button whose text is Skip; the frame is expected to hold at least one.
        for (int i = 0; i < frame.getChildCount(); i++) {
            View child = frame.getChildAt(i);
            if (child instanceof Button && "Skip".contentEquals(((Button) child).getText())) {
                child.performClick();
            }
        }
        assertTrue(skipped.isFinishing());
    }

    private static VideoFrame videoFrame(GGVideoActivity activity) {
        // The VideoFrame is the first child of the gg_container view.
        return (VideoFrame) ((ViewGroup) activity.findViewById(R.id.gg_container)).getChildAt(0);
    }
}
