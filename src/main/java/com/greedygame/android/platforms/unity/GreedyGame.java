/*
 * Static bridge called from Unity scripts to drive the agent and report campaign events back. init
 * must run first because it stores the current activity and the name of the game object that
 * receives callbacks. Show and remove calls go to the UI thread, while the path getters and
 * forcedExit run on the caller's thread. Agent callbacks go straight into
 * UnityPlayer.UnitySendMessage, with no thread hop.
 */
package com.greedygame.android.platforms.unity;

import android.app.Activity;

import com.greedygame.android.agent.GreedyGameAgent;
import com.greedygame.android.core.campaign.CampaignProgressListener;
import com.greedygame.android.core.campaign.CampaignStateListener;
import com.greedygame.android.core.helper.SDKHelper;
import com.greedygame.android.core.logger.Logger;
import com.unity3d.player.UnityPlayer;

public class GreedyGame {

    /**
     * Taken from UnityPlayer.currentActivity in init rather than passed in by the caller.
     */
    private static Activity mActivity;

    private static final String TAG = "GGUnity";

    /**
     * Every callback message targets this game object; it is null until init runs.
     */
    private static String gameObjectName;

    public static void LogI(String msg) {

        Logger.i(TAG, msg);
    }

    /**
     * The engine tag and game object name are stored before the agent starts, so lookups and early
     * callbacks see them.
     */
    public static void init(final String unityGameObjectName) {

        mActivity = UnityPlayer.currentActivity;
        SDKHelper.gameEngine = "unity";

        gameObjectName = unityGameObjectName;

        //Log the SDK Version...
        LogI("Agent version " + SDKHelper.getInstance().getSDKVersion());

        // Listeners are registered before GreedyGameAgent.init so callbacks raised during
        // initialisation are not missed. The completion log can come before this block runs when
        // init is called off the UI thread.
        mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                GreedyGameAgent.setCampaignStateListener(mCampaignStateListener);
                GreedyGameAgent.setCampaignProgressListener(mCampaignProgressListener);
                GreedyGameAgent.init(mActivity);
            }
        });

        Logger.d(TAG, "UnityWrapper initialize completed");
    }

    /**
     * unitId is captured by the runnable, and the agent receives it later on the UI thread.
     */
    public static void showFloat(final String unitId) {

        Logger.d(TAG, "Showing float unitId: " + unitId);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GreedyGameAgent.Float.show(mActivity, unitId);
            }
        });
    }

    public static void removeFloat(final String unitId) {

        Logger.d(TAG, "Removing float unitId: " + unitId);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GreedyGameAgent.Float.remove(unitId);
            }
        });
    }

    public static void removeAllFloat() {
        Logger.d(TAG, "Removing all the float units");

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GreedyGameAgent.Float.removeAll();
            }
        });
    }

    public static void showUII(final String unitId) {

        Logger.d(TAG, "GGUnityshowing UII for unitId: " + unitId);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GreedyGameAgent.Float.showUII(unitId);
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread, so the script gets the path at once.
     */
    public static String getNativeUnitPath(String unitID) {

        String path = GreedyGameAgent.Native.getPath(unitID);
        Logger.d(TAG, "GGUnityPath supplied for native unitId: " + unitID + " - " + path);
        return path;
    }

    public static String getFloatUnitPath(String unitID) {

        String path = GreedyGameAgent.Float.getPath(unitID);
        Logger.d(TAG, "GGUnityPath supplied for float unitId: " + unitID + " - " + path);
        return path;
    }

    public static void forcedExit() {

        Logger.d(TAG, "GGUnityForce closing the game.");
        GreedyGameAgent.forcedExit();
    }

    /**
     * ********************************************************************************************************
     * Listeners
     */
    private static CampaignStateListener mCampaignStateListener = new CampaignStateListener() {
        @Override
        public void onFound() {
            Logger.d(TAG, "Campaign found");
            // UnitySendMessage calls the named method on the game object; the parameterless events
            // send an empty string as the argument.
            UnityPlayer.UnitySendMessage(gameObjectName, "GG_onFound", "");
        }

        @Override
        public void onAvailable() {
            Logger.d(TAG, "Campaign available");
            UnityPlayer.UnitySendMessage(gameObjectName, "GG_onAvailable", "");
        }

        // The error text serves both as the log message and as the message payload.
        @Override
        public void onError(String errorMsg) {
            Logger.d(TAG, errorMsg);
            UnityPlayer.UnitySendMessage(gameObjectName, "GG_onError", errorMsg);
        }

        @Override
        public void onUnavailable() {
            Logger.e(TAG, "Campaign not available");
            UnityPlayer.UnitySendMessage(gameObjectName, "GG_onUnavailable", "");
        }
    };

    private static CampaignProgressListener mCampaignProgressListener = new CampaignProgressListener() {
        @Override
        public void onProgress(int progressCount) {
            Logger.d(TAG, "Campaign " + progressCount + "% prepared");
            // The progress value is sent as decimal text, so 45 reaches the script as "45".
            UnityPlayer.UnitySendMessage(gameObjectName, "GG_onProgress", Integer.toString(progressCount));
        }
    };
}
