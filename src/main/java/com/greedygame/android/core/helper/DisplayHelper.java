package com.greedygame.android.core.helper;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;

/**
 * Keeps the display's last saved size, in pixels, and density.
 */
public class DisplayHelper {

    /**
     * These stay 0 until saveMetrics is first called.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static float screenDensity;

    public static void saveMetrics(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        screenDensity = metrics.density;
    }

    /**
     * This reads the density live, not the saved screenDensity.
     */
    public static float pxFromDp(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * @param opacity from 0 (clear) to 1 (opaque)
     * @return black with that alpha
     */
    public static int getOpacityHexColor(float opacity) {
        // e.g. opacity 0.5 gives alpha round(127.5) = 128. Values outside 0..1 are not clamped
        // here.
        return Color.argb(Math.round(opacity * 255), 0, 0, 0);
    }
}
