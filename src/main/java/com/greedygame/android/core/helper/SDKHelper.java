/*
 * A process-wide singleton that init fills through initialize. initialize reads the files
 * directory and the manifest meta-data, and puts the build number and the app version into a
 * key-value map. Until then the game id and server url are "" and the storage path is null.
 * getValue gives "" for a null key.
 */
package com.greedygame.android.core.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.greedygame.android.core.logger.Logger;
import com.greedygame.android.core.utilities.DefaultConcurrentHashMap;

import java.io.File;

/**
 * Process-wide holder of the game's settings, read from the manifest's meta-data: gg_game_id and
 * gg_server_url (the ad server's base address; without it no request is made).
 */
public class SDKHelper {

    private static final String TAG = "SDKHlpr";
    private static final String SDK_VERSION = "1.0";
    private static final String SDK_BUILD_NUMBER = "1";
    private static final String GAME_ID_KEY = "gg_game_id";
    private static final String SERVER_URL_KEY = "gg_server_url";

    /**
     * "android" until a wrapper sets "unity" or "cocos".
     */
    public static String gameEngine = "android";

    /**
     * Extra values by key, read through getValue; this file puts "sdkn" and, when found, "appv".
     */
    private final DefaultConcurrentHashMap<String, String> mValueMap = new DefaultConcurrentHashMap<>();
    /**
     * "" until initialize finds the key in the meta-data.
     */
    private String mGameId = "";
    private String mServerUrl = "";
    private File mStorageBasePath;

    private SDKHelper() {
    }

    public static SDKHelper getInstance() {
        return SingletonHelper.INSTANCE;
    }

    public synchronized void initialize(Context context) {
        // Null until initialize runs.
        mStorageBasePath = context.getFilesDir();
        Bundle metaData = context.getApplicationInfo().metaData;
        // With no meta-data, the game id and server url keep their earlier values.
        if (metaData != null) {
            Object gameId = metaData.get(GAME_ID_KEY);
            // An all-digit value in the manifest is stored as an Integer, so toString is used: a
            // value of 123 gives "123".
            mGameId = gameId == null ? "" : gameId.toString();
            // A missing or non-string value gives "".
            mServerUrl = metaData.getString(SERVER_URL_KEY, "");
        }
        mValueMap.put("sdkn", SDK_BUILD_NUMBER);
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be null; then "appv" is not put.
            if (versionName != null) {
                mValueMap.put("appv", versionName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // On this failure "appv" is not put.
            Logger.d(TAG, "[ERROR] App version not found " + e.getMessage());
        }
    }

    public String getGameId() {
        return mGameId;
    }

    public String getServerUrl() {
        return mServerUrl;
    }

    public String getSDKVersion() {
        return SDK_VERSION;
    }

    public String getValue(String key) {
        // A null key returns "" without a lookup.
        return key == null ? "" : mValueMap.get(key, "");
    }

    public File getStorageBasePath() {
        return mStorageBasePath;
    }

    private static class SingletonHelper {
        private static final SDKHelper INSTANCE = new SDKHelper();
    }
}
