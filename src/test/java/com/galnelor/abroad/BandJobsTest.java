package com.galnelor.abroad;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothGatt;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelor.abroad.activity.NewDeviceStateActivity;
import com.galnelor.abroad.activity.SearchConnectActivity;
import com.galnelor.abroad.activity.SedentaryActivity;
import com.galnelor.abroad.activity.ViWaIntroduceActivity;
import com.galnelor.abroad.biz.dwonloadBiz.DownloadService;
import com.galnelor.abroad.common.TimeService;
import com.galnelor.abroad.common.ZeronerApplication;
import com.galnelor.abroad.firmwareDFU.DfuService;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.abroad.service.StartLeScanService;
import com.galnelor.abroad.view.SelectinfoView;
import com.galnelor.abroad.voice.service.VoiceChatService;
import com.galnelor.standin.StandInBand;
import com.iflytek.cloud.SpeechSynthesizer;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The band: scan and bind, handshake, reconnect, clock, settings, firmware, keys, selfie. */
@RunWith(RobolectricTestRunner.class)
public class BandJobsTest extends TestApp {

    @Before
    public void setUp() throws Exception {
        backend();
        band = new StandInBand("I7S-1234", "C0:11:22:33:44:55");
    }

    /** The home screen's device row opens the search, the found band is tapped, home shows it connected. */
    @Test
    public void scanAndBindShowsTheBandOnHome() throws Exception {
        Activity state = bind();
        assertEquals("I7S-1234", ((TextView) state.findViewById(R.id.device_name)).getText().toString());
        state.finish();
        MainActivity home = (MainActivity) open(started(null));
        assertEquals("I7S-1234", text(home, R.id.device_statue));
        assertEquals(home.getString(R.string.bluetooth_connected), text(home, R.id.device_connect_state));
    }

    /** What the band sends on connect is stored where the screens read it. */
    @Test
    public void handshakeStoresWhatTheBandSent() throws Exception {
        band.firmware = "1.2.3.4";
        band.battery = 57;
        band.gesture = false;
        band.hour24 = false;
        band.backlightStart = 7;
        Activity state = bind();
        UserConfig config = UserConfig.getInstance(state);
        assertEquals("57", config.getPower());
        assertTrue(config.getDevicesInfo(), config.getDevicesInfo().contains("I7S1"));
        assertEquals(false, config.isGesture());
        assertEquals(false, config.isIs24Hours());
        assertEquals(7, config.getBackLightStartTime());
        Activity again = open(new Intent(state, NewDeviceStateActivity.class));
        assertTrue(text(again, R.id.device_code).contains("1.2.3.4"));
    }

    /** The intro (declared, no caller) opens the model list; a model opens the search with its picture; the shop link opens the browser. */
    @Test
    public void pickModelAndOpenTheShop() throws Exception {
        Intent introIntent = new Intent(app, ViWaIntroduceActivity.class);
        assertNotNull(app.getPackageManager().resolveActivity(introIntent, 0));
        Activity intro = open(introIntent);
        intro.findViewById(R.id.btnIntroduceBind).performClick();
        Activity models = open(started(null));
        shadowOf((ListView) models.findViewById(R.id.device_manager_list)).performItemClick(2);
        Activity search = open(started(null));
        assertEquals(R.drawable.v6_list, shadowOf(search.findViewById(R.id.device_model_image).getBackground()).getCreatedFromResId());
        models.findViewById(R.id.but_url).performClick();
        Intent shop = started(null);
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("store.example", shop.getData().getHost());
    }

    /** The search screen's scan button opens the code screen; the band address it returns binds that band. */
    @Test
    public void bindByCode() throws Exception {
        signIn(10001, null);
        band.start();
        Activity search = open(SearchConnectActivity.class);
        Intent capture = scanCode(search, "C0:11:22:33:44:55");
        waitFor(() -> !band.written(0x53).isEmpty());
        idle(1);
        assertEquals(NewDeviceStateActivity.class.getName(), started(null).getComponent().getClassName());
        assertEquals("I7S-1234", UserConfig.getInstance(app).getDerviceName());
        assertEquals("C0:11:22:33:44:55", UserConfig.getInstance(app).getDerviceAddress());
        assertTrue(WristBandDevice.getInstance(app).isConnected());
    }

