/*
 * Checks that a float shown while its campaign is still loading can be removed after the campaign
 * becomes unavailable, leaving no unit in the activity's content view.
 */
package com.greedygame.android;

import static org.junit.Assert.assertNull;

import android.view.ViewGroup;

import com.greedygame.android.agent.GreedyGameAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatUnitUnavailableTest {

    @Test
    public void aFloatShownWhileTheCampaignFailsLeavesTheScreen() throws Exception {
        GameHarness game = new GameHarness(CampaignTest.CAMPAIGN);
        // No unit is served, so the campaign becomes unavailable after the float is shown.
        ViewGroup content = game.activity.findViewById(android.R.id.content);
        game.init();
        GreedyGameAgent.Float.show(game.activity, "corner");
        // The campaign turns unavailable in the download flow after show has returned, so the test
        // polls the recorded states.
        GameHarness.waitFor(() -> game.states.contains("unavailable"));

        GreedyGameAgent.Float.remove("corner");
        assertNull(GameHarness.findUnit(content, "corner"));
    }
}
