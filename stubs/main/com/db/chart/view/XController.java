// Replacement for williamchart's XController: where the x labels go.
package com.db.chart.view;

public class XController {
    public enum LabelPosition {
        NONE, OUTSIDE, INSIDE
    }
}
