package com.galnelor.abroad.gps.util;

import android.location.Location;

import com.amap.api.maps.model.LatLng;
import com.galnelor.abroad.SQLiteTable.TB_TRACKPOINT_DATA;

/**
 * Conversions between fixes, track points and map coordinates. Track points hold degrees times
 * 1e6.
 */
public class LocationUtil {

	public static LatLng getLatLon(Location location) {
		return new LatLng(location.getLatitude(), location.getLongitude());
	}

	/**
	 * Distance in metres between two track points.
	 */
	public static double getDistance(TB_TRACKPOINT_DATA from, TB_TRACKPOINT_DATA to) {
		float[] results = new float[1];
		Location.distanceBetween(from.getmLatitude() / 1E6, from.getmLongitude() / 1E6,
				to.getmLatitude() / 1E6, to.getmLongitude() / 1E6, results);
		return results[0];
	}
}
