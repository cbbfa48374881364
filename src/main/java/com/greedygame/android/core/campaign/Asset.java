/*
 * Builds one campaign asset from a JSON object: the "type" string is mapped to a Type constant,
 * and the "data" object is parsed into UnitData, which is kept only if it reports itself valid.
 * isValid then lets the caller drop assets whose type is unknown or whose unit data is missing or
 * invalid.
 */
package com.greedygame.android.core.campaign;

import com.greedygame.android.core.campaign.units.UnitData;
import com.greedygame.android.core.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Asset {

    private static final String TAG = "AsetObj";

    private Type mType;

    private static final String TYPE = "type";
    private static final String DATA = "data";

    private UnitData mUnitData;

    Asset(JSONObject assetObj) {

        // valueFor returns null for any unrecognised or absent type string, which later makes
        // isValid false.
        mType = Type.valueFor(assetObj.optString(TYPE));

        JSONObject unitObj = assetObj.optJSONObject(DATA);
        if (unitObj == null) {
            Logger.d(TAG, "[ERROR] No raw data was found in asset. Cannot create unit data");
        } else {
            UnitData unitData = new UnitData(unitObj);
            if (unitData.isValid()) {
                mUnitData = unitData;
            }
        }
    }

    boolean isValid() {
        return mUnitData != null && mType != null;
    }

    public UnitData getUnitData() {
        return mUnitData;
    }

    public Type getType() {
        return mType;
    }

    enum Type {
        NATIVE("native"),
        FLOAT("float");

        private final String value;
        /**
         * Lookup from the wire string to its constant, filled by the static block once all
         * constants exist.
         */
        private final static Map<String, Type> map = new HashMap<>();

        public static Type valueFor(String type) {
            return map.get(type);
        }

        static {
            for (Type type : Type.values()) {
                map.put(type.value, type);
            }
        }

        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public String toString() {
            return this.value;
        }
    }
}
