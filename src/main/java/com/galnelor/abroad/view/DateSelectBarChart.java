/*
 * Draws a wide bar chart on a gray background with one bar per value. Each bar is 18 dp wide with
 * 4 dp gaps, and bars are scaled so the largest value reaches the chart height minus 18 dp. The
 * constructor computes all geometry and the scale once, so later changes to dataList_ change the
 * bars drawn but not the scale. getCanvasWidth reports the total width, which includes half-window
 * padding on both sides. onDraw traces every bar as one filled outline along the baseline.
 */
package com.galnelor.abroad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;
import android.view.View;

import com.galnelor.abroad.R;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.util.Utils;

import java.util.ArrayList;

public class DateSelectBarChart extends View {
	private final Paint mPaint;
	private final Path mPathLine;// 折线及填充色
	public ArrayList<Double> dataList_;
	private final int height;
	private final int offsetPx;
	private final int splitOffsetPx;
	private final int initOffset;
	private final int originalOffset;
	private final int mWidth;
	private final int mWindowWidth;
	private final int mMaxHeight;

	/**
	 * start point color type
	 */
	private int mColorType;
	private double mMaxValue = 0;
	private final double mIntervalNum;

	public DateSelectBarChart(Context context, ArrayList<Double> dataList,
							  int chartHeight, int windowWidth) {
		super(context);
		mWindowWidth = windowWidth;
		dataList_ = dataList;
		mColorType = 1;
		height = chartHeight;
		offsetPx = Utils.dip2px(getContext(), 18);
		splitOffsetPx = Utils.dip2px(getContext(), 4);
		// Half the window minus 9 dp, which is half a bar, puts the first bar's centre at the
		// middle of the window when the chart is at its leftmost position.
		initOffset = mWindowWidth / 2 - Utils.dip2px(context, 9);
		originalOffset = mWindowWidth / 2;
		// Each bar takes 22 dp, that is 18 dp of bar plus 4 dp of gap. For example, 7 bars at
		// density 1 in a 360 px window give 154 + 2 × 171 = 496 px.
		mWidth = dataList.size() * Utils.dip2px(context, 22) + initOffset * 2;
		mMaxHeight = height - Utils.dip2px(context, 18);
		// An empty list, or one with no positive value, leaves mMaxValue at 0.
		for (int i = 0; i < dataList_.size(); i++) {
			if (mMaxValue < dataList_.get(i)) {
				mMaxValue = dataList_.get(i);
			}
		}
		// all-zero data would otherwise give an infinite scale and NaN bar heights
		mIntervalNum = mMaxValue > 0 ? mMaxHeight / mMaxValue : 0;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPathLine = new Path();
	}

	public int getCanvasWidth() {
		return mWidth;
	}

	@Override
	protected void onDraw(Canvas canvas) {
        canvas.drawColor(getResources().getColor(R.color.gray));
		mPathLine.reset();
		mPaint.setPathEffect(null);
		mPaint.setStrokeWidth(2);
		mPaint.setStyle(Paint.Style.FILL);
		float x = 0, y = 0;
		int count = 0;
		if (mColorType == 1) {
			mPaint.setColor(Color.rgb(122, 227, 255));
			x = initOffset;
			y = height;
			mPathLine.moveTo(x, y);
		}
		for (int i = 0; i < dataList_.size(); i++) {
			Log.i("CIRCLE INDEX", "INDEX IS " + i);
			// Y grows downward, so the bar top is the height minus the scaled value. For example,
			// with height 200, max 50 and mMaxHeight 182, the scale is 3.64 and a value of 25 puts
			// the top at 109.
			float rectHeight = (float) height - (float) (dataList_.get(i) * mIntervalNum);
			// The outline goes up the bar's left side, across its top, down its right side, then
			// along the baseline across the gap to the next bar's start.
			mPathLine.lineTo(x, rectHeight);
			mPathLine.lineTo(x + offsetPx, rectHeight);
			mPathLine.lineTo(x + offsetPx, height);
			y = height;
			x = x + offsetPx + splitOffsetPx;
			mPathLine.lineTo(x, y);

			count++;
			// flush the path every 20 bars
			if (count >= 20) {
				canvas.drawPath(mPathLine, mPaint);
				mPathLine.reset();
				// Restarting at the current baseline point lets the next bars continue where the
				// flushed outline ended.
				mPathLine.moveTo(x, y);
				count = 0;
			}
		}
		// The outline ends on the baseline well past the last bar; a filled path closes back to
		// its start, which is also on the baseline.
		mPathLine.lineTo(x + initOffset + originalOffset, y);
		LogUtil.i("initOffset = " + initOffset);
		LogUtil.i("originalOffset = " + originalOffset);
		canvas.drawPath(mPathLine, mPaint);
	}
}
