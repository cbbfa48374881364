/*
 * Holds how a frame is laid out and shown: size, four margins, opacity, close-button and
 * outside-tap flags, and orientation. All of these are read once from a JSON object, with a
 * default for each absent key. FrameConfiguration builds it from a frame's "style" object, and
 * only for frames that pass validation. There are no setters, so the values are fixed after
 * construction, and the class is Serializable together with its owning frame.
 */
package com.greedygame.android.core.campaign.units;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Style implements Serializable {

  private static final String HEIGHT = "height";
  private static final String WIDTH = "width";
  private static final String MARGIN_BOTTOM = "margin_bottom";
  private static final String MARGIN_LEFT = "margin_left";
  private static final String MARGIN_RIGHT = "margin_right";
  private static final String MARGIN_TOP = "margin_top";
  private static final String OPACITY = "opacity";
  private static final String CROSS_BUTTON = "cross_button";
  private static final String OUTSIDE_CLOSE = "outside_close";

  private static final boolean IS_OUTSIDE_CLOSABLE = false;

  private static final boolean SHOW_CROSS = true;


  private static final String ORIENTATION = "orientation";
  private static final int DEFAULT_WIDTH = 100;
  private static final int DEFAULT_HEIGHT = 100;
  private static final int DEFAULT_MARGIN = 5;
  public static final float ENGAGEMENT_WINDOW_DIM = 0.51f;


  private int mHeight;
  private int mWidth;
  private int mMarginBottom;
  private int mMarginLeft;
  private int mMarginRight;
  private int mMarginTop;
  private float mOpacity;
  private boolean mCrossButton;
  private boolean mOutsideClose;

  public boolean isOutsideClose() {
    return mOutsideClose;
  }

  public boolean isCrossButton() {
    return mCrossButton;
  }

  public Orientation getOrientation() {
    return mOrientation;
  }

  private Orientation mOrientation;

  /**
   * A null object is swapped for an empty one, so a frame without a "style" key gets every
   * default: width and height 100, each margin 5, opacity 0.51, a cross button shown and no
   * outside-tap close.
   */
  Style(JSONObject obj) {
    if (obj == null) {
      obj = new JSONObject();
    }

    mHeight = obj.optInt(HEIGHT, DEFAULT_HEIGHT);
    mWidth = obj.optInt(WIDTH, DEFAULT_WIDTH);
    mMarginBottom = obj.optInt(MARGIN_BOTTOM, DEFAULT_MARGIN);
    mMarginLeft = obj.optInt(MARGIN_LEFT, DEFAULT_MARGIN);
    mMarginRight = obj.optInt(MARGIN_RIGHT, DEFAULT_MARGIN);
    mMarginTop = obj.optInt(MARGIN_TOP, DEFAULT_MARGIN);
    // optDouble returns a double, which is narrowed to float. No range is enforced, so a JSON
    // value of 2.0 is kept as-is.
    mOpacity = (float) obj.optDouble(OPACITY, ENGAGEMENT_WINDOW_DIM);
    mOutsideClose = obj.optBoolean(OUTSIDE_CLOSE, IS_OUTSIDE_CLOSABLE);
    mCrossButton = obj.optBoolean(CROSS_BUTTON, SHOW_CROSS);
    // A missing key defaults to AUTO. A present but unrecognised or differently cased value, such
    // as "PORT", gives null, so getOrientation can return null.
    mOrientation = Orientation.valueFor(obj.optString(ORIENTATION, Orientation.AUTO.toString()));
  }

  public int getHeight() {
    return mHeight;
  }

  public int getWidth() {
    return mWidth;
  }

  public int getMarginBottom() {
    return mMarginBottom;
  }

  public int getMarginLeft() {
    return mMarginLeft;
  }

  public int getMarginRight() {
    return mMarginRight;
  }

  public int getMarginTop() {
    return mMarginTop;
  }

  public float getOpacity() {
    return mOpacity;
  }

  public enum Orientation {

    PORT("port"), LAND("land"), AUTO("auto");

    private final String value;

    Orientation(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }

    private static final Map<String, Orientation> map = new HashMap<>();

    static {
      for (Orientation type : values()) {
        map.put(type.value, type);
      }
    }

    /**
     * Returns null for any string that is not exactly "port", "land" or "auto".
     */
    public static Orientation valueFor(String value) {
      return map.get(value);
    }

    @Override
    public String toString() {
      return value;
    }
  }


}
