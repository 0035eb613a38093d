/*
 * Stand-in for AMap's location SDK com.amap.api.location: the served SDK never delivers a fix without
 * AMap's servers and a device, so this reports the device's own fix through
 * android.location.LocationManager. Only the members this app calls.
 */
package com.amap.api.location;

/** How the client locates: once or continuously, and whether to look up the address. */
public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    public enum AMapLocationPurpose { SignIn, Transport, Sport }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private AMapLocationPurpose locationPurpose;
    private boolean onceLocation;
    private boolean needAddress = true;

    public AMapLocationMode getLocationMode() {
        return locationMode;
    }

    public void setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public AMapLocationPurpose getLocationPurpose() {
        return locationPurpose;
    }

    public void setLocationPurpose(AMapLocationPurpose locationPurpose) {
        this.locationPurpose = locationPurpose;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    /** When set, the client stops after the first fix it delivers. */
    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    /** When set, each fix gets its district from android.location.Geocoder before delivery. */
    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
