package com.galnelor.abroad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelor.abroad.SQLiteTable.TB_SLEEP_DOWNLOAD_DATA;
import com.galnelor.abroad.SQLiteTable.TB_heartrate_data;
import com.galnelor.abroad.SQLiteTable.TB_httprequest;
import com.galnelor.abroad.SQLiteTable.TB_v2_sleep_data;
import com.galnelor.abroad.SQLiteTable.TB_v3_heartRate_data_hours;
import com.galnelor.abroad.SQLiteTable.TB_v3_sleep_data;
import com.galnelor.abroad.SQLiteTable.TB_weight;
import com.galnelor.abroad.activity.HeartrateActivity;
import com.galnelor.abroad.activity.HeartrateUpdateActivity;
import com.galnelor.abroad.activity.NewHeartrateActivity;
import com.galnelor.abroad.activity.NewSleepActivity;
import com.galnelor.abroad.activity.NewSleepHistoryActivity;
import com.galnelor.abroad.activity.Weight_activity;
import com.galnelor.abroad.moldel.DateUtil;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.abroad.task.v3_task.BackgroundThreadManager_upOrdown;
import com.galnelor.abroad.view.TasksCompletedView;
import com.galnelor.standin.StandInBand;
import com.galnelor.standin.StandInScale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Sleep, heart rate and weight, from the home cards and the screens the app opens, with
 * the band and scale stand-ins and the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthJobsTest extends TestApp {
    private final DateUtil today = new DateUtil();
    private StandInScale scale;
    private long uid = 10001;

    @After
    public void stopScale() {
        if (scale != null) scale.stop();
    }

    /** The home sleep card opens last night's sleep; the card keeps its score after a restart. */
    @Test
    public void lastNightsSleepFromTheHomeCard() throws Exception {
        signIn();
        sleepRow(today, 0, 120, 4);
        sleepRow(today, 120, 240, 3);
        sleepRow(today, 240, 420, 4);
        Activity sleep = open(homeCard(app.getString(R.string.sleep_total_time, "0.00", "0.00"), NewSleepActivity.class));
        assertEquals("91", text(sleep, R.id.sleep_score));
        assertEquals("2.00H", text(sleep, R.id.deep_sleep_time));
        assertEquals("5.00H", text(sleep, R.id.light_sleep_time));
        assertEquals(app.getString(R.string.sleep_good), text(sleep, R.id.sleep_influence_tv));
        assertEquals(app.getString(R.string.sleep_score_99), text(sleep, R.id.sleep_comments));
        assertEquals(app.getString(R.string.sleep_time_7, "7.00"), text(sleep, R.id.sleep_score_explain));
        UserConfig.setInstance(null);
        homeCard(app.getString(R.string.sleep_total_time, "7.00", "2.00"), NewSleepActivity.class);
    }

    /** Only last night counts: a night two days back leaves the screen at zero and a poor score. */
    @Test
    public void withoutSleepLastNightTheScoreIsPoor() throws Exception {
        signIn();
        DateUtil before = new DateUtil();
        before.addDay(-2);
        sleepRow(before, 0, 420, 4);
        Activity sleep = open(NewSleepActivity.class);
        assertEquals("0", text(sleep, R.id.sleep_score));
        assertEquals("0H", text(sleep, R.id.deep_sleep_time));
        assertEquals(app.getString(R.string.sleep_weak), text(sleep, R.id.sleep_influence_tv));
        assertEquals(app.getString(R.string.sleep_time_5, "0.00"), text(sleep, R.id.sleep_score_explain));
    }

    /** The sleep screen uploads last night and downloads it; a fresh install gets it back at start. */
    @Test
    public void sleepUploadComesBackOnAFreshInstall() throws Exception {
        signInAtBackend();
        sleepRow(today, 0, 300, 4);
        sleepRow(today, 300, 360, 3);
        open(NewSleepActivity.class);
        waitFor(() -> DataSupport.count(TB_SLEEP_DOWNLOAD_DATA.class) == 1);
        assertEquals(Arrays.asList("register#newRegister", "udSleepData", "dlSleepData"), backend.received);
        assertEquals(1, DataSupport.findFirst(TB_v2_sleep_data.class).get_uploaded());
        freshInstall();
        Robolectric.buildActivity(MainActivity.class).setup().visible();
        waitFor(() -> DataSupport.count(TB_SLEEP_DOWNLOAD_DATA.class) == 1);
        Activity history = open(NewSleepHistoryActivity.class);
        assertEquals("5.0|1.0", tapFirstBar(history.findViewById(R.id.histogram_week_layout)));
    }

    /** A refused upload (wrong password) keeps the nights for the next visit and downloads nothing. */
    @Test
    public void refusedSleepUploadIsKeptForLater() throws Exception {
        signInAtBackend();
        UserConfig.getInstance(app).setPassword("wrong");
        sleepRow(today, 0, 300, 4);
        sleepRow(today, 300, 360, 3);
        open(NewSleepActivity.class);
        waitFor(() -> backend.received.contains("udSleepData"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, DataSupport.findFirst(TB_v2_sleep_data.class).get_uploaded());
        assertFalse(backend.received.contains("dlSleepData"));
    }

    /** The history button shows the week trend (tap a bar for light|deep hours) and pages months. */
    @Test
    public void sleepTrendByWeekAndMonth() throws Exception {
        signIn();
        TB_SLEEP_DOWNLOAD_DATA day = new TB_SLEEP_DOWNLOAD_DATA();
        day.setEmail("ann@example.com");
        day.setDate(today.getSyyyyMMddDate());
        day.setYear(today.getYear());
        day.setMonth(today.getMonth());
        day.setDay(today.getDay());
        day.setDeepSleepTime(1.5f);
        day.setLightSleepTime(6f);
        day.save();
        Activity sleep = open(NewSleepActivity.class);
        sleep.findViewById(R.id.sleep_button_right).performClick();
        Activity history = open(started(NewSleepHistoryActivity.class));
        assertEquals("6.0|1.5", tapFirstBar(history.findViewById(R.id.histogram_week_layout)));
        history.findViewById(R.id.month_date_prev).performClick();
        DateUtil last = new DateUtil();
        last.addMonth(-1);
        assertEquals(app.getString(R.string.month_number, "" + last.getMonth()), text(history, R.id.month_date));
        assertEquals(View.VISIBLE, history.findViewById(R.id.month_date_next).getVisibility());
        history.findViewById(R.id.month_date_next).performClick();
        assertEquals(app.getString(R.string.month), text(history, R.id.month_date));
    }

    /** The band's sleep records (0x28, type 0) come in on connecting and show on the sleep screen. */
    @Test
    public void bandSleepShowsOnTheSleepScreen() throws Exception {
        signIn();
        band = new StandInBand("I7S1", "C0:11:22:33:44:55");
        band.addSleep(today.getYear(), today.getMonth(), today.getDay(), 0, 180, 180, 4);
        band.addSleep(today.getYear(), today.getMonth(), today.getDay(), 180, 300, 120, 3);
        bind(band);
        waitFor(() -> DataSupport.count(TB_v3_sleep_data.class) == 2);
        Activity sleep = open(NewSleepActivity.class);
        assertEquals("2.00H", text(sleep, R.id.deep_sleep_time));
        assertEquals("3.00H", text(sleep, R.id.light_sleep_time));
    }

    /** The home heart-rate card opens today's sessions with their average and calories. */
    @Test
    public void todaysHeartRateFromTheHomeCard() throws Exception {
        signIn();
        heartRateRow(today, 0);
        Activity heart = open(homeCard(app.getString(R.string.normal_heart), NewHeartrateActivity.class));
        ListView list = heart.findViewById(R.id.heart_rate_list);
        assertEquals(View.GONE, heart.findViewById(R.id.heart_rate_no_data).getVisibility());
        assertEquals(Arrays.asList("08:00~09:00", "Average 136 bpm", "120 kcal today"), texts(list.getAdapter().getView(0, null, list)));
    }

    /** With no heart rate today the screen shows its empty view instead of the list. */
    @Test
    public void withoutHeartRateTodayTheEmptyViewShows() throws Exception {
        signIn();
        Activity heart = open(NewHeartrateActivity.class);
        assertEquals(View.VISIBLE, heart.findViewById(R.id.heart_rate_no_data).getVisibility());
        assertEquals(View.GONE, heart.findViewById(R.id.heart_rate_list).getVisibility());
    }

    /** History opens on today's zones; the previous day shows its own, next goes back to today. */
    @Test
    public void heartRateHistoryByDay() throws Exception {
        signIn();
        DateUtil yesterday = new DateUtil();
        yesterday.addDay(-1);
        heartRateRow(today, 0);
        heartRateRow(yesterday, 5);
        Activity heart = open(NewHeartrateActivity.class);
        heart.findViewById(R.id.button_right_text).performClick();
        Activity history = open(started(HeartrateActivity.class));
        assertEquals(app.getString(R.string.heart_today), text(history, R.id.month_day));
        assertTrue(zones(history).contains("20 min"));
        history.findViewById(R.id.day_date_prev).performClick();
        assertEquals(yesterday.getMMddDate(), text(history, R.id.month_day));
        assertTrue(zones(history).contains("25 min"));
        assertEquals(View.VISIBLE, history.findViewById(R.id.day_date_next).getVisibility());
        history.findViewById(R.id.day_date_next).performClick();
        assertEquals(app.getString(R.string.heart_today), text(history, R.id.month_day));
        assertEquals(View.INVISIBLE, history.findViewById(R.id.day_date_next).getVisibility());
    }

    /** History uploads the past days and downloads; a fresh install downloads them back. */
    @Test
    public void heartRateUploadComesBackOnAFreshInstall() throws Exception {
        signInAtBackend();
        DateUtil yesterday = new DateUtil();
        yesterday.addDay(-1);
        heartRateRow(yesterday, 5);
        open(HeartrateActivity.class);
        waitFor(() -> backend.received.contains("heartratedata#download"));
        assertTrue(backend.received.contains("heartratedata#upload"));
        assertEquals(1, DataSupport.findFirst(TB_heartrate_data.class).get_uploaded());
        waitFor(HealthJobsTest::serverTasksIdle);
        DataSupport.deleteAll(TB_heartrate_data.class);
        open(HeartrateActivity.class);
        waitFor(() -> DataSupport.count(TB_heartrate_data.class) == 1);
        Activity history = open(HeartrateActivity.class);
        history.findViewById(R.id.day_date_prev).performClick();
        assertTrue(zones(history).contains("25 min"));
    }

    /** The download asks from the first day of the last week that is missing locally. */
    @Test
    public void heartRateDownloadStartsAtTheFirstMissingDay() throws Exception {
        signInAtBackend();
        for (int days : new int[]{-10, -7, -2}) heartRateRow(daysAgo(days), 0);
        open(HeartrateActivity.class);
        waitFor(() -> backend.received.contains("heartratedata#download"));
        waitFor(HealthJobsTest::serverTasksIdle);
        DataSupport.deleteAll(TB_heartrate_data.class, "day != ?", "" + daysAgo(-7).getDay());
        backend.received.clear();
        open(HeartrateActivity.class);
        waitFor(() -> DataSupport.count(TB_heartrate_data.class) == 2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("heartratedata#download"), backend.received);
        assertEquals(1, DataSupport.where("day = ?", "" + daysAgo(-2).getDay()).count(TB_heartrate_data.class));
        assertEquals(0, DataSupport.where("day = ?", "" + daysAgo(-10).getDay()).count(TB_heartrate_data.class));
    }

    /** An I7S band is asked for its heart-rate parameters, sessions and hours on connecting. */
    @Test
    public void bandHeartRateOfAnI7S() throws Exception {
        signIn();
        band = new StandInBand("I7S1", "C0:11:22:33:44:55");
        band.hrVersion = "1.2";
        band.addHeartRate(today.getYear(), today.getMonth(), today.getDay(), 1, 480, 540, 120f,
                new int[]{10, 20, 10, 10, 10}, new float[]{10, 30, 20, 30, 30}, new int[]{100, 120, 140, 160, 180});
        int[] minutes = new int[60];
        Arrays.fill(minutes, 72);
        band.addHeartRateHour(today.getYear(), today.getMonth(), today.getDay(), 8, minutes);
        bind(band);
        waitFor(() -> DataSupport.count(TB_v3_heartRate_data_hours.class) == 1
                && DataSupport.count(TB_heartrate_data.class) == 1 && V3_userConfig.getInstance(app).getHeartrateStr() != null);
        assertTrue(V3_userConfig.getInstance(app).getHeartrateStr().contains("\"version\":258"));
        Activity heart = open(NewHeartrateActivity.class);
        ListView list = heart.findViewById(R.id.heart_rate_list);
        assertEquals(Arrays.asList("08:00~09:00", "Average 136 bpm", "120 kcal today"), texts(list.getAdapter().getView(0, null, list)));
    }

    /** Bands of other models are not asked for heart rate. */
    @Test
    public void otherBandModelsAreNotAskedForHeartRate() throws Exception {
        signIn();
        band = new StandInBand("I5P1", "C0:11:22:33:44:66");
        band.model = "I5P1";
        bind(band);
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Writes queued before the band connected (by earlier screens) go out first; after the
        // device information only the handshake follows.
        List<String> headers = new ArrayList<>();
        for (StandInBand.Frame frame : band.written()) headers.add(String.format("%02X", frame.header));
        List<String> afterInfo = headers.subList(headers.lastIndexOf("00"), headers.size());
        assertEquals(Arrays.asList("00", "01", "28", "1A", "29"), afterInfo);
    }

    /** The heart-rate firmware the backend offers is downloaded and written to the band line by line. */
    @Test
    public void heartRateSensorFirmwareGoesToTheBand() throws Exception {
        File folder = Files.createTempDirectory("firmware").toFile();
        Files.write(new File(folder, "I7S1_257.hex").toPath(), ":10A\n:10B\n:00C\n".getBytes());
        System.setProperty("backend.firmware", folder.getPath());
        signInAtBackend();
        // The folder the app's start makes on a phone with storage.
        new File(Environment.getExternalStorageDirectory(), "Zeroner").mkdirs();
        band = new StandInBand("I7S1", "C0:11:22:33:44:55");
        bind(band);
        waitFor(() -> V3_userConfig.getInstance(app).getHeartrateStr() != null);
        Activity update = open(HeartrateUpdateActivity.class);
        View start = update.findViewById(R.id.tasks_view);
        waitFor(start::isClickable);
        start.performClick();
        waitFor(() -> band.written(0x52).size() == 5);
        List<String> frames = new ArrayList<>();
        for (StandInBand.Frame frame : band.written(0x52)) frames.add(frame.toString());
        assertEquals(Arrays.asList("52 [00]", "52 [01 3A 31 30 41]", "52 [01 3A 31 30 42]", "52 [01 3A 30 30 43]", "52 [02]"), frames);
    }

    /** The downloaded heart-rate firmware is gone when the update is tapped: the band gets the start and the end frames only. */
    @Test
    public void heartRateSensorFirmwareFileGone() throws Exception {
        File folder = Files.createTempDirectory("firmware").toFile();
        Files.write(new File(folder, "I7S1_257.hex").toPath(), ":10A\n".getBytes());
        System.setProperty("backend.firmware", folder.getPath());
        signInAtBackend();
        File zeroner = new File(Environment.getExternalStorageDirectory(), "Zeroner");
        zeroner.mkdirs();
        bind(new StandInBand("I7S1", "C0:11:22:33:44:55"));
        waitFor(() -> V3_userConfig.getInstance(app).getHeartrateStr() != null);
        View start = open(HeartrateUpdateActivity.class).findViewById(R.id.tasks_view);
        waitFor(start::isClickable);
        assertTrue(new File(zeroner, "I7S1hr.hex").delete());
        start.performClick();
        waitFor(() -> band.written(0x52).size() == 2);
        assertEquals("[52 [00], 52 [02]]", band.written(0x52).toString());
    }

    /** A connected band whose device information is not stored yet: the screen says the model is unknown. */
    @Test
    public void heartRateFirmwareWithoutTheBandsModel() throws Exception {
        signInAtBackend();
        bind(new StandInBand("I7S1", "C0:11:22:33:44:55"));
        waitFor(() -> V3_userConfig.getInstance(app).getHeartrateStr() != null);
        UserConfig.getInstance(app).setDevicesInfo("");
        Activity update = open(HeartrateUpdateActivity.class);
        assertEquals(app.getString(R.string.dfu_version_check_error_model_null), progressText(update));
    }

    /** Without a band to read the sensor version from, no firmware is asked for. */
    @Test
    public void withoutABandNoHeartRateFirmwareIsAskedFor() throws Exception {
        signInAtBackend();
        open(HeartrateUpdateActivity.class);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("register#newRegister"), backend.received);
    }

    /** The ruler's weight is saved with its BMI; a second weighing the same half day replaces it. */
    @Test
    public void weightByHandWithBmi() throws Exception {
        signIn();
        Activity weight = open(Weight_activity.class);
        weight.findViewById(R.id.weight_ruler).performClick();
        drag(weight.findViewById(R.id.weight_select_ruler), 15);
        weight.findViewById(R.id.button_weight_save).performClick();
        assertEquals("66.5", text(weight, R.id.weight_text));
        assertEquals("23.0", text(weight, R.id.user_bmi));
        assertTrue(text(weight, R.id.weight_des).startsWith("Your BMI is 23.0"));
        weight.findViewById(R.id.weight_ruler).performClick();
        drag(weight.findViewById(R.id.weight_select_ruler), 5);
        weight.findViewById(R.id.button_weight_save).performClick();
        assertEquals("67.0", text(weight, R.id.weight_text));
        assertEquals(1, DataSupport.count(TB_weight.class));
    }

    /** Slow drags of the ruler, each under a tenth, add up: 20 moves of 3/8 of a tenth save 65.8 kg. */
    @Test
    public void slowRulerDragAddsUp() throws Exception {
        signIn();
        Activity weight = open(Weight_activity.class);
        weight.findViewById(R.id.weight_ruler).performClick();
        View ruler = weight.findViewById(R.id.weight_select_ruler);
        float x = 300, step = 3 * ruler.getResources().getDisplayMetrics().density;
        Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        long t = SystemClock.uptimeMillis();
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 20; i++) {
            ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x -= step, 10, 0));
            weight.getWindow().getDecorView().draw(new Canvas(frame)); // the phone redraws between moves
        }
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 4000, MotionEvent.ACTION_MOVE, x, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 4100, MotionEvent.ACTION_UP, x, 10, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        weight.findViewById(R.id.button_weight_save).performClick();
        assertEquals("65.8", text(weight, R.id.weight_text));
    }

    /** The weight screen finds the scale, connects, and shows and saves its measurement. */
    @Test
    public void weighOnTheScale() throws Exception {
        signIn();
        scale = new StandInScale("Scale", "D0:11:22:33:44:55");
        scale.weight = 70.4f;
        scale.start();
        Robolectric.buildActivity(Weight_activity.class).setup().visible().windowFocusChanged(true);
        waitFor(() -> scale.isConnected());
        waitFor(() -> scale.weigh());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TB_weight saved = DataSupport.findFirst(TB_weight.class);
        assertEquals(70.4f, saved.getWeight(), 0.01f);
        assertEquals(24.4f, saved.getBmi(), 0.01f);
        assertEquals(20f, saved.getFat(), 0.01f);
        assertEquals(55f, saved.getWater(), 0.01f);
        assertEquals(1500, saved.getScale_calo());
    }

    /** The weight screen uploads and downloads; a fresh install downloads the weight back at start. */
    @Test
    public void weightUploadComesBackOnAFreshInstall() throws Exception {
        signInAtBackend();
        TB_weight record = new TB_weight();
        record.setUid(uid);
        record.setWeight(66.5f);
        record.setBmi(23f);
        record.setTime_stamp(System.currentTimeMillis() / 1000);
        record.save();
        open(Weight_activity.class);
        waitFor(() -> backend.received.contains("v3weightdata#download"));
        waitFor(() -> DataSupport.findFirst(TB_weight.class).get_uploaded() == 1);
        freshInstall();
        Robolectric.buildActivity(MainActivity.class).setup().visible();
        waitFor(() -> DataSupport.count(TB_weight.class) == 1);
        Activity weight = open(Weight_activity.class);
        assertEquals("66.5", text(weight, R.id.weight_text));
        assertEquals("23.0", text(weight, R.id.user_bmi));
    }

    /** The state that signing in leaves: the user, the profile and the home flags. */
    private void signIn() {
        signIn(uid, "{\"nickName\":\"Ann\",\"height\":\"170\",\"birthday\":\"1990-01-01\"}");
    }

    /** signIn with an account at the backend replacement. */
    private void signInAtBackend() throws Exception {
        backend();
        uid = account("ann@example.com", "pw");
        signIn();
    }

    /** A new phone with the same account: no local records and no download done yet. */
    private static void freshInstall() {
        for (Class<?> table : new Class<?>[]{TB_v3_sleep_data.class, TB_v2_sleep_data.class,
                TB_SLEEP_DOWNLOAD_DATA.class, TB_weight.class, TB_httprequest.class}) {
            DataSupport.deleteAll(table);
        }
    }

    /** Starts the home screen and taps the card that shows text; returns the screen it opened. */
    private Intent homeCard(String text, Class<? extends Activity> screen) throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ListView list = main.findViewById(R.id.health_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                list.performItemClick(null, i, i);
                return started(screen);
            }
        }
        throw new AssertionError("no home card shows " + text);
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The texts of the heart-rate history's zone list. */
    private static List<String> zones(Activity history) {
        ListView list = history.findViewById(R.id.heart_rate_list);
        return texts(list.getAdapter().getView(0, null, list));
    }

    /** Taps along the week chart from its base up, left to right, until a bar shows its tooltip. */
    private static String tapFirstBar(ViewGroup layout) {
        ViewGroup chart = (ViewGroup) layout.getChildAt(0);
        for (int y = chart.getHeight() - 1; y > 0 && chart.getChildCount() == 0; y -= 4) {
            for (int x = 0; x < chart.getWidth() && chart.getChildCount() == 0; x += 4) {
                chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        return ((TextView) chart.getChildAt(0)).getText().toString();
    }

    /** The text the firmware screen's progress circle draws. */
    private static String progressText(Activity update) throws Exception {
        Field text = TasksCompletedView.class.getDeclaredField("mProgressText");
        text.setAccessible(true);
        return (String) text.get(update.findViewById(R.id.tasks_view));
    }

    /** Drags the ruler to the left by steps tenths of a kilogram. */
    private static void drag(View ruler, int steps) {
        float dx = steps * 8 * ruler.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 300 - dx, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, 300 - dx, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 2100, MotionEvent.ACTION_UP, 300 - dx, 10, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * True when no thread of the server-task manager runs a task (an idle one sleeps between polls
     * of the queue), so a download's answer is stored before the test changes the rows.
     */
    private static boolean serverTasksIdle() throws Exception {
        Field threads = BackgroundThreadManager_upOrdown.class.getDeclaredField("threadArray");
        threads.setAccessible(true);
        for (Thread thread : (Thread[]) threads.get(BackgroundThreadManager_upOrdown.getInstance())) {
            if (thread.getState() != Thread.State.TIMED_WAITING) return false;
        }
        return true;
    }

    private static DateUtil daysAgo(int days) {
        DateUtil date = new DateUtil();
        date.addDay(days);
        return date;
    }

    /** A sleep segment as the band's 0x28 record leaves it; start and end in minutes. */
    private void sleepRow(DateUtil day, int start, int end, int type) {
        TB_v3_sleep_data row = new TB_v3_sleep_data();
        row.setUid(uid);
        row.setYear(day.getYear());
        row.setMonth(day.getMonth());
        row.setDay(day.getDay());
        row.setStart_time(start);
        row.setEnd_time(end);
        row.setActivity(end - start);
        row.setSleep_type(type);
        row.save();
    }

    /** A heart-rate session 08:00-09:00 as the band's 0x51 frame leaves it; more adds minutes to zone 2. */
    private void heartRateRow(DateUtil day, int more) {
        TB_heartrate_data row = new TB_heartrate_data();
        row.setUid(uid);
        row.setYear(day.getYear());
        row.setMonth(day.getMonth());
        row.setDay(day.getDay());
        row.setWeek(day.getWeekOfYear());
        row.setData_from("I7S1");
        row.setDetail_data("[{\"sport_type\":1,\"start_time\":480,\"end_time\":540,\"energy\":120.0,"
                + "\"r1Time\":10,\"r2Time\":" + (20 + more) + ",\"r3Time\":10,\"r4Time\":10,\"r5Time\":10,"
                + "\"r1Energy\":10.0,\"r2Energy\":30.0,\"r3Energy\":20.0,\"r4Energy\":30.0,\"r5Energy\":30.0,"
                + "\"r1Hr\":100,\"r2Hr\":120,\"r3Hr\":140,\"r4Hr\":160,\"r5Hr\":180}]");
        row.save();
    }
}
