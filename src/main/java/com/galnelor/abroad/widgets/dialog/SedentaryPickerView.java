/*
 * Shows a start wheel and an end wheel of hours over one shared list of 24 labels, "00:00" to
 * "23:00". setType reads the saved hours for the chosen type from UserConfig, moves both wheels
 * there and records their labels. onEndFling then updates the start or end label as the user
 * settles a wheel. Callers read the result as label text through getCurrStartTime and
 * getCurrEndTime.
 */
package com.galnelor.abroad.widgets.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.abroad.R;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.view.TosGallery;
import com.galnelor.abroad.view.WheelView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Two hour wheels, start and end, each row shown as "HH:00". The wheels start at the hours
 * saved for the type: the sedentary reminder hours or the backlight hours.
 */
public class SedentaryPickerView extends LinearLayout implements TosGallery.OnEndFlingListener {

	private TextView mTitleTv;
	private WheelView mStartView;
	private WheelView mEndView;
	/**
	 * Shared by both wheels. The index equals the hour, so a saved hour selects its wheel position
	 * directly.
	 */
	private ArrayList<String> mHours = new ArrayList<String>();
	/**
	 * Labels of the current choices, such as "08:00"; they change only through setType and
	 * onEndFling.
	 */
	private String currStartTime;
	private String currEndTime;
	private TypeSedentary type = TypeSedentary.SEDENTARY;

	public static enum TypeSedentary {
		SEDENTARY, BACKLIGHT
	}

	public SedentaryPickerView(Context context) {
		this(context, null);
	}

	public SedentaryPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		for (int i = 0; i < 24; i++) {
			mHours.add(String.format(Locale.ENGLISH, "%02d:00", i));
		}
		mTitleTv = new TextView(context);
		mTitleTv.setGravity(Gravity.CENTER);
		mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		mTitleTv.setTextColor(Color.BLACK);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		mTitleTv.setPadding(0, padding, 0, padding);
		addView(mTitleTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout wheels = new LinearLayout(context);
		wheels.setOrientation(HORIZONTAL);
		mStartView = newWheel(context);
		wheels.addView(mStartView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mEndView = newWheel(context);
		wheels.addView(mEndView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(wheels, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Runs after both wheels exist, because setType selects on them.
		setType(type);
	}

	private WheelView newWheel(Context context) {
		WheelView wheel = new WheelView(context);
		wheel.setScrollCycle(true);
		wheel.setUnselectedAlpha(0.3f);
		wheel.setOnEndFlingListener(this);
		wheel.setItems(mHours);
		return wheel;
	}

	/**
	 * Sets the title and moves both wheels to the hours saved for this type.
	 */
	public void setType(TypeSedentary type) {
		this.type = type;
		// The saved hours are used as indexes into mHours, so they must lie in 0..23.
		UserConfig config = UserConfig.getInstance(getContext());
		int start;
		int end;
		if (type == TypeSedentary.BACKLIGHT) {
			mTitleTv.setText("Backlight time");
			start = config.getBackLightStartTime();
			end = config.getBackLightEndTime();
		} else {
			mTitleTv.setText(R.string.sedentary_alert);
			start = config.getStartHour();
			end = config.getEndHour();
		}
		// The hour is used as the position directly; for example, hour 22 selects "22:00".
		mStartView.setSelection(start);
		mEndView.setSelection(end);
		currStartTime = mHours.get(start);
		currEndTime = mHours.get(end);
	}

	@Override
	public void onEndFling(TosGallery v) {
		String hour = mHours.get(v.getSelectedItemPosition());
		// Any wheel other than the start wheel is taken as the end wheel.
		if (v == mStartView) {
			currStartTime = hour;
		} else {
			currEndTime = hour;
		}
	}

	public String getCurrStartTime() {
		return currStartTime;
	}

	public String getCurrEndTime() {
		return currEndTime;
	}
}
