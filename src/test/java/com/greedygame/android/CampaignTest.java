/*
 * End-to-end check of a campaign with two units. It covers the game's state callbacks, the paths
 * of the downloaded units, the query and headers of the campaign request, and the headers of a
 * later event request. Other test classes reuse CAMPAIGN.
 */
package com.greedygame.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.greedygame.android.agent.GreedyGameAgent;
import com.greedygame.android.core.helper.DeviceHelper;
import com.greedygame.android.core.network.RequestConstants;
import com.greedygame.android.core.network.requests.EventRequest;
import com.greedygame.android.core.utilities.StringUtils;
import com.greedygame.android.stubs.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CampaignTest {

    /**
     * With two units, each finished download adds 50 to the progress.
     */
    static final String CAMPAIGN = """
            {"campaign_id": "spring-2", "random": "s-81", "beacons": [], "assets": [
              {"type": "native", "data": {"id": "billboard", "url": "{server}units/board.png"}},
              {"type": "float", "data": {"id": "corner", "url": "{server}units/corner.gif"}}]}
            """;

    @Test
    public void initReportsTheCampaignAndGivesTheDownloadedUnitPaths() throws Exception {
        GameHarness game = new GameHarness(CAMPAIGN);
        byte[] board = GameHarness.image("png");
        game.serve("units/board.png", board);
        game.serve("units/corner.gif", GameHarness.image("gif"));

        // Before init, no unit path is known.
        assertNull(GreedyGameAgent.Native.getPath("billboard"));
        game.initAndWait();

        // The progress steps of 50 and 100 follow from the two units, each counting as half.
        assertEquals(List.of("found", "progress 50", "progress 100", "available"), game.states);
        assertArrayEquals(board, Files.readAllBytes(Paths.get(GreedyGameAgent.Native.getPath("billboard"))));
        assertNotNull(GreedyGameAgent.Float.getPath("corner"));
        // An id that is not in the campaign gives null.
        assertNull(GreedyGameAgent.Native.getPath("unknown"));

        AdServer.Request campaign = game.server.requestsTo("/campaign?").get(0);
        assertTrue(campaign.path, campaign.path.contains("game_id=game-7"));
        // Robolectric's Android id is empty, so ai5 is the hash of the uuid.
        assertEquals(StringUtils.getMd5Hash(campaign.headers.get("uuid")), campaign.headers.get("ai5"));

        // The advertising id is set after init, and the event's advid header still carries this
        // new value.
        DeviceHelper.getInstance().setAdvrId("adv-42");
        new EventRequest(RequestConstants.EventType.GG_ADCLICK).submit();
        // The event goes out through the request queue, so the test polls the stub server until it
        // arrives.
        GameHarness.waitFor(() -> !game.server.requestsTo("/event?").isEmpty());
        assertEquals("adv-42", game.server.requestsTo("/event?").get(0).headers.get("advid"));
    }
}
