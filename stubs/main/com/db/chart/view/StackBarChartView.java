/*
 * Replacement for williamchart's StackBarChartView: a RelativeLayout that draws its bar sets as
 * stacked bars on a Canvas (set 0 at the bottom of each column, each bar in its own colour, corners
 * rounded by setRoundCorners), with the y scale from setAxisBorderValues (labels every step, with
 * the metric appended, left of the bars when OUTSIDE), the x labels of the first set under the bars
 * when OUTSIDE, the x / y axis lines when enabled (line colour), a threshold line and border
 * spacing on both sides. A tap on a bar goes to the OnEntryClickListener with the bar's rectangle;
 * any other tap to the view's OnClickListener. Tooltip views are shown as children. show() draws the
 * data at once (no animation frames) and then runs the animation's end action.
 */
package com.db.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.db.chart.Tools;
import com.db.chart.listener.OnEntryClickListener;
import com.db.chart.model.BarSet;
import com.db.chart.view.animation.Animation;

import java.util.ArrayList;
import java.util.List;

public class StackBarChartView extends RelativeLayout {
    /** Share of a column's width the bar takes. */
    private static final float BAR_WIDTH_SHARE = 0.5f;

    private final List<BarSet> data = new ArrayList<BarSet>();
    private OnEntryClickListener entryListener;

    private float roundCorners;
    private float borderSpacing;
    private int minValue = 0;
    private int maxValue = 0;
    private int step = 1;
    private boolean xAxis = true;
    private boolean yAxis = true;
    private int lineColor = 0xff000000;
    private int labelColor = 0xff000000;
    private XController.LabelPosition xLabels = XController.LabelPosition.OUTSIDE;
    private YController.LabelPosition yLabels = YController.LabelPosition.OUTSIDE;
    private float thresholdValue = Float.NaN;
    private Paint thresholdPaint;
    private String labelsMetric = "";

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float chartLeft;
    private float chartRight;
    private float chartTop;
    private float chartBottom;
    private float columnLeft;
    private float columnWidth;

    public StackBarChartView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public StackBarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setOnEntryClickListener(OnEntryClickListener listener) {
        entryListener = listener;
    }

    public void addData(BarSet set) {
        data.add(set);
    }

    /** Drops the data sets. */
    public void reset() {
        data.clear();
        invalidate();
    }

    public void setRoundCorners(float radius) {
        roundCorners = radius;
    }

    public StackBarChartView setBorderSpacing(float spacing) {
        borderSpacing = spacing;
        return this;
    }

    public StackBarChartView setAxisBorderValues(int min, int max, int step) {
        minValue = min;
        maxValue = max;
        this.step = step;
        return this;
    }

    public StackBarChartView setXAxis(boolean show) {
        xAxis = show;
        return this;
    }

    public StackBarChartView setYAxis(boolean show) {
        yAxis = show;
        return this;
    }

    public StackBarChartView setLineColor(int color) {
        lineColor = color;
        return this;
    }

    public StackBarChartView setLabelColor(int color) {
        labelColor = color;
        return this;
    }

    public StackBarChartView setXLabels(XController.LabelPosition position) {
        xLabels = position;
        return this;
    }

    public StackBarChartView setYLabels(YController.LabelPosition position) {
        yLabels = position;
        return this;
    }

    public StackBarChartView setThresholdLine(float value, Paint paint) {
        thresholdValue = value;
        thresholdPaint = paint;
        return this;
    }

    public StackBarChartView setLabelsMetric(String metric) {
        labelsMetric = metric;
        return this;
    }

    /**
     * Only the Animation's end action is used here. Its alpha, easing, overlap and start point
     * have no effect, although williamchart's own chart animates the entries with them. The end
     * action is posted to the main thread straight after the redraw is requested.
     */
    public void show(Animation animation) {
        invalidate();
        if (animation != null && animation.getEndAction() != null) {
            new Handler(Looper.getMainLooper()).post(animation.getEndAction());
        }
    }

    public void showTooltip(View tooltip) {
        addView(tooltip);
    }

    public void dismissTooltip(View tooltip) {
        removeView(tooltip);
    }

    private float valueToY(float value) {
        if (maxValue == minValue) {
            return chartBottom;
        }
        return chartBottom - (value - minValue) / (maxValue - minValue) * (chartBottom - chartTop);
    }

    private int labelStep() {
        return step > 0 ? step : Math.max(1, maxValue - minValue);
    }

