/*
 * Shows one night of sleep records as a segment bar, a clock-style arc, a score with comments and
 * hour totals, then syncs per-day totals with a server. onCreate measures the screen, binds views
 * in initView and runs initData. initData turns the records returned for the current date into
 * typed segments and minute sums, fills the widgets, saves the totals to UserConfig and calls
 * getSleepHistory. getSleepHistory folds seven days of detailed records into per-day rows. It then
 * calls uploadSleepData, which sends pending rows or queues a download when none are pending; the
 * upload listener also queues a download on success. The note text and rating are kept in
 * UserConfig by onPause and restored by initData only on the same day.
 */
package com.galnelor.abroad.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galnelor.abroad.R;
import com.galnelor.abroad.SQLiteTable.TB_httprequest;
import com.galnelor.abroad.SQLiteTable.TB_v2_sleep_data;
import com.galnelor.abroad.SQLiteTable.TB_v3_sleep_data;
import com.galnelor.abroad.biz.V3SportDataBiz.V2_sleepData_biz;
import com.galnelor.abroad.biz.httprequest.HttpRequestBiz;
import com.galnelor.abroad.moldel.DateUtil;
import com.galnelor.abroad.moldel.SleepEntity;
import com.galnelor.abroad.moldel.SleepStatusFlag;
import com.galnelor.abroad.moldel.UploadSleepData;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.task.QueryNetworkDataAsyncTask;
import com.galnelor.abroad.task.v3_task.BackgroundThreadManager_upOrdown;
import com.galnelor.abroad.task.v3_task.DownloadSleepDataTask;
import com.galnelor.abroad.util.Base64;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.util.TimeUtil;
import com.galnelor.abroad.util.Util;
import com.galnelor.abroad.util.Utils;
import com.galnelor.abroad.view.RiseNumberTextView;
import com.galnelor.abroad.view.SleepBarView;
import com.galnelor.abroad.view.SleepCircleBar;
import com.lidroid.xutils.ViewUtils;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * Fields double as shared state: initData fills the minute totals and segment list, and
 * getSleepHistory later reuses deepSleepTotal and lightSleepTotal as per-day scratch sums, so
 * after onCreate those two hold the sums of the last day it processed.
 */
