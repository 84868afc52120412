package com.galnelor.abroad.util;

import android.os.Environment;

/**
 * The storage root the app keeps its /Zeroner folder in.
 */
public class SdCardUtil {

    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
