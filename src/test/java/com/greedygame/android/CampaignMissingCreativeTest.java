package com.greedygame.android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CampaignMissingCreativeTest {

    /**
     * One missing unit makes the whole campaign unavailable, though found was heard first.
     */
    @Test
    public void aUnitWhoseCreativeIsMissingMakesTheCampaignUnavailable() throws Exception {
        GameHarness game = new GameHarness(CampaignTest.CAMPAIGN);
        game.serve("units/board.png", GameHarness.image("png"));
        // units/corner.gif is not served: the server answers it with an empty body.
        CampaignUnavailableTest.assertUnavailable(game, true);
    }
}
