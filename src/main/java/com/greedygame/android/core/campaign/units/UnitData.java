/*
 * Parses one campaign unit from JSON: its id, its creative URL, a position clamped to 0–100, a
 * non-negative size, and the frame configuration to start from. The constructor requires both the
 * "id" and "url" keys. If they are missing or the URL will not parse, it only logs, and isValid
 * then reports false. The entry frame is picked from the "frames" array by matching ids.
 * getFileName derives a name for the creative from its URL.
 */
package com.greedygame.android.core.campaign.units;

import android.text.TextUtils;

import com.greedygame.android.core.logger.Logger;
import com.greedygame.android.core.utilities.FileUtils;
import com.greedygame.android.core.utilities.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UnitData {

  private static final String TAG = "UnitDta";
  public static final String ID = "id";
  private static final String HEIGHT = "height";
  private static final String WIDTH = "width";
  public static final String URL = "url";
  private static final String X = "x";
  private static final String Y = "y";
  private static final String ENTRY_FRAME = "entry_frame";
  public static final String FRAMES = "frames";
  private static final String DEFAULT_FILENAME = "untitled";

  private static final int DEFAULT_X = 0;
  private static final int DEFAULT_Y = 0;
  private static final int FLOAT_DEFAULT_WIDTH = 100;
  private static final int FLOAT_DEFAULT_HEIGHT = 100;
  private static final int MAXIMUM_X = 100;
  private static final int MAXIMUM_Y = 100;

  private URL mCreativeUrl;
  private FrameConfiguration mFrameConfiguration;
  private int x;
  private int y;
  private int mHeight;
  private int mWidth;
  private String id;
  private String mEntryFrame;


  /**
   * The unit object must be non-null, since has() is called on it directly.
   */
  public UnitData(JSONObject unitObj) {

    if (unitObj.has(ID) && unitObj.has(URL)) {
      id = unitObj.optString(ID);
      try {
        mCreativeUrl = new URL(unitObj.optString(URL));
      } catch (MalformedURLException e) {
        Logger.d(TAG, "[ERROR] Creative url received is malformed " + e.getMessage());
        // Returning here leaves the position, size and frame at their zero or null values and the
        // URL null, so isValid is false even though the id was set.
        return;
      }

      // Out-of-range values snap to the nearest bound: x = -3 becomes 0 and x = 150 becomes 100. A
      // non-integer value falls back to 0. The same applies to y.
      x = unitObj.optInt(X, DEFAULT_X);
      x = x >= 0 ? x : DEFAULT_X;
      x = x <= MAXIMUM_X ? x : MAXIMUM_X;

      y = unitObj.optInt(Y, DEFAULT_Y);
      y = y >= 0 ? y : DEFAULT_Y;
      y = y <= MAXIMUM_Y ? y : MAXIMUM_Y;

      // Negative sizes are replaced by 100 rather than clamped, so -20 becomes 100. There is no
      // upper bound, so 300 stays 300.
      mWidth = unitObj.optInt(WIDTH, FLOAT_DEFAULT_WIDTH);
      mWidth = mWidth >= 0 ? mWidth : FLOAT_DEFAULT_WIDTH;

      mHeight = unitObj.optInt(HEIGHT, FLOAT_DEFAULT_HEIGHT);
      mHeight = mHeight >= 0 ? mHeight : FLOAT_DEFAULT_HEIGHT;

      // Empty when the key is absent, which no valid frame id can match, so the fallback below is
      // used.
      mEntryFrame = unitObj.optString(ENTRY_FRAME);

      if (unitObj.has(FRAMES)) {
        JSONArray framesArray = unitObj.optJSONArray(FRAMES);
        if (framesArray != null && framesArray.length() > 0) {

          // The first valid frame whose id equals the entry frame id, ignoring case, is chosen,
          // and the loop stops there, so a later frame with the same id is never considered.
          for (int i = 0; i < framesArray.length(); i++) {
            JSONObject frameObj = framesArray.optJSONObject(i);
            FrameConfiguration frameConfig = new FrameConfiguration(frameObj);
            if (frameConfig.isValid()) {
              if (frameConfig.getId().equalsIgnoreCase(mEntryFrame)) {
                /*
                 * Found the matching entry frame
                 */
                mFrameConfiguration = frameConfig;
                break;
              }
            }
          }
          /*
           * No success in matching entry frame
           */
          if (mFrameConfiguration == null) {
            // With no match, the first element is used whatever its id. If "frames" is missing or
            // empty, the frame configuration stays null.
            JSONObject frameObj = framesArray.optJSONObject(0);
            mFrameConfiguration = new FrameConfiguration(frameObj);
          }
        }
      }
    } else {
      Logger.d(TAG,
          "[ERROR] Invalid unit data with id: " + unitObj.optString(ID) + " and url: " + unitObj
              .optString(URL));
    }
  }

  /**
   * True only when the constructor got past URL parsing. It does not look at whether a frame
   * configuration was found.
   */
  public boolean isValid() {
    return !TextUtils.isEmpty(id) && mCreativeUrl != null;
  }

  public FrameConfiguration getFrameConfiguration() {
    return mFrameConfiguration;
  }


  public String getId() {
    return id;
  }

  public URL getCreativeUrl() {
    return mCreativeUrl;
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }

  public int getHeight() {
    return mHeight;
  }

  public int getWidth() {
    return mWidth;
  }

  public String getEntryFrameId() {
    return mEntryFrame;
  }

  /**
   * @return md5 hash of the creative url plus its extension, if the url exists; "untitled" + id, otherwise
   */
  public String getFileName() {
    String filename;
    // The URL is null exactly when isValid is false, and in that case the name is "untitled"
    // followed by the id, which may itself be null.
    if(mCreativeUrl != null) {
      String urlhash = StringUtils.getMd5Hash(mCreativeUrl.toString());
      filename = urlhash + "." + FileUtils.getExtension(mCreativeUrl.toString());
    } else {
      filename = DEFAULT_FILENAME + id;
    }
    return filename;
  }
}
