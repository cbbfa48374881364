/*
 * Singleton that places float units on screen and keeps them in step with campaign state.
 * show(Activity, id) wraps a FloatUnitLayout in a master FrameLayout added over the activity
 * content, and records both in mFloatUnitMap and mMasterViewMap. create builds a layout that the
 * caller attaches itself and records it in mFloatUnitCreateMap. getFloatParams turns an asset's
 * size and percentage position into the master layout's params. initialize must be called to
 * register for campaign callbacks; after that, onAvailable reloads and repositions the shown units
 * and onUnavailable removes them.
 */
package com.greedygame.android.core.campaign.units.floatunit;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.greedygame.android.core.campaign.Asset;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.CampaignStateListener;
import com.greedygame.android.core.campaign.units.UnitData;
import com.greedygame.android.core.helper.DisplayHelper;
import com.greedygame.android.core.helper.ViewHelper;
import com.greedygame.android.core.logger.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FloatUnitManager implements CampaignStateListener {

    private static final String TAG = "FltUMgr";

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialization
     * makes that thread-safe.
     */
    private static class SingleTonHelper {
        private static final FloatUnitManager INSTANCE = new FloatUnitManager();
    }

    // This map keeps all the float units which are managed by us
    private ConcurrentHashMap<String, FloatUnitLayout>  mFloatUnitMap       = new
            ConcurrentHashMap<>();

    // This map keeps all the float units which are created by the user but managed by the user
    private ConcurrentHashMap<String, FloatUnitLayout> mFloatUnitCreateMap = new ConcurrentHashMap
            <>();

    // This map keeps all the float units which are managed by us but mastered by
    // different FrameLayout
    private ConcurrentHashMap<String, FrameLayout>     mMasterViewMap       = new
            ConcurrentHashMap<>();


    private FloatUnitManager() {
    }

    public void initialize() {
        CampaignManager manager = CampaignManager.getInstance();
        manager.addStateChangeListener(this);
    }

    /**
     * Returns null when context or asset is null. Width and height come from the unit data in dp
     * and are converted to pixels. x and y are percentages of the screen that mark where the
     * unit's center goes, clamped so the whole unit stays on screen.
     */
    private FrameLayout.LayoutParams getFloatParams(Context context, Asset asset) {
        FrameLayout.LayoutParams params = null;
        if (context != null && asset != null) {

            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            UnitData data = asset.getUnitData();
            params.width = Math.round(DisplayHelper.pxFromDp(context, data
                    .getWidth()));
            params.height = Math.round(DisplayHelper.pxFromDp(context, data
                    .getHeight()));

            int height = params.height;
            int width = params.width;

            int unitX = data.getX();
            int unitY = data.getY();
            Logger.d(TAG,
                    "Float params received from the server " +
                            " height: " + height + " | width: " + width + " | x: " +
                            unitX + " | y: " + unitY);


            int leftMargin;
            int topMargin;

            // With screenWidth 1000 and x 50, leftMargin is 500 px, which is the intended center.
            leftMargin = (int) (unitX * DisplayHelper.screenWidth * 0.01);
            topMargin = (int) (unitY * DisplayHelper.screenHeight * 0.01);


            // width / 2 is integer division, so odd sizes round down by one pixel.
            int leftMarginMax = DisplayHelper.screenWidth - width / 2;
            int topMarginMax = DisplayHelper.screenHeight - height / 2;

            int leftMarginMin = (width / 2);
            int topMarginMin = (height / 2);

            // The center is clamped between half the size and the screen size minus half the size.
            // With width 200 it stays within 100..900, so x 95 (950 px) becomes 900.
            if (leftMargin > leftMarginMax) {
                leftMargin = leftMarginMax;
            }
            if (leftMargin < leftMarginMin) {
                leftMargin = leftMarginMin;
            }

            if (topMargin > topMarginMax) {
                topMargin = topMarginMax;
            }
            if (topMargin < topMarginMin) {
                topMargin = topMarginMin;
            }

            // Shifts from the center to the top-left corner: 500 becomes 400, and the clamped 900
            // becomes 800, which puts the right edge exactly at 1000.
            leftMargin -= (width / 2);
            topMargin -= (height / 2);

            Logger.d(TAG, "Float content mUnitX: " + leftMargin + ", mUnitY: " + topMargin);

            // Top-start gravity makes the margins count from the parent's top-left corner.
            params.gravity = (Gravity.TOP | Gravity.START);
            params.leftMargin = leftMargin;
            params.topMargin = topMargin;

            Logger.d(TAG, "Float Params rendered for unitId: " + asset.getUnitData().getId() +
                    " with Height" + ": " + params.height + " | Width" + ": " + params.width +
                    " | LeftMargin" + ": " + leftMargin + " | TopMargin" + ": " + topMargin);

        } else {
            Logger.d(TAG, "[ERROR] Get float params called with null asset or null context");
        }

        return params;
    }

// ------------------------------- Float units management methods ---------------------------- //

    public static FloatUnitManager getInstance() {
        return SingleTonHelper.INSTANCE;
    }

    /**
     * A ConcurrentHashMap allows remove(key) to delete entries from this map while it is being
     * iterated. Only units placed by show are removed; layouts from create are left alone.
     */
    public void removeAll() {
        for(Map.Entry<String, FloatUnitLayout> pair : mFloatUnitMap.entrySet()) {
            remove(pair.getKey());
        }
    }

    /**
     * Recomputes each shown unit's master-layout placement from its current asset. A unit with no
     * master layout, or whose params come back null, keeps its old placement.
     */
    public void refresh() {
        for(Map.Entry<String, FloatUnitLayout> pair : mFloatUnitMap.entrySet()) {
            FloatUnitLayout layout = pair.getValue();
            CampaignManager campaignManager = CampaignManager.getInstance();
            String unitId = layout.getUnitId();
            FrameLayout masterLayout;
            if ((masterLayout = mMasterViewMap.get(unitId)) != null) {
                Logger.d(TAG, "UnitId: " + unitId + " is managed by us");
                ViewGroup.LayoutParams layoutParams = getFloatParams(masterLayout.getContext(),
                                                           campaignManager.getAsset(unitId));
                if (layoutParams != null) {
                    masterLayout.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * Returns null on an old SDK, a null context or an empty id. A unit created earlier under the
     * same id is cleared and detached first, then replaced in the map. The returned layout has no
     * parent, so the caller must add it.
     */
    public FloatUnitLayout create(Context context, String unitId) {
        FloatUnitLayout    unit = null;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Logger.e(TAG, "FloatUnitLayout cannot be initialized in an unsupported SDK version");
        } else if (context == null || TextUtils.isEmpty(unitId)) {
            Logger.e(TAG, "Supply valid context and unitId");
        } else {
            CampaignManager campaignManager = CampaignManager.getInstance();
            if (mFloatUnitCreateMap.containsKey(unitId)) {
                unit = mFloatUnitCreateMap.get(unitId);
                unit.remove();
                ViewHelper.removeFromParent(unit);
            }
            unit = new FloatUnitLayout(context, unitId);
            unit.configureWith(campaignManager.getPath(unitId));
            unit.show();

            ViewHelper.generateViewId(unit);

            mFloatUnitCreateMap.put(unitId, unit);

        }

        return unit;
    }


    /**
     * Returns null on an old SDK, a null activity or an empty id. For an id already shown, the
     * existing layout is reused and its master layout is moved back over the current activity's
     * content; otherwise a new layout and master are built. In both cases the master gets the
     * computed params, or match-parent params when getFloatParams returns null.
     */
    public FloatUnitLayout show(Activity activity, String unitId) {
        FloatUnitLayout unit = null;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Logger.e(TAG, "FloatUnitLayout cannot be initialized in an unsupported SDK version");
        } else if (activity == null || TextUtils.isEmpty(unitId)) {
            Logger.e(TAG, "Float unit create called with null Activity or invalid unitId");
        } else {
            CampaignManager campaignManager = CampaignManager.getInstance();
            ViewParent parent;
            if (mFloatUnitMap.containsKey(unitId)) {
                FrameLayout masterLayout;
                unit = mFloatUnitMap.get(unitId);
                parent = unit.getParent();
                if ((parent != null) && parent instanceof FrameLayout) {
                    masterLayout = (FrameLayout) unit.getParent();
                    // The master is detached from its old parent before addContentView, because a
                    // view can have only one parent.
                    ViewHelper.removeFromParent(masterLayout);
                } else {
                    masterLayout = new FrameLayout(activity);
                }

                ViewGroup.LayoutParams layoutParams = getFloatParams(activity.getApplicationContext(),
                                                           campaignManager.getAsset(unitId));
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }

                activity.addContentView(masterLayout, layoutParams);
                mMasterViewMap.put(unitId, masterLayout);
                mFloatUnitMap.put(unitId, unit);
            } else {
                FrameLayout masterLayout = new FrameLayout(activity);
                FrameLayout.LayoutParams   unitParam   = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                unit = new FloatUnitLayout(activity, unitId);
                unit.configureWith(campaignManager.getPath(unitId));
                // show runs before the layout is attached, so the creative is loaded as soon as
                // the layout is built.
                unit.show();

                ViewHelper.generateViewId(unit);
                // The unit fills its master, and the master carries the size and margins.
                masterLayout.addView(unit, unitParam);

                ViewGroup.LayoutParams layoutParams = getFloatParams(activity.getApplicationContext(),
                                                           campaignManager.getAsset(unitId));
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }

                activity.addContentView(masterLayout, layoutParams);
                mMasterViewMap.put(unitId, masterLayout);
                mFloatUnitMap.put(unitId, unit);
            }
        }
        return unit;
    }


    /**
     * Empty or unknown ids do nothing. For a shown unit, the master layout is detached first, then
     * the unit is cleared and both map entries are dropped. A created unit is only cleared,
     * detached and removed from its map.
     */
    public void remove(String unitId) {
        if (!TextUtils.isEmpty(unitId)) {
            if (mFloatUnitMap.containsKey(unitId)) {
                ViewParent parent;
                FloatUnitLayout layout = mFloatUnitMap.get(unitId);
                if ((parent = layout.getParent()) != null) {
                    ViewHelper.removeFromParent((View) parent);
                }
                layout.remove();
                ViewHelper.removeFromParent(layout);
                mFloatUnitMap.remove(unitId);
                mMasterViewMap.remove(unitId);
            } else if (mFloatUnitCreateMap.containsKey(unitId)) {
                FloatUnitLayout layout = mFloatUnitCreateMap.get(unitId);
                layout.remove();
                ViewHelper.removeFromParent(layout);
                mFloatUnitCreateMap.remove(unitId);
            }
        }
    }

    /*
     |-----------------------------------------------------------------------------------------
     |  On Campaign State Change Listener Methods
     |-----------------------------------------------------------------------------------------
    */

    @Override
    public void onFound() {

    }

    @Override
    public void onError(String message) {

    }

    @Override
    public void onUnavailable() {
        // The shown units leave the screen and both maps, so no stale view stays behind.
        removeAll();
    }

    /**
     * For each shown unit, repositions its master from the new asset, then reloads the creative
     * path and calls show again, which swaps the child view in place.
     */
    @Override
    public void onAvailable() {
        CampaignManager campaignManager = CampaignManager.getInstance();
        for(Map.Entry<String, FloatUnitLayout> pair:mFloatUnitMap.entrySet()) {
            String unitId = pair.getKey();
            FrameLayout masterLayout = mMasterViewMap.get(unitId);
            if (masterLayout != null) {
                ViewGroup.LayoutParams layoutParams = getFloatParams(masterLayout.getContext(),
                        campaignManager.getAsset(unitId));
                if (layoutParams != null) {
                    masterLayout.setLayoutParams(layoutParams);
                }
            }

            FloatUnitLayout layout = pair.getValue();
            layout.configureWith(campaignManager.getPath(unitId));
            layout.show();
        }
    }
}
