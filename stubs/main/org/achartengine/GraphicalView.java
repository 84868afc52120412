/*
 * Replacement for AChartEngine's GraphicalView: draws an XY line chart on a Canvas from the
 * dataset and renderer it was made with, read at each draw - grid, axes (a right-hand y axis for a
 * scale aligned RIGHT), x and y labels per scale, axis titles, one smoothed line per series in its
 * renderer's colour and width (series i uses renderer i and its own scale's ranges), a marker of the
 * point size at each point (a circle, or a triangle for TRIANGLE; filled or outlined as the renderer
 * says), and the legend. repaint() redraws after the data changed.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.DecimalFormat;

/**
 * Unlike AChartEngine's GraphicalView, which wraps an AbstractChart and pans and zooms on touch,
 * this view takes the dataset and renderer directly and handles no touches, so the renderer's pan
 * settings change nothing.
 */
public class GraphicalView extends View {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final float smoothness;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat labelFormat = new DecimalFormat("0.##");

    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
                         float smoothness) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        this.smoothness = smoothness;
    }

    /** Redraws the chart; may be called from any thread. */
    public void repaint() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float labelSize = renderer.getLabelsTextSize();
        float titleSize = renderer.getAxisTitleTextSize();
        float legendSize = renderer.getLegendTextSize();
        float gap = labelSize / 2;
        boolean rightAxis = false;
        for (int s = 0; s < renderer.getScalesCount(); s++) {
            rightAxis |= renderer.getYAxisAlign(s) == Paint.Align.RIGHT;
        }
        // The plot box comes from padding and text sizes, whereas AChartEngine uses the renderer's
        // margins, which this renderer does not have.
        float left = getPaddingLeft() + labelSize * 3 + (renderer.getYTitle().length() > 0 ? titleSize : 0);
        float right = getWidth() - getPaddingRight() - (rightAxis ? labelSize * 3 : labelSize);
        float top = getPaddingTop() + labelSize;
        float bottom = getHeight() - getPaddingBottom() - labelSize * 1.5f
                - (renderer.getXTitle().length() > 0 ? titleSize * 1.2f : 0)
                - (renderer.isShowLegend() ? legendSize * 1.5f : 0);
        RectF plot = new RectF(left, top, right, bottom);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        int xLabels = Math.max(1, renderer.getXLabels());
        int yLabels = Math.max(1, renderer.getYLabels());
        if (renderer.isShowGrid()) {
            paint.setColor(renderer.getGridColor());
            for (int i = 0; i <= xLabels; i++) {
                float x = left + (right - left) * i / xLabels;
                canvas.drawLine(x, top, x, bottom, paint);
            }
            for (int i = 0; i <= yLabels; i++) {
                float y = bottom - (bottom - top) * i / yLabels;
                canvas.drawLine(left, y, right, y, paint);
            }
        }
        paint.setColor(renderer.getAxesColor());
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(left, top, left, bottom, paint);
        if (rightAxis) {
            canvas.drawLine(right, top, right, bottom, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(renderer.getLabelsColor());
        paint.setTextSize(labelSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // Labels split the range into equal steps, so 0..7 with getXLabels() 5 gives 0, 1.4, 2.8,
        // 4.2, 5.6 and 7, whereas AChartEngine picks rounded label values instead.
        for (int i = 0; i <= xLabels; i++) {
            double value = renderer.getXAxisMin(0) + (renderer.getXAxisMax(0) - renderer.getXAxisMin(0)) * i / xLabels;
            canvas.drawText(labelFormat.format(value), left + (right - left) * i / xLabels, bottom + labelSize * 1.2f, paint);
        }
        for (int s = 0; s < renderer.getScalesCount(); s++) {
            boolean onRight = renderer.getYAxisAlign(s) == Paint.Align.RIGHT;
            Paint.Align align = renderer.getYLabelsAlign(s);
            paint.setTextAlign(align);
            float x;
            if (onRight) {
                x = align == Paint.Align.RIGHT ? getWidth() - getPaddingRight() - gap : right + gap;
            } else {
                x = left - gap - renderer.getYLabelsPadding();
            }
            for (int i = 0; i <= yLabels; i++) {
                double value = renderer.getYAxisMin(s) + (renderer.getYAxisMax(s) - renderer.getYAxisMin(s)) * i / yLabels;
                canvas.drawText(labelFormat.format(value), x, bottom - (bottom - top) * i / yLabels + labelSize / 3, paint);
            }
        }

        paint.setTextSize(titleSize);
        paint.setTextAlign(Paint.Align.CENTER);
        if (renderer.getXTitle().length() > 0) {
            canvas.drawText(renderer.getXTitle(), (left + right) / 2, bottom + labelSize * 1.5f + titleSize, paint);
        }
        if (renderer.getYTitle().length() > 0) {
            canvas.save();
            canvas.rotate(-90, getPaddingLeft() + titleSize, (top + bottom) / 2);
            canvas.drawText(renderer.getYTitle(), getPaddingLeft() + titleSize, (top + bottom) / 2, paint);
            canvas.restore();
        }

        float legendX = left;
        float legendY = getHeight() - getPaddingBottom() - legendSize * 0.4f;
        int count = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
        for (int i = 0; i < count; i++) {
            XYSeries series = dataset.getSeriesAt(i);
            XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(i);
            drawSeries(canvas, plot, series, seriesRenderer);
            if (renderer.isShowLegend()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(seriesRenderer.getColor());
                paint.setStrokeWidth(seriesRenderer.getLineWidth());
                canvas.drawLine(legendX, legendY - legendSize / 3, legendX + legendSize, legendY - legendSize / 3, paint);
                paint.setColor(renderer.getLabelsColor());
                paint.setTextSize(legendSize);
                paint.setTextAlign(Paint.Align.LEFT);
                String title = series.getTitle() == null ? "" : series.getTitle();
                canvas.drawText(title, legendX + legendSize * 1.3f, legendY, paint);
                legendX += legendSize * 2.5f + paint.measureText(title);
            }
        }
    }

    private void drawSeries(Canvas canvas, RectF plot, XYSeries series, XYSeriesRenderer seriesRenderer) {
        int scale = series.getScaleNumber();
        double xMin = renderer.getXAxisMin(scale);
        double xMax = renderer.getXAxisMax(scale);
        double yMin = renderer.getYAxisMin(scale);
        double yMax = renderer.getYAxisMax(scale);
        int n = series.getItemCount();
        float[] xs = new float[n];
        float[] ys = new float[n];
        for (int i = 0; i < n; i++) {
            xs[i] = (float) (plot.left + (series.getX(i) - xMin) / (xMax - xMin) * plot.width());
            ys[i] = (float) (plot.bottom - (series.getY(i) - yMin) / (yMax - yMin) * plot.height());
        }
        canvas.save();
        canvas.clipRect(plot);
        paint.setColor(seriesRenderer.getColor());
        if (n > 1) {
            Path path = new Path();
            path.moveTo(xs[0], ys[0]);
            for (int i = 0; i < n - 1; i++) {
                int before = Math.max(0, i - 1);
                int after = Math.min(n - 1, i + 2);
                // Control points follow the direction from the neighbouring points.
                float c1x = xs[i] + (xs[i + 1] - xs[before]) * smoothness;
                float c1y = ys[i] + (ys[i + 1] - ys[before]) * smoothness;
                float c2x = xs[i + 1] - (xs[after] - xs[i]) * smoothness;
                float c2y = ys[i + 1] - (ys[after] - ys[i]) * smoothness;
                path.cubicTo(c1x, c1y, c2x, c2y, xs[i + 1], ys[i + 1]);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(seriesRenderer.getLineWidth());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(seriesRenderer.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
        float size = renderer.getPointSize();
        for (int i = 0; i < n; i++) {
            if (seriesRenderer.getPointStyle() == PointStyle.TRIANGLE) {
                Path triangle = new Path();
                triangle.moveTo(xs[i], ys[i] - size);
                triangle.lineTo(xs[i] + size, ys[i] + size);
                triangle.lineTo(xs[i] - size, ys[i] + size);
                triangle.close();
                canvas.drawPath(triangle, paint);
            } else {
                canvas.drawCircle(xs[i], ys[i], size, paint);
            }
        }
        canvas.restore();
    }
}
