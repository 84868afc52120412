/*
 * Tests the message-push feature end to end under Robolectric, through the screens and the
 * notification listener. Each test builds activities with Robolectric, clicks their views, and
 * then checks UserConfig, the LitePal tables or the frames written to the band. Some tests call
 * UserConfig.setInstance(null) and reopen the screen, so the values they check after reopening
 * cannot come from the instance the first screen used. The last test sends notifications and
 * phone-state broadcasts into MessagePushService and compares the ordered 0x31 and 0x41 frames the
 * band received. The helpers post, openPush, check and installChatApp build the inputs that
 * several tests share.
 */
package com.galnelor.abroad;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.app.Notification;
import android.os.Process;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galnelor.abroad.SQLiteTable.TB_PUSH_SOFT;
import com.galnelor.abroad.SQLiteTable.TB_PushSoft;
import com.galnelor.abroad.activity.MessagePushActivity;
import com.galnelor.abroad.activity.OtherSoftwareMessagePushActivity;
import com.galnelor.abroad.activity.PackageAllpushActivity;
import com.galnelor.abroad.activity.PackageNameActivity;
import com.galnelor.abroad.activity.SearchConnectActivity;
import com.galnelor.abroad.service.MessagePushService;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.view.CheckPrefView;
import com.galnelor.abroad.view.WeekrepeatView;
import com.galnelor.standin.StandInBand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Which alerts the band shows, extra apps to push, the alerts reaching the band. */
@RunWith(RobolectricTestRunner.class)
public class SchedPushJobsTest extends TestApp {

    /** The switches set for Facebook and Line are still set after the app restarts; access is asked for. */
    @Test
    public void alertChoicesAreKept() throws Exception {
        // No listener has been granted access here, so opening the screen raises the access
        // dialog, and its positive button must start the notification-listener settings screen.
        MessagePushActivity screen = openPush();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Allow notification access so that message alerts reach the band.", shadowOf(ask).getMessage());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any work posted by the dialog click before the started intent is read.
        ShadowLooper.idleMainLooper();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(screen).getNextStartedActivity().getAction());
        // Without notification access the QQ switch stays disabled.
        assertFalse(screen.findViewById(R.id.settings_qq).isEnabled());
        screen.findViewById(R.id.excluedlayout).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        // Records the starting states so the test holds whatever the defaults are; each click must
        // invert its switch.
        boolean facebook = check(screen, R.id.settings_facebook), line = check(screen, R.id.settings_line);
        screen.findViewById(R.id.settings_facebook).performClick();
        screen.findViewById(R.id.settings_line).performClick();

