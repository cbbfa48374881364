/*
 * Full-screen activity that plays the video engagement frame for one unit, started by
 * UiiManager.launchUII with the unit's frame configuration and id as intent extras. onCreate
 * applies the style's opacity, full-screen window and orientation, then adds a VideoFrame to the
 * container and subscribes to its player callbacks. Playback completion, skip, back, the close
 * button and, if the style allows, a tap on the engagement frame each call finishActivity. An open
 * event is reported on creation and a close event on destruction, and the playback position is
 * saved on pause and sought back to on resume.
 */
package com.greedygame.android.core.campaign.uii.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.greedygame.android.R;
import com.greedygame.android.core.campaign.units.FrameConfiguration;
import com.greedygame.android.core.campaign.units.Style;
import com.greedygame.android.core.helper.DisplayHelper;
import com.greedygame.android.core.helper.ViewHelper;
import com.greedygame.android.core.logger.Logger;
import com.greedygame.android.core.network.RequestConstants;
import com.greedygame.android.core.network.requests.EventRequest;

@SuppressLint("NewApi") public class GGVideoActivity extends Activity {

	private static final String TAG = "GGUiiAc";
	private FrameConfiguration mFrameConfiguration;
	private FrameLayout mContainer;
	private RelativeLayout mUiiFrame;
	private String mUnitID;
	private UiiVideoView mVideoView;
	/**
	 * Filled in onPause and used in onResume; zero means no seek is done.
	 */
	private int mSavedVideoPosition;
	private VideoFrame mVideoFrame;
	/**
	 * Container size, refreshed on each window focus change and read through the static getters;
	 * -1 until the first focus change.
	 */
	static int height = -1;
	static int width = -1;
	/**
	 * Set when onCreate closes a recreated instance without building views, so onDestroy skips the
	 * close event and the callback removal.
	 */
	private boolean isRecreated = false;

	private PlayerCallback mPlayerCallback = new PlayerCallback() {

		@Override
		public void onPlay() {
		}

		@Override
		public void onPause() {
		}

		@Override
		public void onResume() {
		}

		@Override
		public void onCompleted() {
			finishActivity();
		}

		@Override
		public void onError() {
			// The error layout is laid over the video frame and fills it.
			View errorLayout = LayoutInflater.from(getApplication()).inflate(R.layout.gg_error_frame, null);
			mVideoFrame.addView(errorLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}

		@Override
		public void onSkip() {
			finishActivity();
		}

		@Override
		public void onSeek() {
		}

		@Override
		public void playDuration(int timeElapsed) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The "restart" key is only written by onSaveInstanceState, so its presence means the
		// system is recreating this activity; it is finished instead of rebuilt.
		if (savedInstanceState != null && savedInstanceState.containsKey("restart")) {
			finishActivity();
			isRecreated = true;
		} else {

			setContentView(R.layout.gg_uii_layout);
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
			if (savedBundle != null) {
				// These keys must match the extras put by UiiManager.launchUII.
				mFrameConfiguration = (FrameConfiguration) savedBundle.getSerializable("frames");
				mUnitID = savedBundle.getString("id");
				changeOpacity();
				setFullScreen();
				changeOrientation();
			}

			mUiiFrame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Closing on a tap is opt-in per style; when isOutsideClose is false the tap
					// does nothing.
					if (mFrameConfiguration.getStyle().isOutsideClose()) {
						Logger.d(TAG, "Finishing activity by close button");
						finishActivity();
					}
				}
			});

			// Paired with the GG_ADCLOSE event that onDestroy sends for the same unit.
			reportFloatAdEvents(RequestConstants.EventType.GG_ADOPEN, mUnitID);

			mVideoFrame = new VideoFrame(this, mFrameConfiguration);
			mVideoView = mVideoFrame.getVideoView();
			ViewHelper.generateViewId(mVideoFrame);
			mVideoView.addPlayerCallback(mPlayerCallback);
			mContainer.addView(mVideoFrame);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the key's presence is checked in onCreate; the value is never read.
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
		// Taken after layout, so the sizes are the container's real measured ones rather than
		// zero.
		height = mContainer.getHeight();
		width = mContainer.getWidth();
	}

	private void changeOpacity() {
		Style style = mFrameConfiguration.getStyle();
		// The style's opacity is turned into a colour and used as the frame's background.
		mUiiFrame.setBackgroundColor(DisplayHelper.getOpacityHexColor(style.getOpacity()));
	}

	private void setFullScreen() {
		Window window = getWindow();
		if (window != null) {
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// A dim amount of zero together with FLAG_DIM_BEHIND leaves the content behind the
			// window undimmed.
			window.setDimAmount(0.0f);
			window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			Logger.d(TAG, "[ERROR] getWindow method returned null");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Skipped for a recreated instance, whose onCreate never sent an open event or registered
		// the callback.
		if (!isRecreated) {
			reportFloatAdEvents(RequestConstants.EventType.GG_ADCLOSE, mUnitID);
			mVideoView.removePlayerCallback(mPlayerCallback);
		}
	}

	private void reportFloatAdEvents(RequestConstants.EventType event, String unitID) {
		Logger.d(TAG, "Recording event: " + event + " with unitId = " + unitID);
		EventRequest eventRequest = new EventRequest(event);
		// The activity parameter is always this class's simple name, unlike the launcher's event,
		// which uses the campaign's activity name.
		eventRequest.addParams("activity", GGVideoActivity.class.getSimpleName());
		eventRequest.setUnitID(unitID);
		eventRequest.submit();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hides the status and navigation bars in sticky immersive mode, reapplied on every
		// resume.
		mUiiFrame.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LOW_PROFILE
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

		changeOpacity();

		// Example: pausing at 12000 stores 12000, and the next resume seeks back to 12000.
		if (mVideoView != null && mSavedVideoPosition != 0) {
			mVideoView.seekTo(mSavedVideoPosition);
			Logger.d(TAG, "Video seek to " + mSavedVideoPosition);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mVideoView != null) {
			mVideoView.pause();
			// Read after pausing so the saved position does not move on.
			mSavedVideoPosition = mVideoView.getCurrentPosition();
			Logger.d(TAG, "Video paused at " + mSavedVideoPosition);
		}
	}

	/**
	 * Saves the metrics of the display on every orientation change.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Saving the the latest metrics.
		DisplayHelper.saveMetrics(this);
	}

	private void changeOrientation() {
		Style style = mFrameConfiguration.getStyle();
		// PORT and LAND lock to the sensor variant of that orientation; any other value locks to
		// the current one, and an orientation that is neither portrait nor landscape leaves the
		// request unchanged.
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
		GGVideoActivity.this.finish();
		// Fade-out as the exit animation, matching the fade-in set in onCreate.
		overridePendingTransition(0, R.anim.gg_fade_out);
	}
}