    /** Works out the chart area and, per set, the rectangle of each bar for the view's size. */
    private List<RectF[]> layoutBars() {
        labelPaint.setTextSize(Tools.fromDpToPx(12));
        Paint.FontMetrics fm = labelPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        float gap = Tools.fromDpToPx(4);
        float yLabelWidth = 0;
        if (yLabels == YController.LabelPosition.OUTSIDE) {
            for (int v = minValue; v <= maxValue; v += labelStep()) {
                yLabelWidth = Math.max(yLabelWidth, labelPaint.measureText(v + labelsMetric));
            }
            yLabelWidth += gap;
        }
        chartLeft = getPaddingLeft() + yLabelWidth;
        chartRight = getWidth() - getPaddingRight();
        chartTop = getPaddingTop() + textHeight / 2;
        chartBottom = getHeight() - getPaddingBottom()
                - (xLabels == XController.LabelPosition.OUTSIDE ? textHeight + gap : 0);

        int columns = 0;
        for (BarSet set : data) {
            columns = Math.max(columns, set.size());
        }
        columnLeft = chartLeft + borderSpacing;
        columnWidth = columns == 0 ? 0 : (chartRight - borderSpacing - columnLeft) / columns;
        float barWidth = columnWidth * BAR_WIDTH_SHARE;
        float[] stacked = new float[columns];
        List<RectF[]> bars = new ArrayList<RectF[]>();
        for (BarSet set : data) {
            RectF[] rects = new RectF[set.size()];
            for (int i = 0; i < set.size(); i++) {
                float centerX = columnLeft + columnWidth * (i + 0.5f);
                float y0 = valueToY(minValue + stacked[i]);
                stacked[i] += set.getEntry(i).getValue();
                float y1 = valueToY(minValue + stacked[i]);
                rects[i] = new RectF(centerX - barWidth / 2, Math.min(y0, y1), centerX + barWidth / 2, Math.max(y0, y1));
            }
            bars.add(rects);
        }
        return bars;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<RectF[]> bars = layoutBars();
        labelPaint.setColor(labelColor);
        Paint.FontMetrics fm = labelPaint.getFontMetrics();
        float gap = Tools.fromDpToPx(4);

        if (yLabels != YController.LabelPosition.NONE) {
            labelPaint.setTextAlign(yLabels == YController.LabelPosition.OUTSIDE ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float x = yLabels == YController.LabelPosition.OUTSIDE ? chartLeft - gap : chartLeft + gap;
            for (int v = minValue; v <= maxValue; v += labelStep()) {
                canvas.drawText(v + labelsMetric, x, valueToY(v) - (fm.ascent + fm.descent) / 2, labelPaint);
            }
        }

        for (int s = 0; s < bars.size(); s++) {
            RectF[] rects = bars.get(s);
            for (int i = 0; i < rects.length; i++) {
                barPaint.setColor(data.get(s).getEntry(i).getColor());
                canvas.drawRoundRect(rects[i], roundCorners, roundCorners, barPaint);
            }
        }

        if (xLabels != XController.LabelPosition.NONE && !data.isEmpty()) {
            labelPaint.setTextAlign(Paint.Align.CENTER);
            float y = xLabels == XController.LabelPosition.OUTSIDE ? chartBottom + gap - fm.ascent : chartBottom - gap - fm.descent;
            BarSet first = data.get(0);
            for (int i = 0; i < first.size(); i++) {
                canvas.drawText(first.getEntry(i).getLabel(), columnLeft + columnWidth * (i + 0.5f), y, labelPaint);
            }
        }

        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(Tools.fromDpToPx(1));
        if (xAxis) {
            canvas.drawLine(chartLeft, chartBottom, chartRight, chartBottom, linePaint);
        }
        if (yAxis) {
            canvas.drawLine(chartLeft, chartTop, chartLeft, chartBottom, linePaint);
        }
        if (thresholdPaint != null && thresholdValue >= minValue && thresholdValue <= maxValue) {
            float y = valueToY(thresholdValue);
            canvas.drawLine(chartLeft, y, chartRight, y, thresholdPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            List<RectF[]> bars = layoutBars();
            for (int s = 0; s < bars.size(); s++) {
                RectF[] rects = bars.get(s);
                for (int e = 0; e < rects.length; e++) {
                    if (entryListener != null && rects[e].contains(event.getX(), event.getY())) {
                        Rect rect = new Rect();
                        rects[e].round(rect);
                        entryListener.onClick(s, e, rect);
                        return true;
                    }
                }
            }
            performClick();
        }
        return true;
    }
}
