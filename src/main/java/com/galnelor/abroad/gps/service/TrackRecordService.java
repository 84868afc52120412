package com.galnelor.abroad.gps.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.galnelor.abroad.SQLiteTable.TB_TRACKPOINT_DATA;
import com.galnelor.abroad.gps.events.EventGpsSignal;
import com.galnelor.abroad.gps.events.EventNewTrackPoint;
import com.galnelor.abroad.gps.events.EventTimeChange;

import de.greenrobot.event.EventBus;

/**
 * Records the GPS workout's fixes while MapActivity runs: each fix becomes a track point posted
 * as EventNewTrackPoint (GpsOneFragment adds it to the current TB_Track_DATA and saves it), and
 * the fix accuracy is posted as EventGpsSignal (0 no fix for 10 s, 1 strong, 2 weak). While the
 * workout is paused (EventTimeChange false) no points are posted.
 */
public class TrackRecordService extends Service {

	/**
	 * Accuracy in metres up to which the signal counts as strong.
	 */
	private static final float STRONG_ACCURACY = 20;
	/**
	 * Time without a fix after which the signal counts as lost.
	 */
	private static final long NO_FIX_TIME = 10 * 1000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private long lastFixTime;
	private boolean paused = false;

	private final MyLocationManager.LocationCallback locationCallback = new MyLocationManager.LocationCallback() {
		@Override
		public void locationChanged(Location newLoc) {
			lastFixTime = System.currentTimeMillis();
			EventBus.getDefault().post(new EventGpsSignal(
					newLoc.getAccuracy() <= STRONG_ACCURACY ? 1 : 2));
			if (paused) {
				return;
			}
			// Degrees and metres are stored times 1e6.
			TB_TRACKPOINT_DATA point = new TB_TRACKPOINT_DATA();
			point.setmLatitude((long) (newLoc.getLatitude() * 1E6));
			point.setmLongitude((long) (newLoc.getLongitude() * 1E6));
			point.setmAltitude((long) (newLoc.getAltitude() * 1E6));
			point.setAccuracy(newLoc.getAccuracy());
			point.setBearing(newLoc.getBearing());
			EventBus.getDefault().post(new EventNewTrackPoint(point));
		}
	};

	private final Runnable signalCheck = new Runnable() {
		@Override
		public void run() {
			if (System.currentTimeMillis() - lastFixTime > NO_FIX_TIME) {
				EventBus.getDefault().post(new EventGpsSignal(0));
			}
			handler.postDelayed(this, NO_FIX_TIME);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		EventBus.getDefault().register(this);
		lastFixTime = System.currentTimeMillis();
		MyLocationManager.getInstance().registLocationCallback(locationCallback);
		MyLocationManager.getInstance().startListenLocation(this);
		handler.postDelayed(signalCheck, NO_FIX_TIME);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

	/**
	 * Pause (false) and resume (true) from MapActivity.
	 */
	public void onEvent(EventTimeChange event) {
		paused = !event.flag;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(signalCheck);
		MyLocationManager.getInstance().unRegistLocationCallback(locationCallback);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
