/*
 * Checks that the Cocos2d-x wrapper passes each campaign state, with its progress values, to its
 * native callbacks in order. ShadowCocosGreedyGame records those calls, and instrumentedPackages
 * lets Robolectric shadow the wrapper class.
 */
package com.greedygame.android;

import static org.junit.Assert.assertEquals;

import com.greedygame.android.platforms.cocos2dx.GreedyGame;
import com.greedygame.android.stubs.ShadowCocosGreedyGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.greedygame.android.platforms.cocos2dx", shadows = ShadowCocosGreedyGame.class)
public class CocosWrapperTest {

    @Test
    public void theCampaignStateReachesTheNativeCallbacks() throws Exception {
        GameHarness game = new GameHarness(CampaignTest.CAMPAIGN);
        game.serve("units/board.png", GameHarness.image("png"));
        game.serve("units/corner.gif", GameHarness.image("gif"));

        GreedyGame.setup(game.activity, null);
        GreedyGame.init();
        // The callbacks arrive as the downloads finish, after init has returned, so the test waits
        // for onAvailable.
        GameHarness.waitFor(() -> ShadowCocosGreedyGame.calls.contains("onAvailable"));

        assertEquals(List.of("onFound", "onProgress(50)", "onProgress(100)", "onAvailable"), ShadowCocosGreedyGame.calls);
    }
}
