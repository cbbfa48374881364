package com.greedygame.android.core.logger;

import android.util.Log;

/**
 * Writes the SDK's messages to android.util.Log. DEBUG also turns on CampaignManager's toasts.
 */
public class Logger {

    /**
     * Not final, so it can be changed at run time; d, i and e write whatever its value.
     */
    public static boolean DEBUG = false;

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
