// Replacement for williamchart's BaseEasingMethod: maps elapsed animation time (0..1) to progress (0..1).
package com.db.chart.view.animation.easing;

public abstract class BaseEasingMethod {
    public abstract float next(float elapsed);
}
