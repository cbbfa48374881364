/*
 * A callback pair that reports whether a beacon is available.
 */
package com.greedygame.android.core.campaign;

public interface BeaconListener {

    void onBeaconAvailable();

    void onBeaconNotAvailable();
}
