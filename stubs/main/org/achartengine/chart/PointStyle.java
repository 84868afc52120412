// Replacement for AChartEngine's PointStyle: point marker shapes (the replacement chart draws every point as a dot).
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE, TRIANGLE
}