public class NewSleepActivity extends FragmentActivity {
    private TextView sleepScoreExplain;
    private RatingBar sleepRb;
    private TextView sleepComments;
    private RiseNumberTextView sleepScore;
    private TextView lightSleepTime;
    private TextView noSleepTime;
    private TextView deepSleepTime;
    /**
     * Five preset-text buttons; tapping one replaces the note in editText with that button's
     * label.
     */
    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private Button button5;
    private SleepBarView mSleepView;
    private Button sleepHistortBtn, titleBackBtn;
    private SleepCircleBar sleepCircle;
    private TextView sleepInfluenceTv;
    private EditText editText;
    private ImageView sleepInfluenceImg, sleepStateImg;
    private Button sleepShareBtn;
    /**
     * Content View elements
     */
    private LinearLayout sleepInfluenceLl, sleepStateLl;
    private LinearLayout sleepStateTable;
    /**
     * Expanded state of the sleep-state table; it starts false, so the first tap shows the table
     * and turns the arrow to 90 degrees.
     */
    private boolean isVisibleTable;
    /**
     * Same toggle state for the influence text and its arrow.
     */
    private boolean isVisibleText;
    /**
     * Records for the current date, in the order initData relies on: the first record seeds the
     * start bound and the last one may move the end bound.
     */
    private ArrayList<TB_v3_sleep_data> sleepList;
    /**
     * Bar segments in display order; flag 1 is deep sleep, 2 light sleep and 0 an awake gap, each
     * with a duration and a start minute.
     */
    private ArrayList<SleepStatusFlag> sleepStatus = new ArrayList<SleepStatusFlag>();
    private Context mContext;
    /**
     * Minute totals; initData divides them by 60 for the H labels, so 90 shows as 1.50H.
     * totalSleepTime counts deep plus light only, not awake gaps.
     */
    private int totalSleepTime = 0;
    private int deepSleepTotal = 0;
    private int lightSleepTotal = 0;
    private int noSleepTotal = 0;
    /**
     * mStart and mEnd are minute counts built as (year*365 + month*31 + day)*1440 + minute of day,
     * used only to compare candidate bounds across records; startMin and endMin keep the matching
     * minute of day.
     */
    private int mStart = 0;
    private int mEnd = 0;
    /**
     * Index of the latest type-2 record; -2 means none seen yet, so the i == endSize + 1 check
     * cannot match any index before one appears.
     */
    private int endSize = -2;
    private int startMin, endMin;
    /**
     * End minute of the latest type-2 record, which becomes the start of the next awake gap.
     */
    private int soberTime = 0;
    /**
     * 40dp converted to pixels and subtracted from the display width to get the bar width.
     */
    private int PADDING;
    private String sleepDate;
    private String sleepString;
    /**
     * Last rating from the bar; onPause saves when this is nonzero even if the note is empty.
     */
    private float rating;
    /**
     * Pixel width for each sleepStatus entry in the same order, filled only when the combined
     * duration is nonzero.
     */
    private ArrayList<Integer> barWidth = new ArrayList<Integer>();
    /**
     * Set once the first type-2 record has been used to move the start bound, so later type-2
     * records only move the end bound.
     */
    private Boolean isStartTimeFound = false;
    private int screenWidth;
    private V2_sleepData_biz v2_sleepData_biz;
    private int score;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        setContentView(R.layout.new_sleep_activity);
        mContext = this;
        PADDING = com.galnelor.abroad.util.Util.dip2px(mContext, 40);
        // Keeps the keyboard closed on entry and resizes the layout when it opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Bar width is the display width minus the padding; initData scales every segment to this
        // value, so it must be set before initData runs.
        screenWidth = dm.widthPixels - PADDING;
        v2_sleepData_biz = new V2_sleepData_biz();
        // initView must run first because initData sets listeners and text on the views it finds.
        initView();
        initData();
    }

    private void initData() {
        sleepDate = UserConfig.getInstance(mContext).getSleepDate();
        DateUtil newDate = new DateUtil();
        // Restores the note and rating only if they were saved today: sleepDate holds the date
        // string onPause writes, so a save from an earlier day leaves the fields empty.
        if (newDate.getYyyyMMddDate().equals(sleepDate)) {
            if (UserConfig.getInstance(mContext).getSleepString() != null)
                editText.setText(UserConfig.getInstance(mContext)
                        .getSleepString());
            rating = UserConfig.getInstance(mContext).getRating();
            sleepRb.setRating(rating);
            LogUtil.i("sleepDate = " + sleepDate + "//sleepString = "
                    + UserConfig.getInstance(mContext).getSleepString()
                    + "//rating = " + rating);
        }
        button1.setOnClickListener(clickListener);
        button2.setOnClickListener(clickListener);
        button3.setOnClickListener(clickListener);
        button4.setOnClickListener(clickListener);
        button5.setOnClickListener(clickListener);
        sleepShareBtn.setOnClickListener(clickListener);
        // Only records the rating in the field; onPause persists it.
        sleepRb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rate,
                                        boolean fromUser) {
                rating = rate;
            }
        });
        DateUtil date = new DateUtil();
        sleepList = Utils.getSleepList(mContext, date);
        // With no records the three labels read 0H and the totals stay zero, which later gives a
        // zero span for the arc and the score Utils returns for zero minutes.
        if (sleepList.size() == 0) {
            deepSleepTime.setText(String.valueOf(0) + "H");
            lightSleepTime.setText(String.valueOf(0) + "H");
            noSleepTime.setText(String.valueOf(0) + "H");
        } else {
            this.sleepStatus.clear();
            // One pass both builds the segments and finds the night's bounds.
            for (int i = 0; i < sleepList.size(); i++) {
                LogUtil.i("newSleepList = " + sleepList.get(i).toString());
                int startTime = sleepList.get(i).getStart_time();
                int endTime = sleepList.get(i).getEnd_time();
                int sleepType = sleepList.get(i).getSleep_type();
                int activity = sleepList.get(i).getActivity();
                int year = sleepList.get(i).getYear();
                int month = sleepList.get(i).getMonth();
                int day = sleepList.get(i).getDay();
                // Type 3 records become deep segments and type 4 records light ones, each adding
                // its activity value to the totals as minutes.
                if (sleepType == 3) {
                    sleepStatus.add(new SleepStatusFlag(activity, 1, startTime));
                    deepSleepTotal += activity;
                    totalSleepTime += activity;

                } else if (sleepType == 4) {
                    sleepStatus.add(new SleepStatusFlag(activity, 2, startTime));
                    lightSleepTotal += activity;
                    totalSleepTime += activity;
                }
                // The first record seeds the start bound, which a later type-2 record may push
                // later.
                if (i == 0) {
                    startMin = startTime;
                    mStart = (year * 365 + month * 31 + day) * 1440 + startTime;
                }
                // The last record moves the end bound only if its own end compares later.
                if (i == sleepList.size() - 1 && mEnd < ((year * 365 + month * 31 + day) * 1440 + endTime)) {
                    mEnd = (year * 365 + month * 31 + day) * 1440 + endTime;
                    endMin = endTime;
                }

                // Type-2 records set the night's limits: the first one moves the start to its own
                // start if that is later, and each one moves the end to its own end if later. An
                // end not after its start is counted on the next day, so start 1380 and end 30
                // compare as day + 1 at minute 30.
                if (sleepType == 2) {
                    if (!isStartTimeFound) {
                        if (mStart < (year * 365 + month * 31 + day) * 1440
                                + startTime) {
                            mStart = (year * 365 + month * 31 + day) * 1440
                                    + startTime;
                            startMin = startTime;
                        }
                        isStartTimeFound = true;
                    }
                    if (startTime >= endTime) {
                        if (mEnd < (year * 365 + month * 31 + day + 1) * 1440
                                + endTime) {
                            mEnd = (year * 365 + month * 31 + day + 1) * 1440
                                    + endTime;
                            endMin = endTime;
                        }
                    } else {
                        if (mEnd < (year * 365 + month * 31 + day) * 1440
                                + endTime) {
                            mEnd = (year * 365 + month * 31 + day) * 1440
                                    + endTime;
                            endMin = endTime;
                        }
                    }
                    // Remembers where this record ends so the following record can close the awake
                    // gap.
                    endSize = i;
                    soberTime = endTime;
                }
                // The record right after a type-2 record gets an awake segment from soberTime to
                // its own start. A start before soberTime crosses midnight, so 1440 is added:
                // soberTime 1410 and start 30 give 30 - 1410 + 1440 = 60 minutes.
                if (i == (endSize + 1)) {
                    if (startTime < soberTime) {
                        sleepStatus.add(new SleepStatusFlag(startTime
                                - soberTime + 1440, 0, soberTime));
                        noSleepTotal += (startTime - soberTime + 1440);
                    } else {
                        sleepStatus.add(new SleepStatusFlag(startTime
                                - soberTime, 0, soberTime));
                        noSleepTotal += (startTime - soberTime);
                    }
                }
            }
            LogUtil.i("///startMin =" + startMin + "endMin=" + endMin);
            LogUtil.i("totalSleepTime = " + totalSleepTime + "noSleepTotal = "
                    + noSleepTotal);
            // Each segment's share of the bar is time * screenWidth / combined duration, using
            // integer division: 90 minutes of 450 on a 1000 px bar gives 200 px.
            for (SleepStatusFlag sleep : sleepStatus) {
                // A zero combined duration would divide by zero, so in that case no widths are
                // added.
                if ((totalSleepTime + noSleepTotal) != 0) {
                    barWidth.add((sleep.getTime() * screenWidth)
                            / (totalSleepTime + noSleepTotal));
                    LogUtil.i("持续时间time = " + sleep.getTime());
                    LogUtil.i("(sleep.getTime() * mSleepView.getWidth()) / ((totalSleepTime)) = "
                            + (sleep.getTime() * screenWidth)
                            / (totalSleepTime + noSleepTotal));
                }
            }
            if (sleepStatus != null) {
                ArrayList<Integer> stepData = new ArrayList<Integer>();
                ArrayList<String> bottomLabels = new ArrayList<String>();
                // The first and last segments are labelled with the start and end clock times and
                // the rest with a blank, so labels line up one-to-one with segments.
                for (int i = 0; i < sleepStatus.size(); i++) {
                    if (i == 0) {
                        bottomLabels.add(TimeUtil.getFormatedHM(startMin));
                    } else if (i == sleepStatus.size() - 1) {
                        bottomLabels.add(TimeUtil.getFormatedHM(endMin));
                    } else
                        bottomLabels.add(" ");
                    // Both branches give height 20, so every segment has the same height and
                    // getMaxValue returns 20.
                    if (sleepStatus.get(i).isDeepFlag() == 1) {
                        stepData.add(20);
                    } else {
                        stepData.add(20);
                    }
                }
                mSleepView.setDataList(stepData, getMaxValue(stepData));
                LogUtil.i("getMaxValue(stepData) = "
                        + getMaxValue(stepData));
                mSleepView.setButtonTextAndWidth(bottomLabels, barWidth,
                        sleepStatus, startMin, endMin);
            }
            // Locale.ENGLISH keeps a dot as the decimal separator in the hour labels whatever the
            // device language.
            deepSleepTime.setText(String.format(Locale.ENGLISH,
                    "%.2fH", (float) deepSleepTotal / 60));
            lightSleepTime.setText(String.format(Locale.ENGLISH,
                    "%.2fH", (float) lightSleepTotal / 60));
            noSleepTime.setText(String.format(Locale.ENGLISH,
                    "%.2fH", (float) noSleepTotal / 60));
        }
        // Converts the night into arc values. end is the span in minutes, wrapped past midnight
        // when the start is later than the end; sunstart and moonend shift the start and end back
        // 180 minutes and are divided by 720 below. Example: start 1380 and end 420 give end =
        // 480, sunstart = -240 (ratio -0.333), moonend = 240 (ratio 0.333).
        int end = 0;
        float sunstart = 0, moonend = 0;
        if (startMin <= endMin) {
            end = (endMin - startMin);
            sunstart = (startMin - 180);
        } else {
            end = (endMin - startMin + 24 * 60);
            sunstart = (startMin - 180 - 24 * 60);
        }
        // calculate moon display value
        moonend = (endMin - 180);
        if (sunstart != 0) {
            sleepCircle.setMoonStart(sunstart / 720);
        } else {
            sleepCircle.setMoonStart(0);
        }
        LogUtil.i("sunstart = " + sunstart);
        LogUtil.i("moonStart = " + sunstart / 720);
        if (moonend != 0) {
            sleepCircle.setX(moonend / 720);
            LogUtil.i("yueliang = " + moonend);
            LogUtil.i("月亮 = " + moonend / 720);
        } else {
            sleepCircle.setX(0);
        }
        // Half the span in minutes is passed as the sweep, so 480 minutes gives 240.
        sleepCircle.setSweepAngle(end / 2);
        sleepCircle.setStartTime(endMin);
        sleepCircle.setEndTime(startMin);
        sleepCircle.startCustomAnimation();
        // The score is computed from total and deep minutes and animated over 2000 ms; the same
        // call is repeated below to pick the texts.
        sleepScore.withNumber(Utils.getSleepScore(totalSleepTime, deepSleepTotal));
        sleepScore.setDuration(2000);
        sleepScore.start();
        score = Utils.getSleepScore(totalSleepTime, deepSleepTotal);

        // Score bands: exactly 100, 85 to 99, 70 to 84, and everything else, including any value
        // above 100, falls to the weak texts.
        if (score == 100) {
            sleepInfluenceTv.setText(mContext.getResources().getString(R.string.sleep_very_good));
            sleepComments.setText(mContext.getResources().getString(R.string.sleep_score_100));
        } else if (score >= 85 && score <= 99) {
            sleepInfluenceTv.setText(mContext.getResources().getString(R.string.sleep_good));
            sleepComments.setText(mContext.getResources().getString(R.string.sleep_score_99));
        } else if (score < 85 && score >= 70) {
            sleepInfluenceTv.setText(mContext.getResources().getString(R.string.sleep_general));
            sleepComments.setText(mContext.getResources().getString(R.string.sleep_score_84));
        } else {
            sleepInfluenceTv.setText(mContext.getResources().getString(R.string.sleep_weak));
            sleepComments.setText(mContext.getResources().getString(R.string.sleep_score_69));
        }

        // Hour bands for the explanation, each filled with the hours to two decimals: 10 or more,
        // above 8 and below 10, above 7 up to 8, above 5 up to 7, else. Exactly 480 minutes (8.00)
        // lands in the sleep_time_8 band.
        float totalSleep = (float) totalSleepTime / 60;
        if (totalSleep >= 10) {
            sleepScoreExplain.setText(mContext.getResources().getString(R.string.sleep_time_24,
                    String.format(Locale.ENGLISH, "%.2f", totalSleep)));
        } else if (totalSleep > 8 && totalSleep < 10) {
            sleepScoreExplain.setText(mContext.getResources().getString(R.string.sleep_time_10,
                    String.format(Locale.ENGLISH, "%.2f", totalSleep)));
        } else if (totalSleep > 7 && totalSleep <= 8) {
            sleepScoreExplain.setText(mContext.getResources().getString(R.string.sleep_time_8,
                    String.format(Locale.ENGLISH, "%.2f", totalSleep)));
        } else if (totalSleep > 5 && totalSleep <= 7) {
            sleepScoreExplain.setText(mContext.getResources().getString(R.string.sleep_time_7,
                    String.format(Locale.ENGLISH, "%.2f", totalSleep)));
        } else {
            sleepScoreExplain.setText(mContext.getResources().getString(R.string.sleep_time_5,
                    String.format(Locale.ENGLISH, "%.2f", totalSleep)));
        }
        // Saved before getSleepHistory, which resets and reuses deepSleepTotal per day; moving
        // this after that call would store that method's last per-day sum instead of the night's.
        UserConfig.getInstance(mContext).setDeepSleepTime(deepSleepTotal);
        UserConfig.getInstance(mContext).setTotalSleepTime(totalSleepTime);
        UserConfig.getInstance(mContext).save(mContext);
        getSleepHistory();
    }

    /**
     * Folds the past seven days into per-day rows, starts the upload or download, then builds a
     * list of segment start times.
     */
    private void getSleepHistory() {
        /**
         * V2版本更新睡眠数据表
         */
        for (int k = 6; k >= 0; k--) {
            DateUtil date = new DateUtil(new Date());
            date.addDay(-k);
            ArrayList<TB_v3_sleep_data> list = Utils.getSleepList(mContext,
                    date);
            if (list.size() != 0) {
                deepSleepTotal = 0;
                lightSleepTotal = 0;
                for (TB_v3_sleep_data entity : list) {
                    if (entity.getSleep_type() == 3) {
                        deepSleepTotal += entity.getActivity();
                    } else if (entity.getSleep_type() == 4) {
                        lightSleepTotal += entity.getActivity();
                    }
                }
            } else {
                deepSleepTotal = 0;
                lightSleepTotal = 0;
            }

            LogUtil.i("测试v3--->v2的数据" + deepSleepTotal + "=="
                    + lightSleepTotal + "时间：" + date.getMMdd_HHmmDate()
                    + "睡眠的总时间"
                    + v2_sleepData_biz.query_TotalSleep(
                    UserConfig.getInstance(mContext).getUserName(),
                    date.getYear() + "", date.getMonth() + "",
                    date.getDay() + "") + "数据存在否"
                    + v2_sleepData_biz.query_CONVERTED(
                    UserConfig.getInstance(mContext).getUserName(),
                    date.getYear() + "", date.getMonth() + "",
                    date.getDay() + ""));
            // Only days with both deep and light sleep are stored. An existing converted row is
            // overwritten when its stored total is below the new sum, with uploaded set to 0 so it
            // is sent again. If no row exists for the day, a new one is saved with converted 0.
            // Any other existing row is left as is.
            if (lightSleepTotal > 0 && deepSleepTotal > 0) {
                if (v2_sleepData_biz.query_CONVERTED(
                        UserConfig.getInstance(mContext).getUserName(),
                        date.getYear() + "", date.getMonth() + "",
                        date.getDay() + "") > 0 && v2_sleepData_biz.query_TotalSleep(
                        UserConfig.getInstance(mContext).getUserName(),
                        date.getYear() + "", date.getMonth() + "",
                        date.getDay() + "") < (deepSleepTotal + lightSleepTotal)) {
                    TB_v2_sleep_data entity = new TB_v2_sleep_data();
                    entity.setEmail(UserConfig.getInstance(mContext)
                            .getUserName());
                    entity.setYear(date.getYear());
                    entity.setMonth(date.getMonth());
                    entity.setDay(date.getDay());
                    // LitePal skips fields holding their default value when updating, so
                    // setToDefault makes the update write _uploaded as 0.
                    entity.setToDefault("_uploaded");
                    entity.set_uploaded(0);
                    entity.setDeepSleepTime(deepSleepTotal);
                    entity.setLightSleepTime(lightSleepTotal);
                    String date4 = date.getSyyyyMMddDate();
                    // The row time is the date string followed by 0000; uploadSleepData sends this
                    // string as each entity's time.
                    entity.setTime(date4 + "0000");
                    entity.setToDefault("_converted");
                    entity.set_converted(1);
                    v2_sleepData_biz.upSleepData(UserConfig.getInstance(
                            mContext).getUserName(), entity,
                            entity.getYear() + "", entity.getMonth() + "",
                            entity.getDay() + "");
                    LogUtil.i("执行更新v2表的睡眠数据");
                } else if (v2_sleepData_biz.query_exist(UserConfig.getInstance(
                        mContext).getUserName(), date.getYear() + "",
                        date.getMonth() + "", date.getDay() + "") <= 0) {
                    TB_v2_sleep_data entity = new TB_v2_sleep_data();
                    entity.setEmail(UserConfig.getInstance(mContext)
                            .getUserName());
                    entity.setYear(date.getYear());
                    entity.setMonth(date.getMonth());
                    entity.setDay(date.getDay());
                    entity.set_uploaded(0);
                    entity.setToDefault("_uploaded");
                    entity.setDeepSleepTime(deepSleepTotal);
                    entity.setLightSleepTime(lightSleepTotal);
                    String date4 = date.getSyyyyMMddDate();
                    entity.setTime(date4 + "0000");
                    entity.setToDefault("_converted");
                    entity.set_converted(0);
                    entity.save();
                }
            }
        }
        // Sends any rows not yet uploaded, or queues a download when none are pending.
        uploadSleepData();

        // cal holds today at startMin (hour startMin / 60, minute startMin % 60); Calendar months
        // start at 0, hence the month minus one.
        Calendar cal = Calendar.getInstance();
        DateUtil date1 = new DateUtil(new Date());
        cal.set(date1.getYear(), date1.getMonth() - 1, date1.getDay(),
                startMin / 60, startMin % 60);
        long cc = cal.getTimeInMillis();

        Calendar c = Calendar.getInstance();
        // Today's midnight in milliseconds, the base for the segment times below.
        c.set(date1.getYear(), date1.getMonth() - 1, date1.getDay(), 0, 0);
        long sleepStr = c.getTimeInMillis();
        Map<String, String> mParamsMap = new HashMap<String, String>();
        StringBuilder sb = new StringBuilder();
        // Builds entries like [seconds,flag], with seconds = (start minute * 60000 + midnight ms)
        // / 1000 and flag 3 for deep, 2 for light and 1 for an awake gap; the trailing comma is
        // removed after the last entry. A segment starting at minute 60 gives midnight in seconds
        // plus 3600.
        for (int i = 0; i < sleepStatus.size(); i++) {
            SleepStatusFlag sleepflag = sleepStatus.get(i);
            int deepFlag = 1;
            if(sleepflag.isDeepFlag() == 1){
                deepFlag = 3;
            }else if(sleepflag.isDeepFlag() == 2){
                deepFlag = 2;
            }
            LogUtil.i("startsleep" + sleepflag.getStartTime() + "sleep" + sleepflag.getTime());
            sb.append("[" + ((sleepflag.getStartTime() * 60 * 1000 + sleepStr)/1000) + "," + deepFlag + "],");
            if (i == sleepStatus.size() - 1) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
    }

    /**
     * Uploads pending per-day rows in one request or, when nothing is pending, queues a background
     * download instead.
     */
    private void uploadSleepData() {
        LogUtil.i("上传数据的条数"
                + v2_sleepData_biz.query_UPLOAD(UserConfig.getInstance(mContext)
                .getUserName())
                + "用户"
                + UserConfig.getInstance(mContext).getUserName());
        if (v2_sleepData_biz.query_UPLOAD(UserConfig.getInstance(mContext)
                .getUserName().trim()) > 0) {
            // The task is given loading and success string ids and reports its status to
            // uploadSleepDataListener.
            QueryNetworkDataAsyncTask task = new QueryNetworkDataAsyncTask(
                    mContext, R.string.message_login_loading,
                    R.string.message_login_success, false,
                    uploadSleepDataListener);
            Map<String, Object> params = new HashMap<String, Object>();
            UploadSleepData data = new UploadSleepData();
            data.setUid(UserConfig.getInstance(mContext).getNewUID());
            data.setPassword(UserConfig.getInstance(mContext).getPassword());
            ArrayList<SleepEntity> list = new ArrayList<SleepEntity>();
            List<TB_v2_sleep_data> duas = getSleepDataList();
            // Every row still marked not uploaded for this user becomes one entity.
            for (TB_v2_sleep_data dua : duas) {
                LogUtil.i(dua.toString());
                    // Minutes become hours, so 90 becomes 1.5; the * 100 / 100 leaves the value as
                    // is apart from float rounding.
                    float deepsleep = (float) dua.getDeepSleepTime() / 60.0f * 100.0f / 100.0f;
                    float lightsleep = (float) dua.getLightSleepTime() / 60.0f * 100.0f / 100.0f;
                    list.add(new SleepEntity(dua.getTime(), deepsleep,
                            lightsleep));
            }
            data.setDatas(list);
            // The body is the JSON of uid, password and entries, Base64-encoded and wrapped by
            // getRequestMap under the udSleepData name; the task call itself is named
            // uploadSleepData.
            String str = Base64.encode(data.toJson().getBytes());
            Map<String, Object> requestParams = com.galnelor.abroad.util.Utils
                    .getRequestMap("udSleepData", str);
            QueryNetworkDataAsyncTask.QueryNetworkDataParam params2 = new QueryNetworkDataAsyncTask.QueryNetworkDataParam(
                    "uploadSleepData", (HashMap<String, Object>) requestParams);
            task.execute(params2);
        } else {
            DownloadSleepDataTask sleepTask = new DownloadSleepDataTask(mContext);
            BackgroundThreadManager_upOrdown.getInstance().addTask(sleepTask);
        }

    }

    /**
     * LitePal query for the current user's rows whose _UPLOADED column is 0; both arguments are
     * passed as strings.
     */
    private List<TB_v2_sleep_data> getSleepDataList() {
        String uid = UserConfig.getInstance(mContext)
                .getUserName();
        return DataSupport
                .where(" EMAIL=? AND _UPLOADED=? ", "" + uid, 0
                        + "").find(TB_v2_sleep_data.class);
    }

    private void initView() {
        sleepRb = (RatingBar) findViewById(R.id.sleep_ratingbar);
        sleepScoreExplain = (TextView) findViewById(R.id.sleep_score_explain);
        sleepComments = (TextView) findViewById(R.id.sleep_comments);
        sleepScore = (RiseNumberTextView) findViewById(R.id.sleep_score);
        deepSleepTime = (TextView) findViewById(R.id.deep_sleep_time);
        lightSleepTime = (TextView) findViewById(R.id.light_sleep_time);
        noSleepTime = (TextView) findViewById(R.id.no_sleep_time);
        mSleepView = (SleepBarView) findViewById(R.id.sleep_bar_step);
        sleepHistortBtn = (Button) findViewById(R.id.sleep_button_right);
        titleBackBtn = (Button) findViewById(R.id.sleep_button_back);
        sleepCircle = (SleepCircleBar) findViewById(R.id.sleep_circle);
        sleepStateTable = (LinearLayout) findViewById(R.id.sleep_state_table);
        sleepInfluenceImg = (ImageView) findViewById(R.id.sleep_influence_img);
        sleepStateImg = (ImageView) findViewById(R.id.sleep_state_img);
        sleepStateLl = (LinearLayout) findViewById(R.id.sleep_state_ll);
        // Tapping the header shows or hides the table and turns the arrow between 0 and 90 degrees
        // over 100 ms; isVisibleTable decides which way.
        sleepStateLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isVisibleTable) {
                    isVisibleTable = false;
                    sleepStateTable.setVisibility(View.GONE);
                    ObjectAnimator.ofFloat(sleepStateImg, "rotation", 90, 0).setDuration(100).start();
                } else {
                    isVisibleTable = true;
                    sleepStateTable.setVisibility(View.VISIBLE);
                    ObjectAnimator.ofFloat(sleepStateImg, "rotation", 0, 90).setDuration(100).start();
                }
            }
        });

        sleepInfluenceTv = (TextView) findViewById(R.id.sleep_influence_tv);
        sleepInfluenceLl = (LinearLayout) findViewById(R.id.sleep_influence_ll);
        // Same show-or-hide toggle for the influence text, tracked by isVisibleText.
        sleepInfluenceLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVisibleText) {
                    isVisibleText = false;
                    sleepInfluenceTv.setVisibility(View.GONE);
                    ObjectAnimator.ofFloat(sleepInfluenceImg, "rotation", 90, 0).setDuration(100).start();
                } else {
                    isVisibleText = true;
                    sleepInfluenceTv.setVisibility(View.VISIBLE);
                    ObjectAnimator.ofFloat(sleepInfluenceImg, "rotation", 0, 90).setDuration(100).start();
                }
            }
        });
        titleBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // Opens NewSleepHistoryActivity on top; this activity stays on the back stack.
        sleepHistortBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, NewSleepHistoryActivity.class);
                startActivity(intent);
            }
        });
        button1 = (Button) findViewById(R.id.button1);
        button2 = (Button) findViewById(R.id.button2);
        button3 = (Button) findViewById(R.id.button3);
        button4 = (Button) findViewById(R.id.button4);
        button5 = (Button) findViewById(R.id.button5);
        // For Japanese, German, Spanish and French the two button rows are stacked vertically
        // instead of side by side; the check matches on the locale's language code.
        Locale loc = mContext.getResources().getConfiguration().locale;
        String language = loc.getLanguage();
        System.out.println("当前语言为:" + language);
        if (language.contains(Locale.JAPANESE.toString()) || language.contains(Locale.GERMAN.toString()) ||
                language.contains("es") || language.contains(Locale.FRENCH.toString())) {
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearlayout1);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.linearlayout2);
            linearLayout2.setOrientation(LinearLayout.VERTICAL);
        }
        sleepShareBtn = (Button) findViewById(R.id.sleep_button_middle);

        editText = (EditText) findViewById(R.id.write_et);
        // Only onTextChanged is used: it copies the whole text into sleepString, which onPause
        // saves. Text set by a preset button passes through here too.
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                sleepString = editText.getText().toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Returns the largest value, or 0 for a null or empty list; values are compared as floats and
     * cast back, so a list of 20s gives 20.
     */
    public int getMaxValue(List<Integer> data) {
        float mMaxValue = 0;
        if (data == null || data.size() == 0) {
            return (int) mMaxValue;
        }
        mMaxValue = data.get(0);
        float mMinValue = data.get(0);
        for (int i = 0; i < data.size(); i++) {
            if (mMinValue > data.get(i))
                mMinValue = data.get(i);
            if (mMaxValue < data.get(i))
                mMaxValue = data.get(i);
        }
        return (int) mMaxValue;
    }

    /**
     * On status 0 it records the time of this sync under dlSleepData for the user, updating an
     * existing entry or saving a new one, then queues a download and calls updateExportFlag for
     * the user. Any other status does nothing here.
     */
    private QueryNetworkDataAsyncTask.OnTaskEndedListener uploadSleepDataListener = new QueryNetworkDataAsyncTask.OnTaskEndedListener() {

        @Override
        public void onTaskEnded(int status) {
            if (status == 0) {// 上传成功
                TB_httprequest request = new TB_httprequest();
                request.setUid(UserConfig.getInstance(mContext)
                        .getNewUID());
                request.setServerName("dlSleepData");
                request.setTime(System.currentTimeMillis());
                request.setUpload(0);
                request.setToDefault("upload");// 设置upload属性为默认值
                if (HttpRequestBiz.getInstance().queryServerExists(
                        UserConfig.getInstance(mContext)
                                .getNewUID(),
                        "dlSleepData", 1)) {
                    HttpRequestBiz.getInstance().uploadServerTime(
                            UserConfig.getInstance(mContext)
                                    .getNewUID(), request);
                } else {
                    request.save();
                }

                DownloadSleepDataTask sleepTask = new DownloadSleepDataTask(mContext);
                BackgroundThreadManager_upOrdown.getInstance().addTask(sleepTask);
                v2_sleepData_biz.updateExportFlag(UserConfig.getInstance(
                        mContext).getUserName() + "");
            }
        }
    };

    /**
     * Share passes the shown times, score text, comments, explanation and note to ShareActivity;
     * preset buttons replace the note.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.sleep_button_middle:
                    Intent intent = new Intent(mContext, ShareActivity.class);
                    intent.putExtra("start", startMin);
                    intent.putExtra("end", endMin);
                    intent.putExtra("score", sleepScore.getText().toString());
                    intent.putExtra("sleepComments", sleepComments.getText().toString());
                    intent.putExtra("sleepScoreExplain", sleepScoreExplain.getText().toString());
                    intent.putExtra("text", editText.getText().toString());
                    startActivity(intent);
                    break;
                case R.id.button1:
                    editText.setText(button1.getText().toString());
                    break;
                case R.id.button2:
                    editText.setText(button2.getText().toString());
                    break;
                case R.id.button3:
                    editText.setText(button3.getText().toString());
                    break;
                case R.id.button4:
                    editText.setText(button4.getText().toString());
                    break;
                case R.id.button5:
                    editText.setText(button5.getText().toString());
                    break;
            }
            // After any click the cursor moves to the end of non-empty text, so a preset note can
            // be extended directly.
            if (editText.getText().length() != 0)
                editText.setSelection(editText.getText().length());
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Saves when there is a note or a nonzero rating; sleepString comes from the text watcher.
        // The date is stamped so initData restores these only on the same day.
        if (!TextUtils.isEmpty(editText.getText().toString()) || rating != 0) {
            UserConfig.getInstance(mContext).setSleepString(sleepString);
            DateUtil date = new DateUtil();
            sleepDate = date.getYyyyMMddDate();
            UserConfig.getInstance(mContext).setSleepDate(sleepDate);
            UserConfig.getInstance(mContext).setRating(rating);
            UserConfig.getInstance(mContext).save(mContext);
            LogUtil.i("sleepDate = " + sleepDate + "//sleepString = " + sleepString +
                    "//rating = " + rating);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
