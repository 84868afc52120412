// Replacement for williamchart's QuintEaseOut: quintic ease-out, fast start and slow end.
package com.db.chart.view.animation.easing.quint;

import com.db.chart.view.animation.easing.BaseEasingMethod;

public class QuintEaseOut extends BaseEasingMethod {
    @Override
    public float next(float elapsed) {
        float t = elapsed - 1;
        return t * t * t * t * t + 1;
    }
}
