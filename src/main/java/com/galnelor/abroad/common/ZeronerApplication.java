/*
 * Application subclass that, at process start, sets up crash handling, the screen manager,
 * Bluetooth data parsing, the LitePal database, shared typefaces, a media player, the audio
 * manager, the image loader, crash reporting, speech, an app directory and schedule data. It
 * exposes much of this through public static fields. Other code reaches the instance through
 * getInstance or context(), and both return null until onCreate has run. It also answers network
 * and Bluetooth LE capability queries.
 */
package com.galnelor.abroad.common;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galnelor.abroad.R;
import com.galnelor.abroad.biz.BluetoothDataParseBiz;
import com.galnelor.abroad.manager.ScheduleManager;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;

import org.litepal.LitePalApplication;

public class ZeronerApplication extends LitePalApplication {

    /**
     * These public static fields are process-wide state that other classes read and write without
     * synchronization. They return to these initial values whenever the process restarts.
     */
    public static boolean flag = true;
    public static Typeface unifont;
    public static Typeface newfont;
    public static Typeface weightFont;
    public static Typeface newWeightFont;
    public static MediaPlayer mPlayer;
    public static boolean phoneAlert = true;
    public static boolean smsAlert = true;
    public static boolean newAPI = true;
    public static int BLUETOOTH_VERSION = 10;
    public static AudioManager aManager;
    public static int ALERT_FLAG;
    public static int ALERT_FLAG_FIRST;
    public static int SENDARY_FLAG;
    public static boolean firstFlat = true;
    public static int smsFlag = 0;
    public static boolean pelmenexLib = false;
    public static int iwownlibindex = 2;
    public static int sportType = 1;
    public static boolean exitFlag = false; //标志是否退出
    public static boolean isRunVoiceServer = true;
    public static String deviceMode = "";
    public static String deviceAddrDefault = "null";
    /**
     * deviceAddr starts equal to deviceAddrDefault, which is the literal string "null" and not a
     * null reference, so a check for "no device" must compare with deviceAddrDefault.
     */
    public static String deviceAddr = deviceAddrDefault;

    public static boolean isRunScheduleActivity = false;
    /**
     * Assigned at the start of onCreate, so getInstance returns null to any code that runs before
     * that.
     */
    private static ZeronerApplication appContext;
    private WeakReference<Context> mApp;

    private ScreenManager screenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the remaining setup, so anything the following steps call can already
        // obtain this instance through getInstance.
        appContext = this;
        //崩溃处理
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
        //activity管理器
        screenManager = ScreenManager.getScreenManager();

        //蓝牙信息管理器
        BluetoothDataParseBiz.getInstance(appContext);

        //初始化数据库关联
        LitePalApplication.initialize(this);

        //字库
        unifont = Typeface.createFromAsset(getApplicationContext().getAssets(), "chinese.TTF");
        // Each createFromAsset call needs the named font in the app's assets. A missing file makes
        // it throw, and onCreate then fails.
        newfont = Typeface.createFromAsset(getApplicationContext().getAssets(), "tt0246m_2.ttf");
        weightFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "AGENCYR.ttf");
        newWeightFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "digital_7mono.ttf");

        // MediaPlayer.create returns an already prepared player, or null if the player cannot be
        // created, so users of mPlayer must handle null.
        mPlayer = MediaPlayer.create(this, R.raw.song);

        // The weak reference points at this Application, which lives as long as the process, and
        // it is dereferenced right away to fetch the audio service.
        mApp = new WeakReference(appContext);
        aManager = (AudioManager) mApp.get().getSystemService(Context.AUDIO_SERVICE);

        //图片加载
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).memoryCacheExtraOptions(1080, 1920)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000))
                .writeDebugLogs()
                .build();
        // ImageLoader is a singleton, so this configuration applies to every later load, and init
        // must come before those loads. The configuration uses 3 threads, a 2 MB (2097152-byte)
        // memory cache, newest request first, a 5 s connect timeout and a 30 s read timeout.
        ImageLoader.getInstance().init(config);

        //Bug管理
        CrashReport.initCrashReport(appContext, "YOUR_BUGLY_APP_ID", false);

        //语音
        try {
            // Speech setup errors are caught and printed, so a failure here does not stop the
            // application from starting.
            SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APP_ID");
        } catch (Exception e) {

            e.printStackTrace();
        }
        //文件
        if (FileUtils.checkSaveLocationExists() && !FileUtils.checkFileExists("Zeroner")) {
            // The Zeroner directory is created only when the save location exists and the
            // directory is not already there, so repeated launches leave it untouched.
            FileUtils.createDirectory("Zeroner");
        }

        ScheduleManager.initData(appContext);
        // _context and _resource are filled last, so context() and resources() return null until
        // the whole of onCreate has completed.
        _context = getApplicationContext();
        _resource = _context.getResources();
    }

    public static ZeronerApplication getInstance() {
        return appContext;
    }

    public void setScreenManager(ScreenManager screenManager) {
        this.screenManager = screenManager;
    }

    public ScreenManager getScreenManager() {
        return screenManager;
    }

    /*网络的有效性检测*/
    public boolean isNetworkConnected() {
        // A network that is still connecting counts as connected. With no active network,
        // getActiveNetworkInfo returns null and the result is false.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }

    //蓝牙检测
    public boolean isSupportedBluetooth(Context context) {
        // Both Bluetooth checks need the BLE system feature and a non-null adapter.
        // isSupportedBluetooth stops at those, while isEnabledBluetooth also needs the adapter to
        // be switched on.
        final BluetoothManager bm = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        final BluetoothAdapter ba = bm.getAdapter();
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
            return false;

        if (ba == null) {
            return false;
        }
        return true;
    }


    public boolean isEnabledBluetooth(Context context) {
        final BluetoothManager bm = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        final BluetoothAdapter ba = bm.getAdapter();
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
            return false;

        if (ba == null) {
            return false;
        }
        // Returns false when Bluetooth is present but switched off, even though
        // isSupportedBluetooth would return true.
        return ba.isEnabled();
    }

    static Context _context;
    static Resources _resource;

    public static synchronized ZeronerApplication context() {
        // The cast holds because this process's application context is this class. synchronized
        // only guards this read, not the assignment in onCreate.
        return (ZeronerApplication) _context;
    }

    public static Resources resources() {
        return _resource;
    }
}
