package com.galnelor.abroad.common;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Keeps the band looked after while the app runs. At the start of every minute it sends the
 * ACTION_TIME_SERVICE broadcast; SettingBrocastReceiver then reconnects a lost band (scan and
 * connect the saved one) or, while connected, syncs the band clock and asks for current data.
 * While ZeronerApplication.flag is false (the user is scanning or binding, firmware update,
 * power saving) the ticks are skipped.
 */
public class TimeService extends Service {
	public static final String ACTION_TIME_SERVICE = "com.kunket.healthy.version_v3.ACTION_TIME_SERVICE";
	private static final long MINUTE = 60 * 1000;

	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (ZeronerApplication.flag) {
				Intent intent = new Intent(ACTION_TIME_SERVICE);
				// Names the app, so the receiver declared in the manifest gets it.
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
			}
			// Next tick at the start of the next minute.
			handler.postDelayed(this, MINUTE - System.currentTimeMillis() % MINUTE);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		handler.post(tick);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(tick);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
