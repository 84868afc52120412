package com.galnelor.abroad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress button of the firmware update: a grey track, an arc in the ring colour for the
 * progress (0 to 100) and the status text in the middle. The inner circle is tinted with the ring
 * colour while setCircleColor is true (the default) and plain white once it is set to false.
 */
public class TasksCompletedView extends View {

	private int mRingColor = Color.rgb(0x18, 0xB4, 0xED);
	private boolean mCircleColor = true;
	private int mProgress;
	private String mProgressText = "";
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();

	public TasksCompletedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		mProgress = progress;
		invalidate();
	}

	public void setProgressText(String text) {
		mProgressText = text;
		invalidate();
	}

	public void setCircleColor(boolean circleColor) {
		mCircleColor = circleColor;
		invalidate();
	}

	public void setmRingColor(int ringColor) {
		mRingColor = ringColor;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (160 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		float stroke = 8 * density;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy) - stroke;

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mCircleColor ? (mRingColor & 0x00ffffff) | 0x22000000 : Color.WHITE);
		canvas.drawCircle(cx, cy, radius, mPaint);

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(0xffdddddd);
		canvas.drawCircle(cx, cy, radius, mPaint);
		mPaint.setColor(mRingColor);
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawArc(mOval, -90, 360f * Math.max(0, Math.min(mProgress, 100)) / 100f, false, mPaint);

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mRingColor);
		mPaint.setTextSize(16 * density);
		mPaint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics metrics = mPaint.getFontMetrics();
		canvas.drawText(mProgressText, cx, cy - (metrics.ascent + metrics.descent) / 2, mPaint);
	}
}
