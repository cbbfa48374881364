/*
 * Builds one test game per instance: a temporary folder served by an AdServer, app meta-data
 * naming game-7 and that server's base URL, and an activity built through Robolectric. Tests write
 * files with serve, start the agent with init or initAndWait, then poll with waitFor, which runs
 * the main looper while checking a condition, usually on states or on the server's recorded
 * requests. The harness registers itself as both campaign listeners, so each callback appends one
 * string to states in arrival order.
 */
package com.greedygame.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.greedygame.android.agent.GreedyGameAgent;
import com.greedygame.android.core.campaign.CampaignProgressListener;
import com.greedygame.android.core.campaign.CampaignStateListener;
import com.greedygame.android.core.campaign.units.floatunit.FloatUnitLayout;
import com.greedygame.android.stubs.AdServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * A game for the tests: the ad server stand-in on a folder, the settings pointing at it, an
 * activity, and listeners that record the campaign's states ("found", "progress N", "available",
 * "unavailable").
 */
public class GameHarness implements CampaignStateListener, CampaignProgressListener {

    public final File folder;
    public final AdServer server;
    public final Activity activity;
    /**
     * Synchronized so that waitFor can read it while callbacks add to it on whatever thread they
     * run.
     */
    public final List<String> states = Collections.synchronizedList(new ArrayList<String>());

    /**
     * @param campaignJson the campaign that the server answers, or null for none (404)
     */
    public GameHarness(String campaignJson) throws IOException {
        // A new temporary folder each time, so files served by one harness never reach another.
        folder = Files.createTempDirectory("adserver").toFile();
        // With no campaign.json in the folder, the server answers the campaign request with 404.
        if (campaignJson != null) {
            serve("campaign.json", campaignJson.getBytes(StandardCharsets.UTF_8));
        }
        server = new AdServer(folder);
        Bundle metaData = new Bundle();
        metaData.putString("gg_game_id", "game-7");
        metaData.putString("gg_server_url", server.baseUrl());
        // Set on the application before the activity is built, so code reading gg_game_id and
        // gg_server_url from meta-data sees this harness's values.
        RuntimeEnvironment.getApplication().getApplicationInfo().metaData = metaData;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    public void serve(String name, byte[] bytes) throws IOException {
        File file = new File(folder, name);
        // Creates subfolders for names such as units/board.png, which the server then serves at
        // /units/board.png.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }

    /**
     * @return a small image in the format ("png", "gif")
     */
    public static byte[] image(String format) throws IOException {
        // An 8 by 8 RGB image with one red pixel; an unknown format gives an empty array, because
        // ImageIO.write returns false instead of throwing.
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        image.setRGB(1, 1, Color.RED.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    public void init() {
        // Both listeners are set before init, so states reported during init are recorded too.
        GreedyGameAgent.setCampaignStateListener(this);
        GreedyGameAgent.setCampaignProgressListener(this);
        GreedyGameAgent.init(activity);
    }

    /**
     * Inits and waits until the campaign is available or unavailable.
     */
    public void initAndWait() {
        init();
        // Only available or unavailable ends the wait; a run that records only found, progress or
        // error states fails after the timeout.
        waitFor(() -> states.contains("available") || states.contains("unavailable"));
    }

    /**
     * Runs the main looper, where Volley answers, until the condition holds; fails after 10 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("Timed out waiting");
            }
            // Runs the tasks queued on the main looper; the short sleep then gives background
            // threads time to post more work before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * @return the float unit of that id within the group, or null
     */
    public static FloatUnitLayout findUnit(ViewGroup group, String unitId) {
        // Depth-first in child order: returns the first FloatUnitLayout whose id equals unitId,
        // and searches inside any non-matching child that is a ViewGroup.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof FloatUnitLayout && unitId.equals(((FloatUnitLayout) child).getUnitId())) {
                return (FloatUnitLayout) child;
            }
            if (child instanceof ViewGroup) {
                FloatUnitLayout found = findUnit((ViewGroup) child, unitId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void onFound() {
        states.add("found");
    }

    @Override
    public void onAvailable() {
        states.add("available");
    }

    @Override
    public void onUnavailable() {
        states.add("unavailable");
    }

    @Override
    public void onError(String error) {
        states.add("error " + error);
    }

    @Override
    public void onProgress(int progress) {
        states.add("progress " + progress);
    }
}