    /** The code holds no band address, or its band is not around: the user is told, nothing is bound. */
    @Test
    public void bindByCodeFailures() throws Exception {
        signIn(10001, null);
        band.start();
        Activity search = open(SearchConnectActivity.class);
        scanCode(search, "not a band");
        assertEquals(app.getString(R.string.qrcode_scane_faile), ShadowToast.getTextOfLatestToast());
        scanCode(search, "AA:BB:CC:DD:EE:FF");
        ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
        assertEquals(app.getString(R.string.qrcode_bind_faile), ShadowToast.getTextOfLatestToast());
        assertEquals(null, UserConfig.getInstance(app).getDerviceAddress());
        assertTrue(band.written().isEmpty());
    }

    /** The code of a band that is found but never connects: the user is told, and the band bound before stays the user's. */
    @Test
    public void bindByCodeOfABandThatDoesNotConnectKeepsTheBoundBand() throws Exception {
        bind().finish();
        StandInBand silent = new StandInBand("I7S-5678", "C0:11:22:33:44:99") {
            @Override
            protected void onLink(BluetoothGatt gatt) {
            }
        };
        silent.start();
        scanCode(open(SearchConnectActivity.class), silent.address);
        ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
        assertEquals(app.getString(R.string.qrcode_bind_faile), ShadowToast.getTextOfLatestToast());
        assertEquals("C0:11:22:33:44:55", UserConfig.getInstance(app).getDerviceAddress());
        assertEquals("I7S-1234", UserConfig.getInstance(app).getDerviceName());
    }