        // Clearing the singleton means the reopened screen's state cannot come from the instance
        // the first screen used.
        UserConfig.setInstance(null);
        screen = openPush();
        assertEquals(!facebook, check(screen, R.id.settings_facebook));
        assertEquals(!line, check(screen, R.id.settings_line));
        UserConfig config = UserConfig.getInstance(app);
        // A switched-off app is stored as "com" and a switched-on one as its package. For example,
        // if Facebook started off, the click turns it on and "com.facebook.orca" is stored.
        assertEquals(facebook ? "com" : "com.facebook.orca", config.getMessageFacebook());
        assertEquals(line ? "com" : "jp.naver.line.android", config.getMessageLine());
    }

    /** With notification access QQ and WeChat can be switched; the SMS switch waits for an SMS app to be picked. */
    @Test
    public void accessAndSmsAppEnableTheirSwitches() throws Exception {
        // Gives the app picker exactly one launchable app, so list item 0 is Chat.
        installChatApp();
        // Listing a component under enabled_notification_listeners counts as access granted, so no
        // dialog appears and QQ becomes switchable.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                "com.galnelor.abroad/com.galnelor.abroad.Listener");
        MessagePushActivity screen = openPush();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(screen.findViewById(R.id.settings_qq).isEnabled());
        // The SMS switch stays disabled until an SMS app has been picked.
        assertFalse(screen.findViewById(R.id.settings_message).isEnabled());
        screen.findViewById(R.id.selectapk).performClick();
        Intent sent = shadowOf(screen).getNextStartedActivity();
        // The picker is built from the same intent the push screen started, and its result is fed
        // back through receiveResult as Android would on return.
        PackageNameActivity pick = Robolectric.buildActivity(PackageNameActivity.class, sent).setup().visible().get();
        shadowOf((ListView) pick.findViewById(R.id.app_list_view)).performItemClick(0);
        shadowOf(screen).receiveResult(sent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertTrue(screen.findViewById(R.id.settings_message).isEnabled());
        UserConfig.setInstance(null);
        screen = openPush();
        // The picked app is described as label, dash, package: "Chat" and "org.example.chat" give
        // "Chat-org.example.chat".
        assertEquals("Chat-org.example.chat", ((WeekrepeatView) screen.findViewById(R.id.set_apk_mms)).getDescription());
    }

    /** An installed app is added to the push list, shown there, and removed by swiping its row. */
    @Test
    public void extraAppsAreAddedAndSwipedAway() throws Exception {
        installChatApp();
        // Keeping the controller lets the test pause and resume this same activity later.
        ActivityController<OtherSoftwareMessagePushActivity> controller =
                Robolectric.buildActivity(OtherSoftwareMessagePushActivity.class).setup().visible();
        OtherSoftwareMessagePushActivity screen = controller.get();
        screen.findViewById(R.id.add_ohter_message_push).performClick();
        PackageAllpushActivity pick = Robolectric.buildActivity(PackageAllpushActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().visible().get();
        shadowOf((ListView) pick.findViewById(R.id.app_list_view)).performItemClick(0);
        // Picking a row finishes the picker at once.
        assertTrue(pick.isFinishing());
        // Pausing and resuming the screen makes the list show the app the picker just added.
        controller.pause().resume();
        ListView list = screen.findViewById(R.id.listView_swipeMenu);
        assertEquals("Chat|", shown(list));
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        // Every touch is sent at mid-height of the first row so that it lands on that row.
        float y = row.getHeight() / 2f;
        // The swipe goes DOWN at x=440, then 12 MOVEs at 420, 400, … 200, then UP at 200. That is
        // a 240-pixel drag to the left.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 440, y, 0));
        for (int x = 420; x >= 200; x -= 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 200, y, 0));
        // Advances the clock one second so the menu's slide can finish.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View menu = row.getChildAt(1);
        // The menu is the row's second child, and a left edge inside the row's width means it has
        // slid into view.
        assertTrue(menu.getLeft() < row.getWidth());
        ((ViewGroup) menu).getChildAt(0).performClick();
        // Clicking the menu's first item must remove the app from both the adapter and
        // TB_PUSH_SOFT.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, DataSupport.count(TB_PUSH_SOFT.class));
    }

    /**
     * With the band bound from home, WhatsApp switched on and the SMS app picked on the push screen,
     * Android's notifications reach the band through the app's listener: the WhatsApp message, the SMS
     * (phone state 1, then its text) and an extra app's message once each, nothing of switched-off
     * Facebook; a ringing call alerts the band once (phone state 0); with the call and SMS alerts off neither goes.
     */
    @Test
    public void alertsOfTheChosenAppsReachTheBand() throws Exception {
        backend();
        signIn(10001, null);
        installChatApp();
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                "com.galnelor.abroad/" + MessagePushService.class.getName());
        // The band is given a name and an address, then started before the home screen connects to
        // it.
        band = new StandInBand("I7S-1234", "C0:11:22:33:44:55");
        band.start();
        open(MainActivity.class).findViewById(R.id.layout).performClick();
        bind(band, started(SearchConnectActivity.class));
        open(started(null)).findViewById(R.id.to_message_push).performClick();
        MessagePushActivity screen = next(MessagePushActivity.class);
        // Turns WhatsApp on. Facebook is left untouched, and its messages must not reach the band.
        screen.findViewById(R.id.settings_whatsapp).performClick();
        screen.findViewById(R.id.selectapk).performClick();
        Intent sent = started(PackageNameActivity.class);
        PackageNameActivity pick = open(sent);
        shadowOf((ListView) pick.findViewById(R.id.app_list_view)).performItemClick(0);
        shadowOf(screen).receiveResult(sent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // A TB_PUSH_SOFT row makes org.example.news an extra app whose messages are pushed.
        TB_PUSH_SOFT extra = new TB_PUSH_SOFT();
        extra.setPackageName("org.example.news");
        extra.save();
        // Sent last month, the same message goes again.
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        TB_PushSoft earlier = new TB_PushSoft();
        earlier.setUID("10001");
        earlier.setMessage("Bob: or at 2?");
        earlier.setYear(lastMonth.get(Calendar.YEAR));
        // Calendar.MONTH counts from zero, so 1 is added to store 1–12; if today is in March,
        // lastMonth holds 1 and 2 is saved.
        earlier.setMonth(lastMonth.get(Calendar.MONTH) + 1);
        earlier.setDay(lastMonth.get(Calendar.DAY_OF_MONTH));
        earlier.save();

        // Checks that the manifest guards the listener with the permission Android requires of
        // notification listener services.
        Intent bind = new Intent(NotificationListenerService.SERVICE_INTERFACE).setPackage(app.getPackageName());
        ResolveInfo found = app.getPackageManager().resolveService(bind, 0);
        assertEquals("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE", found.serviceInfo.permission);
        MessagePushService listener = Robolectric.buildService(MessagePushService.class, bind).create().get();
        // Every notification and the ringing broadcast are sent twice, yet the expected list holds
        // each once, so repeats must not be resent.
        for (int i = 0; i < 2; i++) {
            post(listener, "com.whatsapp", "Bob", "lunch at 1?");
            post(listener, "com.facebook.orca", "Eve", "hi");
            post(listener, "org.example.chat", "555-0100", "Your code is 42");
            post(listener, "org.example.news", "News", "Rain today");
            app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        }
        idle(1);
        // Turns off the call and SMS alerts. The second SMS ("…43") and the next ring must produce
        // no frame.
        screen.findViewById(R.id.settings_phone).performClick();
        screen.findViewById(R.id.settings_message).performClick();
        post(listener, "org.example.chat", "555-0100", "Your code is 43");
        // Going idle before ringing again makes a new call, so only the switched-off call alert
        // can keep it from the band.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        idle(1);
        // Same text as the record dated last month. It must still be sent, because that record is
        // from another month.
        post(listener, "com.whatsapp", "Bob", "or at 2?");
        // Waits until the last 0x31 frame ends with this final text, so the band has received it
        // before the frames are collected.
        waitFor(() -> new String(band.written(0x31).get(band.written(0x31).size() - 1).payload, StandardCharsets.UTF_8).endsWith("or at 2?"));
        List<String> alerts = new ArrayList<>();
        for (StandInBand.Frame frame : band.written()) {
            // Only message (0x31) and phone-state (0x41) frames are kept. Each becomes the hex
            // header plus payload byte 0, and 0x31 frames also get the text from byte 2 on. For
            // example, "31 2 Bob: lunch at 1?".
            if (frame.header == 0x31 || frame.header == 0x41) {
                alerts.add(Integer.toHexString(frame.header) + " " + frame.payload[0]
                        + (frame.header == 0x31 ? " " + new String(frame.payload, 2, frame.payload.length - 2, StandardCharsets.UTF_8) : ""));
            }
        }
        // Expected order: the first round gives WhatsApp, the SMS flag and text, News, then the
        // ring. Facebook, all repeats and everything sent while switched off are absent. The
        // re-sent WhatsApp text comes last.
        assertEquals(Arrays.asList("31 2 Bob: lunch at 1?", "41 1", "31 1 555-0100: Your code is 42",
                "31 2 News: Rain today", "41 0", "31 2 Bob: or at 2?"), alerts);
    }

    /** Android posts a notification of the app: a title and a text. */
    private void post(MessagePushService listener, String pkg, String title, String text) {
        // Builds a notification on channel "messages" with the given title and text.
        Notification notification = new Notification.Builder(app, "messages").setContentTitle(title).setContentText(text).build();
        // Uses pkg as both package and op package, with id 1, no tag, uid and initial pid 0, the
        // current user and the current time.
        listener.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis()));
    }

    /**
     * setup() runs create, start and resume, and visible() attaches the window so clicks and
     * layout work.
     */
    private MessagePushActivity openPush() {
        return Robolectric.buildActivity(MessagePushActivity.class, new Intent(app, MessagePushActivity.class))
                .setup().visible().get();
    }

    /**
     * Reads the checked state of the CheckPrefView with that id.
     */
    private static boolean check(MessagePushActivity screen, int id) {
        return ((CheckPrefView) screen.findViewById(id)).isCheck();
    }

    /** An installed app with a launcher entry, "Chat". */
    private void installChatApp() {
        // Installs the package with label "Chat" and adds a MAIN/LAUNCHER filter to an activity,
        // so queries for launchable apps find it.
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = "org.example.chat";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Chat";
        packages.installPackage(info);
        ComponentName main = new ComponentName(info.packageName, "org.example.chat.Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
    }
}
