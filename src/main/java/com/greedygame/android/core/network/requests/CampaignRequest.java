/*
 * Builds the campaign GET url from the configured server url, CAMPAIGN_PATH and the query keys,
 * then queues it on VolleyMan. On success the raw response body is wrapped in a Campaign and
 * handed to CampaignManager. The error listener and the missing-url branch both pass a Campaign
 * built from an empty string, so each path through submit ends in a setCampaign call.
 */
package com.greedygame.android.core.network.requests;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.greedygame.android.core.campaign.Campaign;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.helper.SDKHelper;
import com.greedygame.android.core.logger.Logger;
import com.greedygame.android.core.network.NetworkUtilities;
import com.greedygame.android.core.network.RequestConstants;
import com.greedygame.android.core.network.RequestHeaders;
import com.greedygame.android.core.network.VolleyMan;

import java.util.Map;

/**
 * Asks the ad server for the campaign and hands it to CampaignManager. A failure, or no server
 * address, gives an empty campaign, which CampaignManager reports as unavailable.
 */
public class CampaignRequest extends StringRequest {

    private static final String TAG = "CmpReq";
    /**
     * Each key goes to NetworkUtilities.appendQuery in this order, and that method decides what
     * value the key gets.
     */
    private static final String[] QUERY_KEYS = {"game_id", "ai5", "advid", "appv"};

    private CampaignRequest(String url) {
        super(Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                CampaignManager.getInstance().setCampaign(new Campaign(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.d(TAG, "[ERROR] Campaign request failed " + error);
                CampaignManager.getInstance().setCampaign(new Campaign(""));
            }
        });
        // With caching off, each submit reaches the server instead of reusing an earlier campaign
        // body.
        setShouldCache(false);
    }

    public static void submit() {
        String serverUrl = SDKHelper.getInstance().getServerUrl();
        // TextUtils.isEmpty covers both a null and an empty url, and nothing is queued in either
        // case.
        if (TextUtils.isEmpty(serverUrl)) {
            Logger.e(TAG, "No gg_server_url in the manifest's meta-data");
            CampaignManager.getInstance().setCampaign(new Campaign(""));
            return;
        }
        Uri uri = Uri.parse(serverUrl + RequestConstants.CAMPAIGN_PATH);
        for (String key : QUERY_KEYS) {
            uri = NetworkUtilities.appendQuery(uri, key);
        }
        VolleyMan.getInstance().addToRequestQueue(new CampaignRequest(uri.toString()));
    }

    @Override
    public Map<String, String> getHeaders() {
        // A fresh header map is built each time Volley asks for headers, and
        // NetworkUtilities.setDefaultHeaders fills it.
        RequestHeaders headers = new RequestHeaders();
        NetworkUtilities.setDefaultHeaders(headers);
        return headers;
    }
}
