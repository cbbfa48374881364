package com.greedygame.android.core.campaign.uii;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.FrameLayout;

import com.greedygame.android.core.campaign.Asset;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.CampaignStateListener;
import com.greedygame.android.core.campaign.uii.video.GGVideoActivity;
import com.greedygame.android.core.campaign.uii.web.GGWebActivity;
import com.greedygame.android.core.campaign.uii.web.UiiWebView;
import com.greedygame.android.core.campaign.units.FrameConfiguration;
import com.greedygame.android.core.campaign.units.UnitData;
import com.greedygame.android.core.helper.UrlHelper;
import com.greedygame.android.core.logger.Logger;
import com.greedygame.android.core.network.MacroHelper;
import com.greedygame.android.core.network.RequestConstants;
import com.greedygame.android.core.network.requests.EventRequest;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;

/**
 *
 * Get an instance of UiiManager using getInstance().
 * Once a campaign is available, the frame configurations of its units are stored
 * and the web frames are preloaded.
 *
 * show the UII using show method of UiiManager
 * Pass unit id to show the engagement view.
 * getEngagementWebView returns an already preloaded web view for a frame configuration.
 *
 */
public class UiiManager implements CampaignStateListener {

	/**
	 * Keyed by unit id; filled only in onAvailable, so a unit is launchable only after a campaign
	 * became available.
	 */
	private HashMap<String, FrameConfiguration> mFrameConfigurationMap = new HashMap<String, FrameConfiguration>();
	private Context mContext;
	/**
	 * Keyed by the frame url with its fragment removed, so units whose urls differ only after '#'
	 * share one preloaded web view.
	 */
	private HashMap<String, UiiWebView> mWebViewMap = new HashMap<String, UiiWebView>();
	private static final String TAG = "UiiMngr";
	
	/**
	 * Use get Instance to get the instance of UiiManager
	 */
	private UiiManager(){
		// Do nothing to the construct
	}

	@Override
	public void onFound(){
		// Not required at this point. All the asset load requests have already fired
	}

	@Override
	public void onAvailable() {
		// Assumes a campaign is present when onAvailable fires; a null campaign or asset list
		// would throw here.
		List<Asset> assets = CampaignManager.getInstance().getCampaign().getAssetsList();
		for (Asset asset: assets){
			UnitData unitData = asset.getUnitData();

			// Only units with a frame configuration are handled.
			if (unitData.getFrameConfiguration() != null){

				// Add to the frame configuration map
				mFrameConfigurationMap.put(unitData.getId(), unitData.getFrameConfiguration());

				// Preload all the web frames once we have available.
				loadWebFrames(mContext, unitData.getId(), unitData.getFrameConfiguration());
			}
		}
	}

	@Override
	public void onError(String error) {

	}

	@Override
	public void onUnavailable() {

	}

	private static class SingletonHelper{
		private static final UiiManager INSTANCE = new UiiManager();
	}

	/**
	 * Returns the Singleton Instance of UiiManager
	 * @return UiiManager Instance
	 */
	public static UiiManager getInstance(){
		return SingletonHelper.INSTANCE;
	}

	/**
	 * Initializes UiiManager
	 * @param applicationContext Application context
	 */
	public void initialize(Context applicationContext){
		// Must run before a campaign becomes available: loadWebFrames and launchUII use this
		// context, and the activities are started from it.
		mContext = applicationContext;

		//Listen for campaign to be available
		CampaignManager.getInstance().addStateChangeListener(this); 
	}

	/**
	 * Returns the Frameconfiguration mapped with the unit id
	 * @param unitId The unit id for which the frame configuration is required.
	 * @return The frame configuration data. Null if the corresponding unit id is not registered.
	 */
	private FrameConfiguration getFrameConfiguration(String unitId){
		return mFrameConfigurationMap.get(unitId);
	}

