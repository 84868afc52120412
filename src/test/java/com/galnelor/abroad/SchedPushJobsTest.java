package com.galnelor.abroad;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.accessibilityservice.IAccessibilityServiceClient;
import android.accessibilityservice.IAccessibilityServiceConnection;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ListView;

import com.galnelor.abroad.SQLiteTable.TB_PUSH_SOFT;
import com.galnelor.abroad.SQLiteTable.TB_PushSoft;
import com.galnelor.abroad.activity.MessagePushActivity;
import com.galnelor.abroad.activity.OtherSoftwareMessagePushActivity;
import com.galnelor.abroad.activity.PackageAllpushActivity;
import com.galnelor.abroad.activity.PackageNameActivity;
import com.galnelor.abroad.biz.SoftPushBiz;
import com.galnelor.abroad.common.RecorderService;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.view.CheckPrefView;
import com.galnelor.abroad.view.WeekrepeatView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J60-J62: which alerts the band shows, extra apps to push, the accessibility service. */
@RunWith(RobolectricTestRunner.class)
public class SchedPushJobsTest extends TestApp {

    /** J60: the switches set for Facebook and Line are still set after the app restarts; access is asked for. */
    @Test
    public void alertChoicesAreKept() throws Exception {
        MessagePushActivity screen = openPush();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Allow notification access so that message alerts reach the band.", shadowOf(ask).getMessage());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(screen).getNextStartedActivity().getAction());
        assertFalse(screen.findViewById(R.id.settings_qq).isEnabled());
        boolean facebook = check(screen, R.id.settings_facebook), line = check(screen, R.id.settings_line);
        screen.findViewById(R.id.settings_facebook).performClick();
        screen.findViewById(R.id.settings_line).performClick();

        UserConfig.setInstance(null);
        screen = openPush();
        assertEquals(!facebook, check(screen, R.id.settings_facebook));
        assertEquals(!line, check(screen, R.id.settings_line));
        UserConfig config = UserConfig.getInstance(app);
        assertEquals(facebook ? "com" : "com.facebook.orca", config.getMessageFacebook());
        assertEquals(line ? "com" : "jp.naver.line.android", config.getMessageLine());
    }

    /** With notification access QQ and WeChat can be switched; the SMS switch waits for an SMS app to be picked. */
    @Test
    public void accessAndSmsAppEnableTheirSwitches() throws Exception {
        installChatApp();
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                "com.galnelor.abroad/com.galnelor.abroad.Listener");
        MessagePushActivity screen = openPush();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(screen.findViewById(R.id.settings_qq).isEnabled());
        assertFalse(screen.findViewById(R.id.settings_message).isEnabled());
        screen.findViewById(R.id.selectapk).performClick();
        Intent sent = shadowOf(screen).getNextStartedActivity();
        PackageNameActivity pick = Robolectric.buildActivity(PackageNameActivity.class, sent).setup().visible().get();
        shadowOf((ListView) pick.findViewById(R.id.app_list_view)).performItemClick(0);
        shadowOf(screen).receiveResult(sent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertTrue(screen.findViewById(R.id.settings_message).isEnabled());
        UserConfig.setInstance(null);
        screen = openPush();
        assertEquals("Chat-org.example.chat", ((WeekrepeatView) screen.findViewById(R.id.set_apk_mms)).getDescription());
    }

    /** J61: an installed app is added to the push list, shown there, and removed by swiping its row. */
    @Test
    public void extraAppsAreAddedAndSwipedAway() throws Exception {
        installChatApp();
        ActivityController<OtherSoftwareMessagePushActivity> controller =
                Robolectric.buildActivity(OtherSoftwareMessagePushActivity.class).setup().visible();
        OtherSoftwareMessagePushActivity screen = controller.get();
        screen.findViewById(R.id.add_ohter_message_push).performClick();
        PackageAllpushActivity pick = Robolectric.buildActivity(PackageAllpushActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().visible().get();
        shadowOf((ListView) pick.findViewById(R.id.app_list_view)).performItemClick(0);
        assertTrue(pick.isFinishing());
        controller.pause().resume();
        ListView list = screen.findViewById(R.id.listView_swipeMenu);
        assertEquals("Chat|", shown(list));
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        float y = row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 440, y, 0));
        for (int x = 420; x >= 200; x -= 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 200, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View menu = row.getChildAt(1);
        assertTrue(menu.getLeft() < row.getWidth());
        ((ViewGroup) menu).getChildAt(0).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, DataSupport.count(TB_PUSH_SOFT.class));
    }

    /**
     * J62: the push screen sends the user to the accessibility settings, where the system finds
     * RecorderService with its description; bound by the system it asks for every event type.
     * SoftPushBiz counts and clears the pushed messages kept in TB_PushSoft.
     */
    @Test
    public void recorderServiceRunsAsTheAccessibilityService() throws Exception {
        MessagePushActivity screen = openPush();
        screen.findViewById(R.id.excluedlayout).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, settings.getAction());
        Intent action = new Intent("android.accessibilityservice.AccessibilityService");
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(action, PackageManager.GET_META_DATA);
        assertEquals(1, found.size());
        assertEquals("android.permission.BIND_ACCESSIBILITY_SERVICE", found.get(0).serviceInfo.permission);
        AccessibilityServiceInfo declared = new AccessibilityServiceInfo(found.get(0), app);
        assertEquals("Turn on the alert service so app messages reach the band.", declared.loadDescription(app.getPackageManager()));
        assertEquals(AccessibilityEvent.TYPES_ALL_MASK, declared.eventTypes);

        action.setClassName(app, RecorderService.class.getName());
        RecorderService service = Robolectric.buildService(RecorderService.class, action).create().get();
        final AccessibilityServiceInfo[] asked = new AccessibilityServiceInfo[1];
        IAccessibilityServiceClient client = IAccessibilityServiceClient.Stub.asInterface(service.onBind(action));
        client.init(new IAccessibilityServiceConnection.Default() {
            @Override
            public void setServiceInfo(AccessibilityServiceInfo info) {
                asked[0] = info;
            }
        }, 1, new Binder());
        ShadowLooper.idleMainLooper();
        assertEquals(AccessibilityEvent.TYPES_ALL_MASK, asked[0].eventTypes);
        assertTrue((asked[0].flags & AccessibilityServiceInfo.FLAG_REPORT_VIEW_IDS) != 0);
        client.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED), true);
        ShadowLooper.idleMainLooper();

        TB_PushSoft pushed = new TB_PushSoft();
        pushed.setUID("7"); pushed.setMessage("Hi"); pushed.setYear(2026); pushed.setMonth(5); pushed.setDay(3);
        pushed.save();
        SoftPushBiz biz = new SoftPushBiz();
        assertEquals(1, biz.queryMessagePush("7", "Hi"));
        assertEquals(1, biz.deleteDatabyDate("7", 2026, 5, 4));
        assertEquals(0, biz.queryMessagePush("7", "Hi"));
    }

    private MessagePushActivity openPush() {
        return Robolectric.buildActivity(MessagePushActivity.class, new Intent(app, MessagePushActivity.class))
                .setup().visible().get();
    }

    private static boolean check(MessagePushActivity screen, int id) {
        return ((CheckPrefView) screen.findViewById(id)).isCheck();
    }

    /** An installed app with a launcher entry, "Chat". */
    private void installChatApp() {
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
