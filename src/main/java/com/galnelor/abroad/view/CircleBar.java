/*
 * A ring progress view that draws a faint full-circle track and a blurred orange arc over it,
 * starting at 12 o'clock and running clockwise, with the arc's sweep animated from zero.
 * setSweepAngle stores the target angle. setText stores a numeric string and starts the 2000 ms
 * BarAnimation. On each frame the animation scales the sweep and a counter by the interpolated
 * time and posts a redraw. onMeasure sets the square size and the arc rectangle that onDraw reads.
 * setPressed swaps stroke widths, text colour and text size for the pressed state.
 */
package com.galnelor.abroad.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.galnelor.abroad.common.ZeronerApplication;
import com.galnelor.abroad.util.LogUtil;

public class CircleBar extends View {
	private static final String TAG = "CircleBar";
	private Paint mColorWheelPaint;
	private Paint mDefaultWheelPaint;
	private float mColorWheelRadius;
	private RectF mColorWheelRectangle = new RectF();
	private BlurMaskFilter mBlur = null;
	private int mCount;
	private float mSweepAngle;
	private String mText;
	private float circleStrokeWidth, pressExtraStrokeWidth;
	private Paint textPaint;
	private int mTextSize;
	BarAnimation anim;
	private float mSweepAnglePer;
	private int height;
	private int width;

	public CircleBar(Context context) {
		super(context);
		init(null, 0);
	}

	public CircleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public CircleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {

		// A blur radius of 20 px softens both edges of the progress arc, since the mask filter is
		// attached to mColorWheelPaint.
		mBlur = new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL);

		// dip2px rounds to whole pixels; at density 2.0, 25 dp becomes (int)(50 + 0.5) = 50 px.
		circleStrokeWidth = dip2px(getContext(), 25);
		pressExtraStrokeWidth = dip2px(getContext(), 2);
		mTextSize = dip2px(getContext(), 25);

		mColorWheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mColorWheelPaint.setColor(Color.rgb(255, 128, 0));
		mColorWheelPaint.setStyle(Paint.Style.STROKE);
		mColorWheelPaint.setMaskFilter(mBlur);
		// Round caps make both ends of the partial arc rounded rather than square.
		mColorWheelPaint.setStrokeCap(Paint.Cap.ROUND);
		mColorWheelPaint.setStrokeWidth(circleStrokeWidth);
		mColorWheelPaint.setDither(true);

		mDefaultWheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mDefaultWheelPaint.setStyle(Paint.Style.STROKE);
		mDefaultWheelPaint.setDither(true);
		mDefaultWheelPaint.setStrokeWidth(circleStrokeWidth);

		textPaint = new Paint(Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(0xFFF39800);
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint.setTypeface(ZeronerApplication.newfont);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(mTextSize);

		// The text starts as "0" so that an animation frame before any setText parses a number;
		// Float.parseFloat would throw on null.
		mText = "0";

		mSweepAngle = 0;
		anim = new BarAnimation();
		anim.setDuration(2000);
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		int cx = width / 2;
		int cy = height / 2;
		// The gradient depends on the measured centre, so it is rebuilt on every draw. It fades
		// from alpha 10 black at the centre to transparent at 125 px, and mirrors beyond that.
		Shader mRadialGradient = new RadialGradient(cx, cy, 125,
				Color.argb(10, 0, 0, 0), Color.argb(0, 0, 0, 0),
				Shader.TileMode.MIRROR);
		mDefaultWheelPaint.setShader(mRadialGradient);
		// The full 360° track starts at -90°, which is 12 o'clock, the same start as the progress
		// arc drawn over it.
		canvas.drawArc(mColorWheelRectangle, -90, 360, false,
				mDefaultWheelPaint);

		// mSweepAnglePer is the animated part of mSweepAngle set by BarAnimation, so before any
		// animation frame only the track shows.
		canvas.drawArc(mColorWheelRectangle, -90, mSweepAnglePer, false,
				mColorWheelPaint);

		Rect bounds = new Rect();
		String textstr = "" + mCount;
		textPaint.getTextBounds(textstr, 0, textstr.length(), bounds);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// Whatever the width ends up being, ask for a square that lets the
		// ring get as big as it can
		int min = Math.min(width, height);
		setMeasuredDimension(min, min);
		// The value stored as a radius is used as both the right and the bottom edge of the arc
		// rectangle, so the inset is equal on all four sides. For example, min 400 with a 50 px
		// stroke and 4 px extra gives the rectangle (54, 54, 346, 346).
		mColorWheelRadius = min - circleStrokeWidth - pressExtraStrokeWidth;
		mColorWheelRectangle.set(circleStrokeWidth + pressExtraStrokeWidth,
				circleStrokeWidth + pressExtraStrokeWidth, mColorWheelRadius,
				mColorWheelRadius);
	}

	@Override
	public void setPressed(boolean pressed) {
		LogUtil.i(TAG, "call setPressed ");
		// When pressed, both rings widen by pressExtraStrokeWidth and the text shrinks by the same
		// number of pixels; releasing restores the base sizes.
		if (pressed) {
			mColorWheelPaint.setColor(Color.rgb(255, 128, 0));
			textPaint.setColor(0xFF070707);
			mColorWheelPaint.setStrokeWidth(circleStrokeWidth
					+ pressExtraStrokeWidth);
			mDefaultWheelPaint.setStrokeWidth(circleStrokeWidth
					+ pressExtraStrokeWidth);
			textPaint.setTextSize((mTextSize - pressExtraStrokeWidth));
		} else {
			mColorWheelPaint.setColor(Color.rgb(255, 128, 0));
			textPaint.setColor(0xFF333333);
			mColorWheelPaint.setStrokeWidth(circleStrokeWidth);
			mDefaultWheelPaint.setStrokeWidth(circleStrokeWidth);
			textPaint.setTextSize(mTextSize);
		}
		super.setPressed(pressed);
		// invalidate is needed because the paint changes only take effect on the next onDraw.
		invalidate();
	}

	public void startCustomAnimation() {
		startAnimation(anim);

	}

	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel for non-negative values
		// instead of truncating.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * The animation drives the view's fields, not a transform. For example, with mText "80" and a
	 * sweep of 288°, a frame at t = 0.5 gives a 144° arc and a count of 40. mText must parse as a
	 * float on every frame.
	 */
	public class BarAnimation extends Animation {
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			if (interpolatedTime < 1.0f) {
				mSweepAnglePer = mSweepAngle * interpolatedTime;
				mCount = (int) (Float.parseFloat(mText) * interpolatedTime);
			} else {
				// The last frame uses the exact targets, so the result does not depend on the
				// interpolated time reaching exactly 1.
				mSweepAnglePer = mSweepAngle;
				mCount = (int) Float.parseFloat(mText);
			}
			postInvalidate();
		}
	}

	public void setText(String text) {
		// Every call restarts the animation from zero, even when the text is unchanged.
		mText = text;
		startCustomAnimation();
	}

	public void setSweepAngle(float sweepAngle) {
		// No redraw is requested here; the new angle is read on the next animation frame, so it is
		// normally set before setText.
		mSweepAngle = sweepAngle;
	}
}
