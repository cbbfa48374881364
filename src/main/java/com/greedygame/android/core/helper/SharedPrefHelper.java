/*
 * Keeps string settings in one private preferences file named by PREFS_NAME. Each with call builds
 * a fresh helper over that file, and add stores a value under a key for getPrefs to read back.
 */
package com.greedygame.android.core.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes strings in the SDK's own shared preferences.
 */
public class SharedPrefHelper {

    private static final String PREFS_NAME = "greedygame";

    private final SharedPreferences mPrefs;

    private SharedPrefHelper(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPrefHelper with(Context context) {
        return new SharedPrefHelper(context);
    }

    public String getPrefs(String key, String defaultValue) {
        return mPrefs.getString(key, defaultValue);
    }

    public void add(String key, String value) {
        // apply updates the in-memory preferences at once and writes them to disk later, so a
        // getPrefs right after add already sees the new value.
        mPrefs.edit().putString(key, value).apply();
    }
}
