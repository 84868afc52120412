/*
 * Debug logging wrappers around android.util.Log. Each one-argument form passes the fixed tag to
 * its tagged form, and each tagged form checks the debug flag on every call.
 */
package com.galnelor.abroad.util;

import android.util.Log;

/**
 * The app's log. Writes to Android's log only while Constants.Debug.DEBUG is on (the "app log"
 * switch of DevActivity).
 */
public class LogUtil {
    private static final String TAG = "LogUtil";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (Constants.Debug.DEBUG) {
            // String.valueOf turns a null message into the text "null", so Log never receives
            // null.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (Constants.Debug.DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (Constants.Debug.DEBUG) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (Constants.Debug.DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
