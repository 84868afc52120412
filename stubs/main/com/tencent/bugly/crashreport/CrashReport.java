// Stand-in for the Bugly crash reporting SDK's CrashReport: crashes are not reported; does nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}
