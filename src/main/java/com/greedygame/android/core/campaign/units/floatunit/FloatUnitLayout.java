/*
 * Container for a single float unit. configureWith stores the creative's local path, show builds
 * an image view for it through GGImageFactory and makes it the only child, and remove detaches and
 * clears that view. The display listener receives the unit id only after a view that actually
 * loaded has been added.
 */
package com.greedygame.android.core.campaign.units.floatunit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.greedygame.android.core.logger.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint("ViewConstructor")
public class FloatUnitLayout extends FrameLayout implements IFloatUnit {
    private static final String TAG = "FltLayt";

    private String mUnitId;
    private String mLocalPath;

    private AtomicBoolean isRendered = new AtomicBoolean(false);

    private AbstractImageView mFloatView;

    private onDisplayListener mOnDisplayListener;

    FloatUnitLayout(Context context, String unitId) {
        super(context);
        mUnitId = unitId;
    }

    void configureWith(String localPath) {
        // An empty path is ignored, so a path stored earlier stays in use on the next show.
        if (TextUtils.isEmpty(localPath)) {
            Logger.d(TAG, "FloatUnit configure called with null path");
        } else {
            mLocalPath = localPath;
        }
    }

    public String getUnitId() {
        return mUnitId;
    }


    @Override
    public void fetchFloatUnit(String unitId) {
        show();
    }

    @Override
    public void removeCurrentFloatUnit() {
        remove();
    }


    void setDisplayListener(onDisplayListener listener) {
        mOnDisplayListener = listener;
    }

    @Override
    public synchronized void show() {
        if (!TextUtils.isEmpty(mLocalPath) && !TextUtils.isEmpty(mUnitId)) {
            Logger.d(TAG, "Float Ad has new a unitId: " + mUnitId);
            // If the rendered view is not null remove this before displaying the new view
            if (getChildCount() > 0) {
                // Only one child is kept, at index 0, so a repeated show swaps the creative
                // instead of stacking views.
                removeViewAt(0);
            }
            mFloatView = new GGImageFactory().getView(getContext(), mLocalPath, mUnitId);
            if (mFloatView != null) {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                addView(mFloatView, params);
            } else {
                // When the factory finds no view that loads, the method returns here and the
                // listener is not called.
                return;
            }
        } else {
            Logger.d(TAG, "[ERROR] Creative for FloatUnit " + mUnitId + " not found");
        }

        if (mOnDisplayListener != null && mFloatView != null && mFloatView.isInDisplay())
            mOnDisplayListener.onDisplay(mUnitId);
    }

    @Override
    public synchronized void remove() {
        if (mFloatView != null) {
            removeView(mFloatView);
            mFloatView.clear();
            // Clearing the field makes a second remove do nothing, and show's listener check fails
            // until a new view is built.
            mFloatView = null;
        }
    }

    public interface onDisplayListener {
        void onDisplay(String unitId);
    }
}
