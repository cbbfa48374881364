package com.greedygame.android.core.campaign;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.greedygame.android.core.campaign.units.floatunit.FloatUnitManager;
import com.greedygame.android.core.helper.DisplayHelper;

/**
 * Follows the activity in front. Where the campaign's lifecycle flag is on, each resume saves the
 * display metrics and places the shown float units anew, e.g. after a rotation.
 */
public class LifecycleHelper implements Application.ActivityLifecycleCallbacks {

    /**
     * mRegistered keeps register from adding the callbacks twice, which would run each resume
     * twice.
     */
    private boolean mRegistered;
    private boolean mLifecycleFlag;
    private String mActivityName;

    private LifecycleHelper() {
    }

    public static LifecycleHelper getInstance() {
        return SingletonHelper.INSTANCE;
    }

    /**
     * Registers the callbacks on the application once; a later call only updates the flag.
     */
    public synchronized void register(Context context, boolean lifecycleFlag) {
        // The flag is set before the check, so a later call can switch refreshing on or off.
        mLifecycleFlag = lifecycleFlag;
        if (!mRegistered) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
            mRegistered = true;
        }
    }

    /**
     * Called by init with the game's activity, which is in front until another one comes.
     */
    public void setActivity(Activity activity) {
        mActivityName = activity.getClass().getSimpleName();
    }

    public String getActivityName() {
        return mActivityName;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Records every resumed activity, so getActivityName names whichever one is in front.
        setActivity(activity);
        if (mLifecycleFlag) {
            // Metrics are saved before refresh, so the units are placed against the resumed
            // activity's display.
            DisplayHelper.saveMetrics(activity);
            FloatUnitManager.getInstance().refresh();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    private static class SingletonHelper {
        private static final LifecycleHelper INSTANCE = new LifecycleHelper();
    }
}