    /** A V6 band, once connected, is sent to the phone's Bluetooth settings; back from there its state screen opens. */
    @Test
    public void bindAV6BandThroughBluetoothSettings() throws Exception {
        signIn(10001, null);
        SearchConnectActivity search = bind(new StandInBand("V6-1234", "C0:11:22:33:44:55"));
        ShadowActivity.IntentForResult settings = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, settings.intent.getAction());
        assertEquals(30, settings.requestCode);
        // The screen stays open for the result, as Android delivers it only to a screen not finishing.
        assertFalse(search.isFinishing());
        shadowOf(search).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertNotNull(started(NewDeviceStateActivity.class));
    }

    /** Home starts TimeService; after the band drops, its tick has the receiver start StartLeScanService, which connects the saved band again. */
    @Test
    public void reconnectsAfterTheBandDrops() throws Exception {
        Activity state = bind();
        state.finish();
        Activity home = open(started(null));
        Intent timer = startedService(TimeService.class);
        band.disconnect();
        waitFor(() -> !WristBandDevice.getInstance(app).isConnected());
        Robolectric.buildService(TimeService.class, timer).create().startCommand(0, 1);
        idle(1);
        Robolectric.buildService(StartLeScanService.class, startedService(StartLeScanService.class)).create().startCommand(0, 1);
        waitFor(() -> band.written(0x53).size() == 2);
        idle(1);
        assertTrue(WristBandDevice.getInstance(app).isConnected());
        assertEquals(home.getString(R.string.bluetooth_connected), text(home, R.id.device_connect_state));
        assertEquals("100%", text(home, R.id.battery));
    }

    /** The tick reconnects only a saved band, and not while its firmware is being updated. */
    @Test
    public void tickReconnectsOnlyASavedBandOutsideAnUpdate() throws Exception {
        Robolectric.buildService(TimeService.class).create();
        idle(1);
        assertEquals(null, startedService(StartLeScanService.class, false));
        UserConfig.getInstance(app).setDerviceAddress("C0:11:22:33:44:55");
        UserConfig.getInstance(app).save(app);
        V3_userConfig.getInstance(app).setIsUpdate(true);
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals(null, startedService(StartLeScanService.class, false));
        V3_userConfig.getInstance(app).setIsUpdate(false);
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertNotNull(startedService(StartLeScanService.class, false));
    }

    /** TimeService's ticks while connected: minute 4 writes the phone's time (0x10); to the background stops the live data (0x29 0), back in front starts it (0x29 1). */
    @Test
    public void clockSyncAndLiveDataOnTheTicks() throws Exception {
        bind();
        Intent timer = startedService(TimeService.class);
        int clocks = band.written(0x10).size();
        int lives = band.written(0x29).size();
        localMinute(3);
        Robolectric.buildService(TimeService.class, timer).create().startCommand(0, 1);
        idle(1);
        localMinute(4);
        inFront(false);
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        Calendar now = Calendar.getInstance();
        localMinute(5);
        inFront(true);
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        waitFor(() -> band.written(0x29).size() >= lives + 2 && last(0x29)[0] == 1);
        byte[] clock = band.written(0x10).get(clocks).payload;
        assertEquals(clocks + 1, band.written(0x10).size());
        assertArrayEquals(new byte[]{(byte) (now.get(Calendar.YEAR) - 2000), (byte) now.get(Calendar.MONTH),
                (byte) (now.get(Calendar.DAY_OF_MONTH) - 1), (byte) now.get(Calendar.HOUR_OF_DAY), 4}, Arrays.copyOf(clock, 5));
        List<StandInBand.Frame> live = band.written(0x29);
        assertEquals(0, live.get(live.size() - 2).payload[0]);
    }

    /** A switch on the band's state screen writes the settings frame (0x18) with every setting's byte. */
    @Test
    public void bandSettingsWriteTheSettingsFrame() throws Exception {
        Activity state = bind();
        state.findViewById(R.id.device_statue_gestures).findViewById(R.id.check_switch_view).performClick();
        waitFor(() -> !band.written(0x18).isEmpty());
        // light, gesture (now off), metric, 24 h (0), auto sleep, backlight on, 8-20 h, inverse, English, disconnect alert
        assertArrayEquals(new byte[]{1, 0, 0, 0, 1, 1, 8, 20, 0, 1, 0}, last(0x18));
    }

    /** "Bind another band" drops the band and its saved address and opens the search, where a band is bound again. */
    @Test
    public void unbindAndBindAgain() throws Exception {
        Activity state = bind();
        state.findViewById(R.id.to_peroner_center).performClick();
        assertEquals("", UserConfig.getInstance(app).getDerviceAddress());
        assertTrue(!band.isConnected() && !WristBandDevice.getInstance(app).isConnected());
        bind(band, started(null));
        waitFor(() -> band.written(0x53).size() == 2);
        assertEquals("C0:11:22:33:44:55", UserConfig.getInstance(app).getDerviceAddress());
        assertTrue(WristBandDevice.getInstance(app).isConnected());
    }

    /** The sedentary screen takes the hours and the weekdays and writes the reminder (0x16) with those days; opened again it keeps them. */
    @Test
    public void sedentaryReminderWithWeekdays() throws Exception {
        Activity state = bind();
        UserConfig.getInstance(app).setStartHour(9);
        UserConfig.getInstance(app).setEndHour(18);
        state.findViewById(R.id.settings_sendtary).performClick();
        Intent sedentary = started(null);
        Activity screen = open(sedentary);
        screen.findViewById(R.id.setting_time_start).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn_sedentary).performClick();
        screen.findViewById(R.id.sedentary_week_repeat_setting).performClick();
        Intent week = started(null);
        Activity days = open(week);
        for (int day : new int[]{R.id.repeat_mon, R.id.repeat_tue, R.id.repeat_wes, R.id.repeat_thir, R.id.repeat_fir}) {
            ((CheckBox) days.findViewById(day)).setChecked(true);
        }
        days.findViewById(R.id.ok_btn).performClick();
        shadowOf(screen).receiveResult(week, 20, shadowOf(days).getResultIntent());
        waitFor(() -> !band.written(0x16).isEmpty());
        byte[] reminder = {0, (byte) 0xFC, 9, 18, 6, (byte) 200, 0};
        assertArrayEquals(reminder, last(0x16));
        shadowOf(state).receiveResult(sedentary, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(app.getString(R.string.activity_setting_open), ((SelectinfoView) state.findViewById(R.id.settings_sendtary)).getMessageText());
        open(sedentary);
        waitFor(() -> band.written(0x16).size() == 2);
        assertArrayEquals(reminder, last(0x16));
    }

    /** With no band connected the sedentary switch is off limits and the user is told so. */
    @Test
    public void sedentaryNeedsAConnectedBand() throws Exception {
        Activity screen = open(SedentaryActivity.class);
        assertEquals(app.getString(R.string.devices_unconnect), ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.findViewById(R.id.settings_sedentary).isEnabled());
    }

    /** The firmware screen asks the backend, downloads the newer file; a tap puts the band into its bootloader (0x03), and the DFU service's progress shows to the end. */
    @Test
    public void firmwareUpdate() throws Exception {
        File folder = firmwareFolder();
        Files.write(new File(folder, "I7S1_16777472.zip").toPath(), new byte[4000]);
        Activity state = bind();
        state.findViewById(R.id.update_hard_ware).performClick();
        Activity update = open(started(null));
        View progress = update.findViewById(R.id.tasks_view);
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = startedService(DownloadService.class, false)) != null);
        Robolectric.buildService(DownloadService.class, started[0]).create().startCommand(0, 1);
        waitFor(() -> update.getString(R.string.activity_update_text).equals(shown(progress, "mProgressText")));
        assertEquals(4000, new File(Environment.getExternalStorageDirectory(), "Zeroner/I7S1p.zip").length());
        progress.performClick();
        waitFor(() -> !band.written(0x03).isEmpty() && !band.isConnected());
        waitFor(() -> (started[0] = startedService(DfuService.class, false)) != null);
        Robolectric.buildService(DfuService.class, started[0]).create().startCommand(0, 1);
        waitFor(() -> update.getString(R.string.activity_update_over).equals(shown(progress, "mProgressText")));
        assertEquals(100, (int) shown(progress, "mProgress"));
        assertTrue(backend.received.contains("fwupdaterequest"));
    }

    /** With no newer firmware on the backend the screen says the band is up to date and downloads nothing. */
    @Test
    public void firmwareUpToDate() throws Exception {
        firmwareFolder();
        Activity state = bind();
        state.findViewById(R.id.update_hard_ware).performClick();
        Activity update = open(started(null));
        waitFor(() -> update.getString(R.string.dfu_version_more).equals(shown(update.findViewById(R.id.tasks_view), "mProgressText")));
        assertEquals(null, startedService(DownloadService.class, false));
    }

    /**
     * The band's keys: find phone (2) turns the ringer on and plays the tune; voice (3) has the voice service
     * listen, and it says it heard nothing; on a ringing call 8 silences it, 12 answers and 9 ends it.
     */
    @Test
    @Config(shadows = CallKeys.class)
    public void bandKeysFindPhoneVoiceAndCalls() throws Exception {
        // The tune the application loads at its start; the host plays media once it knows it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ZeronerApplication.mPlayer = MediaPlayer.create(app, R.raw.song);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        bind();
        Robolectric.buildService(VoiceChatService.class, startedService(VoiceChatService.class)).create();
        assertTrue(band.pressKey(2));
        idle(1);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertTrue(ZeronerApplication.mPlayer.isPlaying());
        assertTrue(band.pressKey(3));
        waitFor(() -> "您好像没有说话哦!".equals(SpeechSynthesizer.getLastSpokenText()));

        TelecomManager telecom = (TelecomManager) app.getSystemService(Context.TELECOM_SERVICE);
        telecom.addNewIncomingCall(new PhoneAccountHandle(new ComponentName(app, "Calls"), "sim"), new Bundle());
        CallKeys.done.clear();
        assertTrue(band.pressKey(8));
        idle(1);
        assertFalse(telecom.isRinging());
        assertTrue(band.pressKey(12));
        idle(1);
        assertTrue(band.pressKey(9));
        idle(1);
        assertEquals(Arrays.asList("answer", "end"), CallKeys.done);
    }

    /** Android's call service as Robolectric has it, keeping also the calls that were answered and ended. */
    @Implements(TelecomManager.class)
    public static class CallKeys extends ShadowTelecomManager {
        static final List<String> done = new ArrayList<>();

        @Implementation
        @Override
        public boolean endCall() {
            done.add("end");
            return true;
        }

        @Implementation
        @Override
        protected void acceptRingingCall() {
            done.add("answer");
        }
    }

    /** Home's record button, camera: the band goes into selfie mode (0x40 1) and the camera opens; the band's key takes the picture; back home the band leaves selfie mode (0x40 0). */
    @Test
    public void selfieWithTheBandAsShutter() throws Exception {
        Activity state = bind();
        state.finish();
        Activity home = open(started(null));
        click(home.getWindow().getDecorView(), home.getString(R.string.btn_right_record));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
        Intent camera = started(null);
        waitFor(() -> !band.written(0x40).isEmpty());
        assertArrayEquals(new byte[]{1}, last(0x40));
        Activity shutter = open(camera);
        SurfaceView preview = shutter.findViewById(R.id.camera_selfie_preview);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        assertTrue(band.pressKey(1));
        idle(1);
        File[] pictures = new File(Environment.getExternalStorageDirectory(), "Zeroner").listFiles((dir, name) -> name.startsWith("selfie_"));
        assertEquals(1, pictures.length);
        assertEquals(shutter.getString(R.string.scr_camera_saved, pictures[0].getPath()), ShadowToast.getTextOfLatestToast());
        shutter.findViewById(R.id.camera_selfie_back).performClick();
        shadowOf(home).receiveResult(camera, shadowOf(shutter).getResultCode(), shadowOf(shutter).getResultIntent());
        waitFor(() -> band.written(0x40).size() == 2);
        assertArrayEquals(new byte[]{0}, last(0x40));
    }

    // ---- helpers ----

    /** An empty firmware folder for the backend, and the user's account there (uid 10001, as signIn saves it). */
    private File firmwareFolder() throws Exception {
        File folder = Files.createTempDirectory("firmware").toFile();
        System.setProperty("backend.firmware", folder.getPath());
        backend.stop();
        backend();
        account("ann@example.com", "pw");
        return folder;
    }

    /** What a view of the app draws (its field). */
    @SuppressWarnings("unchecked")
    private static <T> T shown(Object view, String field) throws Exception {
        Field f = view.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return (T) f.get(view);
    }

    private byte[] last(int header) {
        List<StandInBand.Frame> frames = band.written(header);
        return frames.get(frames.size() - 1).payload;
    }

    /** The phone's clock shows minute (and 30 s) of the current hour from now on: a time zone that makes it so. */
    private static void localMinute(int minute) {
        long intoHour = System.currentTimeMillis() % 3600000;
        TimeZone.setDefault(new SimpleTimeZone((int) ((minute * 60000L + 30000 - intoHour) % 3600000), "band"));
    }

    /** The user has the app in front, or another app (the launcher). */
    private void inFront(boolean front) {
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(front ? app.getPackageName() : "com.android.launcher", "Top");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
    }

    /** The intent the app last started the service with, as Android hands it to the service. */
    private Intent startedService(Class<?> service) {
        Intent found = startedService(service, false);
        assertNotNull(service.getSimpleName() + " not started", found);
        return found;
    }

    /** Same, or null; the other started services are dropped. */
    private Intent startedService(Class<?> service, boolean unused) {
        Intent intent;
        Intent found = null;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (found == null && intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName())) {
                found = intent;
            }
        }
        return found;
    }

    /** The search screen's scan button, the code typed on the code screen, the code back to the search screen. */
    private Intent scanCode(Activity search, String code) throws Exception {
        search.findViewById(R.id.button_right_text).performClick();
        Intent capture = started(null);
        assertNotNull(app.getPackageManager().resolveActivity(capture, 0));
        Activity screen = open(capture);
        ((TextView) screen.findViewById(R.id.capture_code_edit)).setText(code);
        screen.findViewById(R.id.capture_code_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(search).receiveResult(capture, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        idle(1);
        return capture;
    }

    /** The signed-in user's home screen, from where the band is bound as the user does it; returns the device state screen. */
    private Activity bind() throws Exception {
        signIn(10001, null);
        band.start();
        open(MainActivity.class).findViewById(R.id.layout).performClick();
        SearchConnectActivity search = bind(band, started(SearchConnectActivity.class));
        waitFor(() -> !band.written(0x53).isEmpty());
        assertTrue(WristBandDevice.getInstance(search).isConnected());
        return open(started(null));
    }
}
