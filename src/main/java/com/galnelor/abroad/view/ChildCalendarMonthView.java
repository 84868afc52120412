/*
 * Draws a single seven-column week row of a month calendar, each cell showing a Gregorian day
 * number with a lunar label beneath it. update supplies the clicked date with its row and column,
 * then invalidates. Each onDraw first paints a background band whose shade alternates by row, then
 * rebuilds the days and lunarDays arrays through initCaldarData and draws them. Cells from the
 * clicked month are drawn bold in the enabled color, and the selected day gets a filled circle.
 * Overflow cells from the previous or next month are drawn plain in the disabled color, and
 * calendarXYRule marks where the month boundary falls.
 */
package com.galnelor.abroad.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.galnelor.abroad.R;
import com.galnelor.abroad.moldel.CalendarDayClickData;
import com.galnelor.abroad.util.LunarUtils;

import java.util.Calendar;

public class ChildCalendarMonthView extends View {
    private String TAG = "CalendarMonthView";

    // 每周几天
    private int PER_WEEK_NUM = 7;
    // 总行数
    private int ALL_ROW_NUM = 6;
    // 公历和农历之间的间距
    private int SPANCE_DAYANDLUNAR = 1;
    // View背景颜色
    private boolean isDeepBackground = true;
    // 天所在的位置
    private int[] days = {0, 0, 0, 0, 0, 0, 0};
    // 农历
    private int[] lunarDays = {0, 0, 0, 0, 0, 0, 0};

    // 该行的几天是不是同一个月
    private int CalendarXYRule_HAS_NORNAL = 0;
    private int CalendarXYRule_HAS_PRE = 1;
    private int CalendarXYRule_HAS_NEXT = 2;

    private class CalendarXYRule {
        public int type;// 0表示在一个月，1表示有上月，2表示有下月
        /**
         * For the previous-month case this is the first column holding day 1 of the clicked month.
         * For the next-month case it is the last column still in the clicked month. The same-month
         * case leaves it unchanged.
         */
        public int index;
    }

    /**
     * One instance is reused and overwritten by initCaldarData on every draw.
     */
    CalendarXYRule calendarXYRule = new CalendarXYRule();

    private int viewWidth;

    private int viewHeight;
    private Paint mClientDayBackgroundPaint;
    // 日程数字文字的大小
    private int dayCellSize;
    private Paint mDayCellPaint;
    // 日程农历文字的大小
    private int dayCellLunarSize;
    private Paint mDayCellLunarPaint;

    // 选中日期的圆圈画笔
    private Paint mSelectedCirclePaint;
    // 日程每格的宽度
    private int perColWeight;
    // 半径
    private int selectedDayCellRadius;
    // 被选中后的颜色选项
    private int mSelectedDayCellColor;
    private int mSelectedCircleColor;
    private int mEnableDayCellColor;
    private int mDisableDayCellColor;
    // 点击的x，y
    private CalendarDayClickData calendarDayClickData;


    // 背景颜色-深色
    private int mClientBackgroundColorDeep;
    // 背景颜色-浅色
    private int mClientBackgroundColorLight;


    /**
     * @param calendarDayClickData 点击的日期数据
     * @param defStyle             未使用
     */
    public ChildCalendarMonthView(Context context, CalendarDayClickData calendarDayClickData, int defStyle) {
        // Goes through the attribute constructor with null attrs, so every size and color falls
        // back to the resource defaults.
        this(context, null);
        this.calendarDayClickData = calendarDayClickData;
    }

