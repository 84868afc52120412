package com.galnelor.abroad.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.galnelor.abroad.R;
import com.galnelor.abroad.SQLiteTable.TB_v3_sleep_data;
import com.galnelor.abroad.biz.V3SportDataBiz.V3_sleepData_biz;
import com.galnelor.abroad.biz.messagePushBiz.SoftwareMessageBiz;
import com.galnelor.abroad.common.ZeronerApplication;
import com.galnelor.abroad.moldel.DateUtil;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.abroad.network.Caller;
import com.galnelor.abroad.task.ITask;
import com.galnelor.abroad.task.v3_task.BackgroundThreadManager_upOrdown;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * App helpers: the backend request form, sport types, calorie and score rules, sleep lists.
 */
public class Utils {

    /**
     * Every sport type the app knows: 1 walking, 2-6 the counted exercises (sit-up, push-up,
     * jumping, mountain climber, pull-up) and 128-145 the timed sports, in the order of the
     * R.string.sport_plan_* names.
     */
    public static ArrayList<Integer> sportList = new ArrayList<Integer>(Arrays.asList(
            1, 2, 3, 4, 5, 6, 128, 129, 130, 131, 132, 133, 134, 135, 136, 137, 138, 139, 140, 141,
            142, 143, 144, 145));

    // Per type, in sportList order: name, list icon, plan icon, and the calorie factor
    // (kcal per kg of body weight per hour, a MET value).
    private static final int[] NAMES = {R.string.sport_plan_walking, R.string.sport_plan_situp,
            R.string.sport_plan_pushup, R.string.sport_plan_jump, R.string.sport_plan_mountaineering,
            R.string.sport_plan_pullup, R.string.sport_plan_badminton, R.string.sport_plan_basketball,
            R.string.sport_plan_football, R.string.sport_plan_swimming, R.string.sport_plan_volleyball,
            R.string.sport_plan_pingpong, R.string.sport_plan_bowling, R.string.sport_plan_tennis,
            R.string.sport_plan_cycling, R.string.sport_plan_skee, R.string.sport_plan_skate,
            R.string.sport_plan_climbing, R.string.sport_plan_gymnasium, R.string.sport_plan_dance,
            R.string.sport_plan_slap, R.string.sport_plan_bodymechanics, R.string.sport_plan_yoga,
            R.string.sport_plan_shuttlecock};
    private static final int[] ICONS = {R.drawable.new_walking, R.drawable.new_situp,
            R.drawable.new_pushup, R.drawable.new_jump, R.drawable.new_mountaineering,
            R.drawable.new_pullup, R.drawable.new_badminton, R.drawable.new_basketball,
            R.drawable.new_football, R.drawable.new_swimming, R.drawable.new_volleyball,
            R.drawable.new_pingpong, R.drawable.new_bowling, R.drawable.new_tennis,
            R.drawable.new_cycling, R.drawable.new_skee, R.drawable.new_skate,
            R.drawable.new_climbing, R.drawable.new_gymnasium, R.drawable.new_dance,
            R.drawable.new_slap, R.drawable.new_bodymechanics, R.drawable.new_yoga,
            R.drawable.new_shuttlecock};
    private static final int[] PLAN_ICONS = {R.drawable.new_target_walking, R.drawable.new_target_situp,
            R.drawable.new_target_pushup, R.drawable.new_target_jump, R.drawable.new_target_mountaineering,
            R.drawable.new_target_pullup, R.drawable.new_target_badminton, R.drawable.new_target_basketball,
            R.drawable.new_target_football, R.drawable.new_target_swimming, R.drawable.new_target_volleyball,
            R.drawable.new_target_pingpong, R.drawable.new_target_bowling, R.drawable.new_target_tennis,
            R.drawable.new_target_cycling, R.drawable.new_target_skee, R.drawable.new_target_skate,
            R.drawable.new_target_climbing, R.drawable.new_target_gymnasium, R.drawable.new_target_dance,
            R.drawable.new_target_slap, R.drawable.new_target_bodymechanics, R.drawable.new_target_yoga,
            R.drawable.new_target_shuttlecock};
    private static final double[] CAL = {3.5, 8.0, 8.0, 10.0, 8.0, 8.0, 5.5, 6.5, 7.0, 6.0, 4.0,
            4.0, 3.0, 7.0, 7.5, 7.0, 7.0, 8.0, 5.5, 5.0, 3.5, 6.5, 2.5, 4.0};

