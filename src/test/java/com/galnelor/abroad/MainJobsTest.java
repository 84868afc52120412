/*
 * Robolectric tests that drive sign-in, the main screen and the Me tab through real views, then
 * check both what the screens show and what the backend has received or stores. Every test reaches
 * its first screen the same way: loginScreen or mainIntent writes the shared UserConfig singleton,
 * and fromSplash runs LoadingActivity and takes the intent it starts, so each test enters the app
 * the way the splash routes it. Profile checks ask the backend over HTTP through backendProfile
 * instead of reading local state. Waits rely on waitFor, idle and ShadowLooper, which let
 * main-looper work and asynchronous replies settle before the assertions run.
 */
package com.galnelor.abroad;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelor.abroad.SQLiteTable.TB_AddRecord;
import com.galnelor.abroad.SQLiteTable.TB_Alarmstatue;
import com.galnelor.abroad.SQLiteTable.TB_heartrate_data;
import com.galnelor.abroad.SQLiteTable.TB_httprequest;
import com.galnelor.abroad.SQLiteTable.TB_v3_sleep_data;
import com.galnelor.abroad.activity.AboutUsActivity;
import com.galnelor.abroad.activity.DevActivity;
import com.galnelor.abroad.activity.FindTestActivity;
import com.galnelor.abroad.activity.HardwareUpdateActivity;
import com.galnelor.abroad.activity.HelpActivity;
import com.galnelor.abroad.activity.LoadingActivity;
import com.galnelor.abroad.activity.Login_activity;
import com.galnelor.abroad.activity.PeronerCenter_activity;
import com.galnelor.abroad.activity.PersonalAchievementActivity;
import com.galnelor.abroad.activity.PersonalPrivacyActivity;
import com.galnelor.abroad.activity.ResetPassword_Activity;
import com.galnelor.abroad.activity.VoiceChatActivity;
import com.galnelor.abroad.moldel.DateUtil;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.moldel.version_3.CurrData_0x29;
import com.galnelor.abroad.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.abroad.util.Constants;
import com.galnelor.abroad.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in with QQ and WeChat; main screen, home cards, Me tab, developer switches; Me rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainJobsTest extends TestApp {

    /**
     * Runs before each test because the tests read backend.received and build URLs from
     * backend.base(); both belong to the state that backend() sets up in TestApp.
     */
    @Before
    public void setUp() throws Exception {
        backend();
    }

    /** QQ hands its account; the backend signs it in and keeps its nickname and gender; main opens; the Me tab shows it. */
    @Test
    public void qqSignInOpensMain() throws Exception {
        Activity main = open(signInWithQQ("女"));
        // The login service must be the first call the backend saw; signInWithQQ has already
        // waited for edtProfile and getProfile, so those come after it.
        assertEquals("login#logining", backend.received.get(0));
        JSONObject profile = backendProfile();
        assertEquals("Qi", profile.getString("nickname"));
        assertEquals("female", profile.getString("gender"));
        tab(main, R.id.buttom_my);
        assertEquals("Qi", text(main, R.id.my_username));
        // The QQ row is read inside its own row view because common_input_tv is an id shared by
        // several Me rows; a plain main.findViewById would return the first one.
        assertEquals(app.getString(R.string.bind_qq_success), text(main.findViewById(R.id.qq_intent), R.id.common_input_tv));
    }

    /**
     * Two WeChat users in turn: WeChat answers through WXEntryActivity, which asks WeChat's sign-in service for
     * the user and reopens login with them; the backend signs each in, main opens, and each keeps their own
     * nickname, gender and photo on the backend.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void weChatSignInOpensMain() throws Exception {
        // Each entry is {user name, nickname, gender}; the first value is compared with
        // UserConfig's user name at the end of the loop, the other two with the backend profile.
        String[][] users = {{"WX1", "Wen", "female"}, {"WX2", "Bo", "male"}};
        for (int i = 0; i < users.length; i++) {
            Activity login = loginScreen();
            // The account is registered under "code" + i, which is the same code the WeChat answer
            // carries on the next line. For i = 0 the call passes 2 and a 16 px wide photo, and
            // for i = 1 it passes 1 and a 24 px wide photo.
            backend.weChat.account("code" + i, users[i][0], users[i][1], 2 - i, png(16 + 8 * i));
            WXAPIFactory.setNextResp(resp(BaseResp.ErrCode.ERR_OK, "code" + i));
            login.findViewById(R.id.ohterlogin_weichat).performClick();
            // The WeChat answer is picked up from the application shadow rather than from the
            // login activity's shadow.
            Intent answer = shadowOf(app).getNextStartedActivity();
            assertNotNull(app.getPackageManager().resolveActivity(answer, 0)); // the manifest declares the entry
            // The entry activity starts the login screen again; that reopened login is opened in
            // turn, and waitForStart on it returns the intent it starts next.
            Activity again = open(waitForStart(open(answer)));
            Intent next = waitForStart(again);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            open(next);
            // The photo reaches the backend later than the profile fields, so the test waits for a
            // non-empty icon before it reads the rest of the profile.
            waitFor(() -> !backendProfile().getString("icon").isEmpty());
            JSONObject profile = backendProfile();
            // Nickname and gender are joined into one string so that a failure message shows both
            // values together.
            assertEquals(users[i][1] + " " + users[i][2], profile.getString("nickname") + " " + profile.getString("gender"));
            // Downloading the stored photo and checking its width (16 for the first user, 24 for
            // the second) proves that each user kept their own photo rather than the previous
            // user's.
            assertEquals(16 + 8 * i, ImageIO.read(new URL(backend.base() + "photo/" + profile.getString("icon"))).getWidth());
            assertEquals(users[i][0], UserConfig.getInstance(app).getUserName());
        }
    }

    /** A cancelled QQ or WeChat sign-in leaves the login screen and asks the backend nothing. */
    @Test
    public void cancelledSignInStaysOnLogin() throws Exception {
        Activity login = loginScreen();
        // No account is queued with Tencent.setNextAccount before this click; the check on
        // backend.received at the end shows that the QQ path reached no backend service.
        login.findViewById(R.id.ohterlogin_qq).performClick();
        WXAPIFactory.setNextResp(resp(BaseResp.ErrCode.ERR_USER_CANCEL, "code1"));
        login.findViewById(R.id.ohterlogin_weichat).performClick();
        idle();
        Activity entry = open(shadowOf(app).getNextStartedActivity());
        assertTrue(entry.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        // This code was never registered with backend.weChat.account, so WeChat's sign-in service
        // has no user for it and no screen should follow.
        WXAPIFactory.setNextResp(resp(BaseResp.ErrCode.ERR_OK, "code-not-granted"));
        login.findViewById(R.id.ohterlogin_weichat).performClick();
        open(shadowOf(app).getNextStartedActivity());
        idle(1);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(backend.received.isEmpty());
    }

    /** Home shows by default, Me replaces it, home comes back; both voice buttons open the assistant; back twice leaves. */
    @Test
    public void bottomBarSwitchesTabsAndOpensAssistant() throws Exception {
        MainActivity main = openMain();
        assertTrue(main.findViewById(R.id.health_listview).isShown());
        tab(main, R.id.buttom_my);
        assertTrue(main.findViewById(R.id.my_username).isShown());
        assertFalse(main.findViewById(R.id.health_listview).isShown());
        tab(main, R.id.buttom_chat);
        assertTrue(main.findViewById(R.id.health_listview).isShown());
        assertFalse(main.findViewById(R.id.my_username).isShown());
        // Both bottom-bar voice buttons must start VoiceChatActivity with INIT_TYPE 1; -1 is only
        // the default that would show up if the extra were missing.
        for (int button : new int[]{R.id.buttom_voicechat, R.id.buttom_pelmenex}) {
            main.findViewById(button).performClick();
            Intent voice = shadowOf(main).getNextStartedActivity();
            assertEquals(VoiceChatActivity.class.getName(), voice.getComponent().getClassName());
            assertEquals(1, voice.getIntExtra("INIT_TYPE", -1));
            // Opening the started intent checks that the assistant does not close itself straight
            // away on that extra.
            assertFalse(open(voice).isFinishing());
        }
        // The same event is sent twice with no time passing in between: the first press only shows
        // the background toast and keeps main open, and the second press finishes it.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(app.getString(R.string.into_the_background), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    /** Recreated on the Me tab, main shows home with Me hidden; tapping Me again shows a single Me page. */
    @Test
    public void recreatedMainKeepsOneFragmentPerTab() throws Exception {
        // A controller is built instead of using open so that the activity can be recreated on the
        // same controller further down.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, mainIntent()).setup().visible();
        idle();
        tab(controller.get(), R.id.buttom_my);
        // Recreation happens while the Me tab is showing; the recreated activity still has to come
        // back on home.
        MainActivity main = controller.recreate().get();
        idle();
        assertTrue(main.findViewById(R.id.health_listview).isShown());
        assertFalse(main.findViewById(R.id.my_username).isShown());
        tab(main, R.id.buttom_my);
        ViewGroup pages = main.findViewById(R.id.fl_content);
        // Counts the pages under fl_content that contain my_username; a count of 1 means the
        // fragment restored by recreation and a newly added one are not both attached.
        assertEquals(1, IntStream.range(0, pages.getChildCount()).filter(i -> pages.getChildAt(i).findViewById(R.id.my_username) != null).count());
    }

    /** A sport data sync last done on this day of an earlier month is downloaded again when main opens. */
    @Test
    public void syncOfAnEarlierMonthIsRepeated() throws Exception {
        // Builds the time of the last sync: the same day of the month as today, in the nearest
        // earlier month that has that day.
        Calendar last = Calendar.getInstance();
        int day = last.get(Calendar.DATE);
        do {
            // Setting the date to 1 before stepping back a month avoids Calendar clamping the day.
            // For example, on the 31st, February (28 or 29 days) fails the loop test, so the loop
            // steps on to January, whose 31 days fit.
            last.set(Calendar.DATE, 1);
            last.add(Calendar.MONTH, -1);
        } while (last.getActualMaximum(Calendar.DATE) < day);
        last.set(Calendar.DATE, day);
        // The user id 77 ties the stored sync row to the current user. The test passes only once
        // the backend has received the download service named in that row.
        UserConfig.getInstance(app).setNewUID(77);
        TB_httprequest sync = new TB_httprequest();
        sync.setUid(77);
        sync.setServerName("v3sportdata#download");
        sync.setTime(last.getTimeInMillis());
        sync.setUpload(1);
        sync.save();
        openMain();
        waitFor(() -> backend.received.contains("v3sportdata#download"));
    }

    /** The cards show today's stored steps, sleep, heart rate and alarm, and the score counts them. */
    @Test
    public void homeCardsShowStoredData() throws Exception {
        UserConfig config = UserConfig.getInstance(app);
        // Calories are set to "0" with 4321 steps, for which the score reads 60. The later update
        // to 5000 steps and 2000 kcal raises the score to 100.
        config.setNewUID(77);
        config.setDailyStep("4321");
        config.setDailycalory("0");
        config.save(app);
        DateUtil today = new DateUtil();
        // A copy of today is stepped back one day, so the two sleep rows fall on different dates.
        DateUtil yesterday = new DateUtil(today.getYear(), today.getMonth(), today.getDay());
        yesterday.addDay(-1);
        // Yesterday 23:00 for 240 minutes and today 03:00 for 240 minutes add up to 480 minutes,
        // shown as 8.00 h. The 4.00 h deep figure is one row's 240 minutes, and the two rows carry
        // different sleep types.
        sleep(yesterday, 23 * 60, 240, 3);
        sleep(today, 3 * 60, 240, 4);
        TB_heartrate_data heart = new TB_heartrate_data();
        heart.setUid(77);
        heart.setYear(today.getYear());
        heart.setMonth(today.getMonth());
        heart.setDay(today.getDay());
        // The two non-zero readings, 64 and 72, average to the 68 bpm asserted below.
        heart.setDetail_data("[{\"r1Hr\":64},{\"r1Hr\":0},{\"r1Hr\":72}]"); // zeros are not counted
        heart.save();
        TB_Alarmstatue alarm = new TB_Alarmstatue();
        // This table takes the user id as a String, whereas the step, sleep and heart tables take
        // the int 77.
        alarm.setUID("77");
        alarm.setAc_Hour(7);
        alarm.setAc_Minute(30);
        alarm.save();
        MainActivity main = openMain();
        ListView cards = main.findViewById(R.id.health_listview);
        String shown = texts(cards);
        // The ListView only holds views for visible rows, so the test reads the texts at the top,
        // scrolls to the last card, and reads again to reach the alarm card.
        cards.setSelection(cards.getCount() - 1);
        idle();
        shown += texts(cards);
        assertTrue(shown, shown.contains("4321 steps"));
        assertTrue(shown, shown.contains("Slept 8.00 h, deep 4.00 h"));
        assertTrue(shown, shown.contains("68 bpm"));
        // "1 schedules and alarms" counts the single alarm stored above.
        assertTrue(shown, shown.contains("07:30") && shown.contains("1 schedules and alarms"));
        assertEquals("60", text(main, R.id.day_target_tv));
        UserConfig.getInstance(app).setDailyStep("5000"); // a band sync stores new totals and posts 0x29
        UserConfig.getInstance(app).setDailycalory("2000");
        EventBus.getDefault().post(new CurrData_0x29());
        // Three seconds of main-looper time let the cards and the score refresh after the event is
        // posted.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(texts(cards).contains("5000 steps"));
        assertEquals("100", text(main, R.id.day_target_tv));
    }

    /** Unticking heart rate hides its card; a swiped sleep card is deleted for good, the goal card can't be. */
    @Test
    public void chooseAndDeleteHomeCards() throws Exception {
        MainActivity main = openMain();
        ListView cards = main.findViewById(R.id.health_listview);
        // The card that shows kcal is the goal card. A swipe on it only shows the target_no_del
        // toast and the card stays in the list.
        deleteCard(cards, "kcal");
        assertEquals(app.getString(R.string.target_no_del), ShadowToast.getTextOfLatestToast());
        assertTrue(texts(cards).contains("kcal"));
        // The add-card row sits at the end of the list, so the list is scrolled to the bottom
        // before its parent row is clicked.
        cards.setSelection(cards.getCount() - 1);
        idle();
        ((View) main.findViewById(R.id.home_add_card).getParent()).performClick();
        Intent choose = shadowOf(main).getNextStartedActivity();
        Activity select = open(choose);
        ListView rows = select.findViewById(R.id.select_surport_type);
        // Finds the row whose first child carries the heart-rate label and toggles the check box
        // in its second child.
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            if (((TextView) row.getChildAt(0)).getText().toString().equals(app.getString(R.string.select_heratrate))) {
                ((CheckBox) row.getChildAt(1)).performClick();
            }
        }
        select.findViewById(R.id.ok_btn).performClick();
        // The chooser's result, code 70, is not delivered back to main by Robolectric, so it is
        // handed over with receiveResult.
        assertEquals(70, shadowOf(select).getResultCode());
        shadowOf(main).receiveResult(choose, 70, null);
        cards.setSelection(0);
        idle();
        String shown = texts(cards);
        assertFalse(shown, shown.contains("bpm"));
        assertTrue(shown, shown.contains("steps") && shown.contains("Slept"));
        deleteCard(cards, "Slept");
        shown = texts(cards);
        assertFalse(shown, shown.contains("Slept"));
        assertTrue(shown, shown.contains("steps"));
        // Checks the database as well as the list: the TB_AddRecord row with recordId "1" now has
        // its flag cleared.
        assertFalse(DataSupport.where("recordId = ?", "1").findFirst(TB_AddRecord.class).isFlag());
    }

    /** The Me tab shows the stored profile and the version; its rows open their screens. */
    @Test
    public void meTabShowsProfileAndOpensRows() throws Exception {
        MainActivity main = openMain();
        tab(main, R.id.buttom_my);
        assertEquals("Ann", text(main, R.id.my_username));
        // The heights and weights come from the user info that mainIntent saves ("170" and "60"),
        // shown with their units.
        assertEquals("170cm", text(main, R.id.my_height_tv));
        assertEquals("60kg", text(main, R.id.my_weight_tv));
        assertEquals("1.0", text(main.findViewById(R.id.update_hard_ware), R.id.common_input_tv));
        // Rows and screens are paired by index, with 8 entries each, so both arrays must change
        // together.
        int[] rows = {R.id.to_peroner_center, R.id.personal_achievement, R.id.found_view, R.id.personal_privacy_view,
                R.id.change_password, R.id.dfu_help, R.id.help_view, R.id.about_zeroner_view};
        Class<?>[] screens = {PeronerCenter_activity.class, PersonalAchievementActivity.class, FindTestActivity.class,
                PersonalPrivacyActivity.class, ResetPassword_Activity.class, HardwareUpdateActivity.class, HelpActivity.class, AboutUsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is checked only
            // against the screen it started.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // New user info plus this broadcast makes the Me tab reload without reopening: weight "55"
        // is then shown as "55kg".
        UserConfig.getInstance(app).setUserInfo("{\"nickName\":\"Bea\",\"height\":\"165\",\"weight\":\"55\"}");
        app.sendBroadcast(new Intent("com.kunket.ACTION_PERSONCENTER_USER_NICKNAME"));
        idle();
        assertEquals("Bea", text(main, R.id.my_username));
        assertEquals("55kg", text(main, R.id.my_weight_tv));
    }

    /** Five taps on the home title open the developer switches; they set and keep the log flags. */
    @Test
    public void fiveTitleTapsOpenDeveloperSwitches() throws Exception {
        MainActivity main = openMain();
        View title = titleText(main);
        // Four taps start nothing; only the fifth tap starts DevActivity.
        for (int i = 0; i < 4; i++) title.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        title.performClick();
        Intent dev = shadowOf(main).getNextStartedActivity();
        assertEquals(DevActivity.class.getName(), dev.getComponent().getClassName());
        Activity switches = open(dev);
        // Each click toggles its switch. After the first two clicks both the BLE library's
        // Debug.DEBUG and the app's own Debug.DEBUG are on, and both are stored in V3_userConfig.
        switches.findViewById(R.id.ble_log).findViewById(R.id.check_switch_view).performClick();
        switches.findViewById(R.id.app_log).findViewById(R.id.check_switch_view).performClick();
        assertTrue(com.pelmenex.android_pelmenex_ble.common.Constants.Debug.DEBUG);
        assertTrue(Constants.Debug.DEBUG);
        assertTrue(V3_userConfig.getInstance(app).isBleFlag());
        assertTrue(V3_userConfig.getInstance(app).isAppFlag());
        // A third click on the BLE switch turns off only that flag, both the static one and the
        // stored one.
        switches.findViewById(R.id.ble_log).findViewById(R.id.check_switch_view).performClick();
        assertFalse(com.pelmenex.android_pelmenex_ble.common.Constants.Debug.DEBUG);
        assertFalse(V3_userConfig.getInstance(app).isBleFlag());
    }

    /** After a QQ sign-in, the personal centre saves the edited profile to the backend and the Me tab shows it. */
    @Test
    public void personalCentreSavesProfile() throws Exception {
        MainActivity main = open(signInWithQQ("男"));
        tab(main, R.id.buttom_my);
        main.findViewById(R.id.to_peroner_center).performClick();
        Activity centre = open(shadowOf(main).getNextStartedActivity());
        ((EditText) centre.findViewById(R.id.person_center_nickname)).setText("");
        centre.findViewById(R.id.person_center_save).performClick();
        assertEquals(app.getString(R.string.person_nickname_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) centre.findViewById(R.id.person_center_nickname)).setText("Qiang");
        ((EditText) centre.findViewById(R.id.person_center_height)).setText("tall");
        centre.findViewById(R.id.person_center_save).performClick();
        assertEquals(app.getString(R.string.scr_person_center_number), ShadowToast.getTextOfLatestToast());
        ((EditText) centre.findViewById(R.id.person_center_height)).setText("181");
        ((EditText) centre.findViewById(R.id.person_center_weight)).setText("77");
        centre.findViewById(R.id.person_center_save).performClick();
        // The centre finishes only after a valid save, and the backend then holds the height as
        // the integer 181.
        waitFor(centre::isFinishing);
        JSONObject profile = backendProfile();
        assertEquals("Qiang", profile.getString("nickname"));
        assertEquals(181, profile.getInt("height"));
        // Main's Me tab shows the new nickname and weight without being reopened.
        assertEquals("Qiang", text(main, R.id.my_username));
        assertEquals("77kg", text(main, R.id.my_weight_tv));
    }

    /** The privacy screen lists its five switches; about shows the app's version. */
    @Test
    public void privacyAndAboutScreens() throws Exception {
        MainActivity main = openMain();
        tab(main, R.id.buttom_my);
        main.findViewById(R.id.personal_privacy_view).performClick();
        Activity privacy = open(shadowOf(main).getNextStartedActivity());
        String shown = texts(privacy.getWindow().getDecorView());
        // The labels are read from the decor view's whole text, so the check covers every text
        // view in the window.
        for (String label : new String[]{"共享运动数据", "共享睡眠数据", "性别", "年龄", "位置"}) assertTrue(shown, shown.contains(label));
        privacy.findViewById(R.id.privacy_sport_data).findViewById(R.id.check_switch_view).performClick();
        // The back button in the title finishes the privacy screen right after the switch is
        // toggled.
        privacy.findViewById(R.id.button_back_menu).performClick();
        assertTrue(privacy.isFinishing());
        main.findViewById(R.id.about_zeroner_view).performClick();
        Activity about = open(shadowOf(main).getNextStartedActivity());
        assertEquals("Version 1.0", text(about, R.id.about_us_version));
    }

    /** The Me tab's QQ row signs in to QQ; its id and token are kept and the row shows it bound. */
    @Test
    public void meTabBindsQQ() throws Exception {
        MainActivity main = openMain();
        tab(main, R.id.buttom_my);
        View row = main.findViewById(R.id.qq_intent);
        // Before binding, the row must not already show the bound text; otherwise the later
        // assertion would prove nothing.
        assertFalse(app.getString(R.string.bind_qq_success).equals(text(row, R.id.common_input_tv)));
        Tencent.setNextAccount(new JSONObject().put("openid", "QQ9").put("access_token", "t9"));
        row.performClick();
        idle();
        assertEquals(app.getString(R.string.bind_qq_success), text(row, R.id.common_input_tv));
        // The openid and the token are joined into one string and compared with the two values
        // queued above.
        assertEquals("QQ9 t9", UserConfig.getInstance(app).getQqOpenId() + " " + UserConfig.getInstance(app).getQqToken());
    }

    /** Signs in on the login screen with the QQ account that the QQ stand-in hands; the intent that opens main. */
    private Intent signInWithQQ(String gender) throws Exception {
        Activity login = loginScreen();
        // The photo URL points at the backend's photo path, so the sign-in can fetch the QQ photo
        // from the backend.
        Tencent.setNextAccount(new JSONObject().put("openid", "QQ1").put("access_token", "t1").put("expires_in", "7776000")
                .put("nickname", "Qi").put("gender", gender).put("figureurl_qq_2", backend.base() + "photo/none.jpg"));
        login.findViewById(R.id.ohterlogin_qq).performClick();
        // The intent that login starts is returned unopened, so the caller decides when main
        // opens.
        Intent next = waitForStart(login);
        // Returns only after the backend has received both the profile edit and the profile read,
        // so callers reading the profile do not race the sign-in.
        waitFor(() -> backend.received.containsAll(Arrays.asList("edtProfile", "getProfile")));
        return next;
    }

    private Activity loginScreen() throws Exception {
        // setFirst(true) and empty user info make the splash route to Login_activity, and the
        // route is asserted before the screen is opened.
        UserConfig config = UserConfig.getInstance(app);
        config.setFirst(true);
        config.setUserInfo("");
        config.save(app);
        Intent next = fromSplash();
        assertEquals(Login_activity.class.getName(), next.getComponent().getClassName());
        return open(next);
    }

    /** The main screen as the splash opens it for a saved user (StartTest.splashRoutesByWhatIsSaved). */
    private MainActivity openMain() throws Exception {
        // After opening, half a second of looper time lets main's initial work run.
        MainActivity main = open(mainIntent());
        idle();
        return main;
    }

    /** The intent with which the splash opens main for a saved user. */
    private Intent mainIntent() {
        // Saves a user name, password and user info so that the splash routes to main. The
        // nickname, height and weight in that JSON are the values the Me tab shows.
        UserConfig config = UserConfig.getInstance(app);
        config.setFirst(true);
        config.setUserName("ann@example.com");
        config.setPassword("secret");
        config.setUserInfo("{\"nickName\":\"Ann\",\"height\":\"170\",\"weight\":\"60\"}");
        config.save(app);
        return fromSplash();
    }

    private Intent fromSplash() {
        // Two seconds of main-looper time let the splash's timed start run. The started intent is
        // then read from the application's shadow.
        Robolectric.buildActivity(LoadingActivity.class).setup().visible();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return shadowOf(app).getNextStartedActivity();
    }

    private JSONObject backendProfile() throws Exception {
        UserConfig config = UserConfig.getInstance(app);
        // Builds the request from the stored uid and password: the JSON {"uid","password"} is
        // Base64-encoded, URL-encoded, and posted as the form body service=getProfile&content=….
        String content = new JSONObject().put("uid", config.getNewUID()).put("password", config.getPassword()).toString();
        HttpURLConnection http = (HttpURLConnection) new URL(backend.base() + "api").openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(("service=getProfile&content=" + URLEncoder.encode(
                Base64.getEncoder().encodeToString(content.getBytes(StandardCharsets.UTF_8)), "UTF-8")).getBytes(StandardCharsets.UTF_8));
        // The reply is JSON whose resp_text field holds Base64 text, which decodes to the profile
        // JSON.
        String reply = new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("resp_text");
        return new JSONObject(new String(Base64.getDecoder().decode(reply), StandardCharsets.UTF_8));
    }

    private static SendAuth.Resp resp(int errCode, String code) {
        // Builds the answer that WXAPIFactory.setNextResp hands back: an error code, and the code
        // that the backend's WeChat accounts are keyed by.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        return resp;
    }

    /** A photo of that width, as PNG. */
    private static byte[] png(int width) throws Exception {
        // The image is width by 12 pixels and RGB; only its width is checked after the download.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, 12, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private static void sleep(DateUtil day, int start, int minutes, int type) {
        // start is minutes after midnight and end is start + minutes, so the 23*60 start gives
        // 1380 → 1620, beyond one day's 1440. activity holds the duration.
        TB_v3_sleep_data row = new TB_v3_sleep_data();
        row.setUid(77);
        row.setYear(day.getYear());
        row.setMonth(day.getMonth());
        row.setDay(day.getDay());
        row.setStart_time(start);
        row.setEnd_time(start + minutes);
        row.setActivity(minutes);
        row.setSleep_type(type);
        row.save();
    }

    private static View titleText(Activity main) {
        // Returns the first TextView child of the title bar whose text is "Home", and fails the
        // test with an AssertionError if there is none.
        ViewGroup bar = main.findViewById(R.id.title_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof TextView && "Home".contentEquals(((TextView) bar.getChildAt(i)).getText())) return bar.getChildAt(i);
        }
        throw new AssertionError("no title");
    }

    /** Swipes the card that shows part to the left and taps the delete button that slides in. */
    private static void deleteCard(ListView list, String part) {
        View row = null;
        // Walking backwards leaves row set to the match with the lowest index. Only views of the
        // class named MenuRow are candidates.
        for (int i = list.getChildCount() - 1; i >= 0; i--) { // the first card that shows part
            if (list.getChildAt(i).getClass().getSimpleName().equals("MenuRow") && texts(list.getChildAt(i)).contains(part)) row = list.getChildAt(i);
        }
        // The swipe runs along the row's vertical middle, starting 10 px from the list's right
        // edge.
        float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves, each 80 px further left and 20 ms apart, are followed by the release at 400
        // px left at 120 ms, which makes a left swipe of 400 px.
        for (int step = 1; step <= 5; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, x - step * 80, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 400, y, 0));
        idle();
        ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
        idle();
    }

    private static void tab(Activity main, int button) {
        // Each tab switch is followed by half a second of looper time so the fragment change is
        // applied.
        main.findViewById(button).performClick();
        idle();
    }

    private static String texts(View view) {
        // Depth-first: each TextView (including its subclasses) contributes its text followed by
        // "|", and other leaves contribute nothing. A row with "07:30" and "Wake" thus gives
        // "07:30|Wake|".
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private static String text(View parent, int id) {
        // Throws ClassCastException if the id belongs to a view that is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static Intent waitForStart(Activity activity) throws Exception {
        // peek leaves the intent in place while waiting, and get then takes it, so the next call
        // waits for a fresh start.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void idle() {
        // Advances the main looper by 500 ms, running anything posted within that span.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }
}
