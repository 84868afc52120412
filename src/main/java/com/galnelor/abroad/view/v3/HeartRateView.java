/*
 * A custom View that draws an animated vertical bar chart with one rounded bar per value, an
 * x-axis label under each bar, two horizontal grid lines with tick values, and a dashed vertical
 * marker topped by the text "min". setBottomTextList supplies the labels and sets the text
 * metrics. setDataList converts the values into target fill fractions and starts a Runnable that
 * steps the displayed fractions toward those targets every 20 ms, redrawing each time. During each
 * draw, onDraw rebuilds the tap rectangles in locs, and onTouchEvent matches ACTION_DOWN points
 * against them to report the tapped bar's value. Each bar's colouring is chosen from the
 * HeartrateColorFlag at the same index.
 */
package com.galnelor.abroad.view.v3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galnelor.abroad.moldel.version_3.HeartrateColorFlag;
import com.galnelor.abroad.util.Util;

import java.util.ArrayList;
import java.util.List;

public class HeartRateView extends View {

    private ArrayList<String> bottomTextList;
    private Paint bgPaint;
    private Paint fgPaint;
    private Rect rect;
    private int bottomTextHeight;
    private int bottomTextDescent;
    private int topMargin;
    private int barWidth;
    /**
     * These sizes are fixed in pixels at construction. Only barWidth (reset by setBottomTextList)
     * and MARGIN_START (recomputed on every draw) change later.
     */
    private final int MINI_BAR_WIDTH ;
    private final int BAR_SIDE_MARGIN;
    private final int TEXT_TOP_MARGIN ;
    private int MARGIN_START;
    private Paint textPaint;
    /**
     * Holds, for each bar, the fraction of the height left empty above it. A value of 1 draws no
     * bar and 0 reaches topMargin. The animator moves these values toward targetPercentList.
     */
    private ArrayList<Float> percentList;
    private float circleStrokeWidth;
    /**
     * Holds the raw values from setDataList. They decide whether each bar is drawn and how it is
     * coloured, and they become the tap payload.
     */
    private ArrayList<Integer> list2;
    private int max;
    private OnBarClickListener listener;

    public void setOnBarClickListener(OnBarClickListener listener) {
        this.listener = listener;
    }

    public HeartRateView(Context context) {
        this(context, null);
    }

    public HeartRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        // backgroundColor is declared further down, but field initializers run before the
        // constructor body, so the parsed colour is already set here.
        bgPaint.setColor(backgroundColor);

        fgPaint = new Paint(bgPaint);
        fgPaint.setColor(foregroundColor);

        rect = new Rect();
        topMargin = 0;

        float textSize = Util.sp2px(context, 12);
        barWidth = Util.dip2px(context, 22);
        MINI_BAR_WIDTH = Util.dip2px(context, 18);
        BAR_SIDE_MARGIN = Util.dip2px(context, 22);
        TEXT_TOP_MARGIN = Util.dip2px(context, 5);
        MARGIN_START = Util.dip2px(context, 20);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        percentList = new ArrayList<Float>();
        circleStrokeWidth = dip2px(getContext(), 25);

        //画虚线
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(2);
        // The dash pattern is 5 px drawn, then 5 px skipped, starting with a phase of 1.
        effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        linePaint.setAntiAlias(true);
        linePaint.setPathEffect(effects);

