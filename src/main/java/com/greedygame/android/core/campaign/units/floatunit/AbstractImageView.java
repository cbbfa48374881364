/*
 * Base for the image views that show a float unit's creative. Each subclass loads the file in
 * setImage, and the view gets its listeners only when that load succeeds: a click handler that
 * opens the engagement window for its unit id, and a touch handler that plays a press animation.
 * The load runs during construction, so isInDisplay is fixed once the constructor returns.
 */
package com.greedygame.android.core.campaign.units.floatunit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.greedygame.android.R;
import com.greedygame.android.core.campaign.uii.UiiManager;
import com.greedygame.android.core.logger.Logger;

public abstract class AbstractImageView extends ImageView {

    private static final String TAG = "GGImgV";

    private Bitmap tmpBitmap;

    /**
     * True only if setImage reported success in the constructor; the factory uses it to reject
     * views that failed to load.
     */
    private boolean isInDisplay = false;
    /**
     * Guards the press animation so that repeated DOWN events do not restart the shrink, and an UP
     * without an earlier DOWN does nothing.
     */
    private boolean isPressed;

    private String mUnitId;

    public AbstractImageView(Context context, AttributeSet attrs, String filePath, String unitId) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
        mUnitId = unitId;
        // setImage is called from inside this constructor, before any subclass field initializers
        // have run.
        checkSetImageAndListeners(filePath);
    }

    public AbstractImageView(Context context, String filePath, String unitId) {
        super(context, null);
        setBackgroundColor(Color.TRANSPARENT);
        mUnitId = unitId;
        checkSetImageAndListeners(filePath);
    }

    public final boolean isInDisplay() {
        return isInDisplay;
    }

    private OnClickListener onBannerClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.d(TAG, "FloatUnit " + mUnitId + " is trying to open engagement window");
            UiiManager.getInstance().launchUII(mUnitId);
        }
    };

    private final OnTouchListener mOnTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    if (!isPressed) {
                        Animation scaleDown = AnimationUtils.loadAnimation(getContext(), R
                                .anim.gg_scale_down);
                        // setFillAfter keeps the view at its shrunk size until the UP branch
                        // clears it and starts the scale-up.
                        scaleDown.setFillAfter(true);
                        startAnimation(scaleDown);
                        isPressed = true;
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    if (isPressed) {
                        clearAnimation();
                        Animation scaleUp = AnimationUtils.loadAnimation(getContext(), R
                                .anim.gg_scale_up);
                        scaleUp.setFillAfter(true);
                        startAnimation(scaleUp);
                        isPressed = false;
                    }

                    break;
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs and the click listener fires on release.
            return false;
        }
    };


    private final void checkSetImageAndListeners(final String filePath) {

        isInDisplay = setImage(filePath);

        if (isInDisplay) {
            setOnClickListener(onBannerClick);
            setOnTouchListener(mOnTouchListener);
        }
    }

    /**
     * Must return true only when the file at filePath was loaded into the view; on false the view
     * gets no click or touch listeners.
     */
    abstract boolean setImage(final String filePath);

    abstract void clear();
}
