/*
 * Supplies the values that outgoing requests carry, both as headers and as URI query parameters.
 * Each value is looked up through one chain: device values first, then SDK values, then a fixed
 * set of computed fallbacks. setDefaultHeaders and appendQuery both read through getParams, so a
 * key resolves the same way wherever it is used.
 */
package com.greedygame.android.core.network;

import android.net.Uri;
import android.text.TextUtils;

import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.uii.web.GGWebActivity;
import com.greedygame.android.core.helper.DeviceHelper;
import com.greedygame.android.core.helper.SDKHelper;

public class NetworkUtilities {

    /**
     * A null headers object is a no-op. Every header except sdkv, sdkn, the user agent, Accept,
     * game_engine and random goes through the full getParams lookup, so those keys can resolve to
     * null when nothing supplies them.
     */
    public static void setDefaultHeaders(RequestHeaders headers){
        if (null != headers){
            headers.set("advid", getParams("advid"));
            headers.set("ai5", getParams("ai5"));
            headers.set("ai", getParams("ai"));
            headers.set("deviceid", getParams("deviceid"));
            headers.set("uuid", getParams("uuid"));
            headers.set("appv", getParams("appv"));
            // sdkv and sdkn skip the device lookup and read straight from SDKHelper.
            headers.set("sdkv", SDKHelper.getInstance().getSDKVersion());
            headers.set("sdkn", SDKHelper.getInstance().getValue("sdkn"));
            headers.set("http.useragent",System.getProperty("http.agent"));
            headers.set("Accept","application/json; charset=utf-8");
            headers.set("game_engine",SDKHelper.gameEngine);
            // The random header is added only when a session id exists; otherwise the key is
            // simply not set by this method.
            if (!TextUtils.isEmpty(CampaignManager.getInstance().getSessionId())){
                headers.set("random",CampaignManager.getInstance().getSessionId());
            }
        }
    }

    /**
     * Returns the first non-empty value from the device store, then the SDK store, then the
     * computed cases below. A device value for a key therefore always wins over an SDK value for
     * the same key.
     */
    public static String getParams(String param) {

        // This guard also keeps null out of the string switch below, which would otherwise throw a
        // NullPointerException.
        if (!TextUtils.isEmpty(param)){

            String value = DeviceHelper.getInstance().getValue(param);

            if (!TextUtils.isEmpty(value)){
                return value;
            } else {
                value = SDKHelper.getInstance().getValue(param);
                if (!TextUtils.isEmpty(value)){
                    return value;
                } else {
                    // These cases run only when neither store has a non-empty value; any key not
                    // listed falls through to return null.
                    switch (param) {
                        case "game_id":
                            return SDKHelper.getInstance().getGameId();
                        // Whole seconds come from integer division, so 1700000000999 ms becomes
                        // "1700000000".
                        case "epoch":
                            return String.valueOf(System.currentTimeMillis() / 1000);
                        case "epoch_ms":
                            return String.valueOf(System.currentTimeMillis());
                        // ts gives the same millisecond value as epoch_ms.
                        case "ts":
                            return String.valueOf(System.currentTimeMillis());
                        case "campaign_id":
                            return CampaignManager.getInstance().getActiveCampaignId();
                        case "frame_width":
                            return String.valueOf(GGWebActivity.getWidth());
                        case "frame_height":
                            return String.valueOf(GGWebActivity.getHeight());
                        case "game_engine":
                            return SDKHelper.gameEngine;
                        case "random":
                            return CampaignManager.getInstance().getSessionId();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Adds the parameter only when the lookup gives a non-empty value; otherwise the input uri
     * comes back unchanged. For example, key "game_id" resolving to "42" gives uri?game_id=42.
     */
    public static Uri appendQuery(Uri uri,String key){
        String value = getParams(key);
        return !TextUtils.isEmpty(value) ? uri.buildUpon().appendQueryParameter(key, value).build() : uri;
    }

}