	/**
	 * Preloads only internal web frames; external urls are opened in a redirect at click time, so
	 * no view is built for them.
	 */
	private void loadWebFrames(Context context, String unitID, FrameConfiguration frameConfiguration){
		if(frameConfiguration.getType() == FrameConfiguration.FrameType.WEB) {

			if (! UrlHelper.isExternal(frameConfiguration.getUrl())){
				String url = frameConfiguration.getUrl();
				String frameConfigurationURLWithoutHash = null;

				// If the url cannot be parsed the key stays null, and HashMap accepts a null key,
				// so all unparsable urls share a single entry.
				try {
					frameConfigurationURLWithoutHash = UrlHelper.getUrlWithoutFragment(url);
				} catch (URISyntaxException e) {
					Logger.d(TAG, "[ERROR] Url exception " + e.getMessage());
				}
				// First unit per fragment-less url wins; later units with the same url reuse this
				// view and are only rebound in getEngagementWebView.
				if (!mWebViewMap.containsKey(frameConfigurationURLWithoutHash)) {
					Logger.d(TAG, "New WebFrame created for url " + frameConfigurationURLWithoutHash);
					UiiWebView uiiWebView = new UiiWebView(context, unitID);
					// Macros are applied to the loaded url only; the map key is taken from the raw
					// url before substitution.
					url = MacroHelper.applyMacros(url);
					uiiWebView.loadUrl(url);
					uiiWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
					mWebViewMap.put(frameConfigurationURLWithoutHash, uiiWebView);
				}
			}
		}
	}

	/**
	 * Gets the Engagement Web View for the unit with id is provided.
	 * @param unitID The unit id for which WebView is required.
	 * @return UiiWebView for the unit id provided.
	 */
	public synchronized UiiWebView getEngagementWebView(String unitID, FrameConfiguration frameConfiguration){
		UiiWebView uiiWebView = null;
		String url = frameConfiguration.getUrl();
		String frameConfigurationURLWithoutHash = null;
		try {
			frameConfigurationURLWithoutHash = UrlHelper.getUrlWithoutFragment(url);
		} catch (URISyntaxException e) {
			Logger.d(TAG, "[ERROR] Uri exception " + e.getMessage());
		}

		if (mWebViewMap.containsKey(frameConfigurationURLWithoutHash)){
			Logger.d(TAG, "Returning Already created WebFrame for url " + frameConfigurationURLWithoutHash);
			uiiWebView = mWebViewMap.get(frameConfigurationURLWithoutHash);
			
			// When multiple frames for one url, updating object with latest
			uiiWebView.setUnitID(unitID);
		}
		return uiiWebView;
	}

	/**
	 *
	 * Shows the UII for the given unit.
	 *
	 * @param unitID
	 * The unit id for which the view is to be displayed.
	 */
	public void show(String unitID) {
		Logger.d(TAG, "ShowUII Called for " + unitID);
		launchUII(unitID);
	}

	/**
	 * Launches and displays UII
	 * @param unitID The unit id.
	 */
	public void launchUII(String unitID ){

		// Below API 14 nothing is launched and only an error is logged.
		if (!(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)){
			FrameConfiguration frameConfiguration = getFrameConfiguration(unitID);
			if (frameConfiguration == null) {
				Logger.d(TAG, "Valid FrameConfiguration not available for unit id: " + unitID);
				return;
			}

			Logger.d(TAG, "Frame type to be launched: " + frameConfiguration.getType().toString());
			// External web frames skip the activity: the click is reported, then the url is opened
			// elsewhere.
			if(frameConfiguration.getType() == FrameConfiguration.FrameType.WEB && 
					UrlHelper.isExternal(frameConfiguration.getUrl())){

				// For External Ad Clicks
				reportFloatAdEvents(RequestConstants.EventType.GG_ADCLICK, unitID);

				Logger.d(TAG, "Float Ad GGAdClick external redirect.");
				UrlHelper.redirect(mContext, frameConfiguration.getUrl());
			} else if (frameConfiguration.getType() == FrameConfiguration.FrameType.WEB) {
				Intent i = new Intent(mContext, GGWebActivity.class);
				i.putExtra("frames", frameConfiguration);
				i.putExtra("id", unitID);
				// Needed because mContext is an application context, from which an activity can
				// only be started in a new task.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			} else if (frameConfiguration.getType() == FrameConfiguration.FrameType.VIDEO) {
				Intent i = new Intent(mContext, GGVideoActivity.class);
				i.putExtra("frames", frameConfiguration);
				i.putExtra("id", unitID);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			}
		} else {
			Logger.e(TAG, "FloatUnitLayout cannot be initialized in an unsupported SDK version");
		}
	}

	private void reportFloatAdEvents(RequestConstants.EventType event, String unitID) {
		Logger.d(TAG, "Recording event: " + event + " for unitId = " + unitID);
		EventRequest eventRequest = new EventRequest(event);
		eventRequest.setUnitID(unitID);
		eventRequest.addParams("activity", CampaignManager.getInstance().getActivityName());
		eventRequest.submit();
	}
}
