// Replacement for AChartEngine's XYSeriesRenderer: how one series is drawn (colour, line width).
package org.achartengine.renderer;

public class XYSeriesRenderer {
    private int color = 0xff0000ff;
    private float lineWidth = 1;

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
}
