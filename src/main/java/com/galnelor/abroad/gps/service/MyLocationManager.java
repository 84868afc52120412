package com.galnelor.abroad.gps.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * One GPS listener for the app. TrackRecordService starts it; the map and the service register
 * callbacks that get every fix on the main thread.
 */
public class MyLocationManager implements LocationListener {

	private static MyLocationManager instance;

	private LocationManager locationManager;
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
		locationManager = (LocationManager) context.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
		if (latestKnowLocation == null) {
			latestKnowLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this,
				Looper.getMainLooper());
	}

	public void stopListenLocation() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager = null;
		}
	}

	/**
	 * The last fix received, or the provider's last known one; null when there is none.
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

	@Override
	public void onLocationChanged(Location location) {
		latestKnowLocation = location;
		// A copy, so a callback may unregister itself.
		for (LocationCallback callback : new ArrayList<LocationCallback>(callbacks)) {
			callback.locationChanged(location);
		}
	}
}
