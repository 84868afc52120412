/*
 * Draws a round sport badge: a disc filled with a colour chosen by the sport index, a thin white
 * ring just outside it, and a blurred arc with round caps over the ring. The arc's sweep is
 * progress divided by maxProgress. Callers change the state through setColor, setProgress or
 * setProgressNotInUiThread, and each of these asks for a redraw. onDraw reads index, progress and
 * maxProgress again on every pass. All shapes are centred in the square whose side is the smaller
 * of the view's width and height.
 */
package com.galnelor.abroad.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.galnelor.abroad.util.Utils;

@SuppressLint("DrawAllocation")
public class SportCircleProgress extends View {

    private int maxProgress = 100;
    private int progress = 60;
    private Context mContext;
    private int progressStrokeWidth = 5;
    private int progressBackgroundWidth = 3;
    private int currStrokeWidth = 3;
    private BlurMaskFilter mBlur = null;
    private int[] arcColors = new int[]{0xff02c016, 0xff3df346, 0xff40f1d5, 0xff02c016};
    /**
     * Fill colours for the disc: onDraw maps index 1 to 5 onto entries 0 to 4, indices 10000 to
     * 10002 onto entry 6, and every other index onto entry 5.
     */
    private int[] sportTypes = new int[]{0xff99ccff, 0xffff99cc, 0xff99cc99, 0xffccccff, 0xffcccc99, 0xff99cc33, 0xff3399cc};

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wantedWidth = this.getSuggestedMinimumWidth();
        int wantedHeight = this.getSuggestedMinimumHeight();
        int width = this.resolveMeasured(widthMeasureSpec, wantedWidth);
        int height = this.resolveMeasured(heightMeasureSpec, wantedHeight);
        this.setMeasuredDimension(width, height);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Follows the usual measure-spec rule: AT_MOST caps the wanted size at the offered size,
     * EXACTLY takes the offered size, and UNSPECIFIED returns the wanted size; for example AT_MOST
     * 300 with desired 120 gives 120.
     */
    private int resolveMeasured(int measureSpec, int desired) {
        int result;
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.AT_MOST:
                result = Math.min(specSize, desired);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            default:
                result = desired;
        }
        return result;
    }

    public SportCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A NORMAL blur of radius 25, set only on the progress arc's paint so the arc gets a soft
        // edge; the disc and white ring stay sharp.
        mBlur = new BlurMaskFilter(25, BlurMaskFilter.Blur.NORMAL);
        mContext = context;
    }

    RectF oval = new RectF();
    Paint paint = new Paint();
    Paint newPaint = new Paint();
    Paint colorPaint;
    private int index;

    protected void onDraw(Canvas canvas) {
        int halfWidth;
        int halfHeight;
        int diameter;

        halfWidth = this.getWidth();
        halfHeight = this.getHeight();

        // The shorter side is used for both, so a 200 by 300 view centres everything at (100,
        // 100), the middle of its top-left 200 square rather than the middle of the view.
        if (halfWidth != halfHeight) {
            halfWidth = halfHeight = Math.min(halfWidth, halfHeight);
        }
        halfWidth = halfWidth / 2;
        halfHeight = halfHeight / 2;
        // Despite its name, this value is passed to drawCircle as the disc radius, and the ring is
        // laid out from it.
        diameter = Utils.dip2px(mContext, 20);

        int pgmWidth = Utils.dip2px(mContext, 0);

        paint.setAntiAlias(true); // 设置画笔为抗锯齿
        paint.setStrokeWidth(Utils.dip2px(mContext, progressBackgroundWidth)); // 设置画笔粗细

        paint.setStyle(Paint.Style.FILL);
        canvas.drawColor(Color.TRANSPARENT);
        colorPaint = new Paint();

        // fill colour depends on the sport type index
        if (index == 1) {
            colorPaint.setColor(sportTypes[0]);
        } else if (index == 2) {
            colorPaint.setColor(sportTypes[1]);
        } else if (index == 3) {
            colorPaint.setColor(sportTypes[2]);
        } else if (index == 4) {
            colorPaint.setColor(sportTypes[3]);
        } else if (index == 5) {
            colorPaint.setColor(sportTypes[4]);
        } else if (index == 10000 ||
                index == 10001 ||
                index == 10002) {

            colorPaint.setColor(sportTypes[6]);
        } else {
            // Any index not listed above, including the default 0 before setColor is called, gets
            // sportTypes[5].
            colorPaint.setColor(sportTypes[5]);
        }

        canvas.drawCircle(halfWidth, halfHeight, diameter, colorPaint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.rgb(255, 255, 255));

        // The ring's bounding square reaches radius + 1 + pgmWidth/2 from the centre, so its
        // stroke sits one pixel plus half of pgmWidth outside the filled disc.
        RectF oval = new RectF(halfWidth - (diameter + 1 + pgmWidth / 2), halfHeight - (diameter + 1 + pgmWidth / 2),
                (diameter + 1 + pgmWidth / 2) + halfWidth,
                (diameter + 1 + pgmWidth / 2) + halfHeight);

        newPaint.setStyle(Paint.Style.STROKE);
        newPaint.setAntiAlias(true);
        newPaint.setColor(Color.rgb(24, 179, 236));
        newPaint.setStrokeWidth(Utils.dip2px(mContext, currStrokeWidth));
        SweepGradient mSweepGradient = new SweepGradient(halfWidth, halfHeight, arcColors, null);
        newPaint.setMaskFilter(mBlur);
        newPaint.setStrokeCap(Paint.Cap.ROUND);

        // The full white ring is drawn first so that the progress arc drawn after it lies on top.
        canvas.drawArc(oval, -90f, 360f, false, paint);

        // With progress zero or negative only the disc and the white ring are drawn.
        if (progress > 0) {
            // Starts at -90 degrees, which is 12 o'clock, and sweeps clockwise; with the defaults,
            // 60 of 100 gives a 216-degree sweep. maxProgress must be non-zero, since the float
            // division would otherwise give an infinite or NaN sweep.
            canvas.drawArc(oval, -90f, 360 * ((float) progress / maxProgress), false, newPaint);
            // Requests another draw pass, so while progress is above zero the view keeps drawing
            // again.
            this.postInvalidate();
        }
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(int progress) {

        this.progress = progress;
        // invalidate must be called on the UI thread; setProgressNotInUiThread is the variant for
        // other threads.
        this.invalidate();
    }

    /**
     * The stored index picks the disc colour on the next onDraw, following the mapping on
     * sportTypes.
     */
    public void setColor(int index) {
        this.index = index;
        this.invalidate();
    }

    /**
     * postInvalidate queues the redraw on the UI thread, so this can be called from a worker
     * thread; synchronized only serialises callers of this one method.
     */
    public synchronized void setProgressNotInUiThread(int progress) {
        this.progress = progress;
        this.postInvalidate();
    }
}