        // Palette positions match the boolFalg indices in onDraw: 0 for getXinglv, 1 for
        // getZhifang, 2 for getXingfei, 3 for getWuyang and 4 for getYouyang.
        colorsList.add(0, Color.parseColor("#ea3f3e"));
        colorsList.add(1, Color.parseColor("#f2f63d"));
        colorsList.add(2, Color.parseColor("#eca75c"));
        colorsList.add(3, Color.parseColor("#e57a5b"));
        colorsList.add(4, Color.parseColor("#58d858"));
    }


    /**
     * This must be called before the first draw, because onDraw reads bottomTextList.size()
     * without a null check. It also sets the label height and descent used to place the labels
     * under the bars.
     */
    public void setBottomTextList(ArrayList<String> bottomStringList) {
        this.bottomTextList = bottomStringList;
        Rect r = new Rect();
        bottomTextDescent = 0;

        barWidth = MINI_BAR_WIDTH;
        // The loop keeps the tallest label height and the deepest descent (r.bottom measured below
        // the baseline) across all labels.
        for (String s : bottomTextList) {
            textPaint.getTextBounds(s, 0, s.length(), r);
            if (bottomTextHeight < r.height()) {
                bottomTextHeight = r.height();
            }
            if (autoSetWidth && barWidth < r.width()) {
            }
            if (bottomTextDescent < Math.abs(r.bottom)) {
                bottomTextDescent = Math.abs(r.bottom);
            }
        }
        setMinimumWidth(2);
        postInvalidate();

    }

    private ArrayList<Float> targetPercentList;


    /**
     * On each frame, every displayed fraction moves 0.02 toward its target. For example, going
     * from 1.0 to 0.3 takes about 35 frames at 20 ms each, so roughly 0.7 s.
     */
    private Runnable animator = new Runnable() {
        @Override
        public void run() {
            boolean needNewFrame = false;
            for (int i = 0; i < targetPercentList.size(); i++) {
                if (percentList.get(i) < targetPercentList.get(i)) {
                    percentList.set(i, percentList.get(i) + 0.02f);
                    needNewFrame = true;
                } else if (percentList.get(i) > targetPercentList.get(i)) {
                    percentList.set(i, percentList.get(i) - 0.02f);
                    needNewFrame = true;
                }

                // Snapping the value once it is within one step keeps it from overshooting and
                // oscillating around the target.
                if (Math.abs(targetPercentList.get(i) - percentList.get(i)) < 0.02f) {
                    percentList.set(i, targetPercentList.get(i));
                }
            }

            // The Runnable stops rescheduling itself after a pass in which no value moved, but it
            // still invalidates once so the final state is drawn.
            if (needNewFrame) {
                postDelayed(this, 20);
            }
            invalidate();
        }
    };

    /**
     * flags needs at least as many entries as list, because onDraw reads flags.get(i - 1) for
     * every bar. Each target is 1 - value / max. For example, 60 with max 120 gives 0.5, a bar
     * covering half of the drawable span.
     */
    public void setDataList(ArrayList<Integer> list, ArrayList<HeartrateColorFlag> flags, int max) {
        locs.clear();
        list2 = list;
        this.flags = flags;
        this.max = max;
        targetPercentList = new ArrayList<Float>();
        // Only the local max is raised to 1 here, so the division below never divides by zero.
        // this.max already holds the value as passed in.
        if (max == 0) max = 1;
        for (Integer i : list) {
            targetPercentList.add(1 - i * 1.0f / max);
        }

        // Bars that are new start at 1 (empty) so they grow in, extra bars are trimmed from the
        // end, and existing bars animate from their current height.
        if (percentList.isEmpty() || percentList.size() < targetPercentList.size()) {
            for (int i = 0, tmp = targetPercentList.size() - percentList.size(); i < tmp; i++) {
                percentList.add(1f);
            }
        } else if (percentList.size() > targetPercentList.size()) {
            for (int i = 0, tmp = percentList.size() - targetPercentList.size(); i < tmp; i++) {
                percentList.remove(percentList.size() - 1);
            }
        }
        setMinimumWidth(1);
        // Cancelling any pending frame first stops two animator chains from running at once, which
        // would double the step speed.
        removeCallbacks(animator);
        post(animator);
    }

    Paint linePaint;
    PathEffect effects;
    List<Integer> colorsList = new ArrayList<>();
    ArrayList<HeartrateColorFlag> flags = new ArrayList<>();

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // This centres seven bars and eight gaps horizontally. For example, width 1080, barWidth
        // 54 and gap 66 give (1080 - 378 - 528) / 2 = 87.
        MARGIN_START = (getWidth() - barWidth * 7 - BAR_SIDE_MARGIN * 8) / 2;
        int i = 1;
        Path path = new Path();

        textPaint.setStrokeWidth(1);
        textPaint.setColor(textColor);
        // The grid lines sit at one third and two thirds of rect.bottom, using integer division.
        // rect is shared with onMeasure and the bar loop below, so these lines use whichever
        // bottom was written last.
        canvas.drawLine(MARGIN_START, rect.bottom / 3 * 2, (MARGIN_START + (BAR_SIDE_MARGIN * bottomTextList.size() + barWidth * (bottomTextList.size() - 1) + 1.2f * barWidth)), rect.bottom / 3 * 2, textPaint);
        canvas.drawLine(MARGIN_START, rect.bottom / 3, (MARGIN_START + (BAR_SIDE_MARGIN * bottomTextList.size() + barWidth * (bottomTextList.size() - 1) + 1.2f * barWidth)), rect.bottom / 3, textPaint);

        // The dashed marker runs to the right of the last bar, from rect.bottom up to 0.8 ×
        // barWidth. The "min" text is drawn at the marker's top.
        path.moveTo(MARGIN_START + (BAR_SIDE_MARGIN * bottomTextList.size() + barWidth * (bottomTextList.size() - 1)) + barWidth, rect.bottom);
        path.lineTo(MARGIN_START + (BAR_SIDE_MARGIN * bottomTextList.size() + barWidth * (bottomTextList.size() - 1)) + barWidth, 0.0f + 0.8f * barWidth);
        canvas.drawPath(path, linePaint);

        canvas.drawText("min", (MARGIN_START + (BAR_SIDE_MARGIN * bottomTextList.size() + barWidth * (bottomTextList.size() - 1))) + barWidth, 0.8f * barWidth, textPaint);

        locs.clear();
        if (percentList != null && !percentList.isEmpty()) {
            for (Float f : percentList) {

                // The tap rectangle for bar i (counting from 1) starts at MARGIN_START + gap × i +
                // barWidth × (i - 1). It spans from the animated top to just above the labels, and
                // it carries the bar's raw value.
                locs.add(new Loc((MARGIN_START + (BAR_SIDE_MARGIN * i + barWidth * (i - 1))), topMargin + (int) ((getHeight() - topMargin) * percentList.get(i - 1)), MARGIN_START + (BAR_SIDE_MARGIN + barWidth) * i, getHeight() - bottomTextHeight - TEXT_TOP_MARGIN, list2.get(i - 1)));

                // rect is overwritten for every bar. After the loop it keeps the last bar's
                // bounds, which the tick labels below then use.
                rect.set((MARGIN_START + (BAR_SIDE_MARGIN * i + barWidth * (i - 1))), topMargin + ((int) ((getHeight() - 1.5 * barWidth - topMargin) * percentList.get(i - 1))), (BAR_SIDE_MARGIN + barWidth) * i, getHeight() - bottomTextHeight - TEXT_TOP_MARGIN);

                fgPaint.setStrokeCap(Paint.Cap.ROUND);
                fgPaint.setStrokeWidth(barWidth);

                // An entry is set to true when the matching zone count is zero. Only zones with a
                // nonzero count add a colour.
                boolean[] boolFalg = {false, false, false, false, false};
                ArrayList<Float> flagFloat = new ArrayList<>();
                List<Integer> color = new ArrayList<>();
                flagFloat.clear();
                HeartrateColorFlag colorsFlag = flags.get(i - 1);
                if(colorsFlag.getYouyang() == 0){
                    boolFalg[4] = true;
                }else {
                    flagFloat.add(colorsFlag.getYouyang()*1.0f/colorsFlag.getTotal());
                }

                if(colorsFlag.getWuyang() == 0){
                    boolFalg[3] = true;
                }else {
                    flagFloat.add(colorsFlag.getWuyang()*1.0f/colorsFlag.getTotal());
                }

                if(colorsFlag.getXingfei() == 0){
                    boolFalg[2] = true;
                }else {
                    flagFloat.add(colorsFlag.getXingfei()*1.0f/colorsFlag.getTotal());
                }

                if(colorsFlag.getZhifang() == 0){
                    boolFalg[1] = true;
                }else {
                    flagFloat.add(colorsFlag.getZhifang()*1.0f/colorsFlag.getTotal());
                }

                if(colorsFlag.getXinglv() == 0){
                    boolFalg[0] = true;
                }else {
                    flagFloat.add(colorsFlag.getXinglv()*1.0f/colorsFlag.getTotal());
                }

                // The colours of nonzero zones are collected in palette order 0 to 4.
                // LinearGradient spreads them evenly, with the first colour at the bar base and
                // the last at its top.
                for (int j=0;j<boolFalg.length;j++){
                    if(!boolFalg[j]){
                        color.add(colorsList.get(j));
                    }
                }

                int[] colorArray = new int[color.size()];
                for (int j=0;j<color.size();j++){
                    colorArray[j] = color.get(j);
                }

                // The bar colouring is chosen as follows. More than three zones with a value above
                // max / 2 use a gradient through all present colours. Two or three zones, or more
                // than three with a lower value, use a gradient from palette 4 to palette 3.
                // Otherwise the bar is solid palette 4. For example, only getYouyang and getWuyang
                // nonzero gives the two-colour gradient.
                if (colorArray.length > 3 && list2.get(i - 1) > max / 2) {
                    LinearGradient lg = new LinearGradient(rect.left, getHeight() - 1.5f * barWidth, rect.left, rect.top, colorArray, null, Shader.TileMode.CLAMP);
                    fgPaint.setShader(lg);
                } else if (colorArray.length > 1 && colorArray.length <= 3 || (colorArray.length > 3 && list2.get(i - 1) <= max / 2)) {
                    int[] colorArray1 = new int[]{colorsList.get(4), colorsList.get(3)};
                    LinearGradient lg = new LinearGradient(rect.left, getHeight() - 1.5f * barWidth, rect.left, rect.top, colorArray1, null, Shader.TileMode.CLAMP);
                    fgPaint.setShader(lg);
                } else {
                    fgPaint.setShader(null);
                    fgPaint.setColor(colorsList.get(4));
                }

                // Zero values draw no bar. The round cap extends the stroke by half the bar width
                // beyond each end.
                if (list2.get(i - 1) != 0)
                    canvas.drawLine(rect.left, getHeight() - 1.5f * barWidth, rect.left, rect.top, fgPaint);
                i++;
            }
        }

        if (bottomTextList != null && !bottomTextList.isEmpty()) {
            i = 1;
            for (String s : bottomTextList) {
                // Labels are centred (Align.CENTER) on each bar's left x and sit on a baseline
                // raised by the deepest descent.
                canvas.drawText(s, (MARGIN_START + (BAR_SIDE_MARGIN * i + barWidth * (i - 1))), getHeight() - bottomTextDescent, textPaint);
                i++;
            }
        }

        textPaint.setStrokeWidth(5);
        textPaint.setColor(Color.WHITE);
        // The tick values use integer arithmetic. For example, max 100 gives 66 at the upper grid
        // line and 33 at the lower one.
        canvas.drawText(max / 3 * 2 + "", MARGIN_START + BAR_SIDE_MARGIN * bottomTextList.size() + barWidth * (bottomTextList.size() - 1) + 1.8f * barWidth, rect.bottom / 3, textPaint);
        canvas.drawText(max / 3 + "", MARGIN_START + BAR_SIDE_MARGIN * bottomTextList.size() + barWidth * (bottomTextList.size() - 1) + 1.8f * barWidth, rect.bottom / 3 * 2, textPaint);
        canvas.drawLine(0, rect.bottom, getWidth(), rect.bottom, textPaint);

    }

    /**
     * The list is rebuilt on every draw, so taps are matched against the most recently drawn
     * frame, even in the middle of an animation.
     */
    ArrayList<Loc> locs = new ArrayList<>();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mViewWidth = measureWidth(widthMeasureSpec);
        int mViewHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(mViewWidth, mViewHeight);
        // The top is set to twice barWidth and the bottom to one barWidth above the bottom edge.
        // The horizontal extent is centred and as wide as the view is tall.
        rect.set((mViewWidth / 2 - mViewHeight / 2), barWidth * 2, (mViewWidth / 2 + mViewHeight / 2), (mViewHeight - barWidth));
    }

    private int measureWidth(int measureSpec) {
        int preferred = 0;
        if (bottomTextList != null) {
            // The preferred width is one bar plus one gap per label. It is 0 until labels have
            // been set.
            preferred = bottomTextList.size() * (barWidth + BAR_SIDE_MARGIN);
        }
        return getMeasurement(measureSpec, preferred);
    }

    private int measureHeight(int measureSpec) {
        // The preferred height is a fixed 350 px.
        int preferred = 350;
        return getMeasurement(measureSpec, preferred);
    }

    /**
     * EXACTLY takes the spec size, and AT_MOST takes the smaller of the preferred and spec sizes,
     * so preferred 350 under AT_MOST 300 gives 300. Any other mode uses the preferred size.
     */
    private int getMeasurement(int measureSpec, int preferred) {
        int specSize = MeasureSpec.getSize(measureSpec);
        int measurement = 0;
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.EXACTLY:
                measurement = specSize;
                break;
            case MeasureSpec.AT_MOST:
                measurement = Math.min(preferred, specSize);
                break;
            default:
                measurement = preferred;
                break;
        }
        return measurement;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Point point = new Point();
        point.x = (int) event.getX();
        point.y = (int) event.getY();
        // Only ACTION_DOWN is tested, and only the first bar whose open-interval rectangle
        // contains the point is reported.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            for (Loc loc : locs) {
                if ((point.x > loc.left && point.x < loc.right) && (point.y > loc.top && point.y < loc.bottom)) {
                    if (this.listener != null) {
                        this.listener.onBarClick(loc.data);
                    }
                    break;
                }
            }
        }
        // The method returns true in every case, so the view consumes the whole gesture stream.
        return true;
    }


    /**
     * The tap rectangle is in view pixels, and data is the bar's raw value converted to float.
     */
    class Loc {
        int left;
        int top;
        int right;
        int bottom;
        float data;


        public Loc(int left, int top, int right, int bottom, float data) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.data = data;
        }
    }


    public interface OnBarClickListener {
        void onBarClick(float value);
    }

    private int textColor = Color.parseColor("#9B9A9B");

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        // onDraw sets the text colour back to textColor at the start of each draw, because it
        // leaves the colour white at the end.
        this.textColor = textColor;
        textPaint.setColor(textColor);
    }

    private int backgroundColor = Color.parseColor("#F6F6F6");
    private int foregroundColor = Color.parseColor("#FC496D");

    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        super.setBackgroundColor(backgroundColor);
        this.backgroundColor = backgroundColor;
        bgPaint.setColor(backgroundColor);
    }

    public int getForegroundColor() {
        return foregroundColor;
    }

    public void setForegroundColor(int foregroundColor) {
        this.foregroundColor = foregroundColor;
        fgPaint.setColor(foregroundColor);
    }

    private boolean autoSetWidth = true;

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values. For
        // example, 22 dp at density 2.75 gives 60.5 + 0.5, which becomes 61.
        return (int) (dipValue * scale + 0.5f);
    }
}
