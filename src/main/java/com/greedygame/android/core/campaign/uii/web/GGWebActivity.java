/*
 * An activity that hosts a web frame's engagement window. onCreate reads the FrameConfiguration
 * and unit id from the intent extras "frames" and "id", styles the window from the frame's style,
 * reports an open event, and moves the web view that UiiManager preloaded into the container. When
 * the system recreates the activity from saved state, it finishes at once and sends no close
 * event. The close button, back and an allowed outside click all go through finishActivity, which
 * plays the fade-out. The static width and height record the container's size at each focus
 * change.
 */
package com.greedygame.android.core.campaign.uii.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.greedygame.android.R;
import com.greedygame.android.core.campaign.uii.UiiManager;
import com.greedygame.android.core.campaign.units.FrameConfiguration;
import com.greedygame.android.core.campaign.units.Style;
import com.greedygame.android.core.helper.DisplayHelper;
import com.greedygame.android.core.helper.ViewHelper;
import com.greedygame.android.core.logger.Logger;
import com.greedygame.android.core.network.RequestConstants;
import com.greedygame.android.core.network.requests.EventRequest;

/**
 * The engagement window of a web frame: shows the web view that UiiManager preloaded for it.
 */
@SuppressLint("NewApi") public class GGWebActivity extends Activity {

	private static final String TAG = "GGWebAc";
	/**
	 * Taken from the "frames" extra; the style that sets opacity, orientation and outside close
	 * comes from it.
	 */
	private FrameConfiguration mFrameConfiguration;
	private FrameLayout mContainer;
	private RelativeLayout mUiiFrame;
	/**
	 * From the "id" extra; used for the open and close events and for the web view lookup.
	 */
	private String mUnitID;
	/**
	 * The preloaded view, or null if UiiManager had none for this unit.
	 */
	private UiiWebView mWebView;
	/**
	 * Static, so the last measured container size outlives the activity; -1 until the first focus
	 * change. NetworkUtilities reads them for the frame_width and frame_height macros.
	 */
	static int height = -1;
	static int width = -1;
	/**
	 * Set when the activity is recreated; onDestroy then sends no close event.
	 */
	private boolean isRecreated = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// "restart" is put only by onSaveInstanceState, so it is present only when the activity is
		// being recreated.
		if (savedInstanceState != null && savedInstanceState.containsKey("restart")) {
			finishActivity();
			// onDestroy then skips the close event and the web view removal.
			isRecreated = true;
		} else {

			setContentView(R.layout.gg_uii_layout);
			// A touch outside the window's bounds also finishes the activity, but without
			// finishActivity's fade-out.
			setFinishOnTouchOutside(true);
			overridePendingTransition(R.anim.gg_fade_in, 0);

			mUiiFrame = findViewById(R.id.gg_engagement_frame);
			mContainer = findViewById(R.id.gg_container);
			ImageView close = findViewById(R.id.close);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finishActivity();
				}
			});

			Bundle savedBundle = getIntent().getExtras();
			// Without extras the window is left unstyled and mFrameConfiguration stays null.
			if (savedBundle != null) {
				mFrameConfiguration = (FrameConfiguration) savedBundle.getSerializable("frames");
				mUnitID = savedBundle.getString("id");
				changeOpacity();
				setFullScreen();
				changeOrientation();
			}

			mUiiFrame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// An outside click closes the window only if the frame's style allows it.
					if (mFrameConfiguration.getStyle().isOutsideClose()) {
						Logger.d(TAG, "Finishing activity by outside click");
						finishActivity();
					}
				}
			});

			// The open event is sent even when no web view was preloaded.
			reportFloatAdEvents(RequestConstants.EventType.GG_ADOPEN, mUnitID);

			mWebView = UiiManager.getInstance().getEngagementWebView(mUnitID, mFrameConfiguration);
			if (mWebView != null) {
				// A view can have only one parent and addView throws otherwise, so the view is
				// detached from wherever it was shown before.
				ViewHelper.removeFromParent(mWebView);
				mContainer.addView(mWebView);
			} else {
				Logger.d(TAG, "[ERROR] No web view preloaded for unit " + mUnitID);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the key is checked on recreation; the value is never read.
		outState.putString("restart", "oncreatealreadycalled");
		super.onSaveInstanceState(outState);
	}

	public static int getHeight() {
		return height;
	}

	public static int getWidth() {
		return width;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Measured on both gain and loss of focus, so the last change decides the values.
		height = mContainer.getHeight();
		width = mContainer.getWidth();
	}

	private void changeOpacity() {
		Style style = mFrameConfiguration.getStyle();
		// For example, opacity 0.5 gives alpha round(127.5) = 128, a half-transparent black.
		mUiiFrame.setBackgroundColor(DisplayHelper.getOpacityHexColor(style.getOpacity()));
	}

	private void setFullScreen() {
		Window window = getWindow();
		if (window != null) {
			// Full screen with a match-parent layout, and a dim amount of 0, so the flag set below
			// darkens nothing behind the window.
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			window.setDimAmount(0.0f);
			window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			Logger.d(TAG, "[ERROR] getWindow method returned null");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Events are sent only on a real close; a recreated instance already finished itself
		// without one.
		if (!isRecreated) {
			reportFloatAdEvents(RequestConstants.EventType.GG_ADCLOSE, mUnitID);
			// The preloaded web view is kept for the next opening, so it leaves this window.
			if (mWebView != null) {
				// The window closes, but the preloaded view is detached so it can be attached
				// again next time.
				ViewHelper.removeFromParent(mWebView);
			}
		}
	}

	private void reportFloatAdEvents(RequestConstants.EventType event, String unitID) {
		Logger.d(TAG, "Recording event: " + event + " with unitId = " + unitID);
		EventRequest eventRequest = new EventRequest(event);
		// The activity parameter is always this class's simple name, GGWebActivity.
		eventRequest.addParams("activity", GGWebActivity.class.getSimpleName());
		eventRequest.setUnitID(unitID);
		eventRequest.submit();
	}

	private void changeOrientation() {
		Style style = mFrameConfiguration.getStyle();
		// PORT and LAND lock to sensor portrait or sensor landscape. Any other style follows the
		// current orientation, so the window can flip but not turn; an orientation that is neither
		// portrait nor landscape requests nothing.
		if (style.getOrientation() == Style.Orientation.PORT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		} else if (style.getOrientation() == Style.Orientation.LAND) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			int orientation = getResources().getConfiguration().orientation;
			switch (orientation) {
			case Configuration.ORIENTATION_PORTRAIT:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		finishActivity();
	}

	public void finishActivity() {
		GGWebActivity.this.finish();
		// Called after finish so the fade-out plays as the exit animation.
		overridePendingTransition(0, R.anim.gg_fade_out);
	}
}
