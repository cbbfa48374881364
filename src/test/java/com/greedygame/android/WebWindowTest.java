/*
 * Opens a web frame through showUII and checks the page URL after placeholder substitution, the
 * backdrop's alpha taken from the frame's opacity, and the open, click and close events the server
 * receives. Link handling is checked through the WebViewClient: same-server pages stay in the
 * view, other schemes start an activity. A click on the backdrop, allowed by outside_close,
 * finishes the window.
 */
package com.greedygame.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.ViewGroup;

import com.greedygame.android.agent.GreedyGameAgent;
import com.greedygame.android.core.campaign.uii.web.GGWebActivity;
import com.greedygame.android.core.campaign.uii.web.UiiWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebWindowTest {

    @Test
    public void showUiiOpensThePreloadedPageAndReportsOpenAndClose() throws Exception {
        // The frame URL carries three placeholders, $campaign_id$, $nothing$ and $ipv4$, plus a
        // fragment that must survive substitution.
        GameHarness game = new GameHarness("""
                {"campaign_id": "spring-2", "assets": [
                  {"type": "float", "data": {"id": "corner", "url": "{server}units/corner.png",
                    "frames": [{"id": "page", "type": "web",
                      "url": "{server}frame.html?c=$campaign_id$&n=$nothing$&ip=$ipv4$#top",
                      "style": {"opacity": 0.6, "outside_close": true}}]}}]}
                """);
        game.serve("units/corner.png", GameHarness.image("png"));
        game.initAndWait();

        GreedyGameAgent.Float.showUII("corner");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GGWebActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<GGWebActivity> window = Robolectric.buildActivity(GGWebActivity.class, intent).setup();

        ViewGroup container = window.get().findViewById(R.id.gg_container);
        // The UiiWebView is the first child of gg_container.
        UiiWebView webView = (UiiWebView) container.getChildAt(0);
        String loaded = shadowOf(webView).getLastLoadedUrl();
        String ip = Uri.parse(loaded).getQueryParameter("ip");
        // The ip parameter is read from the loaded URL itself, so the exact match checks the rest:
        // spring-2 for the campaign id and an empty value for the unknown $nothing$.
        assertEquals(game.server.baseUrl() + "frame.html?c=spring-2&n=&ip=" + ip + "#top", loaded);
        // $ipv4$ is one of this machine's IPv4 addresses as written, or nothing where it has none.
        List<String> addresses = Collections.list(NetworkInterface.getNetworkInterfaces()).stream()
                .flatMap(network -> Collections.list(network.getInetAddresses()).stream())
                .filter(address -> address instanceof Inet4Address && !address.isLoopbackAddress())
                .map(InetAddress::getHostAddress).toList();
        // The loaded ip is the assertion's message, shown on failure.
        assertTrue(ip, addresses.isEmpty() ? ip.isEmpty() : addresses.contains(ip));
        ColorDrawable backdrop = (ColorDrawable) window.get().findViewById(R.id.gg_engagement_frame).getBackground();
        // Opacity 0.6 times 255 gives alpha 153 over black.
        assertEquals(Color.argb(153, 0, 0, 0), backdrop.getColor());
        // The open event is awaited through the server's request log rather than checked at once.
        GameHarness.waitFor(() -> !game.server.requestsTo("/event?event=gg_adopen&unit_id=corner").isEmpty());

        // A link inside the page stays there; an external one goes out and counts as a click.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, game.server.baseUrl() + "next.html"));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:555"));
        // The tel: link leaves as an activity whose data is the link itself.
        assertEquals("tel:555", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        GameHarness.waitFor(() -> !game.server.requestsTo("/event?event=gg_adclick&unit_id=corner").isEmpty());

        // With outside_close set, a click on gg_engagement_frame is expected to finish the window.
        window.get().findViewById(R.id.gg_engagement_frame).performClick();
        assertTrue(window.get().isFinishing());
        // The close event is awaited only after destroy, the last lifecycle step.
        window.destroy();
        GameHarness.waitFor(() -> !game.server.requestsTo("/event?event=gg_adclose&unit_id=corner").isEmpty());
    }
}
