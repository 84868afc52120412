/*
 * Stand-in for the AMap SDK's map controller. It holds what the app adds (markers, polylines), the
 * camera (centre and zoom) and the my-location fix; its MapView draws them. No tiles are loaded.
 *
 * My-location: with setMyLocationEnabled(true) and a LocationSource set, the source is activated
 * and each fix it hands on becomes the map's my-location (getMyLocation); with my-location type 1
 * (locate) the first fix centres the camera, with 2 (follow) or 3 (rotate) every fix does.
 * Observation points for a run: getMapScreenMarkers(), getPolylines(), getCameraPosition(),
 * getMyLocation().
 */
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private static final int LOCATION_TYPE_LOCATE = 1;

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<Marker>();
    final List<Polyline> polylines = new ArrayList<Polyline>();
    LatLng cameraTarget = new LatLng(0, 0);
    float cameraZoom = 10;
    MyLocationStyle myLocationStyle = new MyLocationStyle();
    Location myLocation;

    private int mapType = MAP_TYPE_NORMAL;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private boolean trafficEnabled;
    private boolean myLocationEnabled;
    private boolean sourceActive;
    private boolean centredOnFix;
    private LocationSource locationSource;
    OnMarkerClickListener onMarkerClickListener;
    OnMapClickListener onMapClickListener;
    OnMapTouchListener onMapTouchListener;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * The type is only recorded and changes nothing that MapView draws; in the real SDK it
     * switches the style of the map tiles.
     */
    public void setMapType(int type) {
        mapType = type;
    }

    /**
     * Only the flag is recorded, and nothing reads it here; the real AMap SDK shows or hides its
     * real-time traffic layer.
     */
    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        mapView.invalidate();
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateLocationSource();
    }

    public void setLocationSource(LocationSource source) {
        if (sourceActive) {
            locationSource.deactivate();
            sourceActive = false;
        }
        locationSource = source;
        updateLocationSource();
    }

    public Location getMyLocation() {
        return myLocation;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            cameraTarget = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            cameraZoom = update.zoom;
        }
        mapView.invalidate();
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(cameraTarget, cameraZoom);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        mapView.invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        mapView.invalidate();
        return polyline;
    }

    /**
     * Returns a copy of every added marker, including markers outside the visible area; the real
     * SDK returns only the markers currently on screen.
     */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<Marker>(markers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<Polyline>(polylines);
    }

    /** Removes the markers and polylines; the my-location layer stays. */
    public void clear() {
        markers.clear();
        polylines.clear();
        mapView.invalidate();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        onMapTouchListener = listener;
    }

    /** Draws the map view into a bitmap and hands it to the listener on the main thread. */
    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        // The screenshot is whatever MapView.onDraw produces: lines, markers and the my-location
        // circle on the view's background, with no map tiles. A view not yet laid out gives a 1 x
        // 1 bitmap.
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, mapView.getWidth()),
                Math.max(1, mapView.getHeight()), Bitmap.Config.ARGB_8888);
        mapView.draw(new Canvas(bitmap));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onMapScreenShot(bitmap);
            }
        });
    }

    /** Called by MapView.onDestroy. */
    void destroy() {
        if (sourceActive) {
            locationSource.deactivate();
            sourceActive = false;
        }
    }

    private void updateLocationSource() {
        boolean wanted = myLocationEnabled && locationSource != null;
        if (wanted && !sourceActive) {
            sourceActive = true;
            centredOnFix = false;
            locationSource.activate(locationListener);
        } else if (!wanted && sourceActive) {
            sourceActive = false;
            locationSource.deactivate();
        }
    }

    private final LocationSource.OnLocationChangedListener locationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (!sourceActive || location == null) {
                return;
            }
            myLocation = location;
            if (myLocationType != LOCATION_TYPE_LOCATE || !centredOnFix) {
                centredOnFix = true;
                cameraTarget = new LatLng(location.getLatitude(), location.getLongitude());
            }
            mapView.postInvalidate();
        }
    };

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);
    }
}
