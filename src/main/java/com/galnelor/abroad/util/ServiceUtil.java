package com.galnelor.abroad.util;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.galnelor.abroad.common.TimeService;

/**
 * Finds and starts TimeService, the service that keeps the band connected.
 */
public class ServiceUtil {
    /** Action TimeService is started with. */
    public static final String TIME_SERVICE_ACTION = "com.kunekt.healthy.timeservice";
    /** How often the timer starts TimeService again (a running service just gets the start). */
    private static final long TIMER_INTERVAL = 60 * 1000;

    /**
     * Whether the service is running. The callers name it by its class ("TimeService") or by its
     * action ("com.kunekt.healthy.timeservice"); either way the last name part is the service
     * class's simple name, compared ignoring case.
     */
    public static boolean isServiceRunning(Context context, String name) {
        String simpleName = name.substring(name.lastIndexOf('.') + 1);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            String className = info.service.getClassName();
            if (className.substring(className.lastIndexOf('.') + 1).equalsIgnoreCase(simpleName)) {
                return true;
            }
        }
        return false;
    }

    /** Starts TimeService now and sets a repeating timer that starts it again if it was stopped. */
    public static void invokeTimerPOIService(Context context) {
        Intent intent = new Intent(context, TimeService.class);
        intent.setAction(TIME_SERVICE_ACTION);
        context.startService(intent);
        PendingIntent sender = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + TIMER_INTERVAL,
                TIMER_INTERVAL, sender);
    }
}
