/*
 * A static entry point that wires the SDK's singletons together. The listener setters add to
 * CampaignManager. init stores the activity, initializes each helper with the application context,
 * hands the activity to LifecycleHelper, and submits the campaign request last. forcedExit uses
 * the stored activity. The nested Native and Float classes only forward unit ids to
 * CampaignManager, FloatUnitManager and UiiManager.
 */
package com.greedygame.android.agent;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.CampaignProgressListener;
import com.greedygame.android.core.campaign.CampaignStateListener;
import com.greedygame.android.core.campaign.LifecycleHelper;
import com.greedygame.android.core.campaign.uii.UiiManager;
import com.greedygame.android.core.campaign.units.floatunit.FloatUnitManager;
import com.greedygame.android.core.helper.DeviceHelper;
import com.greedygame.android.core.helper.DisplayHelper;
import com.greedygame.android.core.helper.SDKHelper;
import com.greedygame.android.core.network.VolleyMan;
import com.greedygame.android.core.network.requests.CampaignRequest;

/**
 * The SDK's entry point, which the engine wrappers call. Set the listeners, then init with the
 * game's activity; the state of the campaign reaches the listeners.
 */
public class GreedyGameAgent {

    /**
     * Set by init and read only by forcedExit; it stays null until init runs.
     */
    private static Activity sActivity;

    public static void setCampaignStateListener(CampaignStateListener listener) {
        CampaignManager.getInstance().addStateChangeListener(listener);
    }

    public static void setCampaignProgressListener(CampaignProgressListener listener) {
        CampaignManager.getInstance().addProgressListener(listener);
    }

    /**
     * Sets the SDK up and requests the campaign.
     */
    public static void init(Activity activity) {
        sActivity = activity;
        // The helpers are given the application context, which outlives the game's activity.
        Context context = activity.getApplicationContext();
        SDKHelper.getInstance().initialize(context);
        // The screen size is saved once here; LifecycleHelper saves it again on resume only when
        // its flag is on.
        DisplayHelper.saveMetrics(context);
        DeviceHelper.getInstance().initialize(context);
        VolleyMan.getInstance().initialize(context);
        CampaignManager.getInstance().setContext(context);
        // Only the activity's simple class name is kept here.
        LifecycleHelper.getInstance().setActivity(activity);
        UiiManager.getInstance().initialize(context);
        FloatUnitManager.getInstance().initialize();
        // This comes after every helper is initialized, so whatever the request and its response
        // read from them is ready.
        CampaignRequest.submit();
    }

    /**
     * Closes the game: takes the float units off, finishes the game's activity and ends the
     * process.
     */
    public static void forcedExit() {
        // Float units come off before the activity finishes.
        FloatUnitManager.getInstance().removeAll();
        // If init never ran, no activity is finished and the process is still killed.
        if (sActivity != null) {
            sActivity.finish();
        }
        // This ends the app's own process, so nothing after this call runs.
        Process.killProcess(Process.myPid());
    }

    /**
     * Path lookups for native units, which the game draws itself.
     */
    public static class Native {

        public static String getPath(String unitId) {
            return CampaignManager.getInstance().getPath(unitId);
        }
    }

    public static class Float {

        /**
         * The same lookup in CampaignManager as Native.getPath.
         */
        public static String getPath(String unitId) {
            return CampaignManager.getInstance().getPath(unitId);
        }

        /**
         * The activity to show the float unit in is passed by the caller, not taken from init.
         */
        public static void show(Activity activity, String unitId) {
            FloatUnitManager.getInstance().show(activity, unitId);
        }

        public static void remove(String unitId) {
            FloatUnitManager.getInstance().remove(unitId);
        }

        public static void removeAll() {
            FloatUnitManager.getInstance().removeAll();
        }

        /**
         * Opens the engagement window of the unit through UiiManager.
         */
        public static void showUII(String unitId) {
            UiiManager.getInstance().show(unitId);
        }
    }
}
