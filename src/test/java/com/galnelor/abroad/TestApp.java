package com.galnelor.abroad;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelor.abroad.activity.SearchConnectActivity;
import com.galnelor.abroad.biz.BluetoothDataParseBiz;
import com.galnelor.abroad.bluebooth.ElectronicScaleDevice;
import com.galnelor.abroad.common.ZeronerApplication;
import com.galnelor.abroad.manager.ScheduleManager;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.abroad.network.Caller;
import com.galnelor.abroad.task.NewAgreementBackgroundThreadManager;
import com.galnelor.abroad.task.Queue;
import com.galnelor.abroad.task.v3_task.BackgroundThreadManager_upOrdown;
import com.galnelor.abroad.util.Base64;
import com.galnelor.abroad.util.Constants;
import com.galnelor.abroad.util.Utils;
import com.galnelor.abroad.voice.RiorEngine;
import com.galnelor.abroad.voice.moldel.IflyDataReply;
import com.galnelor.abroad.voice.moldel.RiorPelmenexDataReply;
import com.galnelor.backend.BackendServer;
import com.galnelor.standin.StandInBand;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

import static org.robolectric.Shadows.shadowOf;

/**
 * The base of the test classes. Before each test the app is as a new process has it: the
 * singletons that outlive Robolectric's per-test application (band driver and parser, settings,
 * scale, event bus, voice engine and replies), the band writes and server tasks still queued, and
 * the flags and addresses an earlier test changed are dropped, and what the application's start
 * makes is made again. After it the stand-in band and the backend replacement stop and the clock
 * is put back. In between: the backend on the app.server port, an account and a signed-in user, a
 * band bound as the user binds it, screens, and a bounded wait.
 */
public abstract class TestApp {
    private static final String COMMON_URL = Constants.COMMON_URL, PHOTO_URL = Constants.PHONTO_URL;
    protected final Application app = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();
    protected BackendServer backend;
    protected StandInBand band;

    /**
     * The app keeps band records of the current year only: on 1 January the phone's clock (its
     * time zone) runs a day ahead, so that the day before is of the same year. Set here, before
     * the test's fields take their dates.
     */
    protected TestApp() {
        if (Calendar.getInstance().get(Calendar.DAY_OF_YEAR) == 1) {
            TimeZone.setDefault(new SimpleTimeZone(zone.getOffset(System.currentTimeMillis()) + 86400000, "ahead"));
        }
    }

