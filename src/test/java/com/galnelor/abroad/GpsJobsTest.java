package com.galnelor.abroad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.galnelor.abroad.SQLiteTable.TB_TRACKPOINT_DATA;
import com.galnelor.abroad.SQLiteTable.TB_Track_DATA;
import com.galnelor.abroad.SQLiteTable.TB_v3_sport_data;
import com.galnelor.abroad.activity.FindTestActivity;
import com.galnelor.abroad.activity.HelpActivity;
import com.galnelor.abroad.activity.HelpWebActivity;
import com.galnelor.abroad.activity.Login_activity;
import com.galnelor.abroad.activity.GpsHistoryActivity;
import com.galnelor.abroad.activity.MapActivity;
import com.galnelor.abroad.activity.NewSleepActivity;
import com.galnelor.abroad.activity.NewSleepShareActivity;
import com.galnelor.abroad.activity.NewSportActivity;
import com.galnelor.abroad.activity.NewSportPageActivity;
import com.galnelor.abroad.activity.PersonalAchievementActivity;
import com.galnelor.abroad.activity.SearchDeviceActivity;
import com.galnelor.abroad.activity.ShareActivity;
import com.galnelor.abroad.gps.biz.Gps_TrackPoint_biz;
import com.galnelor.abroad.gps.service.TrackRecordService;
import com.galnelor.abroad.gps.view.GpsOneTextView;
import com.galnelor.abroad.json.HxAddFriendsSuccessParse;
import com.galnelor.abroad.json.HxFriendListParse;
import com.galnelor.abroad.json.HxFriendSearchParse;
import com.galnelor.abroad.json.JsonParseProxyObject;
import com.galnelor.abroad.moldel.HxAddFriendResponseEntity;
import com.galnelor.abroad.moldel.HxFriendListResponse;
import com.galnelor.abroad.moldel.HxFriendListResponseEntity;
import com.galnelor.abroad.moldel.HxFriendSearchListResponseEntity;
import com.galnelor.abroad.moldel.PersonInfo;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.network.Caller;
import com.galnelor.abroad.util.Base64;
import com.galnelor.abroad.util.Constants;
import com.galnelor.abroad.util.Utils;
import com.galnelor.abroad.voice.CityLocation;
import com.galnelor.abroad.voice.events.CityLocationEvents;
import com.galnelor.abroad.webview.WVJBWebViewClient;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * GPS workout, track upload and history, the assistant's city, friend replies,
 * achievements, sharing and the web pages. The GPS classes run on the device clock (the
 * instrumented package), so fixes fed seconds apart give the app real speeds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.galnelor.abroad.gps")
public class GpsJobsTest extends TestApp {
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private ServiceController<TrackRecordService> service;

    @Before
    public void setUp() throws Exception {
        backend();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        if (service != null) service.destroy();
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup().visible();
        screens.add(controller);
        return controller.get();
    }

    private Intent clicked(Activity from, int id) {
        from.findViewById(id).performClick();
        return shadowOf(from).getNextStartedActivity();
    }

    /** A signed-in user of the backend replacement, as login leaves UserConfig. */
    private void signIn() throws Exception {
        PersonInfo info = new PersonInfo();
        info.setNickName("Ann");
        info.setBirthday("1990-05-01");
        info.setHeight("170");
        info.setWeight("60");
        signIn(account("ann@example.com", "pw"), info.toJson());
    }

    /** The start: the sport page's add button opens the map; the app asks for the recording service. */
    private MapActivity startWorkout() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        android.bluetooth.BluetoothAdapter.getDefaultAdapter().enable();
        Activity sport = open(NewSportActivity.class, null);
        MapActivity map = open(MapActivity.class, clicked(sport, R.id.add_button_right));
        ShadowLooper.idleMainLooper();
        service = Robolectric.buildService(TrackRecordService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        return map;
    }

    /** The device reports a GPS fix; then three seconds pass. */
    private void fix(double lat, double altitude) {
        fix(lat, altitude, 0, 3);
    }

