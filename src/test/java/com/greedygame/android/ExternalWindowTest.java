/*
 * Checks what showUII does for float units. A unit whose frame url is neither http nor https opens
 * that url outside the app with ACTION_VIEW and reports a click event. A unit with no frames
 * starts no activity.
 */
package com.greedygame.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.greedygame.android.agent.GreedyGameAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class ExternalWindowTest {

    @Test
    public void anExternalFrameOpensOutsideAndAUnitWithoutFrameOpensNothing() throws Exception {
        GameHarness game = new GameHarness("""
                {"campaign_id": "spring-2", "assets": [
                  {"type": "float", "data": {"id": "store", "url": "{server}units/store.png",
                    "frames": [{"id": "market", "url": "market://details?id=com.example.game"}]}},
                  {"type": "float", "data": {"id": "plain", "url": "{server}units/store.png"}}]}
                """);
        game.serve("units/store.png", GameHarness.image("png"));
        game.initAndWait();
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());

        GreedyGameAgent.Float.showUII("store");
        // Robolectric records started activities instead of launching them, and
        // getNextStartedActivity takes the oldest one.
        Intent intent = application.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.example.game", intent.getDataString());
        // The click event carries the unit id, so the test waits for that exact query to reach the
        // stub server.
        GameHarness.waitFor(() -> !game.server.requestsTo("/event?event=gg_adclick&unit_id=store").isEmpty());

        GreedyGameAgent.Float.showUII("plain");
        // Null means no further activity was started after the one taken above.
        assertNull(application.getNextStartedActivity());
    }
}