    @Before
    public void newProcess() throws Exception {
        drain(NewAgreementBackgroundThreadManager.getInstance());
        drain(BackgroundThreadManager_upOrdown.getInstance());
        for (Class<?> cls : new Class<?>[]{WristBandDevice.class, BluetoothDataParseBiz.class, UserConfig.class, V3_userConfig.class,
                ElectronicScaleDevice.class, EventBus.class, RiorEngine.class, RiorPelmenexDataReply.class, IflyDataReply.class}) {
            for (Field f : cls.getDeclaredFields()) {
                if (f.getType() == cls && Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        ZeronerApplication.flag = ZeronerApplication.isRunVoiceServer = ZeronerApplication.phoneAlert = ZeronerApplication.smsAlert = true;
        ZeronerApplication.exitFlag = ZeronerApplication.isRunScheduleActivity = false;
        BluetoothDataParseBiz.getInstance(app);
        ScheduleManager.initData(app);
        Constants.COMMON_URL = COMMON_URL;
        Constants.PHONTO_URL = PHOTO_URL;
        System.clearProperty("backend.firmware");
        waitStep = 200;
    }

    @After
    public void stopOutsideParts() {
        if (band != null && band.getDevice() != null) band.stop();
        if (backend != null) backend.stop();
        TimeZone.setDefault(zone);
    }

    private static void drain(Object manager) throws Exception {
        Field queue = manager.getClass().getDeclaredField("queue");
        queue.setAccessible(true);
        while (((Queue<?>) queue.get(manager)).removeHead() != null) ;
    }

    /** The backend replacement on the port of the app's addresses (app.server, which the pom sets). */
    protected BackendServer backend() throws Exception {
        return backend = new BackendServer(URI.create(System.getProperty(Constants.SERVER_PROPERTY)).getPort());
    }

    /** An account made with the backend's register command; returns its uid. */
    protected long account(String email, String password) throws Exception {
        String json = "{\"username\":\"" + email + "\",\"password\":\"" + password + "\"}";
        String reply = Caller.doPost(backend.base() + "api", Utils.getRequestMap("register#newRegister", Base64.encode(json.getBytes())));
        String inner = new String(Base64.decode(new JSONObject(reply).getString("resp_text")));
        return new JSONObject(inner).getJSONObject("content").getLong("uid");
    }

    /** The state that signing in as ann@example.com (password pw) leaves. */
    protected UserConfig signIn(long uid, String userInfo) {
        UserConfig config = UserConfig.getInstance(app);
        config.setNewUID(uid);
        config.setUserName("ann@example.com");
        config.setPassword("pw");
        config.setFirst(true);
        config.setUserInfo(userInfo);
        config.setConnectOk("");
        config.save(app);
        return config;
    }

    /** Starts the band and binds it as the user does: the search screen lists it, the user taps it; waits for the handshake. */
    protected SearchConnectActivity bind(StandInBand band) throws Exception {
        return bind(band, new Intent(app, SearchConnectActivity.class));
    }

    protected SearchConnectActivity bind(StandInBand band, Intent search) throws Exception {
        this.band = band;
        band.start();
        SearchConnectActivity screen = open(search);
        ListView list = screen.findViewById(R.id.dervice_manager_list);
        waitFor(() -> list.getAdapter().getCount() > 0);
        shadowOf(list).performItemClick(0);
        waitFor(() -> !band.written(0x29).isEmpty());
        idle(1);
        return screen;
    }

    /** Builds and shows the screen that the intent names, as Android starts it, and runs it for a second. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        T activity = (T) Robolectric.buildActivity(cls, intent).setup().visible().get();
        idle(1);
        return activity;
    }

    protected <T extends Activity> T open(Class<T> cls) throws Exception {
        return open(new Intent(app, cls));
    }

    /** Opens the screen of the class that the app started last, as Android shows it. */
    protected static <T extends Activity> T next(Class<T> cls) throws Exception {
        return open(started(cls));
    }

    /** The intent of the screen (of the class, if given) started last, which Android shows; the earlier ones are dropped. */
    protected static Intent started(Class<? extends Activity> cls) {
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (cls == null || next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
                return next;
            }
        }
        throw new AssertionError((cls == null ? "no screen" : cls.getSimpleName()) + " started");
    }

    protected static Dialog dialog() {
        idle(0);
        return ShadowDialog.getLatestDialog();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of a list's rows as they are laid out, each followed by '|'. */
    protected static String shown(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) texts(list.getChildAt(i), sb);
        return sb.toString();
    }

    private static void texts(View view, StringBuilder sb) {
        if (view instanceof TextView && !(view instanceof Button) && view.getVisibility() == View.VISIBLE) {
            sb.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), sb);
        }
    }

    /** Clicks the view in view that shows text. */
    protected static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) return view.performClick();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    protected static void idle(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    interface Check {
        boolean ok() throws Exception;
    }

    /** The step of waitFor's clock; a test that waits on the schedule queue takes a smaller one. */
    protected static int waitStep;

    /**
     * Runs the main looper until the check holds, for at most 30 s, in steps of its clock
     * (waitStep ms, 200 unless a test sets it) with 20 ms of real time between them. A check that
     * throws does not hold yet (a row the app replaces is deleted, then saved).
     */
    protected static void waitFor(Check check) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; ; Thread.sleep(20)) {
            boolean last = System.currentTimeMillis() > end;
            try {
                if (check.ok()) return;
            } catch (RuntimeException | AssertionError e) {
                if (last) throw e;
            }
            if (last) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper(waitStep, TimeUnit.MILLISECONDS);
        }
    }
}
