/*
 * Runs the Cocos2d-x wrapper through a whole session under Robolectric, with the same harness and
 * checks as UnityGameExample, whose startGame and printFloat it reuses. It sets the SDK up, waits
 * for the onAvailable callback, then prints the native unit path, shows and measures the float
 * unit, opens its engagement window, and forces an exit. The Config instruments the cocos2dx
 * package so that ShadowCocosGreedyGame can take the place of its native methods.
 */
package com.greedygame.android.examples;

import static org.robolectric.Shadows.shadowOf;

import android.os.Process;

import com.greedygame.android.GameHarness;
import com.greedygame.android.platforms.cocos2dx.GreedyGame;
import com.greedygame.android.stubs.ShadowCocosGreedyGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

/**
 * What a Cocos2d-x game does with the SDK, with the engine's native side played by
 * ShadowCocosGreedyGame: mvn -q test -Dtest=CocosGameExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.greedygame.android.platforms.cocos2dx", shadows = ShadowCocosGreedyGame.class)
public class CocosGameExample {

    @Test
    public void run() throws Exception {
        GameHarness game = UnityGameExample.startGame();

        // No GLSurfaceView: the native callbacks run on the calling thread.
        GreedyGame.setup(game.activity, null);
        GreedyGame.init();
        // The calls below need the campaign to be available, so the test polls until the shadow
        // has recorded onAvailable.
        GameHarness.waitFor(() -> ShadowCocosGreedyGame.calls.contains("onAvailable"));

        System.out.println("Native unit path: " + GreedyGame.getNativeUnitPath("billboard"));
        GreedyGame.showFloat("corner");
        UnityGameExample.printFloat(game, "corner");
        GreedyGame.showUII("corner");
        // Robolectric records started intents instead of launching them; this reads the one that
        // showUII started.
        System.out.println("Started: " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        GreedyGame.forcedExit();
        // Under Robolectric, killProcess only notes the pid, so the test goes on to report it.
        System.out.println("Game finishing: " + game.activity.isFinishing() + ", process killed: " + ShadowProcess.wasKilled(Process.myPid()));
        game.server.stop();
    }
}
