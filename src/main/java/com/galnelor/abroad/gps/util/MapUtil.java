package com.galnelor.abroad.gps.util;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;

import java.util.List;

/**
 * Camera moves on the GPS maps.
 */
public class MapUtil {

	/**
	 * Centres the map on latLng at the given zoom. The move is immediate; animate is not used
	 * (the app passes false).
	 */
	public static void moveTo(AMap aMap, LatLng latLng, float zoom, boolean animate) {
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
	}

	/**
	 * Centres the map on the middle of the points' bounding box, zoomed so the whole box fits:
	 * one zoom level less for each doubling of the larger span.
	 */
	public static void centerPoints(AMap aMap, List<LatLng> points) {
		if (points.isEmpty()) {
			return;
		}
		double minLat = points.get(0).latitude, maxLat = minLat;
		double minLng = points.get(0).longitude, maxLng = minLng;
		for (LatLng p : points) {
			minLat = Math.min(minLat, p.latitude);
			maxLat = Math.max(maxLat, p.latitude);
			minLng = Math.min(minLng, p.longitude);
			maxLng = Math.max(maxLng, p.longitude);
		}
		LatLng center = new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2);
		double span = Math.max(maxLat - minLat, maxLng - minLng);
		// Zoom 18 shows about 0.002 degrees; each level less doubles that.
		float zoom = 18;
		while (zoom > 3 && span > 0.002 * Math.pow(2, 18 - zoom)) {
			zoom--;
		}
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, zoom));
	}
}