    /**
     * The POST form of a backend request: service = the command, content = the Base64 payload.
     */
    public static HashMap<String, Object> getRequestMap(String service, String content) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("service", service);
        map.put("content", content);
        return map;
    }

    public static int dip2px(Context context, int dp) {
        return Util.dip2px(context, dp);
    }

    /**
     * A sport type's resource: what 0 = name string, 1 = list icon, 2 = plan icon. An unknown
     * type gives 1, which callers take as "no resource".
     */
    public static int getSporyImgOrName(int what, int type) {
        int i = sportList.indexOf(type);
        if (i < 0) {
            return 1;
        }
        if (what == 0) {
            return NAMES[i];
        } else if (what == 1) {
            return ICONS[i];
        }
        return PLAN_ICONS[i];
    }

    /** The type whose shown name is name, or 0 when none is. */
    public static int getSporyType(Context context, String name) {
        for (int i = 0; i < sportList.size(); i++) {
            if (context.getString(NAMES[i]).equals(name)) {
                return sportList.get(i);
            }
        }
        return 0;
    }

    /** Whether the type's target is a number of times (sit-ups etc.) rather than minutes. */
    public static boolean isTime(int type) {
        return type >= 2 && type <= 6;
    }

    /** kcal per kg of body weight per hour of the sport, 0 for an unknown type. */
    public static double getCal(int type) {
        int i = sportList.indexOf(type);
        return i < 0 ? 0 : CAL[i];
    }

    /**
     * Basal metabolic rate per m² of body surface per hour (kcal), by age and sex, from the usual
     * physiology table.
     */
    public static double getBMR(int age, boolean isBoy) {
        if (age <= 15) {
            return isBoy ? 46.7 : 41.2;
        } else if (age <= 17) {
            return isBoy ? 46.2 : 43.4;
        } else if (age <= 19) {
            return isBoy ? 39.7 : 36.8;
        } else if (age <= 30) {
            return isBoy ? 37.7 : 35.0;
        } else if (age <= 40) {
            return isBoy ? 37.9 : 35.1;
        } else if (age <= 50) {
            return isBoy ? 36.8 : 34.0;
        }
        return isBoy ? 35.6 : 33.1;
    }

    /** Physical activity level for work type 0 light, 1 moderate, 2 heavy. */
    public static double getPAL(int workType, boolean isBoy) {
        if (workType == 1) {
            return isBoy ? 1.78 : 1.64;
        } else if (workType == 2) {
            return isBoy ? 2.10 : 1.82;
        }
        return isBoy ? 1.55 : 1.56;
    }

    /**
     * Sleep score 0-100 from the night's sleep and deep sleep in minutes: up to 70 for the length
     * (full at 8 hours) and up to 30 for the deep share (full at a quarter of the sleep).
     */
    public static int getSleepScore(float totalSleep, float deepSleep) {
        if (totalSleep <= 0) {
            return 0;
        }
        double length = Math.min(totalSleep / 480.0, 1) * 70;
        double deep = Math.min(deepSleep / totalSleep / 0.25, 1) * 30;
        return (int) Math.round(length + deep);
    }

    /**
     * Today's health score 0-100: up to 40 for the calories burnt against the daily budget
     * (BMR x PAL x 8, the goal screens' weekly budget over 7 days; the user's age and work type),
     * 40 for the sleep score and 20 for the BMI (full from 18.5 to 24, 4 less per point outside).
     */
    public static int getScore(Context context, float calorie, int weight, int height, boolean isBoy,
                               int totalSleep, int deepSleep) {
        UserConfig config = UserConfig.getInstance(context);
        double budget = getBMR(config.getAge(), isBoy) * getPAL(config.getWorkType(), isBoy) * 8;
        double sport = Math.min(calorie / budget, 1) * 40;
        double sleep = getSleepScore(totalSleep, deepSleep) * 0.4;
        double bmi = height > 0 ? weight / (height / 100.0 * height / 100.0) : 0;
        double off = bmi < 18.5 ? 18.5 - bmi : (bmi > 24 ? bmi - 24 : 0);
        double body = Math.max(20 - off * 4, 0);
        return (int) Math.round(sport + sleep + body);
    }

    /**
     * The sleep records of the night before date: from noon of the day before to noon of date,
     * in time order. A record's place in time is its end, keyed as V3_sleepData_biz.query_sleep
     * keys it.
     */
    public static ArrayList<TB_v3_sleep_data> getSleepList(Context context, DateUtil date) {
        DateUtil dayBefore = new DateUtil(date.getYear(), date.getMonth(), date.getDay());
        dayBefore.addDay(-1);
        long start = dayKey(dayBefore.getYear(), dayBefore.getMonth(), dayBefore.getDay()) + 720;
        long end = dayKey(date.getYear(), date.getMonth(), date.getDay()) + 720;
        String uid = String.valueOf(UserConfig.getInstance(context).getNewUID());
        List<TB_v3_sleep_data> list = new V3_sleepData_biz().query_sleep(uid, String.valueOf(start), String.valueOf(end));
        ArrayList<TB_v3_sleep_data> result = new ArrayList<TB_v3_sleep_data>(list);
        Collections.sort(result, new Comparator<TB_v3_sleep_data>() {
            @Override
            public int compare(TB_v3_sleep_data a, TB_v3_sleep_data b) {
                long ka = dayKey(a.getYear(), a.getMonth(), a.getDay()) + a.getStart_time();
                long kb = dayKey(b.getYear(), b.getMonth(), b.getDay()) + b.getStart_time();
                return ka < kb ? -1 : (ka == kb ? 0 : 1);
            }
        });
        return result;
    }

    // Minute key of a day's midnight, the formula of V3_sleepData_biz.query_sleep.
    private static long dayKey(int year, int month, int day) {
        return ((year - 2000) * 372L + month * 31 + day) * 1440;
    }

    /** Shakes the view sideways, to point at a wrong input. */
    public static void startShake(Context context, View view) {
        TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setDuration(500);
        shake.setInterpolator(new CycleInterpolator(3));
        view.startAnimation(shake);
    }

    /** Saves the bitmap as JPEG to <external storage>/name.jpg, where the share screens read it. */
    public static void saveMyBitmap(Bitmap bitmap, String name) {
        File file = new File(Environment.getExternalStorageDirectory(), name + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Name of a day in a week-repeat byte shown as its 8-digit binary string: position 1 Monday
     * ... 6 Saturday, 7 Sunday (position 0 is the repeat bit).
     */
    public static String getRepeat(Context context, int position) {
        int[] days = {R.string.clock_week_mon, R.string.clock_week_tue, R.string.clock_week_wes,
                R.string.clock_week_thir, R.string.clock_week_fir, R.string.clock_week_sat,
                R.string.clock_week_sun};
        return context.getString(days[position - 1]);
    }

    /** A height in cm as feet and inches, e.g. "175" gives 5'9". */
    public static String cmToFt(String cm) {
        int inches = Math.round(Float.parseFloat(cm) / 2.54f);
        return inches / 12 + "'" + inches % 12 + "\"";
    }

    /** A weight in kg as pounds, e.g. "70" gives "154lb". */
    public static String kgToLB(String kg) {
        return Math.round(Float.parseFloat(kg) * 2.2046226f) + "lb";
    }

    /**
     * Sends today's steps to the backend for WeChat sport (command "wxsport#upload",
     * {uid, password, mac, steps}), on the background queue. The reply is not read.
     */
    public static void uploadStepsToService(final int steps, final Context context) {
        BackgroundThreadManager_upOrdown.getInstance().addTask(new ITask() {
            @Override
            public void task() {
                try {
                    JSONObject json = new JSONObject();
                    json.put("uid", UserConfig.getInstance(context).getNewUID());
                    json.put("password", UserConfig.getInstance(context).getPassword());
                    json.put("mac", UserConfig.getInstance(context).getDerviceAddress());
                    json.put("steps", steps);
                    String payload = Base64.encode(json.toString().getBytes());
                    Caller.doPost(Constants.COMMON_URL, getRequestMap("wxsport#upload", payload));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reminds the wearer on the band, once a day, when the evening check of SoftwareMessageBiz
     * finds the step target not reached yet (the reminder the voice chat screen also sends).
     * Called on every live step reading.
     */
    public static void alertToBrancelet() {
        Context context = ZeronerApplication.getInstance();
        String steps = UserConfig.getInstance(context).getDailyStep();
        String target = UserConfig.getInstance(context).getTaget_step();
        if (steps == null) {
            return;
        }
        int goal = target == null ? 10000 : Integer.parseInt(target);
        if (new SoftwareMessageBiz().checkDailyTarget(Integer.parseInt(steps), goal) != 1) {
            return;
        }
        String sent = V3_userConfig.getInstance(context).getDate();
        DateUtil now = new DateUtil();
        if (sent != null && sent.startsWith(now.getYyyyMMddDate())) {
            return;
        }
        WristBandDevice.getInstance(context).writeWristBandFontLibrary(context, 2,
                context.getString(R.string.message_push_n4));
        V3_userConfig.getInstance(context).setDate(now.getYyyyMMdd_HHmmDate());
        V3_userConfig.getInstance(context).save(context);
    }
}
