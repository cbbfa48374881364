package com.greedygame.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.greedygame.android.agent.GreedyGameAgent;

/**
 * A campaign that can't be had: the game hears found (where there was one) and unavailable, and
 * gets no unit paths. Each case runs in its own class, since the SDK's state lasts for the JVM.
 */
public abstract class CampaignUnavailableTest {

    /**
     * @param found whether the game hears found before unavailable
     */
    static void assertUnavailable(GameHarness game, boolean found) {
        game.initAndWait();
        // With found false, the first state must be something else, such as unavailable itself.
        assertEquals(found, game.states.get(0).equals("found"));
        assertEquals("unavailable", game.states.get(game.states.size() - 1));
        // available must never appear, not even before unavailable.
        assertFalse(game.states.contains("available"));
        // Paths stay null even for units that were downloaded, as in the missing-creative case.
        assertNull(GreedyGameAgent.Native.getPath("billboard"));
        assertNull(GreedyGameAgent.Float.getPath("corner"));
    }
}
