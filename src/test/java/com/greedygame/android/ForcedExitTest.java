/*
 * Checks that GreedyGameAgent.forcedExit, called after init with no campaign served, finishes the
 * game's activity and leaves Robolectric's ShadowProcess recording the current process id as
 * killed.
 */
package com.greedygame.android;

import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.greedygame.android.agent.GreedyGameAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class ForcedExitTest {

    @Test
    public void forcedExitFinishesTheGameAndEndsTheProcess() throws Exception {
        GameHarness game = new GameHarness(null);
        game.init();

        GreedyGameAgent.forcedExit();

        assertTrue(game.activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
