// Replacement for AChartEngine's PointStyle: point marker shapes (the replacement chart draws a circle or a triangle).
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE, TRIANGLE
}
