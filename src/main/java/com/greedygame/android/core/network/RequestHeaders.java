package com.greedygame.android.core.network;

import java.util.HashMap;

/**
 * The headers that a request hands Volley; NetworkUtilities.setDefaultHeaders fills them.
 */
public class RequestHeaders extends HashMap<String, String> {

    /**
     * A null value makes no header.
     */
    public void set(String key, String value) {
        // Through set, no key ever maps to null.
        if (value != null) {
            put(key, value);
        }
    }
}
