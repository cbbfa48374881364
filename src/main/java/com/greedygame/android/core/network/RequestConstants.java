/*
 * Holds the path segments joined to the server url, and the event names sent as the event query
 * value. EventType's toString gives that wire name, not the enum constant's name.
 */
package com.greedygame.android.core.network;

public class RequestConstants {

    public static final String CAMPAIGN_PATH = "campaign";
    public static final String EVENT_PATH = "event";

    public enum EventType {
        GG_ADCLICK("gg_adclick"),
        GG_ADOPEN("gg_adopen"),
        GG_ADCLOSE("gg_adclose");

        private final String value;

        EventType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
