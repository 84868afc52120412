/*
 * Draws a scrollable-free month grid of seven Sunday-first columns and six rows under a weekday
 * title band, and turns taps on it into day selections. onDraw paints the title, alternating row
 * backgrounds, then either plain or solar-plus-lunar day cells, greying out leading days of the
 * previous month and trailing days of the next. While drawing, the current month's first and last
 * cell positions are stored in curMonthDayData, and getDayFromLocation reads them to map a tap
 * back to a day number. A month must therefore have been drawn before taps resolve correctly, and
 * the schedule dots come from a per-user database query run on every draw.
 */
package com.galnelor.abroad.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.galnelor.abroad.R;
import com.galnelor.abroad.SQLiteTable.TB_schedulestatue;
import com.galnelor.abroad.moldel.CalendarDayClickData;
import com.galnelor.abroad.moldel.OnCalendarDayClick;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.util.LunarUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.litepal.crud.DataSupport;

public class CalendarMonthView extends View {
    /**
     * Log tag; not read anywhere in the shown code.
     */
    private String TAG = "CalendarMonthView";

    private Context mContext;
    private float mDensity;

    /**
     * Chosen once in the constructor; it picks the lunar or plain drawing path and the day text
     * size.
     */
    private boolean isShowLunar = true;

    /**
     * Only its year and month drive drawing; each draw clones it and moves the clone to the first
     * of the month.
     */
    private Calendar mDisplayCalendar;
    private int todayYear;
    private int todayMonth;
    private int todayDay;
    /**
     * Rewritten from mDisplayCalendar on every draw and passed out in click data, so they reflect
     * the month last painted.
     */
    private int curYear;
    private int curMonth;
    /**
     * Day of month within the displayed month, 1-based; a tap overwrites it, and the matching cell
     * gets the circle highlight.
     */
    private int selectedDay;

    /**
     * Grid is fixed at 7 columns by 6 rows, enough for any month: at most 6 leading days plus 31
     * days fit in 42 cells.
     */
    private int PER_WEEK_NUM = 7;
    private int ALL_ROW_NUM = 6;
    /**
     * Pixel gap between the solar number and the lunar text below it.
     */
    private int SPANCE_DAYANDLUNAR = 1;
    /**
     * Multiplied by 3 in the plain layout (24 px below the baseline) and subtracted in the lunar
     * layout to place the schedule dot.
     */
    private int SPANCE_HASSCHEDULE = 8;

    private Paint mWeekTitlePaint;
    private Paint mDayCellPaint;
    private Paint mDayCellLunarPaint;
    private Paint mClientDayBackgroundPaint;
    private Paint mSelectedCirclePaint;
    private Paint mHasSchedulePaint;

    /**
     * Filled by whichever draw method runs and read by getDayFromLocation, so hit testing follows
     * the month last drawn.
     */
    CurMonthDayData curMonthDayData = new CurMonthDayData();

    private int mDisableDayCellColor;
    private int mEnableDayCellColor;
    private int mSelectedDayCellColor;
    private int mSelectedCircleColor;
    private int mTodatDayCellColor;
    private int mClientBackgroundColorDeep;
    private int mClientBackgroundColorLight;
    private int mHasScheduleDeepColor;
    private int mHasScheduleLightColor;

    private int weekTitleHeight;
    private int weekTitleSize;
    private int weekTitleColor;
    private int dayCellSize;
    private int dayCellLunarSize;
    private int selectedDayCellRadius;
    private int hasScheduleRadius;

    private int viewWidth;
    private int viewHeight;

    /**
     * Derived once in the constructor from the attribute height, so it does not follow later size
     * changes.
     */
    private int clientHeight;
    /**
     * Column width from onSizeChanged; drawing before the first size change sees zero here.
     */
    private int perColWeight;
    private int perRowHeight;

    /**
     * Column and row of the selected cell, set while drawing and on taps.
     */
    private int curX;
    private int curY;

    /**
     * User id turned into a string to bind into the schedule query.
     */
    private String UID;

    private OnCalendarDayClick onCalendarDayClick;


