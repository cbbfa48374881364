/*
 * Parses a JSON campaign response into the fields the campaign manager reads: id, session value,
 * beacons, priority, lifecycle flag, the valid assets and the non-empty impression URLs. Parsing
 * happens once, in the constructor. If the string is not valid JSON, the object keeps its
 * defaults, including an empty id, which callers treat as no campaign. The other methods are
 * read-only queries over the parsed asset list, such as counting float and native assets or
 * finding an asset by unit id.
 */
package com.greedygame.android.core.campaign;

import android.text.TextUtils;

import com.greedygame.android.core.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class hold/manages the data for active campaign.
 */
public class Campaign {
    public static final String LIFECYCLE_FLAG = "lifecycle";

    private static final String TAG = "CampObj";


    /**
     * Starts empty so that a failed parse still yields an id which TextUtils.isEmpty reports as
     * empty.
     */
    private String mId = "";
    private String mSessionId;
    private ArrayList<Asset> mAssetsList = new ArrayList<>();
    private JSONArray mBeaconArray = new JSONArray();
    private String mPriority;
    private boolean mLifecycleFlag;
    private List<String> mImpressionList = new ArrayList<>();

    private static final String CAMPAIGN_ID = "campaign_id";

    public static final String RANDOM = "random";
    private static final String ASSETS = "assets";

    private static final String PRIORITY = "priority";
    private static final String EPOCH_SEPARATOR = "-";

    private static final String IMPRESSIONS = "impressions";

    public Campaign(String response) {

        JSONObject initJson;
        try {
            initJson = new JSONObject(response);
        } catch (JSONException e) {
            Logger.d(TAG, "[ERROR] Parsing with response json failed. Campaign object cannot be populated");
            return;
        }

        // optString and optBoolean do not throw: missing keys give an empty string, and the
        // lifecycle flag defaults to true.
        mId = initJson.optString(CAMPAIGN_ID);
        mSessionId = initJson.optString(RANDOM);
        // optJSONArray returns null when beacons are absent, so this replaces the empty default
        // array with null.
        mBeaconArray = initJson.optJSONArray("beacons");
        mPriority = initJson.optString(PRIORITY);
        mLifecycleFlag = initJson.optBoolean(LIFECYCLE_FLAG, true);
        JSONArray assetsArray = initJson.optJSONArray(ASSETS);
        if (assetsArray != null) {
            for (int i = 0; i < assetsArray.length(); i++) {
                JSONObject assetObj = assetsArray.optJSONObject(i);
                Asset asset = new Asset(assetObj);
                // Only assets with a recognised type and valid unit data are kept, so getUnitData
                // on any list entry is non-null.
                if (asset.isValid()) {
                    mAssetsList.add(asset);
                }
            }
        }

        JSONArray impressionsArray = initJson.optJSONArray(IMPRESSIONS);
        if (impressionsArray != null) {
            for (int i = 0; i < impressionsArray.length(); i++) {
                String impressionUrl = impressionsArray.optString(i);
                // Empty entries are skipped, so the impression list holds only non-empty strings.
                if (!TextUtils.isEmpty(impressionUrl)) {
                    mImpressionList.add(impressionUrl);
                }
            }
        }


    }

    /**
     * Scans every asset and compares unit ids ignoring case. If several assets match, the last one
     * wins; if none match, null is returned.
     */
    Asset getAssetFor(String unitId) {
        Asset foundAsset = null;
        for (int i = 0; i < mAssetsList.size(); i++) {
            if (mAssetsList.get(i).getUnitData().getId().equalsIgnoreCase(unitId)) {
                foundAsset = mAssetsList.get(i);
            }
        }
        return foundAsset;
    }

    /**
     * Getter for the campaign id
     *
     * @return campaign id
     */
    public String getId() {
        return mId;
    }

    /**
     * Getter for the whether campaign should handle the worries related to lifecycle change.
     *
     * @return flag related to lifecycle change worry
     */
    public boolean getLifecycleFlag() {
        return mLifecycleFlag;
    }

    /**
     * Getter for sesion ID in campaign.
     *
     * @return sesion id string for the game session
     */
    public String getSessionId() {
        return mSessionId;
    }

    /**
     * Getter for the beacons json array from the campaign
     *
     * @return beacons json array, or null if the response had none.
     */
    public JSONArray getBeaconArray() {
        return mBeaconArray;
    }

    public ArrayList<Asset> getAssetsList() {
        return mAssetsList;
    }

    public List<String> getImpressionList() {
        return mImpressionList;
    }

    /**
     * hasFloat and hasNative stop at the first match, while the count methods below scan the whole
     * list.
     */
    public boolean hasFloat() {
        for (Asset asset : mAssetsList) {
            if (asset.getType() == Asset.Type.FLOAT) {
                return true;
            }
        }
        return false;
    }

    public boolean hasNative() {
        for (Asset asset : mAssetsList) {
            if (asset.getType() == Asset.Type.NATIVE) {
                return true;
            }
        }
        return false;
    }

    public int getFloatCount() {
        int count = 0;
        for (Asset asset : mAssetsList) {
            if (asset.getType() == Asset.Type.FLOAT) {
                count++;
            }
        }
        return count;
    }

    public int getNativeCount() {
        int count = 0;
        for (Asset asset : mAssetsList) {
            if (asset.getType() == Asset.Type.NATIVE) {
                count++;
            }
        }
        return count;
    }

    /**
     * Cuts off the text after the last separator: "promo-42" gives "promo", "a-b-c" gives "a-b",
     * and an id without a separator is returned whole.
     */
    String getBaseId() {
        String baseId = mId;
        if (mId.contains(EPOCH_SEPARATOR)) {
            baseId = mId.substring(0, mId.lastIndexOf(EPOCH_SEPARATOR));
        }
        return baseId;
    }

}
