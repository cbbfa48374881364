/*
 * Collects an event type, an optional unit id and extra parameters; submit then builds the event
 * url and queues a GET on VolleyMan whose outcome is only logged. The query has a fixed order:
 * event, then unit_id when set, then the added params in insertion order, then the QUERY_KEYS
 * entries from NetworkUtilities.appendQuery. The setters must run before submit, and nothing is
 * sent when no server url is configured.
 */
package com.greedygame.android.core.network.requests;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.greedygame.android.core.helper.SDKHelper;
import com.greedygame.android.core.logger.Logger;
import com.greedygame.android.core.network.NetworkUtilities;
import com.greedygame.android.core.network.RequestConstants;
import com.greedygame.android.core.network.RequestHeaders;
import com.greedygame.android.core.network.VolleyMan;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports an ad event (open, close, click) of a unit to the ad server.
 */
public class EventRequest {

    private static final String TAG = "EvntReq";
    private static final String[] QUERY_KEYS = {"campaign_id", "random", "game_id", "ts"};

    private final RequestConstants.EventType mEventType;
    /**
     * LinkedHashMap keeps the insertion order for the query string; adding a key again replaces
     * its value but keeps its first position.
     */
    private final Map<String, String> mParams = new LinkedHashMap<>();
    private String mUnitId;

    public EventRequest(RequestConstants.EventType eventType) {
        mEventType = eventType;
    }

    public void setUnitID(String unitId) {
        mUnitId = unitId;
    }

    /**
     * A null value is kept in the map but skipped when the url is built.
     */
    public void addParams(String key, String value) {
        mParams.put(key, value);
    }

    public void submit() {
        String serverUrl = SDKHelper.getInstance().getServerUrl();
        if (TextUtils.isEmpty(serverUrl)) {
            Logger.e(TAG, "No gg_server_url: event " + mEventType + " not sent");
            return;
        }
        Uri.Builder builder = Uri.parse(serverUrl + RequestConstants.EVENT_PATH).buildUpon()
                .appendQueryParameter("event", mEventType.toString());
        if (mUnitId != null) {
            builder.appendQueryParameter("unit_id", mUnitId);
        }
        for (Map.Entry<String, String> param : mParams.entrySet()) {
            if (param.getValue() != null) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        Uri uri = builder.build();
        // These keys come after the caller's params, and NetworkUtilities.appendQuery supplies
        // their values.
        for (String key : QUERY_KEYS) {
            uri = NetworkUtilities.appendQuery(uri, key);
        }
        StringRequest request = new StringRequest(uri.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.d(TAG, "Event " + mEventType + " sent");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.d(TAG, "[ERROR] Event " + mEventType + " failed " + error);
            }
        }) {
            // Sends the same default headers as the campaign request, built fresh for each call.
            @Override
            public Map<String, String> getHeaders() {
                RequestHeaders headers = new RequestHeaders();
                NetworkUtilities.setDefaultHeaders(headers);
                return headers;
            }
        };
        // With caching off, each event reaches the server.
        request.setShouldCache(false);
        VolleyMan.getInstance().addToRequestQueue(request);
    }
}
