package com.galnelor.abroad.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.galnelor.abroad.androidL.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Pattern;

/**
 * General helpers: sizes, app version, input checks, bitmaps as Base64 text, JSON lists.
 */
public class Util {

    public static int dip2px(Context context, int dp) {
        return Utils.dpToPx(dp, context.getResources());
    }

    public static int sp2px(Context context, int sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getClientVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String getClientVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The phone's model name, which the backend maps to a picture of the phone. */
    public static String getPhoneLogo(Context context) {
        return Build.MODEL;
    }

    public static boolean isEmail(String text) {
        return Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", text);
    }

    /** Digits only, 6 to 15 of them, with an optional leading '+'. */
    public static boolean isPhoneNumber(String text) {
        return Pattern.matches("^\\+?\\d{6,15}$", text);
    }

    public static boolean hasChinese(String text) {
        return Pattern.compile("[\\u4e00-\\u9fa5]").matcher(text).find();
    }

    /** Keeps letters, digits, underscores and spaces of a nickname; symbols are dropped. */
    public static String stringFilter(String text) {
        return text.replaceAll("[^\\p{L}\\p{N}_ ]", "").trim();
    }

    /** ASCII text of the bytes, without trailing NUL padding. */
    public static String ascii2String(byte[] bytes) {
        int end = bytes.length;
        while (end > 0 && bytes[end - 1] == 0) {
            end--;
        }
        return new String(bytes, 0, end, StandardCharsets.US_ASCII);
    }

    /** The bitmap as JPEG bytes in Base64 (the form the avatar is stored and uploaded in). */
    public static String bitmaptoString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encode(out.toByteArray());
    }

    /** The bitmap of bitmaptoString's text, or null when it holds no image. */
    public static Bitmap stringtoBitmap(String text) {
        try {
            byte[] bytes = Base64.decode(text);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A JSON array as a (modifiable) list of clazz. */
    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        return new Gson().fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    /** Whether another app's activity is in front. */
    public static boolean isApplicationBroughtToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            ComponentName top = tasks.get(0).topActivity;
            if (top != null && !top.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
