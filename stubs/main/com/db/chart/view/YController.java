// Replacement for williamchart's YController: where the y labels go.
package com.db.chart.view;

public class YController {
    public enum LabelPosition {
        NONE, OUTSIDE, INSIDE
    }
}
