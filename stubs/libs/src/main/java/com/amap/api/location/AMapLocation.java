/*
 * Stand-in for AMap's location SDK com.amap.api.location: the served SDK never delivers a fix without
 * AMap's servers and a device, so this reports the device's own fix through
 * android.location.LocationManager. Only the members this app calls.
 */
package com.amap.api.location;

import android.location.Location;

/**
 * A device fix plus the district it lies in (filled when the option asks for the address), or, with a
 * non-zero error code, no fix at all (latitude and longitude 0).
 */
public class AMapLocation extends Location {
    private String district = "";
    private int errorCode;

    public AMapLocation(Location location) {
        super(location);
    }

    public String getDistrict() {
        return district;
    }

    void setDistrict(String district) {
        this.district = district == null ? "" : district;
    }

    /** 0 for a fix; 12 when the app may not locate, 13 when no location provider is on. */
    public int getErrorCode() {
        return errorCode;
    }

    void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return super.toString() + " district=" + district + " errorCode=" + errorCode;
    }
}
