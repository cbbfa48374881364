/*
 * Runs the Unity wrapper through a whole session and provides the pieces the Cocos example shares.
 * startGame builds a GameHarness that serves CAMPAIGN and its three creatives. run gives
 * UnityPlayer the game's activity, inits with the name of the receiving game object, and polls
 * UnityPlayer.messages for the availability message. After that it reads the native unit path,
 * shows the float unit and prints its placement, opens the engagement window and forces an exit.
 * printFloat reads a shown float's size and margins from the layout params of its parent view.
 */
package com.greedygame.android.examples;

import static org.robolectric.Shadows.shadowOf;

import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.greedygame.android.GameHarness;
import com.greedygame.android.platforms.unity.GreedyGame;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * What a Unity game does with the SDK, with the Unity engine played by the UnityPlayer stand-in:
 * mvn -q test -Dtest=UnityGameExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {

    /**
     * One native unit, billboard, and one float unit, corner, whose entry frame page is a web
     * frame; run and printFloat refer to these two ids.
     */
    private static final String CAMPAIGN = """
            {"campaign_id": "spring-2", "random": "s-81", "assets": [
              {"type": "native", "data": {"id": "billboard", "url": "{server}units/board.png"}},
              {"type": "float", "data": {"id": "corner", "url": "{server}units/corner.png",
                "x": 90, "y": 10, "width": 120, "height": 60, "entry_frame": "page",
                "frames": [{"id": "page", "type": "web", "url": "{server}frame.html?c=$campaign_id$"}]}}]}
            """;

    @Test
    public void run() throws Exception {
        GameHarness game = startGame();
        // init takes no activity, so the game's activity goes on UnityPlayer first, as the engine
        // would set it.
        UnityPlayer.currentActivity = game.activity;

        GreedyGame.init("AdsObject");
        // Later calls need the campaign to be ready, so this polls until the wrapper has messaged
        // GG_onAvailable to the AdsObject game object.
        GameHarness.waitFor(() -> UnityPlayer.messages.contains("AdsObject GG_onAvailable "));

        System.out.println("Native unit path: " + GreedyGame.getNativeUnitPath("billboard"));
        GreedyGame.showFloat("corner");
        printFloat(game, "corner");
        GreedyGame.showUII("corner");
        System.out.println("Started: " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        GreedyGame.forcedExit();
        System.out.println("Game finishing: " + game.activity.isFinishing() + ", process killed: " + ShadowProcess.wasKilled(Process.myPid()));
        game.server.stop();
    }

    /**
     * The ad server stand-in with the campaign and its creatives; the settings (gg_game_id,
     * gg_server_url) point at it, and the engine's activity is started.
     */
    static GameHarness startGame() throws IOException {
        GameHarness game = new GameHarness(CAMPAIGN);
        // Both creatives are PNG bytes made by GameHarness.image.
        game.serve("units/board.png", GameHarness.image("png"));
        game.serve("units/corner.png", GameHarness.image("png"));
        // The body of the web frame that the corner float opens.
        game.serve("frame.html", "<html><body>Spring sale</body></html>".getBytes(StandardCharsets.UTF_8));
        return game;
    }

    /**
     * Expects the unit to be on screen under the content view, inside a parent whose layout params
     * are FrameLayout.LayoutParams; the margins are where the float was placed.
     */
    static void printFloat(GameHarness game, String unitId) {
        View unit = GameHarness.findUnit((ViewGroup) game.activity.findViewById(android.R.id.content), unitId);
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) ((View) unit.getParent()).getLayoutParams();
        System.out.println("Float " + unitId + ": " + place.width + "x" + place.height + " px at left "
                + place.leftMargin + ", top " + place.topMargin);
    }
}
