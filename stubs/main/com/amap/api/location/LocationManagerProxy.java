/*
 * Stand-in for the AMap location SDK's LocationManagerProxy. It hands the requests on to Android's
 * own LocationManager: provider "lbs" (the SDK's network positioning) maps to the network provider,
 * "gps" to the GPS provider, and "lbs" also asks GPS when setGpsEnable(true) came before the
 * request. Each fix the device reports reaches the listener as an AMapLocation on the main thread;
 * a minTime below 0 asks for a single fix. When Android refuses the request (no permission, no
 * such provider) the listener gets onLocationChanged((AMapLocation) null).
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {
    public static final String NETWORK = "lbs";
    public static final String GPS = "gps";

    private final LocationManager locationManager;
    private final Map<AMapLocationListener, List<LocationListener>> requests = new HashMap<AMapLocationListener, List<LocationListener>>();
    private boolean gpsEnable;

    private LocationManagerProxy(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context.getApplicationContext());
    }

    public void setGpsEnable(boolean enable) {
        gpsEnable = enable;
    }

    public void requestLocationData(String provider, long minTime, float minDistance,
                                    final AMapLocationListener listener) {
        List<String> providers = new ArrayList<String>();
        if (GPS.equals(provider)) {
            providers.add(LocationManager.GPS_PROVIDER);
        } else {
            providers.add(LocationManager.NETWORK_PROVIDER);
            if (gpsEnable) {
                providers.add(LocationManager.GPS_PROVIDER);
            }
        }
        final boolean once = minTime < 0;
        List<LocationListener> registered = requests.get(listener);
        if (registered == null) {
            registered = new ArrayList<LocationListener>();
            requests.put(listener, registered);
        }
        LocationListener forward = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (once) {
                    removeUpdates(listener);
                }
                listener.onLocationChanged(new AMapLocation(location));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                listener.onStatusChanged(provider, status, extras);
            }

            @Override
            public void onProviderEnabled(String provider) {
                listener.onProviderEnabled(provider);
            }

            @Override
            public void onProviderDisabled(String provider) {
                listener.onProviderDisabled(provider);
            }
        };
        registered.add(forward);
        try {
            for (String p : providers) {
                locationManager.requestLocationUpdates(p, Math.max(0, minTime), minDistance, forward,
                        Looper.getMainLooper());
            }
        } catch (RuntimeException e) {
            // SecurityException or IllegalArgumentException: the request could not be made.
            locationManager.removeUpdates(forward);
            registered.remove(forward);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onLocationChanged((AMapLocation) null);
                }
            });
        }
    }

    public void removeUpdates(AMapLocationListener listener) {
        List<LocationListener> registered = requests.remove(listener);
        if (registered != null) {
            for (LocationListener forward : registered) {
                locationManager.removeUpdates(forward);
            }
        }
    }

    public void destroy() {
        for (AMapLocationListener listener : new ArrayList<AMapLocationListener>(requests.keySet())) {
            removeUpdates(listener);
        }
    }
}
