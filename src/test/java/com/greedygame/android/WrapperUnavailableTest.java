/*
 * With no campaign served, starts both the Unity wrapper and the Cocos2d-x wrapper and checks that
 * each engine gets exactly one unavailable callback: UnityPlayer records one message for
 * AdsObject, and the Cocos shadow records a single onUnavailable.
 */
package com.greedygame.android;

import static org.junit.Assert.assertEquals;

import com.greedygame.android.platforms.cocos2dx.GreedyGame;
import com.greedygame.android.stubs.ShadowCocosGreedyGame;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.greedygame.android.platforms.cocos2dx", shadows = ShadowCocosGreedyGame.class)
public class WrapperUnavailableTest {

    @Test
    public void noCampaignReachesBothEnginesAsUnavailable() throws Exception {
        GameHarness game = new GameHarness(null);
        UnityPlayer.currentActivity = game.activity;

        com.greedygame.android.platforms.unity.GreedyGame.init("AdsObject");
        // The Cocos wrapper is set up with the activity and a null second argument before its
        // init.
        GreedyGame.setup(game.activity, null);
        GreedyGame.init();
        GameHarness.waitFor(() -> ShadowCocosGreedyGame.calls.contains("onUnavailable"));

        assertEquals(List.of("AdsObject GG_onUnavailable "), UnityPlayer.messages);
        assertEquals(List.of("onUnavailable"), ShadowCocosGreedyGame.calls);
    }
}