    /**
     * @param context 上下文
     */
    public CalendarMonthView(Context context, AttributeSet attrs) {
        // Resolves every size and color from the styled attributes with resource fallbacks, then
        // derives row height and builds the paints. Example: viewHeight 600 and weekTitleHeight 60
        // give clientHeight 540 and perRowHeight 90.
        super(context, attrs);
        mContext = context;

        String calendarIsShowLunar = mContext.getString(R.string.calendar_is_show_lunar);
        // The lunar layout is used only when the localized resource string equals this exact
        // literal, so translations turn it off.
        if (calendarIsShowLunar.equals("农历")) {
            isShowLunar = true;
        } else {
            isShowLunar = false;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        // A freshly constructed DisplayMetrics is not filled from the display, and mDensity is not
        // read by the shown drawing code.
        mDensity = metrics.density;

        // Today's date is captured once here, so the today highlight stays on this date for the
        // life of the view.
        Calendar todayDate = Calendar.getInstance();
        todayYear = todayDate.get(Calendar.YEAR);
        todayMonth = todayDate.get(Calendar.MONTH) + 1;
        todayDay = todayDate.get(Calendar.DAY_OF_MONTH);
        // Cloned so later changes to the shown month never move the today fields.
        mDisplayCalendar = (Calendar) todayDate.clone();
        selectedDay = todayDay;
        curYear = todayYear;
        curMonth = todayMonth;

        // With null attrs, as from the three-argument constructor, no attribute is set and each
        // read below falls back to its resource value.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, com.galnelor.abroad.R.styleable.CalendarMonthView, 0, 0);
        Resources resources = context.getResources();

        // Each integer is an index into the styleable array; the second argument is the resource
        // default used when that attribute is absent.
        weekTitleHeight = a.getDimensionPixelOffset(
                4,
                resources.getDimensionPixelOffset(
                        com.galnelor.abroad.R.dimen.calendar_weektitle_height));

        selectedDayCellRadius = a.getDimensionPixelSize(
                5,
                resources.getDimensionPixelOffset(
                        com.galnelor.abroad.R.dimen.calendar_selected_daycell_radius));

        hasScheduleRadius = a.getDimensionPixelSize(
                6,
                resources.getDimensionPixelOffset(
                        com.galnelor.abroad.R.dimen.calendar_has_schedule_radius));

        weekTitleSize = a.getDimensionPixelSize(
                1,
                resources.getDimensionPixelSize(
                        com.galnelor.abroad.R.dimen.calendar_text_size_weektitle));
        // The lunar layout needs room for two lines per cell, so the two modes use different
        // default day text sizes.
        if (isShowLunar) {
            dayCellSize = a.getDimensionPixelSize(
                    2,
                    resources.getDimensionPixelSize(
                            com.galnelor.abroad.R.dimen.calendar_text_size_daycell));
        } else {
            dayCellSize = a.getDimensionPixelSize(
                    2,
                    resources.getDimensionPixelSize(
                            com.galnelor.abroad.R.dimen.calendar_text_size_daycell2));
        }
        dayCellLunarSize = a.getDimensionPixelSize(
                3,
                resources.getDimensionPixelSize(
                        com.galnelor.abroad.R.dimen.calendar_text_size_daycelllunar));
        weekTitleColor = a.getColor(7,
                resources.getColor(com.galnelor.abroad.R.color.calendar_weektitle));

        mClientBackgroundColorDeep = a.getColor(
                8,
                resources.getColor(com.galnelor.abroad.R.color.calendar_clientbackground_deep)
        );

        mClientBackgroundColorLight = a.getColor(
                9,
                resources.getColor(com.galnelor.abroad.R.color.calendar_clientbackground_light));

        mDisableDayCellColor = a.getColor(
                10,
                resources.getColor(com.galnelor.abroad.R.color.calendar_disable_daycell));

        mEnableDayCellColor = a.getColor(
                11,
                resources.getColor(com.galnelor.abroad.R.color.calendar_enable_daycell));

        mSelectedDayCellColor = a.getColor(
                12,
                resources.getColor(com.galnelor.abroad.R.color.calendar_selected_daycell));

        mSelectedCircleColor = a.getColor(
                13,
                resources.getColor(com.galnelor.abroad.R.color.calendar_selected_circle_background));

        mTodatDayCellColor = a.getColor(
                14,
                resources.getColor(com.galnelor.abroad.R.color.calendar_today_daycell));

        mHasScheduleDeepColor = a.getColor(
                15,
                resources.getColor(R.color.calendar_hasschedule_deep));

        mHasScheduleLightColor = a.getColor(
                16,
                resources.getColor(R.color.calendar_hasschedule_light));
        viewHeight = a.getDimensionPixelSize(
                0,
                resources.getDimensionPixelOffset(R.dimen.calendar_height));
        // Must come after the last attribute read; the TypedArray is not valid once recycled.
        a.recycle();

        // Integer division can leave a few pixels at the bottom unused; 545 / 6 gives 90 with 5 px
        // left over.
        clientHeight = viewHeight - weekTitleHeight;
        perRowHeight = clientHeight / ALL_ROW_NUM;

        // Paints read the colors and sizes set above, so this call has to follow them.
        initPaint();

        UID = String.valueOf((UserConfig.getInstance(context).getNewUID()));
    }

    /**
     * 美 - 星期日、星期一、星期二、星期三、星期四、星期五、星期六
     *
     * @param context
     * @param calendar    活动日历
     * @param selectedDay 选中的日子
     */
    public CalendarMonthView(Context context, Calendar calendar, int selectedDay) {
        // Runs the attribute constructor with null attrs, so all styling comes from resource
        // defaults before the given month and selection replace the defaults.
        this(context, null);
        // Cloned so the caller can keep changing its own Calendar without moving this view.
        mDisplayCalendar = (Calendar) calendar.clone();
        this.selectedDay = selectedDay;
    }

    /**
     * Width comes from the parent; height is forced to viewHeight whatever the parent offered,
     * overriding the size the super call measured.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(width, viewHeight);
    }

    /**
     * @param w    The new width of this view.
     * @param h    The new height of this view.
     * @param oldw The old width of this view.
     * @param oldh The old height of this view.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Column width drives every x position and tap column; 700 px gives 100 px columns.
        viewWidth = w;
        perColWeight = viewWidth / PER_WEEK_NUM;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Title first, then backgrounds and cells, so cells paint over the row bands.
        drawWeekTitle(canvas);
        drawClientDay(canvas);
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        // Builds one paint per drawn element; colors on the day, lunar and schedule paints are
        // changed during drawing, so only their sizes and styles are fixed here.
        mWeekTitlePaint = new Paint();
        mWeekTitlePaint.setAntiAlias(true);
        mWeekTitlePaint.setTextSize(weekTitleSize);
        mWeekTitlePaint.setColor(weekTitleColor);
        mWeekTitlePaint.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        mWeekTitlePaint.setStyle(Paint.Style.FILL);
        // Centered alignment lets callers pass each cell's center x directly.
        mWeekTitlePaint.setTextAlign(Paint.Align.CENTER);


        mClientDayBackgroundPaint = new Paint();
        mClientDayBackgroundPaint.setFakeBoldText(true);
        mClientDayBackgroundPaint.setAntiAlias(true);
        mClientDayBackgroundPaint.setTextAlign(Paint.Align.CENTER);
        mClientDayBackgroundPaint.setStyle(Paint.Style.FILL);

        mDayCellPaint = new Paint();
        mDayCellPaint.setAntiAlias(true);
        mDayCellPaint.setTextSize(dayCellSize);
        mDayCellPaint.setStyle(Paint.Style.FILL);
        mDayCellPaint.setTextAlign(Paint.Align.CENTER);
        mDayCellPaint.setFakeBoldText(false);

        mDayCellLunarPaint = new Paint();
        mDayCellLunarPaint.setAntiAlias(true);
        mDayCellLunarPaint.setTextSize(dayCellLunarSize);
        mDayCellLunarPaint.setStyle(Paint.Style.FILL);
        mDayCellLunarPaint.setTextAlign(Paint.Align.CENTER);
        mDayCellLunarPaint.setFakeBoldText(false);

        mSelectedCirclePaint = new Paint();
        mSelectedCirclePaint.setFakeBoldText(true);
        mSelectedCirclePaint.setAntiAlias(true);
        mSelectedCirclePaint.setColor(mSelectedCircleColor);
        mSelectedCirclePaint.setTextAlign(Paint.Align.CENTER);
        mSelectedCirclePaint.setStyle(Paint.Style.FILL);

        mHasSchedulePaint = new Paint();
        mHasSchedulePaint.setFakeBoldText(true);
        mHasSchedulePaint.setAntiAlias(true);
        mHasSchedulePaint.setColor(mHasScheduleDeepColor);
        mHasSchedulePaint.setTextAlign(Paint.Align.CENTER);
        mHasSchedulePaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Draws weekday labels Sunday first so column i lines up with DAY_OF_WEEK i + 1. For a 700 px
     * width, xOffsetHalf is 50 and labels are centered at 50, 150, up to 650.
     */
    private void drawWeekTitle(Canvas canvas) {
        String[] strWeek = new String[]{
                mContext.getString(R.string.calendar_week_title_SUN),
                mContext.getString(R.string.calendar_week_title_MON),
                mContext.getString(R.string.calendar_week_title_TUE),
                mContext.getString(R.string.calendar_week_title_WED),
                mContext.getString(R.string.calendar_week_title_THU),
                mContext.getString(R.string.calendar_week_title_FRI),
                mContext.getString(R.string.calendar_week_title_SAT)
        };

        // Places the baseline half a text size above the band's bottom.
        int yOffset = weekTitleHeight - weekTitleSize / 2;
        int xOffsetHalf = viewWidth / (2 * PER_WEEK_NUM);
        for (int i = 0; i < PER_WEEK_NUM; i++) {
            int x = (2 * i + 1) * xOffsetHalf;
            canvas.drawText(strWeek[i], x, yOffset, mWeekTitlePaint);
        }

    }

    /**
     * Backgrounds must be drawn before either cell routine so the numbers stay visible.
     */
    private void drawClientDay(Canvas canvas) {
        drawClientDayBackground(canvas);
        if (isShowLunar) {
            drawClientDayLunarCells(canvas);
        } else {
            drawClientDayCells(canvas);
        }
    }

    /**
     * 画客观日期region背景
     *
     * @param canvas
     */
    private void drawClientDayBackground(Canvas canvas) {

        // Paints six full-width bands below the title, starting with the deep color and
        // alternating.
        int rectRight = viewWidth;
        int rectBottom;
        int rectTop = weekTitleHeight;
        boolean isDeep = true;
        for (int i = 0; i < ALL_ROW_NUM; i++) {
            if (isDeep) {
                isDeep = false;
                mClientDayBackgroundPaint.setColor(mClientBackgroundColorDeep);
            } else {
                isDeep = true;
                mClientDayBackgroundPaint.setColor(mClientBackgroundColorLight);
            }
            rectBottom = rectTop + perRowHeight;
            canvas.drawRect(0, rectTop, rectRight, rectBottom, mClientDayBackgroundPaint);
            rectTop += perRowHeight;

        }
    }

    /**
     * 当前位置需要绘制当月天数开始(1号)的地方
     * 即需要从上月末尾某天的结束位置（下月开始位置）
     *
     * @param week java.DAY_WEEK 1:SUNDAY 2:MONDAY
     */
    private int getCurDayStartIdxOfWeek(int week) {
        // Converts Calendar.DAY_OF_WEEK (1 for Sunday to 7 for Saturday) to a 0-based column, so a
        // month starting on Wednesday (4) begins in column 3.
        return week - 1;
    }

    /**
     * 画当月日子
     *
     * @param canvas
     */
    private void drawClientDayCells(Canvas canvas) {
        // Works on a clone so moving to day 1 never alters mDisplayCalendar.
        Calendar calendar = (Calendar) mDisplayCalendar.clone();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // This column doubles as a running column counter for the rest of the method.
        int curMonthStartDayIdx = getCurDayStartIdxOfWeek(calendar.get(Calendar.DAY_OF_WEEK));
        curMonthDayData.startX = curMonthStartDayIdx;
        curMonthDayData.startY = 0;

        // Baseline two thirds down the first row.
        int yOffset = weekTitleHeight + (int) (perRowHeight / 3.0 * 2.0);
        int xOffsetHalf = viewWidth / (2 * PER_WEEK_NUM);
        int startDay = 1;

        // 撒花把上月未填满的补全
        if (curMonthStartDayIdx > 0) {
            // Leading cells use the disabled color.
            mDayCellPaint.setColor(mDisableDayCellColor);
            mDayCellLunarPaint.setColor(mDisableDayCellColor);
            Calendar lastMonthCalendar = (Calendar) mDisplayCalendar.clone();
            lastMonthCalendar.add(Calendar.MONTH, -1);
            int priorMonthVisibleDay = lastMonthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            // Example: with the first on Wednesday (column 3) and a 31-day previous month, days
            // 29, 30 and 31 fill columns 0 to 2 and xOffsetHalf ends at column 3.
            startDay = priorMonthVisibleDay - curMonthStartDayIdx + 1;
            for (int i = startDay; i <= priorMonthVisibleDay; i++) {
                canvas.drawText(String.format("%d", i), xOffsetHalf, yOffset, mDayCellPaint);
                xOffsetHalf += perColWeight;
            }
        }
        // Taken from the clone after day 1 is set, and used by the today check and the schedule
        // query.
        curYear = calendar.get(Calendar.YEAR);
        curMonth = calendar.get(Calendar.MONTH) + 1;
        // 画当月
        mDayCellPaint.setColor(mEnableDayCellColor);
        mDayCellLunarPaint.setColor(mEnableDayCellColor);
        startDay = 1;
        int maximum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // One flag per day, index day minus 1.
        boolean[] isHasSchedule = new boolean[maximum];
        for (int i = 0; i < maximum; ++i) {
            isHasSchedule[i] = false;
        }
        List<TB_schedulestatue> scheduleDataList = new ArrayList<>();

        // LitePal query for this user's rows in the shown year and month with day from 1 to
        // maximum, which keeps each getDay() - 1 inside the array.
        scheduleDataList = DataSupport.where("UID=? AND year=? AND month=? AND day>? AND day<?",
                UID, String.valueOf(curYear), String.valueOf(curMonth), String.valueOf(0),
                String.valueOf(maximum + 1)).find(TB_schedulestatue.class);
        int hasScheduleSize = scheduleDataList.size();
        if (hasScheduleSize != 0) {
            for (int i = 0; i < hasScheduleSize; ++i) {
                // A day with several rows is just marked true again.
                isHasSchedule[scheduleDataList.get(i).getDay() - 1] = true;
            }
        }

        int curRow = 0;
        // Schedule dots sit a fixed 24 px below the day baseline.
        int hasScheduleYOffset = yOffset + SPANCE_HASSCHEDULE * 3;
        curMonthDayData.endY = 0;
        for (int i = startDay; i <= maximum; i++) {
            // The selected cell gets a filled circle under its number; the today color wins over
            // the selected color when both apply.
            if (selectedDay == i) {
                // Lifting the center by a third of the text size puts the circle around the
                // glyphs, which rise above the baseline.
                canvas.drawCircle(xOffsetHalf, yOffset - dayCellSize / 3, selectedDayCellRadius, mSelectedCirclePaint);
                if (i == todayDay && curMonth == todayMonth && curYear == todayYear) {
                    mDayCellPaint.setColor(mTodatDayCellColor);
                    mDayCellLunarPaint.setColor(mTodatDayCellColor);
                } else {
                    mDayCellPaint.setColor(mSelectedDayCellColor);
                    mDayCellLunarPaint.setColor(mSelectedDayCellColor);
                }
                canvas.drawText(String.format("%d", i), xOffsetHalf, yOffset, mDayCellPaint);
                // Restored so later days draw in the normal color.
                mDayCellPaint.setColor(mEnableDayCellColor);
                if (isHasSchedule[i - 1]) {
                    // On the highlighted circle the dot switches to the light color, then the deep
                    // color is restored for other days.
                    mHasSchedulePaint.setColor(mHasScheduleLightColor);
                    canvas.drawCircle(xOffsetHalf, hasScheduleYOffset, hasScheduleRadius, mHasSchedulePaint);
                    mHasSchedulePaint.setColor(mHasScheduleDeepColor);
                }
                curX = curMonthStartDayIdx;
                curY = curRow;
            } else {
                if (i == todayDay && curMonth == todayMonth && curYear == todayYear) {
                    mDayCellPaint.setColor(mTodatDayCellColor);
                    canvas.drawText(String.format("%d", i), xOffsetHalf, yOffset, mDayCellPaint);
                    mDayCellPaint.setColor(mEnableDayCellColor);
                } else {
                    canvas.drawText(String.format("%d", i), xOffsetHalf, yOffset, mDayCellPaint);
                }
                if (isHasSchedule[i - 1]) {
                    canvas.drawCircle(xOffsetHalf, hasScheduleYOffset, hasScheduleRadius, mHasSchedulePaint);
                }
            }
            // Advances one column; at column 7 it wraps to the next row and moves all y offsets
            // down one row height.
            curMonthStartDayIdx++;
            if (curMonthStartDayIdx == PER_WEEK_NUM) {

                curMonthStartDayIdx = 0;
                xOffsetHalf = viewWidth / (2 * PER_WEEK_NUM);
                curRow++;
                yOffset += perRowHeight;
                hasScheduleYOffset = yOffset + SPANCE_HASSCHEDULE * 3;
            } else {
                xOffsetHalf += perColWeight;
            }
        }

        // endX is the exclusive column bound of the last row
        if (curMonthStartDayIdx == 0) {
            // A month ending on Saturday wraps the counter to 0 and bumps curRow, so the last row
            // is curRow - 1 with all 7 columns used. Example: 28 days from column 0 give curRow 4
            // and column 0, so endY 3 and endX 7; 30 days from column 3 give curRow 4 and column
            // 5, so endY 4 and endX 5.
            curMonthDayData.endY = curRow - 1;
            curMonthDayData.endX = PER_WEEK_NUM;
        } else {
            curMonthDayData.endY = curRow;
            curMonthDayData.endX = curMonthStartDayIdx;
        }

        // 画下个月
        mDayCellPaint.setColor(mDisableDayCellColor);
        // Trailing cells use the disabled color and continue from where the month ended.
        mDayCellLunarPaint.setColor(mDisableDayCellColor);
        Calendar nextMonthCalendar = (Calendar) calendar.clone();
        nextMonthCalendar.add(Calendar.MONTH, 1);
        startDay = 1;
        // Fills until six rows are done; with the 28-day example that is 14 cells numbered 1 to
        // 14.
        while (curRow < ALL_ROW_NUM) {
            canvas.drawText(String.format("%d", startDay), xOffsetHalf, yOffset, mDayCellPaint);
            startDay++;
            curMonthStartDayIdx++;
            if (curMonthStartDayIdx == PER_WEEK_NUM) {
                curMonthStartDayIdx = 0;
                xOffsetHalf = viewWidth / (2 * PER_WEEK_NUM);
                curRow++;
                yOffset += perRowHeight;
            } else {
                xOffsetHalf += perColWeight;
            }
        }

    }

    /**
     * 画客观日期region 包括日(公历)、日(农历)
     *
     * @param canvas
     */
    private void drawClientDayLunarCells(Canvas canvas) {
        // Same walk as drawClientDayCells, but each cell also gets a lunar line under the solar
        // number, and lunar arrays are fetched for the previous, current and next month.
        Calendar calendar = (Calendar) mDisplayCalendar.clone();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int curMonthStartDayIdx = getCurDayStartIdxOfWeek(calendar.get(Calendar.DAY_OF_WEEK));
        curMonthDayData.startX = curMonthStartDayIdx;
        curMonthDayData.startY = 0;

        // Places the solar baseline so the number and lunar line together sit roughly centered in
        // the row.
        int yOffset = weekTitleHeight + perRowHeight / 2 - (2 * SPANCE_DAYANDLUNAR + dayCellSize / 2);
        int xOffsetHalf = viewWidth / (2 * PER_WEEK_NUM);
        int startDay = 1;
        // 撒花把上月未填满的补全
        if (curMonthStartDayIdx > 0) {
            mDayCellPaint.setColor(mDisableDayCellColor);
            mDayCellLunarPaint.setColor(mDisableDayCellColor);
            Calendar lastMonthCalendar = (Calendar) mDisplayCalendar.clone();
            lastMonthCalendar.add(Calendar.MONTH, -1);
            int priorMonthVisibleDay = lastMonthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            startDay = priorMonthVisibleDay - curMonthStartDayIdx + 1;
            // Requests one lunar entry per leading cell, from day startDay of the previous month;
            // j indexes it alongside i.
            int[] priorMonthDay = LunarUtils.getLunarMonthVector(lastMonthCalendar.get(Calendar.YEAR),
                    lastMonthCalendar.get(Calendar.MONTH) + 1, startDay, curMonthStartDayIdx);
            // Lunar text goes one day-text height plus the gap below the solar baseline.
            int lunarYOffset = yOffset + dayCellSize + SPANCE_DAYANDLUNAR;
            for (int i = startDay, j = 0; i <= priorMonthVisibleDay; i++, j++) {
                canvas.drawText(String.format("%d", i), xOffsetHalf, yOffset, mDayCellPaint);
                canvas.drawText(LunarUtils.getChinaDate(priorMonthDay[j]), xOffsetHalf, lunarYOffset, mDayCellLunarPaint);
                xOffsetHalf += perColWeight;
            }
        }
        curYear = calendar.get(Calendar.YEAR);
        curMonth = calendar.get(Calendar.MONTH) + 1;
        // 画当月
        mDayCellPaint.setColor(mEnableDayCellColor);
        mDayCellLunarPaint.setColor(mEnableDayCellColor);
        startDay = 1;
        int maximum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // One entry per day of the shown month, read as curMonthDay[i - 1].
        int[] curMonthDay = LunarUtils.getLunarMonthVector(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, 1, maximum);
        boolean[] isHasSchedule = new boolean[maximum];
        for (int i = 0; i < maximum; ++i) {
            isHasSchedule[i] = false;
        }
        List<TB_schedulestatue> scheduleDataList = new ArrayList<>();

        // Same per-user month query as the plain layout, keeping day indexes within 1 to maximum.
        scheduleDataList = DataSupport.where("UID=? AND year=? AND month=? AND day>? AND day<?",
                UID, String.valueOf(curYear), String.valueOf(curMonth), String.valueOf(0),
                String.valueOf(maximum + 1)).find(TB_schedulestatue.class);
        int hasScheduleSize = scheduleDataList.size();
        if (hasScheduleSize != 0) {
            for (int i = 0; i < hasScheduleSize; ++i) {
                isHasSchedule[scheduleDataList.get(i).getDay() - 1] = true;
            }
        }

        int curRow = 0;
        int lunarYOffset = yOffset + dayCellSize + SPANCE_DAYANDLUNAR;
        // Dot goes below the lunar line, raised by the spacing constant.
        int hasScheduleYOffset = lunarYOffset + dayCellLunarSize - SPANCE_HASSCHEDULE;
        curMonthDayData.endY = 0;
        for (int i = startDay; i <= maximum; i++) {
            if (selectedDay == i) {
                // Circle center is lowered by a quarter of both text sizes so it covers the
                // two-line cell.
                canvas.drawCircle(xOffsetHalf, yOffset + (dayCellSize + dayCellLunarSize) / 4, selectedDayCellRadius, mSelectedCirclePaint);
                if (i == todayDay && curMonth == todayMonth && curYear == todayYear) {
                    mDayCellPaint.setColor(mTodatDayCellColor);
                    mDayCellLunarPaint.setColor(mTodatDayCellColor);
                } else {
                    mDayCellPaint.setColor(mSelectedDayCellColor);
                    mDayCellLunarPaint.setColor(mSelectedDayCellColor);
                }
                canvas.drawText(String.format("%d", i), xOffsetHalf, yOffset, mDayCellPaint);
                mDayCellPaint.setColor(mEnableDayCellColor);
                canvas.drawText(LunarUtils.getChinaDate(curMonthDay[i - 1]), xOffsetHalf, lunarYOffset, mDayCellLunarPaint);
                // Both paints return to the enabled color so the following days are not tinted.
                mDayCellLunarPaint.setColor(mEnableDayCellColor);
                if (isHasSchedule[i - 1]) {
                    mHasSchedulePaint.setColor(mHasScheduleLightColor);
                    canvas.drawCircle(xOffsetHalf, hasScheduleYOffset, hasScheduleRadius, mHasSchedulePaint);
                    mHasSchedulePaint.setColor(mHasScheduleDeepColor);
                }
                curX = curMonthStartDayIdx;
                curY = curRow;
            } else {
                // Today gets its color on both lines, then both paints are restored.
                if (i == todayDay && curMonth == todayMonth && curYear == todayYear) {
                    mDayCellPaint.setColor(mTodatDayCellColor);
                    mDayCellLunarPaint.setColor(mTodatDayCellColor);
                    canvas.drawText(String.format("%d", i), xOffsetHalf, yOffset, mDayCellPaint);
                    canvas.drawText(LunarUtils.getChinaDate(curMonthDay[i - 1]), xOffsetHalf, lunarYOffset, mDayCellLunarPaint);
                    mDayCellPaint.setColor(mEnableDayCellColor);
                    mDayCellLunarPaint.setColor(mEnableDayCellColor);
                } else {
                    canvas.drawText(String.format("%d", i), xOffsetHalf, yOffset, mDayCellPaint);
                    canvas.drawText(LunarUtils.getChinaDate(curMonthDay[i - 1]), xOffsetHalf, lunarYOffset, mDayCellLunarPaint);
                }
                if (isHasSchedule[i - 1]) {
                    canvas.drawCircle(xOffsetHalf, hasScheduleYOffset, hasScheduleRadius, mHasSchedulePaint);
                }
            }
            curMonthStartDayIdx++;
            if (curMonthStartDayIdx == PER_WEEK_NUM) {
                curMonthStartDayIdx = 0;
                xOffsetHalf = viewWidth / (2 * PER_WEEK_NUM);
                curRow++;
                yOffset += perRowHeight;
                // Lunar and dot offsets are recomputed from the new row's baseline on each wrap.
                lunarYOffset = yOffset + dayCellSize + SPANCE_DAYANDLUNAR;
                hasScheduleYOffset = lunarYOffset + dayCellLunarSize - SPANCE_HASSCHEDULE;
            } else {
                xOffsetHalf += perColWeight;
            }
        }

        // endX is the exclusive column bound of the last row
        if (curMonthStartDayIdx == 0) {
            // Same last-row rule as the plain layout.
            curMonthDayData.endY = curRow - 1;
            curMonthDayData.endX = PER_WEEK_NUM;
        } else {
            curMonthDayData.endY = curRow;
            curMonthDayData.endX = curMonthStartDayIdx;
        }

        // 画下个月
        mDayCellPaint.setColor(mDisableDayCellColor);
        mDayCellLunarPaint.setColor(mDisableDayCellColor);
        Calendar nextMonthCalendar = (Calendar) calendar.clone();
        nextMonthCalendar.add(Calendar.MONTH, 1);
        // Fourteen entries covers the most trailing cells possible: a 28-day month starting in
        // column 0 leaves two full rows.
        int[] nextMonthDay = LunarUtils.getLunarMonthVector(nextMonthCalendar.get(Calendar.YEAR),
                nextMonthCalendar.get(Calendar.MONTH) + 1, 1, 14);
        startDay = 1;
        while (curRow < ALL_ROW_NUM) {
            canvas.drawText(String.format("%d", startDay), xOffsetHalf, yOffset, mDayCellPaint);
            // startDay never exceeds 14 here, so startDay - 1 stays within the array.
            canvas.drawText(LunarUtils.getChinaDate(nextMonthDay[startDay - 1]), xOffsetHalf, lunarYOffset, mDayCellLunarPaint);
            startDay++;
            curMonthStartDayIdx++;
            if (curMonthStartDayIdx == PER_WEEK_NUM) {
                curMonthStartDayIdx = 0;
                xOffsetHalf = viewWidth / (2 * PER_WEEK_NUM);
                curRow++;
                yOffset += perRowHeight;
                lunarYOffset = yOffset + dayCellSize + SPANCE_DAYANDLUNAR;
            } else {
                xOffsetHalf += perColWeight;
            }
        }
    }

    /**
     * Listener called by onTouchEvent with each resolved tap; null turns notifications off.
     */
    public void setOnCalendarDayClick(OnCalendarDayClick onCalendarDayClick) {
        this.onCalendarDayClick = onCalendarDayClick;
    }

    /**
     * Moves the display to the first of the given month (1-based) and redraws; drawing recomputes
     * the grid bounds from it.
     */
    public void updateCalendarCard(int year, int month, int selectedDay) {
        mDisplayCalendar.set(Calendar.YEAR, year);
        mDisplayCalendar.set(Calendar.MONTH, month - 1);
        mDisplayCalendar.set(Calendar.DAY_OF_MONTH, 1);
        this.selectedDay = selectedDay;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action keeps the gesture so ACTION_UP is delivered; only the
        // release resolves a day.
        int action = event.getAction();
        if (action != MotionEvent.ACTION_UP) {
            return true;
        }
        CalendarDayClickData calendarDayClickData = getDayFromLocation(event.getX(), event.getY());
        // Taps outside the current month's cells give null and are not reported.
        if (calendarDayClickData != null && onCalendarDayClick != null) {
            onCalendarDayClick.onDayClick(calendarDayClickData);
        }
        return true;
    }

    /**
     * Turns a touch point into a row and column of the day grid, and only cells of the current
     * month change the selection and produce click data. The day number is 7 * row + column -
     * startX + 1; with startX 3, row 0 column 3 is day 1 and row 2 column 1 is day 13. Relies on
     * curMonthDayData from the last draw.
     */
    public CalendarDayClickData getDayFromLocation(float x, float y) {
        if (x < 0 || x > viewWidth) {
            return null;
        }
        // floor keeps taps in the title band at a negative row, which none of the branches below
        // accepts.
        int selectedNewY = (int) Math.floor((y - weekTitleHeight) / perRowHeight);
        // Scales x into 0 to 6; x equal to viewWidth gives 7.
        int selectedNewX = (int) ((PER_WEEK_NUM * x) / viewWidth);
        CalendarDayClickData calendarDayClickData = null;
        int selectedDayNew = 0;
        // Rows strictly between the first and last rows hold only current-month days, so any
        // column counts.
        if (selectedNewY > curMonthDayData.startY && selectedNewY < curMonthDayData.endY) {
            selectedDayNew = PER_WEEK_NUM * selectedNewY + selectedNewX - curMonthDayData.startX + 1;
            selectedDay = selectedDayNew;
            invalidate();
            curX = selectedNewX;
            curY = selectedNewY;
            calendarDayClickData = new CalendarDayClickData(selectedNewX, selectedNewY, curYear,
                    curMonth, selectedDayNew, selectedNewX);
        } else if (selectedNewY == curMonthDayData.startY) {
            // In the first row, columns before startX hold previous-month days.
            if (selectedNewX >= curMonthDayData.startX) {
                selectedDayNew = PER_WEEK_NUM * selectedNewY + selectedNewX - curMonthDayData.startX + 1;
                selectedDay = selectedDayNew;
                invalidate();
                curX = selectedNewX;
                curY = selectedNewY;
                calendarDayClickData = new CalendarDayClickData(selectedNewX, selectedNewY, curYear,
                        curMonth, selectedDayNew, selectedNewX);
            }
        } else if (selectedNewY == curMonthDayData.endY) {
            // In the last row, endX is exclusive, so columns from endX on hold next-month days.
            if (selectedNewX < curMonthDayData.endX) {
                selectedDayNew = PER_WEEK_NUM * selectedNewY + selectedNewX - curMonthDayData.startX + 1;
                selectedDay = selectedDayNew;
                invalidate();
                curX = selectedNewX;
                curY = selectedNewY;
                calendarDayClickData = new CalendarDayClickData(selectedNewX, selectedNewY, curYear,
                        curMonth, selectedDayNew, selectedNewX);
            }
        }
        return calendarDayClickData;
    }

    /**
     * Same steps as updateCalendarCard: show the first of the given 1-based month with the given
     * selection, then redraw.
     */
    public void update(int year, int month, int selectedDay) {
        mDisplayCalendar.set(Calendar.YEAR, year);
        mDisplayCalendar.set(Calendar.MONTH, month - 1);
        mDisplayCalendar.set(Calendar.DAY_OF_MONTH, 1);
        this.selectedDay = selectedDay;
        invalidate();
    }

    /**
     * Redraws with the current state, which also reruns the schedule query.
     */
    public void update() {
        invalidate();
    }

    /**
     * Grid bounds of the current month's days: first row and column, and last row with its
     * exclusive end column. Written by the draw methods and read by getDayFromLocation.
     */
    private class CurMonthDayData {
        public int startX;
        /**
         * The month always starts in row 0, which the draw methods also set.
         */
        public int startY = 0;
        /**
         * One past the last used column of the last row, so 7 means the row is full.
         */
        public int endX;
        public int endY;
    }
}
