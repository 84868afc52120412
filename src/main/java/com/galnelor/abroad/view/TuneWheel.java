package com.galnelor.abroad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

/**
 * A horizontal weight ruler from 20 to 200 kg in steps of 0.1 kg, with a fixed green pointer in
 * the middle. Dragging or flinging the scale changes the value, which always rests on a 0.1 step;
 * every new value is reported to OnValueChangeListener. It starts at 65 kg.
 */
public class TuneWheel extends View {

	private static final int MIN_VALUE = 20;
	private static final int MAX_VALUE = 200;
	private static final int POINTER_COLOR = Color.rgb(0x8e, 0xc2, 0x1f);

	/** Current value in tenths of a kilogram. */
	private int mTenths = 650;
	/** Offset of the scale from mTenths, in pixels, while moving. */
	private float mOffset;
	private final float mSpacing;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private float mLastX;
	private int mLastScrollX;
	private OnValueChangeListener mListener;

	public interface OnValueChangeListener {
		void onValueChange(float value);
	}

	public TuneWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mSpacing = 8 * density;
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(12 * density);
		mScroller = new Scroller(context);
	}

	public void setValueChangeListener(OnValueChangeListener listener) {
		mListener = listener;
	}

	/**
	 * Moves the scale by dx pixels (positive moves to larger values) and reports a changed value.
	 */
	private void moveBy(float dx) {
		mOffset += dx;
		int steps = Math.round(mOffset / mSpacing);
		if (steps != 0) {
			int tenths = Math.max(MIN_VALUE * 10, Math.min(mTenths + steps, MAX_VALUE * 10));
			mOffset -= (tenths - mTenths) * mSpacing;
			if (tenths != mTenths) {
				mTenths = tenths;
				if (mListener != null) {
					mListener.onValueChange(mTenths / 10f);
				}
			}
			if (tenths == MIN_VALUE * 10 || tenths == MAX_VALUE * 10) {
				mOffset = 0;
			}
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mScroller.forceFinished(true);
				mLastX = event.getX();
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				// dragging the scale to the left shows larger values under the pointer
				moveBy(mLastX - event.getX());
				mLastX = event.getX();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mVelocityTracker.computeCurrentVelocity(1000);
				int velocity = (int) mVelocityTracker.getXVelocity();
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				mLastScrollX = 0;
				mScroller.fling(0, 0, -velocity, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2, 0, 0);
				invalidate();
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			int x = mScroller.getCurrX();
			moveBy(x - mLastScrollX);
			mLastScrollX = x;
			if (mScroller.isFinished()) {
				mOffset = 0;
			}
			postInvalidateOnAnimation();
		} else if (mOffset != 0 && mVelocityTracker == null) {
			// rest exactly on the current tenth
			mOffset = 0;
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (60 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		int width = getWidth();
		int height = getHeight();
		float center = width / 2f;
		int half = (int) (center / mSpacing) + 2;
		mPaint.setStrokeWidth(density);
		mPaint.setColor(0xff999999);
		for (int i = -half; i <= half; i++) {
			int tenths = mTenths + i;
			if (tenths < MIN_VALUE * 10 || tenths > MAX_VALUE * 10) {
				continue;
			}
			float x = center + i * mSpacing - mOffset;
			float length;
			if (tenths % 10 == 0) {
				length = height * 0.45f;
				canvas.drawText(String.valueOf(tenths / 10), x, height - 4 * density, mPaint);
			} else if (tenths % 5 == 0) {
				length = height * 0.3f;
			} else {
				length = height * 0.2f;
			}
			canvas.drawLine(x, 0, x, length, mPaint);
		}
		mPaint.setColor(POINTER_COLOR);
		mPaint.setStrokeWidth(3 * density);
		canvas.drawLine(center, 0, center, height * 0.6f, mPaint);
	}
}
