// Replacement for AChartEngine's XYSeriesRenderer: how one series is drawn (colour, line width, point marker and its fill).
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

/**
 * Unlike AChartEngine's XYSeriesRenderer, which extends SimpleSeriesRenderer, this class extends
 * nothing and keeps only colour, line width, point style and fill.
 */
public class XYSeriesRenderer {
    private int color = 0xff0000ff;
    private float lineWidth = 1;
    private PointStyle pointStyle = PointStyle.CIRCLE;
    private boolean fillPoints;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public PointStyle getPointStyle() {
        return pointStyle;
    }

    public void setPointStyle(PointStyle pointStyle) {
        this.pointStyle = pointStyle;
    }

    public boolean isFillPoints() {
        return fillPoints;
    }

    public void setFillPoints(boolean fillPoints) {
        this.fillPoints = fillPoints;
    }
}
