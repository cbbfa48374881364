package com.greedygame.android.core.campaign.uii.video;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A url that is requested each time the player event named by its type happens (play, pause,
 * resume, seek, complete, skip, error).
 */
public class VideoTracker implements Serializable {

    private final String mType;
    private final String mUrl;

    /**
     * optString gives an empty string for a missing key, so isValid is what tells an incomplete
     * tracker.
     */
    public VideoTracker(JSONObject object) {
        mType = object.optString("type");
        mUrl = object.optString("url");
    }

    /**
     * Both type and url must be non-empty.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(mType) && !TextUtils.isEmpty(mUrl);
    }

    public String getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }
}
