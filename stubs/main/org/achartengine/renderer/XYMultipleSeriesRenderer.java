/*
 * Replacement for AChartEngine's XYMultipleSeriesRenderer: the chart options. X / Y ranges, the
 * y-axis side and label alignment are kept per scale (a series draws against its scale's ranges).
 * Pan settings are stored only: the replacement chart does not pan.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
    private final double[] xMin;
    private final double[] xMax;
    private final double[] yMin;
    private final double[] yMax;
    private final Paint.Align[] yAxisAlign;
    private final Paint.Align[] yLabelsAlign;

    private String xTitle = "";
    private String yTitle = "";
    private float axisTitleTextSize = 12;
    private float chartTitleTextSize = 15;
    private float labelsTextSize = 10;
    private float legendTextSize = 12;
    private int axesColor = Color.LTGRAY;
    private int labelsColor = Color.LTGRAY;
    private int gridColor = Color.argb(75, 200, 200, 200);
    private boolean showGrid;
    private boolean showLegend = true;
    private int xLabels = 5;
    private int yLabels = 5;
    private float pointSize = 3;
    private float yLabelsPadding;
    private boolean panXEnabled = true;
    private boolean panYEnabled = true;
    private double[] panLimits;

    public XYMultipleSeriesRenderer(int scaleNumber) {
        xMin = new double[scaleNumber];
        xMax = new double[scaleNumber];
        yMin = new double[scaleNumber];
        yMax = new double[scaleNumber];
        yAxisAlign = new Paint.Align[scaleNumber];
        yLabelsAlign = new Paint.Align[scaleNumber];
        // Every scale starts with 0..1 on both axes, whereas AChartEngine leaves the ranges unset
        // and fits them to the data, so here a range left unset clips away any points outside
        // 0..1.
        for (int i = 0; i < scaleNumber; i++) {
            xMax[i] = 1;
            yMax[i] = 1;
            yAxisAlign[i] = Paint.Align.LEFT;
            yLabelsAlign[i] = Paint.Align.CENTER;
        }
    }

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return renderers.size();
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public int getScalesCount() {
        return xMin.length;
    }

    public void setXTitle(String title) {
        xTitle = title;
    }

    public String getXTitle() {
        return xTitle;
    }

    public void setYTitle(String title) {
        yTitle = title;
    }

    public String getYTitle() {
        return yTitle;
    }

    public void setAxisTitleTextSize(float size) {
        axisTitleTextSize = size;
    }

    public float getAxisTitleTextSize() {
        return axisTitleTextSize;
    }

    /**
     * This size is only stored, because this chart draws no chart title, whereas AChartEngine
     * draws the renderer's title at this size.
     */
    public void setChartTitleTextSize(float size) {
        chartTitleTextSize = size;
    }

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public void setLegendTextSize(float size) {
        legendTextSize = size;
    }

    public float getLegendTextSize() {
        return legendTextSize;
    }

    public void setXAxisMin(double min) {
        setXAxisMin(min, 0);
    }

    public void setXAxisMin(double min, int scale) {
        xMin[scale] = min;
    }

    public double getXAxisMin(int scale) {
        return xMin[scale];
    }

    public void setXAxisMax(double max) {
        setXAxisMax(max, 0);
    }

    public void setXAxisMax(double max, int scale) {
        xMax[scale] = max;
    }

    public double getXAxisMax(int scale) {
        return xMax[scale];
    }

    public void setYAxisMin(double min) {
        setYAxisMin(min, 0);
    }

    public void setYAxisMin(double min, int scale) {
        yMin[scale] = min;
    }

    public double getYAxisMin(int scale) {
        return yMin[scale];
    }

    public void setYAxisMax(double max) {
        setYAxisMax(max, 0);
    }

    public void setYAxisMax(double max, int scale) {
        yMax[scale] = max;
    }

    public double getYAxisMax(int scale) {
        return yMax[scale];
    }

    public void setYAxisAlign(Paint.Align align, int scale) {
        yAxisAlign[scale] = align;
    }

    public Paint.Align getYAxisAlign(int scale) {
        return yAxisAlign[scale];
    }

    public void setYLabelsAlign(Paint.Align align) {
        setYLabelsAlign(align, 0);
    }

    public void setYLabelsAlign(Paint.Align align, int scale) {
        yLabelsAlign[scale] = align;
    }

    public Paint.Align getYLabelsAlign(int scale) {
        return yLabelsAlign[scale];
    }

    public void setYLabelsPadding(float padding) {
        yLabelsPadding = padding;
    }

    public float getYLabelsPadding() {
        return yLabelsPadding;
    }

    public void setAxesColor(int color) {
        axesColor = color;
    }

    public int getAxesColor() {
        return axesColor;
    }

    public void setLabelsColor(int color) {
        labelsColor = color;
    }

    public int getLabelsColor() {
        return labelsColor;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setShowGrid(boolean show) {
        showGrid = show;
    }

    public boolean isShowGrid() {
        return showGrid;
    }

    public void setShowLegend(boolean show) {
        showLegend = show;
    }

    public boolean isShowLegend() {
        return showLegend;
    }

    public void setXLabels(int count) {
        xLabels = count;
    }

    public int getXLabels() {
        return xLabels;
    }

    public void setYLabels(int count) {
        yLabels = count;
    }

    public int getYLabels() {
        return yLabels;
    }

    public void setPointSize(float size) {
        pointSize = size;
    }

    public float getPointSize() {
        return pointSize;
    }

    public void setPanEnabled(boolean x, boolean y) {
        panXEnabled = x;
        panYEnabled = y;
    }

    public void setPanLimits(double[] limits) {
        panLimits = limits;
    }
}
