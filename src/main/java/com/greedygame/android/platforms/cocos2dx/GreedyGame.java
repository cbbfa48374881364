/*
 * Bridges native engine code to the agent through static calls. setup must run first to store the
 * activity and GL surface view that every other call relies on. init tags the engine as "cocos",
 * then registers the two listeners and initialises the agent on the UI thread; the show and remove
 * calls are marshalled to the UI thread the same way. Agent callbacks go the other way, reaching
 * the native methods on the GL thread through runOnGLThread. The path getters and forcedExit run
 * directly on the caller's thread.
 */
package com.greedygame.android.platforms.cocos2dx;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import com.greedygame.android.agent.GreedyGameAgent;
import com.greedygame.android.core.campaign.CampaignProgressListener;
import com.greedygame.android.core.campaign.CampaignStateListener;
import com.greedygame.android.core.helper.SDKHelper;
import com.greedygame.android.core.logger.Logger;

public class GreedyGame {

    /**
     * Set by setup; while it is null, callbacks to native code run on whatever thread the agent
     * calls the listener from.
     */
    static private GLSurfaceView sGLSurfaceView = null;

    /**
     * Used by every UI-thread call, so setup must have stored it before init or any show or remove
     * call.
     */
    private static Activity mActivity;
    private static final String TAG = "GGCocos";

    /**
     * queueEvent runs the runnable on the GL render thread, so the native callbacks run on that
     * thread. Without a view the runnable runs synchronously on the current thread instead.
     */
    private static void runOnGLThread(Runnable r) {
        if (sGLSurfaceView != null) {
            sGLSurfaceView.queueEvent(r);
        } else {
            Logger.d(TAG, "runOnGLThread sGLSurfaceView is null");
            r.run();
        }
    }

    /**
     * Holds only references and starts no SDK work; init does that.
     */
    public static void setup(final Activity activity, GLSurfaceView value) {
        Logger.d(TAG, "CocosWrapper GreedyGame has started");

        sGLSurfaceView = value;
        mActivity = activity;
    }

    /**
     * gameEngine is set before the UI-thread post so header and parameter lookups already report
     * "cocos".
     */
    public static void init() {
        SDKHelper.gameEngine = "cocos";
        // Listeners are registered before GreedyGameAgent.init so callbacks raised during
        // initialisation are not missed. Activity.runOnUiThread runs the block at once on the UI
        // thread and posts it otherwise, so the completion log below can come before the block
        // runs.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GreedyGameAgent.setCampaignStateListener(mCampaignStateListener);
                GreedyGameAgent.setCampaignProgressListener(mCampaignProgressListener);
                GreedyGameAgent.init(mActivity);
            }
        });
        Logger.d(TAG, "CocosWrapper init completed");
    }

    /**
     * unitId is final so the anonymous runnable can capture it; the agent call itself happens
     * later on the UI thread.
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
        Logger.d(TAG, "Removing all the float unit");

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GreedyGameAgent.Float.removeAll();
            }
        });
    }

    public static void showUII(final String unitId) {
        Logger.d(TAG, "Showing UII for unitId: " + unitId);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GreedyGameAgent.Float.showUII(unitId);
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread, so the result is available to native code at
     * once, unlike the show and remove calls.
     */
    public static String getNativeUnitPath(String unitID) {
        String path = GreedyGameAgent.Native.getPath(unitID);
        Logger.d(TAG, "Path supplied for native unitId: " + unitID + " - " + path);
        return path;
    }

    public static String getFloatUnitPath(String unitID) {
        String path = GreedyGameAgent.Float.getPath(unitID);
        Logger.d(TAG, "Path supplied for float unitId: " + unitID + " - " + path);
        return path;
    }

    /**
     * Calls the agent directly, without a UI-thread hop.
     */
    public static void forcedExit() {
        Logger.d(TAG, "Force closing the game.");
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
            GreedyGame.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    GreedyGame.onFound();
                }
            });
        }

        @Override
        public void onUnavailable() {
            Logger.d(TAG, "Campaign not available");
            GreedyGame.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    GreedyGame.onUnavailable();
                }
            });
        }

        @Override
        public void onAvailable() {
            Logger.d(TAG, "Campaign available");
            GreedyGame.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    GreedyGame.onAvailable();
                }
            });
        }

        // Unlike the other callbacks this one logs nothing; errorMsg is final so the queued
        // runnable can pass it on.
        @Override
        public void onError(final String errorMsg) {
            GreedyGame.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    GreedyGame.onError(errorMsg);
                }
            });
        }
    };

    /**
     * progressCount is forwarded unchanged; for example, 40 is logged as "Campaign 40% prepared"
     * and then passed to the native onProgress.
     */
    private static CampaignProgressListener mCampaignProgressListener = new CampaignProgressListener() {
        @Override
        public void onProgress(final int progressCount) {
            Logger.d(TAG, "Campaign " + progressCount + "% prepared");
            GreedyGame.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    GreedyGame.onProgress(progressCount);
                }
            });
        }
    };

    /**
     * ********************************************************************************************************
     * Native Methods
     */
    public static native void onFound();

    /**
     * These native callbacks, with onFound, are bound by the engine's native library; calling one
     * before that library is loaded throws UnsatisfiedLinkError.
     */
    public static native void onUnavailable();

    public static native void onAvailable();

    public static native void onError(String errorMsg);

    public static native void onProgress(int progress);
}
