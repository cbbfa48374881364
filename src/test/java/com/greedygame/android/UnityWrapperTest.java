/*
 * Runs the Unity wrapper against the campaign from CampaignTest with its two unit images served.
 * It checks that AdsObject receives found, two progress messages and then available, in that
 * order, and that the native path of the billboard unit holds the served PNG bytes.
 */
package com.greedygame.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.greedygame.android.platforms.unity.GreedyGame;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityWrapperTest {

    @Test
    public void theCampaignStateReachesTheGameObject() throws Exception {
        GameHarness game = new GameHarness(CampaignTest.CAMPAIGN);
        byte[] board = GameHarness.image("png");
        game.serve("units/board.png", board);
        game.serve("units/corner.gif", GameHarness.image("gif"));
        UnityPlayer.currentActivity = game.activity;

        GreedyGame.init("AdsObject");
        GameHarness.waitFor(() -> UnityPlayer.messages.contains("AdsObject GG_onAvailable "));

        // Messages without an argument end in a space, because UnitySendMessage joins object,
        // method and message with spaces.
        assertEquals(List.of("AdsObject GG_onFound ", "AdsObject GG_onProgress 50",
                "AdsObject GG_onProgress 100", "AdsObject GG_onAvailable "), UnityPlayer.messages);
        assertArrayEquals(board, Files.readAllBytes(Paths.get(GreedyGame.getNativeUnitPath("billboard"))));
    }
}
