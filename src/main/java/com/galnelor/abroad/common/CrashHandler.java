/*
 * init must run with a context before any crash, because uncaughtException reads mContext for the
 * package and version name. init installs the single instance as the process-wide default handler
 * and keeps the earlier one. On a crash it builds one text report, logs it, appends it to the file
 * when storage is mounted, and then passes the same thread and exception on.
 */
package com.galnelor.abroad.common;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.util.TimeUtil;
import com.galnelor.abroad.util.Util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Handler of uncaught exceptions: logs the crash, appends it to /Zeroner/crash.log on the
 * external storage, then hands it to the handler that was in place before (which ends the
 * process).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static CrashHandler instance;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init must not make this handler its own successor.
        if (current != this) {
            mDefaultHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // One header line of time, package, version name, model, Android release and thread name,
        // followed by the full stack trace on the lines after it.
        String report = TimeUtil.getFormatedDateYMDHM(System.currentTimeMillis()) + " "
                + mContext.getPackageName() + " " + Util.getClientVersionName(mContext) + " " + Build.MODEL + " android "
                + Build.VERSION.RELEASE + " thread " + thread.getName() + "\n" + Log.getStackTraceString(ex);
        LogUtil.e(TAG, report);
        if (FileUtils.checkSaveLocationExists()) {
            try {
                File dir = new File(Environment.getExternalStorageDirectory(), "Zeroner");
                dir.mkdirs();
                // true opens the file for appending, so reports from earlier crashes are kept.
                FileWriter writer = new FileWriter(new File(dir, "crash.log"), true);
                writer.write(report + "\n");
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Null when no handler was installed before init; the crash is then only logged and
        // written here.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
