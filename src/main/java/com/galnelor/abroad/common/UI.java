/*
 * Central place for opening app screens: each named start method passes its target activity class
 * to startActivity, which builds an explicit Intent from the calling Activity. When it is given a
 * non-null Parcelable, startActivity attaches it under EXTRA_OBJ, and the opened screen reads it
 * back with that key. All named helpers go through the two-argument overload, so they launch their
 * screen without extras.
 */
package com.galnelor.abroad.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.galnelor.abroad.MainActivity;
import com.galnelor.abroad.activity.BBSActivity;
import com.galnelor.abroad.activity.Forgetpassword_activity;
import com.galnelor.abroad.activity.GuideViwaActivity;
import com.galnelor.abroad.activity.HardwareUpdateActivity;
import com.galnelor.abroad.activity.HelpActivity;
import com.galnelor.abroad.activity.Login_activity;
import com.galnelor.abroad.activity.MessagePushActivity;
import com.galnelor.abroad.activity.PeronerCenter_activity;
import com.galnelor.abroad.activity.Register_activity;
import com.galnelor.abroad.activity.ResetPassword_Activity;
import com.galnelor.abroad.activity.SearchConnectActivity;
import com.galnelor.abroad.activity.SearchDeviceActivity;
import com.galnelor.abroad.activity.SedentaryActivity;
import com.galnelor.abroad.activity.ShareActivity;
import com.galnelor.abroad.activity.WeekRepeat_activity;
import com.galnelor.abroad.activity.Weight_activity;

public class UI {

    /**
     * Key under which the three-argument startActivity stores its Parcelable, and receiving
     * activities must read the extra with this same key. The field is public and not final, so
     * reassigning it changes the key for every later launch.
     */
    public static String EXTRA_OBJ = "extra_obj";

    public static void startSignup(Activity context) {
        startActivity(context, Register_activity.class);
    }

    public static void startSignin(Activity context) {
        startActivity(context, Login_activity.class);
    }

    public static void startSplsh(Activity context) {
        startActivity(context, GuideViwaActivity.class);

    }

    public static void startForgetPassword(Activity context) {
        startActivity(context, Forgetpassword_activity.class);

    }

    public static void startMain(Activity context) {
        startActivity(context, MainActivity.class);
    }

    public static void startPersonCenter(Activity context) {
        startActivity(context, PeronerCenter_activity.class);
    }

    public static void startRepeatSetting(Activity context) {
        startActivity(context, WeekRepeat_activity.class);
    }

    /**
     * 帮助界面
     *
     * @param context
     */
    public static void startHelp(Activity context) {
        startActivity(context, HelpActivity.class);
    }


    public static void startSedentary(Activity context) {
        startActivity(context, SedentaryActivity.class);
    }

    public static void startBBS(Activity context) {
        startActivity(context, BBSActivity.class);
    }

    public static void startShare(Activity context) {
        startActivity(context, ShareActivity.class);
    }

    public static void startMessagePushActivity(Activity context) {
        startActivity(context, MessagePushActivity.class);
    }

    public static void startHardwareActivity(Activity context) {
        startActivity(context, HardwareUpdateActivity.class);
    }

    public static void startWeightActivity(Activity context) {
        startActivity(context, Weight_activity.class);
    }


    /**
     * Opens SearchDeviceActivity, a different screen from SearchConnectActivity opened by
     * startSearchConnectActivity below.
     */
    public static void startSearchDevice(Activity activity) {
        startActivity(activity, SearchDeviceActivity.class);
    }

    public static void startSearchConnectActivity(Activity activity) {
        startActivity(activity, SearchConnectActivity.class);
    }

    public static void startChangePassWordActivity(Activity activity) {
        // Opens ResetPassword_Activity, while startForgetPassword opens Forgetpassword_activity.
        startActivity(activity, ResetPassword_Activity.class);
    }


    /**
     * Launches clazz through an explicit Intent sent from context. T only types clazz, so any
     * class compiles, but a class that is not a declared activity fails at launch with
     * ActivityNotFoundException.
     */
    public static <T> void startActivity(Activity context, Class<T> clazz, Parcelable obj) {
        Intent intent = new Intent(context, clazz);
        // With a null obj no extra is added at all, so the target finds EXTRA_OBJ absent rather
        // than present with a null value.
        if (obj != null)
            intent.putExtra(EXTRA_OBJ, obj);
        context.startActivity(intent);
    }

    public static <T> void startActivity(Activity context, Class<T> clazz) {
        // Delegates with null so that launches without an object take the same path and carry no
        // extra.
        startActivity(context, clazz, null);
    }
}
