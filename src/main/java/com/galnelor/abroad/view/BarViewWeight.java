package com.galnelor.abroad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Bar chart of the weight records, one bar per value in list order with its value above it and
 * the matching bottom text (a date) below. Bars are scaled so that the given maximum fills the
 * chart height. The view grows wider than its parent when the bars need it, for a horizontal
 * scroller around it.
 */
public class BarViewWeight extends View {

	private ArrayList<Float> mData = new ArrayList<Float>();
	private ArrayList<String> mBottomText = new ArrayList<String>();
	private int mMax = 1;
	private final float mSlot;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BarViewWeight(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mSlot = 60 * density;
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(11 * density);
	}

	public void setDataList(ArrayList<Float> data, int max) {
		mData = data;
		// a maximum of 0 would leave nothing to scale by
		mMax = Math.max(max, 1);
		requestLayout();
		invalidate();
	}

	public void setBottomTextList(ArrayList<String> bottomText) {
		mBottomText = bottomText;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wanted = (int) (mData.size() * mSlot);
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(widthMeasureSpec)
				: Math.max(wanted, getResources().getDisplayMetrics().widthPixels);
		int height = resolveSize((int) (200 * getResources().getDisplayMetrics().density), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		float textHeight = mPaint.getTextSize() + 4 * density;
		float bottom = getHeight() - textHeight;
		float chartHeight = bottom - textHeight;
		float barWidth = mSlot * 0.4f;
		for (int i = 0; i < mData.size(); i++) {
			float value = mData.get(i);
			float cx = mSlot * i + mSlot / 2f;
			float top = bottom - chartHeight * Math.min(value / mMax, 1f);
			mPaint.setColor(Color.rgb(0x8e, 0xc2, 0x1f));
			canvas.drawRect(cx - barWidth / 2, top, cx + barWidth / 2, bottom, mPaint);
			mPaint.setColor(0xff666666);
			canvas.drawText(String.format(Locale.ENGLISH, "%.1f", value), cx, top - 4 * density, mPaint);
			if (i < mBottomText.size()) {
				canvas.drawText(mBottomText.get(i), cx, getHeight() - 4 * density, mPaint);
			}
		}
	}
}
