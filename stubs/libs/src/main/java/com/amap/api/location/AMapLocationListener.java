/*
 * Stand-in for AMap's location SDK com.amap.api.location: the served SDK never delivers a fix without
 * AMap's servers and a device, so this reports the device's own fix through
 * android.location.LocationManager. Only the members this app calls.
 */
package com.amap.api.location;

/** Receives each fix, on the main thread. */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
