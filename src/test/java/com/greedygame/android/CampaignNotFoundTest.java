/*
 * Checks that a harness built with no campaign body ends in unavailable, and that the game never
 * hears found first.
 */
package com.greedygame.android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CampaignNotFoundTest {

    @Test
    public void noCampaignOnTheServerIsUnavailable() throws Exception {
        CampaignUnavailableTest.assertUnavailable(new GameHarness(null), false);
    }
}
