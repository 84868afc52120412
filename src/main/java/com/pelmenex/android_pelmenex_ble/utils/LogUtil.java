package com.pelmenex.android_pelmenex_ble.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. The one-argument forms use a fixed tag.
 */
public class LogUtil {
	private static final String TAG = "pelmenex_ble";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
