/*
 * Replacement for williamchart's Animation: the settings of a chart's enter animation. The
 * replacement charts show their data at once (no frames are animated); the end action then runs.
 */
package com.db.chart.view.animation;

import com.db.chart.view.animation.easing.BaseEasingMethod;

public class Animation {
    private int alpha = -1;
    private BaseEasingMethod easing;
    private float overlapFactor = 1;
    private int[] overlapOrder;
    private float startX = -1;
    private float startY = 0;
    private Runnable endAction;

    public Animation setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public Animation setEasing(BaseEasingMethod easing) {
        this.easing = easing;
        return this;
    }

    public Animation setOverlap(float factor, int[] order) {
        overlapFactor = factor;
        overlapOrder = order;
        return this;
    }

    public Animation setStartPoint(float x, float y) {
        startX = x;
        startY = y;
        return this;
    }

    public Animation setEndAction(Runnable endAction) {
        this.endAction = endAction;
        return this;
    }

    public Runnable getEndAction() {
        return endAction;
    }
}
