/*
 * Stand-in for the AMap SDK's MapView: a plain FrameLayout that draws what its AMap holds - the
 * polylines, the markers (their icon, or a dot) and the my-location circle - around the camera
 * centre at the camera zoom (256 * 2^zoom pixels per 360 degrees, no map tiles). A touch goes to
 * the map's touch listener; a tap on a marker goes to the marker click listener, any other tap to
 * the map click listener with the tapped position. The camera is kept across onSaveInstanceState /
 * onCreate.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapView extends FrameLayout {
    private static final String STATE_LAT = "com.amap.api.maps.MapView.lat";
    private static final String STATE_LNG = "com.amap.api.maps.MapView.lng";
    private static final String STATE_ZOOM = "com.amap.api.maps.MapView.zoom";

    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Map<Integer, Bitmap> icons = new HashMap<Integer, Bitmap>();
    private float downX;
    private float downY;

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * Only the saved camera is restored here, and the map returned by getMap already works without
     * this call; the real SDK needs onCreate before its map is usable.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ZOOM)) {
            map.cameraTarget = new LatLng(savedInstanceState.getDouble(STATE_LAT),
                    savedInstanceState.getDouble(STATE_LNG));
            map.cameraZoom = savedInstanceState.getFloat(STATE_ZOOM);
        }
    }

    public void onResume() {
        invalidate();
    }

    /**
     * Does nothing; the real map view pauses its rendering here.
     */
    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putDouble(STATE_LAT, map.cameraTarget.latitude);
        outState.putDouble(STATE_LNG, map.cameraTarget.longitude);
        outState.putFloat(STATE_ZOOM, map.cameraZoom);
    }

    public void onDestroy() {
        map.destroy();
    }

    private double pixelsPerDegree() {
        return 256 * Math.pow(2, map.cameraZoom) / 360;
    }

    private float toX(LatLng latLng) {
        return (float) (getWidth() / 2 + (latLng.longitude - map.cameraTarget.longitude) * pixelsPerDegree());
    }

    private float toY(LatLng latLng) {
        return (float) (getHeight() / 2 - (latLng.latitude - map.cameraTarget.latitude) * pixelsPerDegree());
    }

    private LatLng toLatLng(float x, float y) {
        return new LatLng(map.cameraTarget.latitude - (y - getHeight() / 2) / pixelsPerDegree(),
                map.cameraTarget.longitude + (x - getWidth() / 2) / pixelsPerDegree());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * density);
        for (Polyline polyline : map.polylines) {
            paint.setColor(polyline.getColor());
            List<LatLng> points = polyline.getPoints();
            for (int i = 1; i < points.size(); i++) {
                canvas.drawLine(toX(points.get(i - 1)), toY(points.get(i - 1)),
                        toX(points.get(i)), toY(points.get(i)), paint);
            }
        }

        if (map.myLocation != null) {
            LatLng at = new LatLng(map.myLocation.getLatitude(), map.myLocation.getLongitude());
            float radius = (float) (map.myLocation.getAccuracy() / 111320.0 * pixelsPerDegree());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(map.myLocationStyle.getRadiusFillColor());
            canvas.drawCircle(toX(at), toY(at), radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(map.myLocationStyle.getStrokeWidth());
            paint.setColor(map.myLocationStyle.getStrokeColor());
            canvas.drawCircle(toX(at), toY(at), radius, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLUE);
            canvas.drawCircle(toX(at), toY(at), 6 * density, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        for (Marker marker : map.markers) {
            if (marker.getPosition() == null) {
                continue;
            }
            float x = toX(marker.getPosition());
            float y = toY(marker.getPosition());
            Bitmap icon = marker.getIcon() == null ? null : icon(marker.getIcon().getResourceId());
            if (icon != null) {
                // The icon's bottom centre sits on the position.
                canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight(), paint);
            } else {
                paint.setColor(Color.RED);
                canvas.drawCircle(x, y, 8 * density, paint);
            }
        }
    }

    private Bitmap icon(int resourceId) {
        if (!icons.containsKey(resourceId)) {
            icons.put(resourceId, BitmapFactory.decodeResource(getResources(), resourceId));
        }
        return icons.get(resourceId);
    }

    /**
     * Touches never move the camera: there is no drag to pan and no pinch to zoom as in the real
     * map view, so only moveCamera and location fixes change the centre and zoom.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map.onMapTouchListener != null) {
            map.onMapTouchListener.onTouch(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    tap(event.getX(), event.getY());
                }
                break;
        }
        return true;
    }

    private void tap(float x, float y) {
        float reach = 24 * getResources().getDisplayMetrics().density;
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker marker = map.markers.get(i);
            if (marker.getPosition() != null && Math.abs(toX(marker.getPosition()) - x) <= reach
                    && Math.abs(toY(marker.getPosition()) - y) <= reach) {
                if (map.onMarkerClickListener != null) {
                    map.onMarkerClickListener.onMarkerClick(marker);
                }
                return;
            }
        }
        if (map.onMapClickListener != null) {
            map.onMapClickListener.onMapClick(toLatLng(x, y));
        }
    }
}
