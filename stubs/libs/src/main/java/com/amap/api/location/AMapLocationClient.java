/*
 * Stand-in for AMap's location SDK com.amap.api.location: the served SDK never delivers a fix without
 * AMap's servers and a device, so this reports the device's own fix through
 * android.location.LocationManager. Only the members this app calls.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * startLocation delivers the newest last-known fix of the device's providers, or else the first
 * fix they report, to the listener on the main thread. With the once option it then stops;
 * otherwise it keeps delivering each update until stopLocation. When the option asks for the
 * address, the district is looked up with android.location.Geocoder first (left empty if none).
 * Without a last-known fix and without a provider to ask (location off, or not allowed), a result
 * with a non-zero error code is delivered instead.
 */
public class AMapLocationClient {
    private static final String TAG = "AMapLocationClient";
    private static final String FUSED = "fused"; // LocationManager.FUSED_PROVIDER, API 31+
    private static final long UPDATE_INTERVAL_MS = 2000;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;
    /** Bumped by every stop, so deliveries still pending from an earlier start are dropped. */
    private int session;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (!started || location == null) return;
            if (option.isOnceLocation()) stopRequests();
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option == null ? new AMapLocationClientOption() : option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (started || locationManager == null) return;
        started = true;
        Location last = lastKnown();
        if (last != null) {
            deliver(last);
            if (option.isOnceLocation()) {
                started = false;
                return;
            }
        }
        boolean asked = false, denied = false;
        for (String provider : updateProviders()) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, UPDATE_INTERVAL_MS, 0f, updates, Looper.getMainLooper());
                    asked = true;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                denied |= e instanceof SecurityException;
                Log.w(TAG, "no updates from " + provider + ": " + e);
            }
        }
        if (!asked && last == null) {
            stopRequests();
            AMapLocation failure = new AMapLocation(new Location(""));
            failure.setErrorCode(denied ? 12 : 13);
            post(failure, session);
        }
    }

    public void stopLocation() {
        session++;
        stopRequests();
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void stopRequests() {
        started = false;
        if (locationManager != null) locationManager.removeUpdates(updates);
    }

    private String[] updateProviders() {
        AMapLocationClientOption.AMapLocationMode mode = option.getLocationMode();
        if (mode == AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            return new String[]{LocationManager.GPS_PROVIDER};
        }
        if (mode == AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            return new String[]{LocationManager.NETWORK_PROVIDER, FUSED};
        }
        return new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, FUSED};
    }

    /** The newest last-known fix of any provider (the more accurate one on a tie), or null. */
    private Location lastKnown() {
        Location best = null;
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, FUSED,
                LocationManager.PASSIVE_PROVIDER};
        for (String provider : providers) {
            Location location;
            try {
                location = locationManager.getLastKnownLocation(provider);
            } catch (SecurityException | IllegalArgumentException e) {
                continue;
            }
            if (location == null) continue;
            if (best == null || location.getTime() > best.getTime()
                    || (location.getTime() == best.getTime() && location.hasAccuracy()
                    && (!best.hasAccuracy() || location.getAccuracy() < best.getAccuracy()))) {
                best = location;
            }
        }
        return best;
    }

    /** Adds the district if asked for, then hands the fix to the listener on the main thread. */
    private void deliver(Location fix) {
        final AMapLocation location = new AMapLocation(fix);
        final int deliverySession = session;
        final Runnable post = () -> post(location, deliverySession);
        if (!option.isNeedAddress() || !Geocoder.isPresent()) {
            post.run();
            return;
        }
        final Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        if (Build.VERSION.SDK_INT >= 33) {
            try {
                geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1,
                        new Geocoder.GeocodeListener() {
                            @Override
                            public void onGeocode(List<Address> addresses) {
                                fillAddress(location, addresses);
                                post.run();
                            }

                            @Override
                            public void onError(String errorMessage) {
                                Log.w(TAG, "no address: " + errorMessage);
                                post.run();
                            }
                        });
            } catch (RuntimeException e) {
                Log.w(TAG, "no address", e);
                post.run();
            }
        } else {
            new Thread(() -> {
                try {
                    @SuppressWarnings("deprecation")
                    List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    fillAddress(location, addresses);
                } catch (IOException | RuntimeException e) {
                    Log.w(TAG, "no address", e);
                }
                post.run();
            }, TAG).start();
        }
    }

    /** Hands a result to the listener on the main thread, unless a stop came after the start that made it. */
    private void post(AMapLocation location, int deliverySession) {
        mainHandler.post(() -> {
            if (deliverySession == session && listener != null) listener.onLocationChanged(location);
        });
    }

    /** The district: the sub-locality, else the sub-admin area, else the locality. */
    private static void fillAddress(AMapLocation location, List<Address> addresses) {
        if (addresses == null || addresses.isEmpty()) return;
        Address address = addresses.get(0);
        String district = address.getSubLocality();
        if (district == null || district.isEmpty()) district = address.getSubAdminArea();
        if (district == null || district.isEmpty()) district = address.getLocality();
        location.setDistrict(district);
    }
}
