/*
 * Turns one frame entry from campaign JSON into a typed description of the frame: its id, its web
 * or video type, its url, its layout style, the id of the next frame and, for video frames, its
 * trackers. The constructor reads id, type and url first, and isValid judges those three. Style,
 * next id and trackers are read only once the frame has passed that check. UnitData builds these
 * objects from its frames array and keeps one of them.
 */
package com.greedygame.android.core.campaign.units;

import android.text.TextUtils;

import com.greedygame.android.core.campaign.uii.video.VideoTracker;
import com.greedygame.android.core.logger.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FrameConfiguration implements Serializable {

  private static final String TRACKERS = "trackers";
  private static final String NEXT = "next";
  public static final String ID = "id";
  private static final String STYLE = "style";
  private static final String TAG = "FramCon";
  private static final String TYPE = "type";
  public static final String URL = "url";

  public static final int DEFAULT_MARGIN = 5;

  public static final int DEFAULT_WIDTH = 100;

  public static final int DEFAULT_HEIGHT = 100;

  public static final int DEFAULT_CLOSE_SIZE = 34;


  public enum Side {
    WIDTH, HEIGHT
  }

  /**
   * Maps the string used in the JSON "type" field to a constant, so that parsing can turn text
   * into a frame type and toString can turn it back.
   */
  public enum FrameType {
    VIDEO("video"), WEB("web");
    private String value;
    private static final Map<String, FrameType> map = new HashMap<>();

    static {
      // The static block runs after the constants are built, so every value is in the lookup map.
      // Lookups are exact-match and case-sensitive: "video" finds VIDEO, but "Video" returns null.
      for (FrameType type : values()) {
        map.put(type.value, type);
      }
    }

    /**
     * Looks up the frame type by its string value; null if unknown.
     */
    static public FrameType valueFor(String value) {
      return map.get(value);
    }

    FrameType(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }

    @Override
    public String toString() {
      return value;
    }

  }

  public void setType(FrameType type) {
    this.mType = type;
  }

  private boolean mClearHistory;

  /**
   * The frame view type
   */
  private FrameType mType;
  /**
   * The frame unique id
   */
  private String mId;
  /**
   * The frame url
   */
  private String mUrl;
  /**
   * The frame style logic configuration
   */

  private Style mStyle;

  /**
   * The id of the frame to be loaded next
   */
  private String mNext;

  /**
   * Starts empty and is filled only by addTrackers for video frames, so the getter returns an
   * empty list rather than null for web frames and for invalid ones.
   */
  private List<VideoTracker> mVideoTrackerList = new ArrayList<>();

  public List<VideoTracker> getVideoTrackerList() {
    return mVideoTrackerList;
  }

  public Style getStyle() {
    return mStyle;
  }

  public void setStyle(Style style) {
    mStyle = style;
  }


  public boolean isClearHistory() {
    return mClearHistory;
  }


  public String getNext() {
    return mNext;
  }

  public String getId() {
    return mId;
  }

  public FrameType getType() {
    return mType;
  }

  public String getUrl() {
    return mUrl;
  }

  /**
   * A null object leaves every field unset, so the result fails isValid.
   */
  public FrameConfiguration(JSONObject obj) {

    if (obj != null) {

      mId = obj.optString(ID);
      // A missing "type" key falls back to "web". A key that is present but unknown, such as
      // "audio", makes valueFor return null, and the frame then fails isValid.
      String type = obj.optString(TYPE, FrameType.WEB.toString());
      this.mType = FrameType.valueFor(type);
      mUrl = obj.optString(URL);

      // Frames that fail the check keep a null style, a null next id and no trackers, so callers
      // must test isValid before using them.
      if (isValid()) {
        JSONObject style = obj.optJSONObject(STYLE);
        setStyle(new Style(style));
        mNext = obj.optString(NEXT);
        if (mType == FrameType.VIDEO) {
          addTrackers(obj.optJSONArray(TRACKERS));
        }
      }
    }
  }

  /**
   * True only when the id and url are non-empty and the type resolved to a known constant. A later
   * setType(null) would turn this false.
   */
  boolean isValid() {
    return !(TextUtils.isEmpty(mId) || mType == null || TextUtils.isEmpty(mUrl));
  }

  /**
   * A missing "trackers" array is not an error: it is logged and the list stays empty.
   */
  private void addTrackers(JSONArray trackerArray) {
    if (trackerArray == null) {
      Logger.d(TAG, "FrameConfiguration has no trackers");
      return;
    }

    // An element is skipped if it is not an object, if it has no non-empty "type" string, or if
    // VideoTracker rejects it. For example, three entries of which one lacks "type" yield at most
    // two trackers.
    for (int i = 0; i < trackerArray.length(); i++) {
      JSONObject object = trackerArray.optJSONObject(i);
      if (object != null) {
        String key = object.optString(TYPE);
        if (!TextUtils.isEmpty(key)) {
          VideoTracker vTracker = new VideoTracker(object);
          if (vTracker.isValid()) {
            mVideoTrackerList.add(vTracker);
          }
        }
      }
    }
    Logger.d(TAG, "Number of video trackers in the frame: " + mVideoTrackerList.size());
  }
}
