package com.galnelor.abroad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.abroad.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Wheel picker of the year by which a target is to be reached: this year and the ten after it,
 * this year by default. The result is the year as text, e.g. "2026".
 */
public class TargetYearDialogView extends LinearLayout implements TosGallery.OnEndFlingListener {

	private WheelView mAnythingTwo;
	private TextView mTitleTV;
	private ArrayList<String> mYears = new ArrayList<String>();
	private String resultYear;

	public TargetYearDialogView(Context context) {
		super(context);
		init();
	}

	public TargetYearDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_target_picker, this);
		mAnythingTwo = (WheelView) findViewById(R.id.picker_two);
		mTitleTV = (TextView) findViewById(R.id.picker_title_tv);
		mAnythingTwo.setOnEndFlingListener(this);
		mAnythingTwo.setUnselectedAlpha(0.3f);
		mTitleTV.setText(R.string.select_target);
		int year = Calendar.getInstance().get(Calendar.YEAR);
		for (int i = year; i <= year + 10; i++) {
			mYears.add(String.valueOf(i));
		}
		mAnythingTwo.setItems(mYears);
		mAnythingTwo.setSelection(0);
		resultYear = mYears.get(0);
	}

	public String getResultYear() {
		return resultYear;
	}

	@Override
	public void onEndFling(TosGallery v) {
		resultYear = mYears.get(v.getSelectedItemPosition());
	}
}