    /** The device reports a GPS fix stamped ahead ms after now; then the given seconds pass. */
    private void fix(double lat, double altitude, long ahead, int seconds) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(121.47);
        l.setAltitude(altitude);
        l.setAccuracy(5);
        l.setTime(SystemClock.uptimeMillis() + ahead);
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + ahead * 1000000);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /** Eight fixes 22 m apart: 155 m at 26.6 km/h. */
    private MapActivity recordWalk() throws Exception {
        signIn();
        MapActivity map = startWorkout();
        for (int i = 0; i < 8; i++) fix(31.23 + i * 0.0002, 10 + i);
        return map;
    }

    /** What a row of the main screen's My tab opens. */
    private Intent myTabRow(int row) {
        Activity main = open(MainActivity.class, null);
        main.findViewById(R.id.buttom_my).performClick();
        ShadowLooper.idleMainLooper();
        return clicked(main, row);
    }

    /** The fixes become the track's points and distance, on the map and in the tables. */
    @Test
    public void recordsGpsWorkout() throws Exception {
        MapActivity map = recordWalk();
        assertEquals("0.16", text(map, R.id.distance));
        assertEquals("Strong GPS signal", text(map, R.id.gps_signal_state));
        assertEquals(7, ((MapView) map.findViewById(R.id.gps_map)).getMap().getPolylines().size());
        TB_Track_DATA track = DataSupport.findFirst(TB_Track_DATA.class);
        assertEquals(0.155, track.getmDistance(), 0.001);
        assertEquals(21, track.getmDuration());
        assertEquals(8, DataSupport.where("msimpleid=?", track.getId() + "").count(TB_TRACKPOINT_DATA.class));
    }

    /** Two fixes (stamped a second apart) arriving within one second: the stored and shown average speed stay finite. */
    @Test
    public void fixesInOneSecondKeepAverageSpeedFinite() throws Exception {
        signIn();
        MapActivity map = startWorkout();
        fix(31.23, 0, 0, 0);
        fix(31.2302, 0, 1000, 0);
        assertEquals("0.02 0.00", text(map, R.id.distance) + " "
                + ((GpsOneTextView) map.findViewById(R.id.map_averagespeed_name)).getNumText());
        double saved = DataSupport.findFirst(TB_Track_DATA.class).getmAvgSpeed();
        assertTrue("" + saved, Double.isFinite(saved));
    }

    /** Stop uploads the unsent tracks (gPSData#upload); the backend keeps them and the row is marked sent. */
    @Test
    public void uploadsTracksOnStop() throws Exception {
        MapActivity map = recordWalk();
        map.findViewById(R.id.gps_map_stop).performClick();
        for (int i = 0; i < 100 && DataSupport.findFirst(TB_Track_DATA.class).get_uploaded() == 0; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        List<com.google.gson.JsonObject> kept = backend.account("ann@example.com").tracks;
        assertEquals(1, kept.size());
        assertEquals(0.155, kept.get(0).get("distance").getAsDouble(), 0.001);
        assertEquals("Fitness walk", kept.get(0).get("sportsName").getAsString());
        assertEquals(1, DataSupport.findFirst(TB_Track_DATA.class).get_uploaded());
    }

    /** Rules: paused fixes add nothing; a track under 100 m is dropped at stop and nothing is uploaded. */
    @Test
    public void pauseAndShortTracks() throws Exception {
        signIn();
        MapActivity map = startWorkout();
        fix(31.23, 0);
        fix(31.2302, 0);
        map.findViewById(R.id.gps_map_pause).performClick();
        fix(31.2304, 0);
        assertEquals(2, DataSupport.count(TB_TRACKPOINT_DATA.class));
        assertEquals("0.02", text(map, R.id.distance));
        map.findViewById(R.id.gps_map_stop).performClick();
        Thread.sleep(300);
        assertEquals(0, DataSupport.count(TB_Track_DATA.class));
        assertTrue(backend.received.indexOf("gPSData#upload") < 0);
    }

    /** The history screen lists the recorded track; tapping it shows its route, figures and altitude range. */
    @Test
    public void historyPagesShowRecordedTrack() throws Exception {
        recordWalk();
        int id = DataSupport.findFirst(TB_Track_DATA.class).getId();
        Activity history = open(GpsHistoryActivity.class, new Intent(app, GpsHistoryActivity.class));
        ListView list = (ListView) history.findViewById(R.id.gps_history_list);
        assertTrue(shown(list), shown(list).contains("Fitness walk|0.16|00:00:21|26.61|"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        AMap map = ((MapView) history.findViewById(R.id.history_map)).getMap();
        assertEquals(2, map.getMapScreenMarkers().size());
        assertEquals(8, map.getPolylines().get(0).getPoints().size());
        assertEquals("0.16", text(history, R.id.history_gone_distance));
        assertEquals("0.16", text(history, R.id.gps_page_three_distance));
        assertEquals(17000000, new Gps_TrackPoint_biz().getMax(id));
    }

    /** A track from the same day of the month before is labelled with its day, not as today. */
    @Test
    public void historyLabelsLastMonthsTrackByItsDay() throws Exception {
        recordWalk();
        TB_Track_DATA track = DataSupport.findFirst(TB_Track_DATA.class);
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(track.getmTimeStart());
        start.add(Calendar.MONTH, -1);
        track.setmTimeStart(start.getTimeInMillis());
        track.update(track.getId());
        ListView list = open(GpsHistoryActivity.class, new Intent(app, GpsHistoryActivity.class)).findViewById(R.id.gps_history_list);
        TextView day = list.getAdapter().getView(0, null, list).findViewById(R.id.head_point);
        assertEquals("" + start.get(Calendar.DAY_OF_MONTH), day.getText().toString());
    }

    public static class Cities {
        final List<String> names = new ArrayList<>();

        public void onEvent(CityLocationEvents e) {
            names.add(e.getCityName());
        }
    }

    /** CityLocation (no caller in the tree) takes one network fix and posts its city. */
    @Test
    public void cityLocationPostsTheCity() throws Exception {
        Cities cities = new Cities();
        EventBus.getDefault().register(cities);
        new CityLocation(app).startLocation();
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        Bundle extras = new Bundle();
        extras.putString("city", "Hangzhou");
        l.setExtras(extras);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(l);
        ShadowLooper.idleMainLooper();
        shadowOf(lm).simulateLocation(l);
        ShadowLooper.idleMainLooper();
        EventBus.getDefault().unregister(cities);
        assertEquals("[Hangzhou]", cities.names.toString());
    }

    private static String reply(String service, String inner) {
        return "{\"resp_code\":0,\"service\":\"" + service + "\",\"resp_text\":\"" + Base64.encode(inner.getBytes()) + "\"}";
    }

    /** The friend replies (no screen sends these) parse into their models. */
    @Test
    public void friendRepliesParseIntoModels() throws Exception {
        String friend = "{\"uid\":7,\"nickname\":\"Bo\",\"icon\":\"b.jpg\",\"birthday\":\"1991-02-03\",\"city\":\"Xi'an\","
                + "\"gender\":\"male\",\"height\":180,\"weight\":75,\"signature\":\"hi\"}";
        HxFriendListResponseEntity list = new JsonParseProxyObject(new HxFriendListParse()).parse(app, reply("userFriend#friendList",
                "{\"errorid\":0,\"content\":{\"getFriendTime\":1500000000,\"data\":[" + friend + "]}}"));
        HxFriendListResponse bo = list.getList().get(0);
        assertEquals(1500000000L, list.getGetFriendTime());
        assertEquals("7 Bo Xi'an 180 75 hi", bo.getUid() + " " + bo.getNickname() + " " + bo.getCity() + " "
                + bo.getHeight() + " " + bo.getWeight() + " " + bo.getSignature());
        HxFriendSearchListResponseEntity found = new JsonParseProxyObject(new HxFriendSearchParse()).parse(app, reply(
                "getProfile#profileList", "{\"errorid\":0,\"content\":{\"page\":2,\"data\":[" + friend + "]}}"));
        assertEquals("2 b.jpg", found.getPage() + " " + found.getFriendList().get(0).getIcon());
        HxAddFriendResponseEntity added = new JsonParseProxyObject(new HxAddFriendsSuccessParse()).parse(app,
                reply("userFriend#addFriendSuccess", "{\"errorid\":0,\"content\":" + friend + "}"));
        assertEquals("1991-02-03", added.getBirthday());
    }

    /** Rules: an error reply gives no model; a reply without a required key is a JSON error. */
    @Test(expected = JSONException.class)
    public void friendReplyErrors() throws Exception {
        assertNull(new JsonParseProxyObject(new HxFriendListParse()).parse(app, reply("userFriend#friendList", "{\"errorid\":401}")));
        new JsonParseProxyObject(new HxAddFriendsSuccessParse()).parse(app,
                reply("userFriend#addFriendSuccess", "{\"errorid\":0,\"content\":{\"uid\":7}}"));
    }

    /** The My tab's achievements row opens a page that shows the signed-in user's profile. */
    @Test
    public void achievementsShowTheProfile() throws Exception {
        signIn();
        Activity page = open(PersonalAchievementActivity.class, myTabRow(R.id.personal_achievement));
        assertEquals("Ann", text(page, R.id.user_name));
        assertEquals("身高170cm", text(page, R.id.achievement_height));
    }

    /** The grade: the main screen asks getgrade; the level from the stored steps is kept and broadcast. */
    @Test
    public void gradeComesFromStoredSteps() throws Exception {
        signIn();
        long uid = UserConfig.getInstance(app).getNewUID();
        Caller.doPost(Constants.COMMON_URL, Utils.getRequestMap("v3sportdata#upload", Base64.encode(("{\"uid\":" + uid
                + ",\"password\":\"pw\",\"content\":{\"data\":[{\"year\":2024,\"month\":5,\"day\":1,\"total_steps\":250000}]}}").getBytes())));
        open(MainActivity.class, null);
        waitFor(() -> UserConfig.getInstance(app).getLevel() == 3);
        assertEquals(250, UserConfig.getInstance(app).getGrade());
        // The task broadcasts after it has saved the level, on its own thread.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.kunket.ACTION_PERSON_GRADE".equals(i.getAction())));
        Intent sent = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if ("com.kunket.ACTION_PERSON_GRADE".equals(i.getAction())) sent = i;
        assertEquals(0.5f, sent.getFloatExtra("gradeupdateRatio", 0), 0.001f);
    }

    /** The chooser the share button opens sends the saved screenshot. */
    private static void shared(Intent chooser) {
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " image/*", send.getAction() + " " + send.getType());
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    /** The sleep page's result and message are shared as a screenshot. */
    @Test
    public void sharesSleepResultAsImage() throws Exception {
        signIn();
        Activity sleep = open(NewSleepActivity.class, null);
        ((TextView) sleep.findViewById(R.id.write_et)).setText("Rested");
        Activity page = open(ShareActivity.class, clicked(sleep, R.id.sleep_button_middle));
        assertEquals(text(sleep, R.id.sleep_comments), text(page, R.id.share_sleep_comments));
        assertEquals("Rested", text(page, R.id.sleep_share_text));
        shared(clicked(page, R.id.new_public_btn));
    }

    /** A sport session's page (as the sport list opens it) shares its result as a screenshot. */
    @Test
    public void sharesSportResultAsImage() throws Exception {
        signIn();
        TB_v3_sport_data session = new TB_v3_sport_data();
        session.setCalorie(120.5);
        session.setSport_type(1);
        session.setStart_time(480);
        session.setEnd_time(540);
        session.setDetail_data("{\"step\":8000,\"distance\":5.2,\"activity\":60,\"count\":0}");
        Activity sport = open(NewSportPageActivity.class,
                new Intent(app, NewSportPageActivity.class).putExtra("list", session));
        Activity page = open(NewSleepShareActivity.class, clicked(sport, R.id.rightimg));
        assertEquals("Ann 8000 120.5 kcal burned", text(page, R.id.username) + " " + text(page, R.id.share_score)
                + " " + text(page, R.id.share_cal));
        shared(clicked(page, R.id.share_btn));
    }

    /** The page's side of the bridge: what a page sends through WebViewJavascriptBridge.send. */
    private static String pageSends(WebView web, String data) {
        WVJBWebViewClient client = (WVJBWebViewClient) shadowOf(web).getWebViewClient();
        client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("WebViewJavascriptBridgeReady"));
        ((WVJBWebViewClient.JsInterface) shadowOf(web).getJavascriptInterface("WVJBInterface"))
                .send("{\"data\":" + data + ",\"callbackId\":\"cb_1\"}");
        ShadowLooper.idleMainLooper();
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    /** The My tab's evaluation row loads the page from the server; the bridge hands it the user and takes its title. */
    @Test
    public void evaluationPageUsesTheBridge() throws Exception {
        signIn();
        Activity page = open(FindTestActivity.class, myTabRow(R.id.found_view));
        WebView web = page.findViewById(R.id.webViewFindTest);
        assertEquals(backend.base() + "app/page/find/find.html", shadowOf(web).getLastLoadedUrl());
        String answer = pageSends(web, "{\"cmdname\":\"preload_param_setting\"}").replace("\\", "");
        assertTrue(answer, answer.contains("\"responseId\":\"cb_1\"") && answer.contains("\"uid\":" + UserConfig.getInstance(app).getNewUID()));
        pageSends(web, "{\"cmdname\":\"pagetitle\",\"data\":[{\"title\":\"Stress%20test\",\"pageid\":2}]}");
        assertEquals("Stress test", text(page, R.id.base_titlebar_text));
    }

    /** The My tab's help row, then the help rows open the phone-model and phone-problem pages. */
    @Test
    public void helpRowsOpenTheirPages() throws Exception {
        signIn();
        Activity help = open(HelpActivity.class, myTabRow(R.id.help_view));
        Intent models = clicked(help, R.id.help_phonemodel);
        Intent problems = clicked(help, R.id.problem_phone);
        WebView web = open(HelpWebActivity.class, models).findViewById(R.id.web_page_webview);
        assertEquals(backend.base() + "page/help_phonemodel_en.html", shadowOf(web).getLastLoadedUrl());
        web = open(HelpWebActivity.class, problems).findViewById(R.id.web_page_webview);
        assertEquals(backend.base() + "page/help_problem_en.html", shadowOf(web).getLastLoadedUrl());
    }

    /** The privacy statement and the shop link open in the browser. */
    @Test
    public void privacyAndShopOpenTheBrowser() throws Exception {
        Intent privacy = clicked(open(Login_activity.class, null), R.id.privacy_statement);
        assertEquals(Intent.ACTION_VIEW + " http://www.vendor.example/page/statement_en.html",
                privacy.getAction() + " " + privacy.getDataString());
        Intent shop = clicked(open(SearchDeviceActivity.class, null), R.id.but_url);
        assertEquals(Intent.ACTION_VIEW + " store.example", shop.getAction() + " " + shop.getData().getHost());
    }
}
