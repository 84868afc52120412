package com.galnelor.abroad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.abroad.R;

import java.util.ArrayList;

/**
 * Wheel picker of a sport target, built like SportDurationTimedialogView: STEPTARGET offers the
 * daily steps from 5000 to 100000 in steps of 1000, 10000 by default. The result is the row text,
 * the number followed by the unit. As in its twin, a view built from XML stays empty until
 * setType is called.
 */
public class TargetdialogView extends LinearLayout implements TosGallery.OnEndFlingListener {

	private WheelView mAnythingTwo;
	private TextView mTitleTV;
	private ArrayList<String> mTargets = new ArrayList<String>();
	private String resultWeight;
	TypeTarget type = TypeTarget.STEPTARGET;

	public enum TypeTarget {
		STEPTARGET
	}

	public TargetdialogView(Context context) {
		super(context);
		init();
	}

	public TargetdialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setType(TypeTarget type) {
		this.type = type == null ? TypeTarget.STEPTARGET : type;
		init();
	}

	private void init() {
		removeAllViews();
		LayoutInflater.from(getContext()).inflate(R.layout.view_target_picker, this);
		mAnythingTwo = (WheelView) findViewById(R.id.picker_two);
		mTitleTV = (TextView) findViewById(R.id.picker_title_tv);
		mAnythingTwo.setOnEndFlingListener(this);
		mAnythingTwo.setScrollCycle(true);
		mAnythingTwo.setUnselectedAlpha(0.3f);
		mTargets.clear();
		String unit = getResources().getString(R.string.step_new);
		mTitleTV.setText(R.string.msg_steps_target);
		for (int i = 5000; i <= 100000; i += 1000) {
			mTargets.add(i + unit);
		}
		mAnythingTwo.setItems(mTargets);
		// 10000 is row (10000 - 5000) / 1000 = 5
		mAnythingTwo.setSelection(5);
		resultWeight = mTargets.get(5);
	}

	public String getResultWeight() {
		return resultWeight;
	}

	@Override
	public void onEndFling(TosGallery v) {
		resultWeight = mTargets.get(v.getSelectedItemPosition());
	}
}
