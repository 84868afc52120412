/*
 * Draws a square sleep dial: a grey ring, a blue arc that starts at the moonStart fraction of a
 * turn and sweeps mSweepAnglePer degrees, twelve tick marks, a dot at the arc start, a sun and a
 * moon icon, and two time labels written along the ring. Callers set moonStart, the sun's end
 * fraction through setX, the sweep through setSweepAngle and the two times, then call
 * startCustomAnimation. BarAnimation then grows the arc and moves the sun from moonStart toward x
 * over two seconds, redrawing on each frame. onMeasure fixes the size and the arc rectangle that
 * onDraw reads, so drawing relies on measure having run.
 */
package com.galnelor.abroad.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.galnelor.abroad.R;
import com.galnelor.abroad.util.TimeUtil;
import com.galnelor.abroad.util.Utils;
import com.nineoldandroids.animation.ObjectAnimator;

public class SleepCircleBar extends View {
    BarAnimation anim;
    ObjectAnimator anim1;
    private int height;

    public double getMoonStart() {
        return moonStart;
    }

    public void setMoonStart(double moonStart) {
        this.moonStart = moonStart;
    }

    private int width;
    /**
     * Start of the arc as a fraction of a full turn, clockwise from three o'clock: 0.25 puts it at
     * six o'clock, because onDraw multiplies it by 360 for degrees and by 6.28 for radians.
     */
    private double moonStart;

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    /**
     * Both are passed to TimeUtil.getFormatedHM in onDraw; startTime is written at the arc's end
     * and endTime at its start.
     */
    private int startTime;
    private int endTime;
    /**
     * Side of the square view in pixels, set in onMeasure; half of it is the dial centre used by
     * onDraw.
     */
    private int min;
    private static final String TAG = "SleepCircleBar";

    private Paint mColorWheelPaint;
    private Paint mDefaultWheelPaint;

    private float mColorWheelRadius;
    private int circleStrokeWidth;
    /**
     * A 100 dp margin; half of it, plus the stroke, insets the arc rectangle on each side and sets
     * the tick, icon and label radii.
     */
    private int pressExtraStrokeWidth;
    private RectF mColorWheelRectangle = new RectF();
    private BlurMaskFilter mBlur = null;

    private float mSweepAngle;
    /**
     * Sweep drawn in the current frame; it stays 0 until BarAnimation runs, so no blue arc shows
     * before startCustomAnimation.
     */
    private float mSweepAnglePer;

    /**
     * Sun position as a fraction of a turn, interpolated from moonStart to x; it is 0 before the
     * animation, which puts the sun at three o'clock.
     */
    private float iPer;
    private float x;
    private float y;
    private Bitmap bitmap;
    private Bitmap bitmap2;

    /**
     * These overrides keep plain fields and never call super, so setX here sets the turn fraction
     * the sun ends on and does not move the view.
     */
    @Override
    public float getX() {
        return x;
    }

    @Override
    public void setX(float x) {
        this.x = x;
    }

    @Override
    public float getY() {
        return y;
    }

    @Override
    public void setY(float y) {
        this.y = y;
    }

    public SleepCircleBar(Context context) {
        super(context);
        init(null,0);
    }

    public SleepCircleBar(Context context,AttributeSet attributeSet){
        super(context,attributeSet);
        init(attributeSet,0);
    }

    public SleepCircleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * The attribute set and style are not read; sizes come from dp at the current density, so
     * density 2 gives a 4 px stroke and a 200 px margin.
     */
    private void init(AttributeSet attributeSet, int i) {
        mBlur = new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL);
        circleStrokeWidth = dip2px(getContext(),2f);
        pressExtraStrokeWidth = dip2px(getContext(),100);

        mColorWheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mColorWheelPaint.setColor(Color.rgb(26,179,244));
        mColorWheelPaint.setStyle(Paint.Style.STROKE);
        mColorWheelPaint.setStrokeCap(Paint.Cap.ROUND);
        mColorWheelPaint.setStrokeWidth(circleStrokeWidth);
        mColorWheelPaint.setDither(true);

        mDefaultWheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDefaultWheelPaint.setColor(Color.rgb(214,214,214));
        mDefaultWheelPaint.setStyle(Paint.Style.STROKE);
        mDefaultWheelPaint.setDither(true);
        mDefaultWheelPaint.setStrokeWidth(circleStrokeWidth);

        // Default sweep, used when setSweepAngle is not called before the animation runs.
        mSweepAngle = 40;

        anim = new BarAnimation();
        anim.setDuration(2000);

        anim1 = new ObjectAnimator();
        anim1.setDuration(2000);

