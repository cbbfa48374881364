/*
 * Checks that a unit file already stored in the campaign's folder is reused without a download,
 * and that the folder of another campaign id is removed. The expected location follows the SDK's
 * naming: greedygame/<campaign_id>/units/ plus the MD5 of the full unit url and the url's
 * extension.
 */
package com.greedygame.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.greedygame.android.agent.GreedyGameAgent;
import com.greedygame.android.core.utilities.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CampaignStoredTest {

    @Test
    public void storedUnitsAreNotDownloadedAgainAndOlderVersionsAreDeleted() throws Exception {
        GameHarness game = new GameHarness("""
                {"campaign_id": "spring-2", "assets": [
                  {"type": "native", "data": {"id": "billboard", "url": "{server}units/board.png"}}]}
                """);
        File storage = new File(RuntimeEnvironment.getApplication().getFilesDir(), "greedygame");
        String url = game.server.baseUrl() + "units/board.png";
        // The name must match the SDK's naming exactly; otherwise the unit would be downloaded
        // again and the no-request assertion would fail.
        File stored = new File(storage, "spring-2/units/" + StringUtils.getMd5Hash(url) + ".png");
        stored.getParentFile().mkdirs();
        Files.write(stored.toPath(), GameHarness.image("png"));
        File olderVersion = new File(storage, "spring-1/units");
        olderVersion.mkdirs();
        Files.write(new File(olderVersion, "old.png").toPath(), GameHarness.image("png"));

        game.initAndWait();

        // With its only unit already stored, progress goes straight to 100.
        assertEquals(List.of("found", "progress 100", "available"), game.states);
        assertEquals(stored.getPath(), GreedyGameAgent.Native.getPath("billboard"));
        assertTrue(game.server.requestsTo("/units/").isEmpty());
        // The older folder's removal is awaited with waitFor instead of being checked once.
        GameHarness.waitFor(() -> !olderVersion.getParentFile().exists());
        assertTrue(new File(storage, "spring-2").exists());
    }
}