    public ChildCalendarMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);


        // The attributes are read by raw position (0, 2 to 5 and 8 to 13), so these numbers must
        // keep matching the order of R.styleable.CalendarMonthView.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.CalendarMonthView, 0, 0);
        Resources resources = context.getResources();
        //日期数字 大小
        dayCellSize = typedArray.getDimensionPixelSize(2,
                resources.getDimensionPixelSize(R.dimen.calendar_text_size_daycell));
        // 日期农历 大小
        dayCellLunarSize =
                typedArray.getDimensionPixelSize(3,
                        resources.getDimensionPixelSize(R.dimen.calendar_text_size_daycelllunar));
        //选中的日期的半径
        selectedDayCellRadius =
                typedArray.getDimensionPixelSize(5,
                        resources.getDimensionPixelOffset(R.dimen.calendar_selected_daycell_radius));

        //背景颜色-深色
        mClientBackgroundColorDeep =
                typedArray.getColor(8,
                        resources.getColor(R.color.calendar_clientbackground_deep));

        //背景颜色-浅色
        mClientBackgroundColorLight =
                typedArray.getColor(9,
                        resources.getColor(R.color.calendar_clientbackground_light));


        mDisableDayCellColor = typedArray.getColor(10,
                resources.getColor(R.color.calendar_disable_daycell));
        mEnableDayCellColor = typedArray.getColor(11,
                resources.getColor(R.color.calendar_enable_daycell));

        //选中日期的颜色
        mSelectedDayCellColor = typedArray.getColor(12,
                resources.getColor(R.color.calendar_selected_daycell));


        //选中日期的圆圈颜色
        mSelectedCircleColor = typedArray.getColor(13, resources.getColor(R.color.calendar_selected_circle_background));
        //View高度
        int height = typedArray.getDimensionPixelSize(0,
                resources.getDimensionPixelOffset(R.dimen.calendar_height));
        //星期标题高度
        int weekTitleHeight = typedArray.getDimensionPixelOffset(4,
                resources.getDimensionPixelOffset(R.dimen.calendar_weektitle_height));
        typedArray.recycle();
        // One row is a sixth of the calendar height left after the week title; for example a
        // height of 600 with a title of 60 gives rows of 90.
        viewHeight = (height - weekTitleHeight) / ALL_ROW_NUM;

        initPaint();
    }

    /**
     * 测量该View的高度和宽度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height always comes from viewHeight and ignores the height spec the parent passes,
        // while the width takes the parent's full spec size.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), viewHeight);
    }

    /**
     * 获取该View的长和宽
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        // Integer division, so a width of 1080 gives columns of 154 and the last few pixels stay
        // unused.
        perColWeight = viewWidth / PER_WEEK_NUM;
    }

    /**
     * 主画布
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
        drawDayCells(canvas);
    }

    /**
     * 初始化各种画笔
     */
    private void initPaint() {

        // 背景画笔
        mClientDayBackgroundPaint = new Paint();
        // 背景为黑体
        mClientDayBackgroundPaint.setFakeBoldText(true);
        // 日程字体采用抗锯齿
        mClientDayBackgroundPaint.setAntiAlias(true);
        // 日程字体居中显示
        mClientDayBackgroundPaint.setTextAlign(Paint.Align.CENTER);
        // 设置为填充状态，返回实心
        mClientDayBackgroundPaint.setStyle(Paint.Style.FILL);

        //月份内可操作日
        mDayCellPaint = new Paint();
        mDayCellPaint.setAntiAlias(true);
        mDayCellPaint.setTextSize(dayCellSize);
        mDayCellPaint.setStyle(Paint.Style.FILL);
        // Centered alignment matters because drawDayCells passes each cell's center x, not its
        // left edge.
        mDayCellPaint.setTextAlign(Paint.Align.CENTER);
        mDayCellPaint.setFakeBoldText(false);

        //农历文字画笔
        mDayCellLunarPaint = new Paint();
        mDayCellLunarPaint.setAntiAlias(true);
        mDayCellLunarPaint.setTextSize(dayCellLunarSize);
        mDayCellLunarPaint.setStyle(Paint.Style.FILL);
        mDayCellLunarPaint.setTextAlign(Paint.Align.CENTER);
        mDayCellLunarPaint.setFakeBoldText(false);


        mSelectedCirclePaint = new Paint();
        mSelectedCirclePaint.setFakeBoldText(true);
        mSelectedCirclePaint.setAntiAlias(true);
        // The circle color is fixed here once; only the text paints change color while drawing.
        mSelectedCirclePaint.setColor(mSelectedCircleColor);
        mSelectedCirclePaint.setTextAlign(Paint.Align.CENTER);
        mSelectedCirclePaint.setStyle(Paint.Style.FILL);


    }

    /**
     * 画背景
     *
     * @param canvas
     */
    private void drawBackground(Canvas canvas) {
        // isDeepBackground starts true and is switched by update according to the row's parity.
        if (isDeepBackground) {
            mClientDayBackgroundPaint.setColor(mClientBackgroundColorDeep);
        } else {
            mClientDayBackgroundPaint.setColor(mClientBackgroundColorLight);
        }

        // The band fills the whole view, so it is the only background behind the cells.
        canvas.drawRect(0, 0, viewWidth, viewHeight, mClientDayBackgroundPaint);
    }

    /**
     * 画文字
     *
     * @param canvas
     */
    private void drawDayCells(Canvas canvas) {
        // Until data arrives through the three-argument constructor or update, only the background
        // is drawn.
        if (calendarDayClickData != null) {
            // The week is recomputed on every draw from the current click data.
            initCaldarData();

            int selectDay = calendarDayClickData.getDay();
            // Baseline of the day number. With a day size of 40 and a lunar size of 24 it is 2 +
            // 32 = 34, the lunar baseline below becomes 34 + 40 + 1 = 75, and the selection circle
            // is centered at 16 + 34 = 50.
            int startY = SPANCE_DAYANDLUNAR * 2 + (dayCellSize + dayCellLunarSize) / 2;

            // 第一格的中心横坐标
            int startX = (viewWidth) / (2 * PER_WEEK_NUM);

            // 农历文字纵坐标
            int startFestivalY = startY + dayCellSize + SPANCE_DAYANDLUNAR;
            if (calendarXYRule.type == CalendarXYRule_HAS_NORNAL) {
                mDayCellPaint.setColor(mEnableDayCellColor);
                mDayCellPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                mDayCellLunarPaint.setColor(mEnableDayCellColor);
                mDayCellLunarPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                for (int i = 0; i < PER_WEEK_NUM; i++) {
                    // Only in this all-same-month case is every column checked against the
                    // selected day.
                    if (selectDay == days[i]) {
                        canvas.drawCircle(startX, (dayCellSize + dayCellLunarSize) / 4 + startY, selectedDayCellRadius,
                                mSelectedCirclePaint);
                        mDayCellPaint.setColor(mSelectedDayCellColor);
                        canvas.drawText(String.format("%d", days[i]), startX, startY, mDayCellPaint);
                        // The enabled color is restored so the cells after the selected one are
                        // not drawn in the selected color.
                        mDayCellPaint.setColor(mEnableDayCellColor);// 恢复为可点击的颜色

                        mDayCellLunarPaint.setColor(mSelectedDayCellColor);
                        canvas.drawText(LunarUtils.getChinaDate(lunarDays[i]), startX, startFestivalY, mDayCellLunarPaint);
                        mDayCellLunarPaint.setColor(mEnableDayCellColor);
                    } else {

                        canvas.drawText(String.format("%d", days[i]), startX, startY, mDayCellPaint);
                        canvas.drawText(LunarUtils.getChinaDate(lunarDays[i]), startX, startFestivalY, mDayCellLunarPaint);
                    }
                    startX += perColWeight;
                }
            } else if (calendarXYRule.type == CalendarXYRule_HAS_PRE) {
                // s counts the previous-month columns so that the second loop starts right after
                // them, at calendarXYRule.index.
                int s = 0;
                int end = calendarXYRule.index;
                {
                    mDayCellPaint.setColor(mDisableDayCellColor);
                    mDayCellPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                    mDayCellLunarPaint.setColor(mDisableDayCellColor);
                    mDayCellLunarPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    // Previous-month days come first, drawn in the disabled color without a
                    // selection check.
                    for (int i = s; i < end; i++) {
                        canvas.drawText(String.format("%d", days[i]), startX, startY, mDayCellPaint);
                        canvas.drawText(LunarUtils.getChinaDate(lunarDays[i]), startX, startFestivalY, mDayCellLunarPaint);
                        startX += perColWeight;
                        s++;
                    }
                }

                {
                    mDayCellPaint.setColor(mEnableDayCellColor);
                    mDayCellPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                    mDayCellLunarPaint.setColor(mEnableDayCellColor);
                    mDayCellLunarPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                    // From the first current-month column to the end of the row, the selection
                    // check applies again.
                    for (int i = s; i < PER_WEEK_NUM; i++) {
                        if (selectDay == days[i]) {
                            canvas.drawCircle(startX, (dayCellSize + dayCellLunarSize) / 4 + startY, selectedDayCellRadius,
                                    mSelectedCirclePaint);
                            mDayCellPaint.setColor(mSelectedDayCellColor);
                            canvas.drawText(String.format("%d", days[i]), startX, startY, mDayCellPaint);
                            mDayCellPaint.setColor(mEnableDayCellColor);// 恢复为可点击的颜色

                            mDayCellLunarPaint.setColor(mSelectedDayCellColor);
                            canvas.drawText(LunarUtils.getChinaDate(lunarDays[i]), startX, startFestivalY, mDayCellLunarPaint);
                            mDayCellLunarPaint.setColor(mEnableDayCellColor);
                        } else {
                            canvas.drawText(String.format("%d", days[i]), startX, startY, mDayCellPaint);
                            canvas.drawText(LunarUtils.getChinaDate(lunarDays[i]), startX, startFestivalY, mDayCellLunarPaint);
                        }
                        startX += perColWeight;
                    }
                }
            } else {
                // The loop bound is inclusive because index holds the last current-month column; s
                // ends one past it, where the next-month cells begin.
                int s = 0;
                int end = calendarXYRule.index;
                {
                    mDayCellPaint.setColor(mEnableDayCellColor);
                    mDayCellPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                    mDayCellLunarPaint.setColor(mEnableDayCellColor);
                    mDayCellLunarPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                    for (int i = s; i <= end; i++) {
                        if (selectDay == days[i]) {
                            canvas.drawCircle(startX, (dayCellSize + dayCellLunarSize) / 4 + startY, selectedDayCellRadius,
                                    mSelectedCirclePaint);
                            mDayCellPaint.setColor(mSelectedDayCellColor);
                            canvas.drawText(String.format("%d", days[i]), startX, startY, mDayCellPaint);
                            mDayCellPaint.setColor(mEnableDayCellColor);// 恢复为可点击的颜色

                            mDayCellLunarPaint.setColor(mSelectedDayCellColor);
                            canvas.drawText(LunarUtils.getChinaDate(lunarDays[i]), startX, startFestivalY, mDayCellLunarPaint);
                            mDayCellLunarPaint.setColor(mEnableDayCellColor);
                        } else {

                            canvas.drawText(String.format("%d", days[i]), startX, startY, mDayCellPaint);
                            canvas.drawText(LunarUtils.getChinaDate(lunarDays[i]), startX, startFestivalY, mDayCellLunarPaint);
                        }
                        startX += perColWeight;
                        s++;
                    }
                }

                {
                    mDayCellPaint.setColor(mDisableDayCellColor);
                    mDayCellPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                    mDayCellLunarPaint.setColor(mDisableDayCellColor);
                    mDayCellLunarPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    // The remaining columns hold the next month's first days and are drawn
                    // disabled.
                    for (int i = s; i < PER_WEEK_NUM; i++) {
                        canvas.drawText(String.format("%d", days[i]), startX, startY, mDayCellPaint);
                        canvas.drawText(LunarUtils.getChinaDate(lunarDays[i]), startX, startFestivalY, mDayCellLunarPaint);
                        startX += perColWeight;
                    }
                }
            }
        }

    }

    /**
     * Calendar赋值操作
     */
    private void initCaldarData() {
        // getInstance carries the current time of day, but only year, month and day are used from
        // it.
        Calendar selectedCal = Calendar.getInstance();
        selectedCal.set(Calendar.YEAR, calendarDayClickData.getYear());
        // getMonth is 1-based while Calendar.MONTH is 0-based, hence the minus one here and the
        // plus one in the later LunarUtils calls.
        selectedCal.set(Calendar.MONTH, calendarDayClickData.getMonth() - 1);
        selectedCal.set(Calendar.DAY_OF_MONTH, calendarDayClickData.getDay());
        int startX = calendarDayClickData.getClickX();// 第几列
        // The day that would fall in column 0. For day 3 clicked in column 5 this is -2, meaning
        // the row starts in the previous month.
        int startCurDay = calendarDayClickData.getDay() - startX;
        if (startCurDay < 1) {
            // The column of day 1; in the example 5 - 3 + 1 = 3, so columns 3 to 6 get days 1 to
            // 4.
            startX = startX - calendarDayClickData.getDay() + 1;
            int s = 1;
            int lunarCurDay[] =
                    LunarUtils
                            .getLunarMonthVector(calendarDayClickData.getYear(), calendarDayClickData.getMonth(), 1, PER_WEEK_NUM - startX);
            for (int i = startX; i < PER_WEEK_NUM; i++) {
                this.days[i] = s;
                this.lunarDays[i] = lunarCurDay[i - startX];
                s++;
            }


            // Calendar.add wraps January back to December of the previous year, so year and month
            // are re-read from selectedCal below.
            selectedCal.add(Calendar.MONTH, -1);
            int preEndDay = selectedCal.getActualMaximum(Calendar.DAY_OF_MONTH);
            // Fills the leading columns with the previous month's last days; with 30 days and day
            // 1 in column 3 they are 28, 29 and 30.
            startCurDay = preEndDay - startX + 1;
            s = startCurDay;
            int lunarPreDay[] = LunarUtils.getLunarMonthVector(selectedCal.get(Calendar.YEAR), selectedCal.get(Calendar.MONTH)+1, startCurDay, startX);
            for (int i = 0; i < startX; i++) {
                this.days[i] = s;
                this.lunarDays[i] = lunarPreDay[i];
                s++;
            }


            calendarXYRule.type = CalendarXYRule_HAS_PRE;
            calendarXYRule.index = startX;
        } else {
            int scEndDay = selectedCal.getActualMaximum(Calendar.DAY_OF_MONTH);
            // The day that would fall in column 6. In a 31-day month, day 30 in column 2 gives 28
            // + 6 = 34, so 3 columns spill over and curNum is 4.
            int endCurDay = calendarDayClickData.getDay() + (PER_WEEK_NUM - startX - 1);// 当前周最后一天

            if (endCurDay > scEndDay) {
                int outCurNum = endCurDay - scEndDay;
                int curNum = PER_WEEK_NUM - outCurNum;
                int s = startCurDay;
                // One seven-entry lunar vector starting at startCurDay feeds all columns,
                // including the next-month ones filled below.
                int lunarDay[] = LunarUtils.getLunarMonthVector(selectedCal.get(Calendar.YEAR), selectedCal.get(Calendar.MONTH)+1, s, PER_WEEK_NUM);
                for (int i = 0; i < curNum; i++) {
                    this.days[i] = s;
                    this.lunarDays[i] = lunarDay[i];
                    s++;
                }
                s = 1;
                for (int i = curNum; i < PER_WEEK_NUM; i++) {
                    this.days[i] = s;
                    this.lunarDays[i] = lunarDay[i];
                    s++;
                }
                calendarXYRule.type = CalendarXYRule_HAS_NEXT;
                // In the example this is 3, the column holding day 31.
                calendarXYRule.index = curNum - 1;
            } else {
                int s = startCurDay;
                int lunarDay[] = LunarUtils.getLunarMonthVector(selectedCal.get(Calendar.YEAR), selectedCal.get(Calendar.MONTH)+1, s, PER_WEEK_NUM);
                for (int i = 0; i < PER_WEEK_NUM; i++) {
                    this.days[i] = s;
                    this.lunarDays[i] = lunarDay[i];
                    s++;
                }
                calendarXYRule.type = CalendarXYRule_HAS_NORNAL;
            }
        }
    }

    /*
     * 更新该行的ui
     */
    public void update(CalendarDayClickData calendarDayClickData) {
        // The data is replaced and the row redrawn; the day arrays are rebuilt later in onDraw,
        // not here.
        this.calendarDayClickData = calendarDayClickData;
        int y = calendarDayClickData.getClickY();
        // Even click rows get the deep shade and odd rows the light one, so stacked rows
        // alternate.
        if (y % 2 == 0) {
            isDeepBackground = true;
        } else {
            isDeepBackground = false;
        }
        invalidate();
    }
}