        // Both icons are decoded once; their sizes centre them on their radius in onDraw and push
        // the label radius r3 outward.
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sun);
        bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.moon);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawArc(mColorWheelRectangle,-90,360,false,mDefaultWheelPaint);
        // The blue arc starts at moonStart in degrees (0.5 gives 180, nine o'clock) and sweeps
        // clockwise by the animated angle.
        canvas.drawArc(mColorWheelRectangle, (float) (360 * moonStart), mSweepAnglePer, false, mColorWheelPaint);

        Paint tmpPaint = new Paint(mDefaultWheelPaint);
        tmpPaint.setStrokeWidth(1);
        Paint cirPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cirPaint.setColor(Color.rgb(26,179,244));
        cirPaint.setStyle(Paint.Style.FILL);

        float circleX = min/2;
        float circleY = min/2;

        // r1 equals the arc rectangle's half-width, so the dot sits on the blue stroke; r2 is one
        // stroke width further out, where the ticks begin.
        float r1 = circleX-circleStrokeWidth - pressExtraStrokeWidth/2;
        float r2 = circleX - pressExtraStrokeWidth/2;

        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.rgb(214,214,214));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setDither(true);
        mPaint.setStrokeWidth(4);
        // 12 tick marks around the dial
        for(int j=0;j<12;j++){
            // The angle 6.28 * j / 12 steps about 30 degrees in radians; each tick runs 8 px
            // outward from r2, with its ends truncated to whole pixels.
            float x = (int) (circleX + (r2) * Math.cos(6.28 * j / 12));
            float y = (int) (circleY + (r2) * Math.sin(6.28 * j / 12));
            float x1 = (int) (circleX + (r2 + 8) * Math.cos(6.28 * j / 12));
            float y1 = (int) (circleY + (r2 + 8) * Math.sin(6.28 * j / 12));
            canvas.drawLine(x,y,x1,y1,mPaint);
        }
        // Same angle as the arc start, so the filled dot marks where the blue arc begins.
        float k =(float) (circleX+r1* Math.cos(6.28 *moonStart));
        float m =(float) (circleY+r1* Math.sin(6.28 *moonStart));
        canvas.drawCircle(k, m, 8, cirPaint);

        // bitmap
        r2 = circleX - pressExtraStrokeWidth/2 + 20;
        // r2 now sits 20 px further out; subtracting half the bitmap size centres the sun on the
        // point at angle iPer.
        float sunstart=(float)(circleX+r2*Math.cos(6.28*iPer)-bitmap.getWidth()/2);
        float sunend=(float)(circleY+r2*Math.sin(6.28*iPer)-bitmap.getHeight()/2);
        canvas.drawBitmap(bitmap, sunstart, sunend, cirPaint);

        // The moon stays at the arc start, the same angle as the dot.
        float moonstart=(float)(circleX+r2*Math.cos(6.28*moonStart)-bitmap2.getWidth()/2);
        float moonend=(float)(circleY+r2*Math.sin(6.28*moonStart)-bitmap2.getHeight()/2);
        canvas.drawBitmap(bitmap2, moonstart, moonend, cirPaint);

        // Labels sit one sun-bitmap width outside the tick radius; each label path sweeps
        // dip2px(10) used as degrees and starts 5 degrees before its anchor.
        float r3 = circleX - pressExtraStrokeWidth/2 + bitmap.getWidth();
        Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.rgb(214,214,214));
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setDither(true);
        mTextPaint.setStrokeWidth(1);
        mTextPaint.setTextSize(Utils.dip2px(getContext(),10));

        Path circlePath=new Path();
        RectF rectF=new RectF();
        rectF.set(circleX-r3, circleY-r3, circleX+r3, circleY+r3);
        // The anchor is the arc's end angle, with 360 taken off once the sweep reaches a full
        // turn; moonStart 0.5 with a sweep of 120 starts the path at 120 + 180 - 5 = 295 degrees.
        if (mSweepAnglePer>=360){
            circlePath.addArc(rectF, mSweepAnglePer+(float) (360*moonStart)-360-5, dip2px(getContext(),10));
        }else {
            circlePath.addArc(rectF, mSweepAnglePer+(float) (360*moonStart)-5, dip2px(getContext(),10));
        }
        canvas.drawTextOnPath(TimeUtil.getFormatedHM(startTime), circlePath, 0, 0, mTextPaint);

        Path circlePath1=new Path();
        // The end time is anchored 5 degrees before the arc start at 360 * moonStart.
        circlePath1.addArc(rectF, (float) (360*moonStart-5), dip2px(getContext(),10));
        canvas.drawTextOnPath(TimeUtil.getFormatedHM(endTime), circlePath1, 0, 0, mTextPaint);

    }
    /**
     * Each frame interpolates linearly: with a sweep of 120, moonStart 0.75 and x 0.25, time 0.5
     * gives a 60-degree arc and the sun at 0.5. At time 1 both are set to their exact targets, and
     * postInvalidate then schedules onDraw.
     */
    public class BarAnimation extends Animation {
        public BarAnimation() {
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            if (interpolatedTime < 1.0f) {
                mSweepAnglePer = mSweepAngle * interpolatedTime;
                iPer = (float) (moonStart+ interpolatedTime*(x-moonStart));
            } else {
                mSweepAnglePer = mSweepAngle;
                iPer = x;
            }

            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize takes the spec size in exact and at-most modes; the smaller side becomes
        // both dimensions, so the view is square.
        height = getDefaultSize(getSuggestedMinimumHeight(),heightMeasureSpec);
        width = getDefaultSize(getSuggestedMinimumWidth(),widthMeasureSpec);
        min = Math.min(width,height);
        setMeasuredDimension(min, min);
        // This value is the right and bottom edge of the arc rectangle: min minus the same inset
        // used for left and top, which gives a centred square; min 600 with a 104 px inset spans
        // 104 to 496.
        mColorWheelRadius = min - circleStrokeWidth - pressExtraStrokeWidth/2;
        mColorWheelRectangle.set(circleStrokeWidth + pressExtraStrokeWidth/2, circleStrokeWidth+ pressExtraStrokeWidth/2, mColorWheelRadius, mColorWheelRadius);
    }

    /**
     * Replays from zero on each call; frames read mSweepAngle, moonStart and x live while it runs.
     */
    public void startCustomAnimation() {
        startAnimation(anim);
    }

    /**
     * Final sweep in degrees; 360 or more makes onDraw move the start-time label back one full
     * turn.
     */
    public void setSweepAngle(float sweepAngle) {
        this.mSweepAngle = sweepAngle;
    }
    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, so 10 dp at density 2.75 gives
     * 28 px.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }


}
