/*
 * Checks that a campaign body that is HTML instead of JSON ends in unavailable, with no found
 * before it.
 */
package com.greedygame.android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CampaignNotJsonTest {

    @Test
    public void aBodyThatIsNotJsonIsUnavailable() throws Exception {
        CampaignUnavailableTest.assertUnavailable(new GameHarness("<html>busy</html>"), false);
    }
}
