/*
 * Runs the sport screens under Robolectric against a StandInBand and, in some tests, the
 * BackendServer that TestApp provides. Each test starts with the user signed in by signedIn. It
 * loads sessions and day totals into the band, binds the band through the search screen, then
 * opens screens. It checks what they show, what LitePal stored and which frames the band received.
 * Helpers such as history, pickSport and addBasketballMonWed repeat the user's taps in the order
 * the screens need. The config and band fields hold the state shared between steps.
 */
package com.galnelor.abroad;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galnelor.abroad.SQLiteTable.TB_httprequest;
import com.galnelor.abroad.SQLiteTable.TB_v3_goal_sport_group;
import com.galnelor.abroad.SQLiteTable.TB_v3_sport_data;
import com.galnelor.abroad.SQLiteTable.TB_v3_sport_total_data;
import com.galnelor.abroad.activity.NewSportActivity;
import com.galnelor.abroad.activity.NewSportHistoryActivity;
import com.galnelor.abroad.activity.NewSportPageActivity;
import com.galnelor.abroad.activity.NewSportPlanActivity;
import com.galnelor.abroad.activity.NewTargetSettingActivity;
import com.galnelor.abroad.activity.NewTargetSettingTwoActivity;
import com.galnelor.abroad.activity.PeronerCenter_activity;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.moldel.version_3.SportType;
import com.galnelor.abroad.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.abroad.network.Caller;
import com.galnelor.abroad.util.Base64;
import com.galnelor.abroad.util.Constants;
import com.galnelor.abroad.util.Utils;
import com.galnelor.standin.StandInBand;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sport: today, one session, week trend, history up and down, band sync, goals and profile, WeChat. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SportJobsTest extends TestApp {
    /**
     * The UserConfig that signIn saved; tests change and save it before opening screens, and read
     * it back to see what the app stored.
     */
    private UserConfig config;
    /** Today and the day before, as the band sends them. */
    private final int[] today = day(0), yesterday = day(-1);

    /**
     * Gives {year, month, day} for today plus offset days; Calendar months start at 0, hence the
     * +1, and add crosses month and year ends, so offset -1 on 1 March gives the last day of
     * February. The fields using it are set after TestApp's constructor, so on 1 January they
     * already see the shifted zone.
     */
    private static int[] day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
    }

    /** A signed-in user, as login leaves it. */
    @Before
    public void signedIn() {
        // Uid 10001 is the one the plan rows and the WeChat lookup use; the birth year 1990 is
        // what the profile test takes the age from.
        config = signIn(10001, "{\"nickName\":\"Ann\",\"gender\":\"female\",\"birthday\":\"1990-05-01\",\"height\":\"165\",\"weight\":\"60\"}");
        band = new StandInBand("I7S1-A", "C1:22:33:44:55:66");
    }

    private void connectBand() throws Exception {
        // bind taps the band on the search screen and waits for a frame with code 0x29, so
        // whatever was loaded into the band before is what the sync reads.
        bind(band);
    }

    private void walkToday() {
        // Today's totals, 4321 steps and 123.4 kcal, the figures the screens are expected to show;
        // the other two values are not checked by these tests.
        band.setToday(4321, 2500, 123.4f, 0);
        // A type 1 session from minute 480 to 540, that is 08:00 to 09:00, with 55.5 kcal and 3000
        // steps; the session page shows type 1 as Walking.
        band.addSport(today[0], today[1], today[2], 1, 480, 540, 55.5f, 3000, 2100, 60, 0);
    }

    /** The sport screen shows the band's totals and today's sessions; pulling asks the band again. */
    @Test
    public void todaysSportShowsTheBandAndPullAsksItAgain() throws Exception {
        // Data goes into the band before binding, because the sync runs during the connection.
        walkToday();
        connectBand();
        NewSportActivity sport = open(NewSportActivity.class);
        assertEquals("4321", text(sport, R.id.sport_step_num));
        assertEquals("123.4", text(sport, R.id.sport_cal_num));
        ListView list = sport.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("08:00", ((TextView) row.findViewById(R.id.sport_start_time)).getText().toString());
        assertEquals("09:00", ((TextView) row.findViewById(R.id.sport_end_time)).getText().toString());
        // After the tap and 3 s of looper time, sport_num_tv must show the same 4321 steps.
        sport.findViewById(R.id.cir_view).performClick();
        idle(3);
        assertEquals("4321", text(sport, R.id.sport_num_tv));

        // Set after the first sync, so only a second request to the band can bring these figures
        // to the screen.
        band.setToday(5000, 3000, 150.5f, 0);
        PullToRefreshScrollView pull = sport.findViewById(R.id.pullfresh);
        pull.setRefreshing();
        // Two 0x29 frames mean the request made on binding plus the one the pull made; the texts
        // are read only after the refresh has ended.
        waitFor(() -> band.written(0x29).size() == 2 && !pull.isRefreshing());
        assertEquals("5000", text(sport, R.id.sport_step_num));
        assertEquals("150.5", text(sport, R.id.sport_cal_num));
    }

    /** With Bluetooth off the screen asks to turn it on; with the band away a pull looks for it. */
    @Test
    public void sportScreenWithoutTheBand() throws Exception {
        // Declares BLE support, so the disabled adapter is the only condition left for the screen
        // to react to.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        adapter.disable();
        // Built with its own controller rather than open(), so this first screen can be taken
        // through its whole lifecycle before Bluetooth is turned back on.
        ActivityController<NewSportActivity> off = Robolectric.buildActivity(NewSportActivity.class, new Intent(app, NewSportActivity.class)).setup();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(off.get()).getNextStartedActivityForResult().intent.getAction());
        off.pause().stop().destroy();

        adapter.enable();
        // The band is saved as bound but never started, so it cannot be found and the pull can
        // only start a scan for its address.
        config.setDerviceName(band.name);
        config.setDerviceAddress(band.address);
        config.save(app);
        NewSportActivity sport = open(NewSportActivity.class);
        PullToRefreshScrollView pull = sport.findViewById(R.id.pullfresh);
        pull.setRefreshing();
        assertTrue(WristBandDevice.getInstance(app).isScanning());
        assertEquals(band.address, WristBandDevice.getInstance(app).getLeDevice().getAddress());
        // After 11 s of looper time the search has run out and the refresh must have ended without
        // the band.
        idle(11);
        assertFalse(pull.isRefreshing());
    }

    /** Today's list shows a session of a type without an icon and with no active minutes: no icon, speed 0.00 km/h. */
    @Test
    public void sessionWithoutIconOrActiveMinutes() throws Exception {
        band.setToday(1500, 1500, 20f, 0);
        // Type 7 session from 10:00 to 10:30 (minutes 600 to 630) whose active-minutes value is 0.
        band.addSport(today[0], today[1], today[2], 7, 600, 630, 20f, 1500, 1500, 0, 0);
        connectBand();
        ListView list = open(NewSportActivity.class).findViewById(R.id.listview);
        View row = list.getAdapter().getView(0, null, list);
        assertNull(((ImageView) row.findViewById(R.id.new_sport_img)).getDrawable());
        assertEquals("0.00km/h", ((TextView) row.findViewById(R.id.margin_right_three_num)).getText().toString());
    }

    /** On connecting, the band's sessions, today's totals and earlier days' totals are stored; a session sent twice is kept once, an empty slot (type 0xFF) not at all; without plans a day has no goal. */
    @Test
    public void bandSyncStoresSessionsAndTotals() throws Exception {
        walkToday();
        // The same walking session a second time; the count of stored rows shows it is kept once.
        band.addSport(today[0], today[1], today[2], 1, 480, 540, 55.5f, 3000, 2100, 60, 0);
        // An empty slot, type 0xFF with all zeros, that must not become a row.
        band.addSport(today[0], today[1], today[2], 0xFF, 0, 0, 0, 0, 0, 0, 0);
        // Type 0x81 from 10:00 to 10:30; the day's detail_data must carry it as sport_type 129,
        // the same value in decimal.
        band.addSport(today[0], today[1], today[2], 0x81, 600, 630, 120.5f, 0, 0, 30, 0);
        yesterdaysWalk();
        connectBand();
        // The sync counts as done once today's steps have reached the settings.
        waitFor(() -> "4321".equals(config.getDailyStep()));
        assertEquals("123.4", config.getDailycalory());
        // Five sessions were sent: two equal walks, the empty slot, the 0x81 session and
        // yesterday's walk; three rows remain.
        assertEquals(3, DataSupport.count(TB_v3_sport_data.class));
        assertEquals(0, DataSupport.where("sport_type=?", "255").count(TB_v3_sport_data.class));
        TB_v3_sport_total_data day = total(today);
        assertEquals(4321, day.getTotal_steps());
        // 123.4 kcal is expected as 123, so the stored total loses its fraction; yesterday's 210.7
        // likewise becomes 210.
        assertEquals(123f, day.getTotal_calorie(), 0.01f);
        // No goal rows exist for this user, so the day's calorie goal stays 0.
        assertEquals(0, day.getDay_goal_calo());
        assertTrue(day.getDetail_data().contains("\"sport_type\":129"));
        TB_v3_sport_total_data before = total(yesterday);
        assertEquals(6000, before.getTotal_steps());
        assertEquals(210f, before.getTotal_calorie(), 0.01f);
    }

    /**
     * Finds the one total row of a {year, month, day}; the query binds the ints as strings, and
     * the assertion fails if the day has no row or several.
     */
    private static TB_v3_sport_total_data total(int[] day) {
        List<TB_v3_sport_total_data> rows = DataSupport.where("year=? and month=? and day=?",
                "" + day[0], "" + day[1], "" + day[2]).find(TB_v3_sport_total_data.class);
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    /**
     * Reads the textshow child inside the given block, since several blocks share that inner id.
     */
    private static String shown(Activity activity, int shareView) {
        return ((TextView) activity.findViewById(shareView).findViewById(R.id.textshow)).getText().toString();
    }

    /** A session from today's list opens with its figures; its comment and rating stay for the day. */
    @Test
    public void sportSessionKeepsItsComment() throws Exception {
        walkToday();
        connectBand();
        NewSportActivity sport = open(NewSportActivity.class);
        // The row tap only records the started intent; Robolectric does not start it, so the page
        // is built from that intent by hand.
        shadowOf((ListView) sport.findViewById(R.id.listview)).performItemClick(0);
        Intent session = shadowOf(sport).getNextStartedActivity();
        // Kept as a controller so the page can be destroyed before reopening; the second page must
        // then take comment and rating from storage.
        ActivityController<NewSportPageActivity> page = Robolectric.buildActivity(NewSportPageActivity.class, session).setup().visible();
        Activity shown = page.get();
        assertEquals("Walking", shown(shown, R.id.step_total));
        assertEquals("08:00-09:00", shown(shown, R.id.distance_total));
        assertEquals("3000", text(shown, R.id.sport_score));
        assertEquals("55.5", text(shown, R.id.new_sport_cal));
        // The comment becomes button1's text, which the reopened page must show in write_et.
        shown.findViewById(R.id.button1).performClick();
        ((RatingBar) shown.findViewById(R.id.sport_ratingbar)).setRating(4);
        page.pause().stop().destroy();

        // Reopened with the same intent, so the page is for the same session and day.
        NewSportPageActivity again = open(session);
        assertEquals(text(again, R.id.button1), text(again, R.id.write_et));
        assertEquals(4f, ((RatingBar) again.findViewById(R.id.sport_ratingbar)).getRating(), 0f);
    }

    /** Opens the history the way the sport screen does, once its window has focus. */
    private NewSportHistoryActivity history() throws Exception {
        // Reached through the sport screen's right title button, so the history gets the intent
        // that screen builds.
        NewSportActivity sport = open(NewSportActivity.class);
        sport.findViewById(R.id.title_button_right).performClick();
        Intent intent = shadowOf(sport).getNextStartedActivity();
        NewSportHistoryActivity history = Robolectric.buildActivity(NewSportHistoryActivity.class, intent)
                .setup().visible().windowFocusChanged(true).get();
        // One second of looper time lets the history load before callers read its views.
        idle(1);
        return history;
    }

    private void yesterdaysWalk() {
        // Yesterday's walk from minute 420 to 500, 07:00 to 08:20, with 80 kcal and 5000 steps.
        band.addSport(yesterday[0], yesterday[1], yesterday[2], 1, 420, 500, 80f, 5000, 3500, 80, 0);
        // Yesterday's totals: 6000 steps and 210.7 kcal, expected later as 210.
        band.addDay(yesterday[0], yesterday[1], yesterday[2], 6000, 4200, 210.7f, 0);
    }

    /** The history has a bar per day; picking a day shows its date, calories and sessions. */
    @Test
    public void weekTrendShowsEachDay() throws Exception {
        // The history screen makes server requests, as the upload and download test shows, so a
        // backend must be listening.
        backend();
        walkToday();
        yesterdaysWalk();
        connectBand();
        NewSportHistoryActivity history = history();
        Gallery days = history.findViewById(R.id.gallery);
        // One Gallery item per stored day, yesterday and today; today's 123 kcal shows first.
        assertEquals(2, days.getCount());
        assertEquals("123", text(history, R.id.sport_history_cal));
        // Position 0 is yesterday: 210 kcal, its date as MM/dd and its single session at 07:00.
        days.setSelection(0);
        idle(1);
        assertEquals("210", text(history, R.id.sport_history_cal));
        assertEquals(String.format("%02d/%02d", yesterday[1], yesterday[2]), text(history, R.id.sport_history_date));
        ListView sessions = history.findViewById(R.id.listview);
        assertEquals(1, sessions.getAdapter().getCount());
        assertEquals("07:00", ((TextView) sessions.getAdapter().getView(0, null, sessions).findViewById(R.id.time_left_tv)).getText().toString());

        // A day of last year with the same week number is not part of this week.
        String week = text(history, R.id.week_cal_tv);
        // Same uid, month, day and week number as yesterday's row, but a year earlier, with 1000
        // kcal and a 1000 goal, large enough that counting it would change the week figure.
        TB_v3_sport_total_data lastYear = new TB_v3_sport_total_data();
        lastYear.setUid(total(yesterday).getUid());
        lastYear.setYear(yesterday[0] - 1);
        lastYear.setMonth(yesterday[1]);
        lastYear.setDay(yesterday[2]);
        lastYear.setWeek(total(yesterday).getWeek());
        lastYear.setTotal_calorie(1000);
        lastYear.setDay_goal_calo(1000);
        lastYear.save();
        // Moving the selection away and back makes the screen compute the week text again now that
        // the row exists.
        days.setSelection(1);
        idle(1);
        days.setSelection(0);
        idle(1);
        assertEquals(week, text(history, R.id.week_cal_tv));
    }

    /** The history screen uploads the finished days; on a fresh install they come back from the backend. */
    @Test
    public void sportHistoryComesBackOnAFreshInstall() throws Exception {
        backend();
        // Registers the same email and password that signIn saved, so the app's requests carry a
        // known account.
        account("ann@example.com", "pw");
        walkToday();
        yesterdaysWalk();
        connectBand();
        history();
        // Waits until the download request reached the backend and yesterday's row is marked as
        // uploaded (1).
        waitFor(() -> backend.received.contains("v3sportdata#download") && total(yesterday).get_uploaded() == 1);

        // A fresh install: the same account, an empty database.
        DataSupport.deleteAll(TB_v3_sport_total_data.class);
        DataSupport.deleteAll(TB_httprequest.class);
        // This opening starts the download; only yesterday's row comes back, so the count waited
        // for is 1.
        history();
        waitFor(() -> DataSupport.count(TB_v3_sport_total_data.class) == 1);
        // Opened again so the screen is built from the downloaded row: one day, 210 kcal.
        NewSportHistoryActivity back = history();
        assertEquals(1, ((Gallery) back.findViewById(R.id.gallery)).getCount());
        assertEquals("210", text(back, R.id.sport_history_cal));
    }

    /** A downloaded day without sessions ({"detail_data":[]}) is selected with its date and no session in the list. */
    @Test
    public void downloadedDayWithoutSessionsShowsItsDate() throws Exception {
        backend();
        account("ann@example.com", "pw");
        // A day with zero totals whose detail_data is the JSON string {"detail_data":[]}, escaped
        // twice: once for the Java literal, once inside the outer JSON.
        String day = "{\"uid\":10001,\"year\":" + yesterday[0] + ",\"month\":" + yesterday[1] + ",\"day\":" + yesterday[2]
                + ",\"week\":1,\"total_steps\":0,\"total_calorie\":0,\"day_goal_calo\":0,\"detail_data\":\"{\\\"detail_data\\\":[]}\"}";
        // Stored on the backend directly with its upload command: the Base64 of a JSON body
        // carrying uid, password and the day.
        Caller.doPost(Constants.COMMON_URL, Utils.getRequestMap("v3sportdata#upload",
                Base64.encode(("{\"uid\":10001,\"password\":\"pw\",\"content\":{\"data\":[" + day + "]}}").getBytes())));
        connectBand();
        history();
        waitFor(() -> DataSupport.count(TB_v3_sport_total_data.class) == 1);
        NewSportHistoryActivity back = history();
        assertEquals(String.format("%02d/%02d", yesterday[1], yesterday[2]), text(back, R.id.sport_history_date));
        ListView sessions = back.findViewById(R.id.listview);
        View row = sessions.getAdapter().getView(0, null, sessions);
        // The list still has a row for the day, but its time text is empty.
        assertEquals("", ((TextView) row.findViewById(R.id.time_left_tv)).getText().toString());
    }

    /** Adds basketball, 60 minutes (the picker's default) on Monday and Wednesday, as the user does it. */
    private static void addBasketballMonWed(NewTargetSettingActivity goals) throws Exception {
        goals.findViewById(R.id.add_sport_linearlayout).performClick();
        // The plan screen is started for a result; the test opens it itself and later hands its
        // result back with receiveResult.
        ShadowActivity.IntentForResult add = shadowOf(goals).getNextStartedActivityForResult();
        NewSportPlanActivity plan = open(add.intent);
        // One row below walking on the wheel, which with this band's types is basketball.
        pickSport(plan, 1);
        plan.findViewById(R.id.sport_duration_time).performClick();
        dialog().findViewById(R.id.ok_btn).performClick();
        // Rows one and three are Monday and Wednesday.
        plan.findViewById(R.id.repeat_setting_one_ll).performClick();
        plan.findViewById(R.id.repeat_setting_three_ll).performClick();
        plan.findViewById(R.id.sport_ok_btn).performClick();
        // Gives the goals screen the plan's result code and intent, as Android would when the plan
        // screen finishes.
        shadowOf(goals).receiveResult(add.intent, shadowOf(plan).getResultCode(), shadowOf(plan).getResultIntent());
        // Lets the goals screen rebuild its list and total.
        idle(1);
    }

    /** Picks the sport rows below the first (walking) on the sport picker. */
    private static void pickSport(NewSportPlanActivity plan, int rows) {
        plan.findViewById(R.id.sport_select).performClick();
        Dialog sports = dialog();
        View wheel = sports.findViewById(R.id.picker_sendtary_end);
        // Drags the wheel up by rows rows (a row is a third of the wheel).
        float row = wheel.getHeight() / 3f;
        long now = SystemClock.uptimeMillis();
        // Touches the bottom row at y = 2 rows and drags up by rows rows; with a 300 px wheel and
        // rows 1 that is from y 200 to 100.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 2 * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, (2 - rows) * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, (2 - rows) * row, 0));
        // Confirms whatever sport the wheel now shows.
        sports.findViewById(R.id.ok_btn_sedentary).performClick();
    }

    /** Confirming the sport picker unmoved gives the first saved sport, the one it shows. */
    @Test
    public void sportPickerConfirmsTheSportItShows() throws Exception {
        SportType supported = new SportType();
        // 0x81 comes first, so the unmoved wheel shows it rather than walking.
        supported.setTypes(new int[]{0x81, 1});
        config.setTypes(supported.toJson());
        NewSportPlanActivity plan = open(new Intent(app, NewSportPlanActivity.class).putExtra("addormodify", 0));
        pickSport(plan, 0);
        // The name resource for type 0x81.
        assertEquals(app.getString(Utils.getSporyImgOrName(0, 0x81)), text(plan, R.id.sport_type));
    }

    /** The user picks a purpose, then adds a sport to the weekly plan; the list and the total follow. */
    @Test
    public void goalsAndWeeklyPlan() throws Exception {
        // The types the band reports on binding, which the plan screen offers.
        band.sportTypes = new int[]{1, 0x81};
        connectBand();
        // Set true so that finishing the purpose step can be seen to clear it.
        config.setFirstWeight(true);
        config.save(app);
        NewTargetSettingTwoActivity purpose = open(new Intent(app, NewTargetSettingTwoActivity.class).putExtra("source", 0));
        purpose.findViewById(R.id.keep_health).performClick();
        purpose.findViewById(R.id.new_target_next_btn).performClick();
        // keep_health gives purpose 0.
        assertEquals(0, config.getSportPurpose());
        assertFalse(config.isFirstWeight());
        NewTargetSettingActivity goals = next(NewTargetSettingActivity.class);
        ListView plans = goals.findViewById(R.id.swipeMenu_listview);
        // After the purpose step the plan has one row and a weekly total of 3713 kcal.
        assertEquals(1, plans.getAdapter().getCount());
        assertEquals("Burns 3713 kcal", text(goals, R.id.total_cal_tv));

        addBasketballMonWed(goals);
        assertEquals(2, plans.getAdapter().getCount());
        // Two days of basketball add 2 × 390 = 780 kcal: 3713 + 780 = 4493.
        assertEquals("Burns 4493 kcal", text(goals, R.id.total_cal_tv));
        // Basketball is stored as sport_type 129, which is 0x81.
        TB_v3_goal_sport_group basketball = DataSupport.where("sport_type=?", "129").findFirst(TB_v3_goal_sport_group.class);
        assertEquals(390, basketball.getMon_goal_cal(), 0);
        assertEquals(390, basketball.getWed_goal_cal(), 0);
        assertEquals(0, basketball.getTue_goal_cal(), 0);
    }

    /** Adding needs the band; a plan needs a goal and days; a day takes five sports, then only one already planned. */
    @Test
    public void planRules() throws Exception {
        // No band is bound, so the add button only shows the no_connected toast.
        NewTargetSettingActivity goals = open(NewTargetSettingActivity.class);
        goals.findViewById(R.id.add_sport_linearlayout).performClick();
        assertEquals(app.getString(R.string.no_connected), ShadowToast.getTextOfLatestToast());

        // The allowed types go straight into the settings instead of coming from a band.
        SportType supported = new SportType();
        supported.setTypes(new int[]{1, 0x81, 0x83});
        config.setTypes(supported.toJson());
        // Five Monday goals of 100 kcal, for types 1, 2, 3, 0x81 and 0x82, fill Monday.
        for (int type : new int[]{1, 2, 3, 0x81, 0x82}) {
            TB_v3_goal_sport_group monday = new TB_v3_goal_sport_group();
            monday.setUid(10001);
            monday.setSport_type(type);
            monday.setGoal_id(type);
            monday.setMon_goal_cal(100);
            monday.save();
        }
        NewSportPlanActivity plan = open(new Intent(app, NewSportPlanActivity.class).putExtra("addormodify", 0));
        // With nothing chosen, OK fails on the duration first.
        plan.findViewById(R.id.sport_ok_btn).performClick();
        assertEquals(app.getString(R.string.duration_is_not_null), ShadowToast.getTextOfLatestToast());
        // Two rows down: type 0x83, which Monday does not have yet.
        pickSport(plan, 2);
        plan.findViewById(R.id.sport_duration_time).performClick();
        dialog().findViewById(R.id.ok_btn).performClick();
        // A duration but no day: the repeat_is_not_null toast.
        plan.findViewById(R.id.sport_ok_btn).performClick();
        assertEquals(app.getString(R.string.repeat_is_not_null), ShadowToast.getTextOfLatestToast());
        // Monday with 0x83 would be a sixth sport, so it is refused and the day stays unmarked,
        // without a background.
        plan.findViewById(R.id.repeat_setting_one_ll).performClick();
        assertEquals(app.getString(R.string.sport_plan_too_much), ShadowToast.getTextOfLatestToast());
        assertNull(plan.findViewById(R.id.repeat_setting_one).getBackground());
        // One row down: 0x81, already among Monday's goals, so Monday can now be chosen.
        pickSport(plan, 1);
        plan.findViewById(R.id.repeat_setting_one_ll).performClick();
        assertNotNull(plan.findViewById(R.id.repeat_setting_one).getBackground());
    }

    /** A new band gets the plan's goals when it connects; Done on the goals screen writes them again with the added sport. */
    @Test
    public void goalsAreWrittenToTheBand() throws Exception {
        band.sportTypes = new int[]{1, 0x81};
        // Opened before binding, so the goals screen is open when the band connects.
        open(NewTargetSettingActivity.class);
        connectBand();
        // Seven frames with code 0x1B, one for each weekday.
        waitFor(() -> band.written(0x1B).size() == 7);
        for (StandInBand.Frame frame : band.written(0x1B)) {
            // Each payload is its own first byte followed by 0x10, 0x27 and 1 and nothing more, so
            // there are no sport entries yet.
            assertArrayEquals(new byte[]{frame.payload[0], 0x10, 0x27, 1}, frame.payload);
        }
        NewTargetSettingActivity goals = open(NewTargetSettingActivity.class);
        addBasketballMonWed(goals);
        goals.findViewById(R.id.complete_linearlayout).performClick();
        // Done sends another seven frames, 14 in all.
        waitFor(() -> band.written(0x1B).size() == 14);
        // The second set; index 1 is Monday, 2 Tuesday and 3 Wednesday.
        List<StandInBand.Frame> week = band.written(0x1B).subList(7, 14);
        // Days go Sunday 0, Monday 6, Tuesday 5, Wednesday 4 ...; basketball's 390 kcal goes out as 3900.
        assertArrayEquals(new byte[]{6, 0x10, 0x27, 1, 0x3C, 0x0F, (byte) 0x81}, week.get(1).payload);
        // Tuesday has no basketball, so its payload ends after the four fixed bytes.
        assertArrayEquals(new byte[]{5, 0x10, 0x27, 1}, week.get(2).payload);
        // Wednesday is like Monday: 3900 sent low byte first is 0x3C 0x0F, followed by type 0x81.
        assertArrayEquals(new byte[]{4, 0x10, 0x27, 1, 0x3C, 0x0F, (byte) 0x81}, week.get(3).payload);
    }

    /** Saving the profile while the sport screen is open writes height, weight, sex, age and step goal to the band. */
    @Test
    public void profileIsWrittenToTheBand() throws Exception {
        connectBand();
        open(NewSportActivity.class);
        PeronerCenter_activity person = open(PeronerCenter_activity.class);
        ((TextView) person.findViewById(R.id.person_center_height)).setText("172");
        ((TextView) person.findViewById(R.id.person_center_weight)).setText("66");
        // Choosing female gives the sex byte 1.
        person.findViewById(R.id.person_center_female).performClick();
        person.findViewById(R.id.person_center_save).performClick();
        waitFor(() -> band.written(0x20).size() == 1);
        // This year minus the birth year 1990 that signIn saved; the birth month and day do not
        // enter the expected age.
        int age = today[0] - 1990;
        // 172 does not fit a signed byte and is cast; the frame is 172, 66, 1, age, then 0x10
        // 0x27.
        assertArrayEquals(new byte[]{(byte) 172, 66, 1, (byte) age, 0x10, 0x27}, band.written(0x20).get(0).payload);
    }

    private MainActivity myTab() throws Exception {
        // The main screen switched to its 'my' tab, where the WeChat row is.
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.buttom_my).performClick();
        idle(1);
        return main;
    }

    private static BaseReq lastWeChatRequest() {
        // The requests recorded as sent; returns the last one, or null when none has been sent.
        List<BaseReq> sent = WXAPIFactory.getSentReqs();
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    /** With the band connected and a WeChat ticket, the WeChat row uploads today's steps and opens the official account. */
    @Test
    public void weChatSportUploadsStepsAndOpensTheAccount() throws Exception {
        backend();
        account("ann@example.com", "pw");
        walkToday();
        connectBand();
        // Today's 4321 steps must be in the settings before the WeChat row is tapped.
        waitFor(() -> "4321".equals(config.getDailyStep()));
        V3_userConfig wx = V3_userConfig.getInstance(app);
        // isWx 1 and a ticket; the ticket must come back as extMsg of the profile jump.
        wx.setIsWx(1);
        wx.setTicker("ticket-1");
        wx.save(app);
        myTab().findViewById(R.id.wx_intent).performClick();
        // wxSport returns what the app posted for uid 10001: the steps and the band's address as
        // mac.
        waitFor(() -> backend.wxSport(10001) != null);
        assertEquals(4321, backend.wxSport(10001).get("steps").getAsInt());
        assertEquals(band.address, backend.wxSport(10001).get("mac").getAsString());
        JumpToBizProfile.Req open = (JumpToBizProfile.Req) lastWeChatRequest();
        assertEquals("ticket-1", open.extMsg);
    }

    /** Without a bound band the row only asks for one; without a ticket it asks WeChat to sign in. */
    @Test
    public void weChatSportNeedsABandAndATicket() throws Exception {
        backend();
        account("ann@example.com", "pw");
        MainActivity main = myTab();
        // The last request before the tap, to show that the tap sends none.
        BaseReq before = lastWeChatRequest();
        main.findViewById(R.id.wx_intent).performClick();
        assertEquals(app.getString(R.string.pls_bind_wristband), ShadowToast.getTextOfLatestToast());
        assertSame(before, lastWeChatRequest());

        // With a band bound but no ticket, the tap sends a SendAuth request for snsapi_userinfo
        // and stores 2 in getWxLoingOrBind.
        connectBand();
        main.findViewById(R.id.wx_intent).performClick();
        assertEquals("snsapi_userinfo", ((SendAuth.Req) lastWeChatRequest()).scope);
        assertEquals(2, V3_userConfig.getInstance(app).getWxLoingOrBind());
    }
}
