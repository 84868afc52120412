package com.galnelor.abroad.gps.service;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * One GPS listener for the app, through the AMap location service. TrackRecordService starts it;
 * the map and the service register callbacks that get every fix on the main thread.
 */
public class MyLocationManager implements AMapLocationListener {

	private static MyLocationManager instance;

	private LocationManagerProxy locationManager;
	private Location latestKnowLocation;
	private final List<LocationCallback> callbacks = new ArrayList<LocationCallback>();

	public interface LocationCallback {
		void locationChanged(Location newLoc);
	}

	public static synchronized MyLocationManager getInstance() {
		if (instance == null) {
			instance = new MyLocationManager();
		}
		return instance;
	}

	/**
	 * Asks the GPS provider for a fix every second. Does nothing while already listening.
	 */
	public void startListenLocation(Context context) {
		if (locationManager != null) {
			return;
		}
		locationManager = LocationManagerProxy.getInstance(context);
		locationManager.requestLocationData(LocationManagerProxy.GPS, 1000, 0, this);
	}

	public void stopListenLocation() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager = null;
		}
	}

	/**
	 * The last fix received; null when there is none.
	 */
	public Location getLatestKnowLocation() {
		return latestKnowLocation;
	}

	public void registLocationCallback(LocationCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void unRegistLocationCallback(LocationCallback callback) {
		callbacks.remove(callback);
	}

	/**
	 * Each fix; null when the request could not be made, which is ignored.
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location == null) {
			return;
		}
		latestKnowLocation = location;
		// A copy, so a callback may unregister itself.
		for (LocationCallback callback : new ArrayList<LocationCallback>(callbacks)) {
			callback.locationChanged(location);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		onLocationChanged(location == null ? null : new AMapLocation(location));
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
}
