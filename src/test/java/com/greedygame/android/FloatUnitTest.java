/*
 * Follows float units through their life on one activity. A float is shown before the campaign is
 * ready, laid out once it is available, opens its web window when tapped, is placed again after a
 * rotation, and is removed singly or all at once. The qualifiers fix a 360 x 640 dp screen at
 * xhdpi, and the layout numbers below depend on it.
 */
package com.greedygame.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.greedygame.android.agent.GreedyGameAgent;
import com.greedygame.android.core.campaign.uii.web.GGWebActivity;
import com.greedygame.android.core.campaign.units.floatunit.FloatUnitLayout;
import com.greedygame.android.core.campaign.units.floatunit.FloatUnitManager;
import com.greedygame.android.core.campaign.units.floatunit.GGGifImageView;
import com.greedygame.android.core.campaign.units.floatunit.GGImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FloatUnitTest {

    @Test
    public void floatsShowAtTheirPlaceOpenTheirWindowAndGo() throws Exception {
        // corner has a position, a size and a web entry frame, while spinner is a gif with none of
        // these.
        GameHarness game = new GameHarness("""
                {"campaign_id": "spring-2", "assets": [
                  {"type": "float", "data": {"id": "corner", "url": "{server}units/corner.png",
                    "x": 90, "y": 10, "width": 120, "height": 60, "entry_frame": "page",
                    "frames": [{"id": "page", "type": "web", "url": "{server}frame.html"}]}},
                  {"type": "float", "data": {"id": "spinner", "url": "{server}units/spinner.gif"}}]}
                """);
        game.serve("units/corner.png", GameHarness.image("png"));
        game.serve("units/spinner.gif", GameHarness.image("gif"));
        ViewGroup content = game.activity.findViewById(android.R.id.content);

        game.init();
        GreedyGameAgent.Float.show(game.activity, "corner");
        FloatUnitLayout corner = GameHarness.findUnit(content, "corner");
        // A float shown before its creative is downloaded has no child view yet.
        assertEquals(0, corner.getChildCount());

        // Waiting for available lets the download finish so the unit can fill in its image.
        GameHarness.waitFor(() -> game.states.contains("available"));

        // The screen is 720 x 1280 px at density 2: the unit is 240 x 120 px, centred at 90% and
        // 10%, and kept whole on the screen.
        View master = (View) corner.getParent();
        // The placement is read from the layout params of the unit's parent.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) master.getLayoutParams();
        assertEquals(240, params.width);
        assertEquals(120, params.height);
        // Left edge: the centre at 90% of 720 is 648, and minus half of 240 that gives 408. The
        // right edge would then be 648 in the ideal case but lands past 720, so the unit is pushed
        // back to 720 - 240 = 480.
        assertEquals(720 - 240, params.leftMargin);
        // Top edge: 10% of 1280 is 128, and minus half of 120 that gives 68, which fits on the
        // screen.
        assertEquals(128 - 60, params.topMargin);
        View image = corner.getChildAt(0);
        assertTrue(image instanceof GGImageView);

        GreedyGameAgent.Float.show(game.activity, "spinner");
        // A .gif creative gets the gif image view instead of the plain one.
        assertTrue(GameHarness.findUnit(content, "spinner").getChildAt(0) instanceof GGGifImageView);

        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Pressing the image starts a touch animation on it.
        assertNotNull(image.getAnimation());
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        // The window opens only after pending main-looper work runs, so the looper is idled before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GGWebActivity.class.getName(), started.getComponent().getClassName());
        // The started window receives the unit id as its id extra.
        assertEquals("corner", started.getStringExtra("id"));

        // A rotation: the next activity resume places the shown floats on the new screen.
        RuntimeEnvironment.setQualifiers("w640dp-h360dp-xhdpi");
        // Creating and resuming a new activity makes the SDK place the shown floats again for the
        // new screen.
        Robolectric.buildActivity(Activity.class).setup();
        params = (FrameLayout.LayoutParams) master.getLayoutParams();
        // On the rotated 1280-wide screen, 90% is 1152, and minus half of 240 that gives 1032.
        // That fits, since 1032 + 240 stays within 1280.
        assertEquals(1280 * 9 / 10 - 120, params.leftMargin);
        // 10% of the 720-high screen is 72, and minus half of 120 that gives 12.
        assertEquals(72 - 60, params.topMargin);

        GreedyGameAgent.Float.remove("corner");
        assertNull(GameHarness.findUnit(content, "corner"));
        assertNotNull(GameHarness.findUnit(content, "spinner"));
        GreedyGameAgent.Float.removeAll();
        assertNull(GameHarness.findUnit(content, "spinner"));

        // create builds a unit view directly, and since the creative is already stored, the view
        // has its image at once.
        FloatUnitLayout placed = FloatUnitManager.getInstance().create(game.activity, "corner");
        assertTrue(placed.getChildAt(0) instanceof GGImageView);
    }
}
