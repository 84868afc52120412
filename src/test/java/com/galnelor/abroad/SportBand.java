package com.galnelor.abroad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.galnelor.abroad.activity.SearchConnectActivity;
import com.galnelor.abroad.biz.BluetoothDataParseBiz;
import com.galnelor.abroad.network.Caller;
import com.galnelor.abroad.task.NewAgreementBackgroundThreadManager;
import com.galnelor.abroad.task.Queue;
import com.galnelor.abroad.util.Base64;
import com.galnelor.abroad.util.Constants;
import com.galnelor.abroad.util.Utils;
import com.galnelor.backend.BackendServer;
import com.galnelor.standin.StandInBand;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Steps the sport tests share: a band bound the way the user binds it, the backend, screens, pickers. */
class SportBand {

    /**
     * Drops the band writes, band driver and parser an earlier test left (static singletons that
     * outlive Robolectric's per-test application and Bluetooth adapter), and sets up the parser as
     * the application's start does in a new process.
     */
    static void freshBandDriver() throws Exception {
        Field queue = NewAgreementBackgroundThreadManager.class.getDeclaredField("queue");
        queue.setAccessible(true);
        Queue<?> writes = (Queue<?>) queue.get(NewAgreementBackgroundThreadManager.getInstance());
        while (writes.getNew() != null) {
            writes.removeHead();
        }
        Thread.sleep(300);
        for (Class<?> cls : new Class<?>[]{WristBandDevice.class, BluetoothDataParseBiz.class}) {
            Field instance = cls.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        BluetoothDataParseBiz.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Starts the band and binds it as the user does: the search screen lists it, the user taps it. */
    static StandInBand connect(StandInBand band) throws Exception {
        // The phone has Bluetooth LE.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        band.start();
        SearchConnectActivity search = Robolectric.buildActivity(SearchConnectActivity.class).setup().visible().get();
        ListView list = search.findViewById(R.id.dervice_manager_list);
        waitFor(() -> list.getAdapter().getCount() > 0);
        shadowOf(list).performItemClick(0);
        waitFor(() -> !band.written(0x29).isEmpty());
        idle(1);
        return band;
    }

    /** The backend replacement on the port the app's address names (waits while another run holds it). */
    static BackendServer backend() throws Exception {
        for (int i = 0; ; i++) {
            try {
                return new BackendServer(18089);
            } catch (java.net.BindException e) {
                if (i == 600) throw e;
                Thread.sleep(500);
            }
        }
    }

    /** An account on the backend (the first one gets uid 10001). */
    static void register(String email, String password) throws Exception {
        String json = "{\"username\":\"" + email + "\",\"password\":\"" + password + "\"}";
        Caller.doPost(Constants.COMMON_URL, Utils.getRequestMap("register#newRegister", Base64.encode(json.getBytes())));
    }

    /** Builds and shows the screen the intent names, as Android starts it. */
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        idle(1);
        return activity;
    }

    /** The screen the activity started last. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!intent.getComponent().getClassName().equals(cls.getName())) throw new AssertionError(intent.toString());
        return open(cls, intent);
    }

    static Dialog dialog() {
        idle(0);
        return ShadowDialog.getLatestDialog();
    }

    /** Drags a wheel picker up by rows rows (a row is a third of the wheel). */
    static void dragWheel(View wheel, int rows) {
        float row = wheel.getHeight() / 3f;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 2 * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, (2 - rows) * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, (2 - rows) * row, 0));
    }

    static void idle(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    interface Check {
        boolean ok() throws Exception;
    }

    /** Runs the main looper (200 ms steps of its clock) until the check holds, for at most about 20 s. */
    static void waitFor(Check check) throws Exception {
        for (int i = 0; i < 400 && !check.ok(); i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        if (!check.ok()) throw new AssertionError("timed out");
    }
}
