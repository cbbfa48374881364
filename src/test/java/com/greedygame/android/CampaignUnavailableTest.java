package com.greedygame.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.greedygame.android.agent.GreedyGameAgent;

import java.util.List;

/**
 * A campaign that can't be had: the game hears found (where there was one) and unavailable, and
 * gets no unit paths. Each case runs in its own class, since the SDK's state lasts for the JVM.
 */
public abstract class CampaignUnavailableTest {

    static void assertUnavailable(GameHarness game, String... expectedStates) {
        game.initAndWait();
        assertEquals(List.of(expectedStates), game.states);
        assertNull(GreedyGameAgent.Native.getPath("billboard"));
        assertNull(GreedyGameAgent.Float.getPath("corner"));
    }
}
