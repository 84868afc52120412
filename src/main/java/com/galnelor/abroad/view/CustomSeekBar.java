package com.galnelor.abroad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.util.ArrayList;

/**
 * A SeekBar whose track is drawn as coloured spans, one per ProgressItem: each takes its
 * percentage of the track width in its colour (a colour resource id), in list order. The thumb
 * marks the progress on top.
 */
public class CustomSeekBar extends SeekBar {

	private ArrayList<ProgressItem> mProgressItemsList = new ArrayList<ProgressItem>();
	private final Paint mPaint = new Paint();

	public CustomSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initData(ArrayList<ProgressItem> progressItemsList) {
		mProgressItemsList = progressItemsList;
		setProgressDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		int left = getPaddingLeft();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		float trackHeight = 6 * getResources().getDisplayMetrics().density;
		float top = (getHeight() - trackHeight) / 2f;
		float start = left;
		for (ProgressItem item : mProgressItemsList) {
			float end = start + width * item.progressItemPercentage / 100f;
			mPaint.setColor(getResources().getColor(item.color));
			canvas.drawRect(start, top, end, top + trackHeight, mPaint);
			start = end;
		}
		super.onDraw(canvas);
	}
}
