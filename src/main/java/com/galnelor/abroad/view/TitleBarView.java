package com.galnelor.abroad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A screen title bar for fragments: a left button, the centred title, and on the right an icon
 * button and a text button, like the title bar of BaseActivity. setCommonTitle sets the
 * visibility of the four in that order.
 */
public class TitleBarView extends RelativeLayout {

	private Button btnLeft;
	private TextView titleText;
	private Button btnRight;
	private Button btnRightText;

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		setMinimumHeight((int) (48 * density));

		btnLeft = new Button(context);
		btnLeft.setBackgroundColor(0);
		btnLeft.setText("<");
		LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		leftParams.addRule(ALIGN_PARENT_LEFT);
		leftParams.addRule(CENTER_VERTICAL);
		addView(btnLeft, leftParams);

		titleText = new TextView(context);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleText.setGravity(Gravity.CENTER);
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(CENTER_IN_PARENT);
		addView(titleText, titleParams);

		btnRight = new Button(context);
		btnRight.setBackgroundColor(0);
		LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		rightParams.addRule(ALIGN_PARENT_RIGHT);
		rightParams.addRule(CENTER_VERTICAL);
		addView(btnRight, rightParams);

		btnRightText = new Button(context);
		btnRightText.setBackgroundColor(0);
		LayoutParams rightTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		rightTextParams.addRule(ALIGN_PARENT_RIGHT);
		rightTextParams.addRule(CENTER_VERTICAL);
		addView(btnRightText, rightTextParams);
	}

	/**
	 * Visibility (View.VISIBLE, INVISIBLE or GONE) of the left button, the title, the right icon
	 * button and the right text button.
	 */
	public void setCommonTitle(int left, int title, int right, int rightText) {
		btnLeft.setVisibility(left);
		titleText.setVisibility(title);
		btnRight.setVisibility(right);
		btnRightText.setVisibility(rightText);
	}

	public void setTitleText(int resId) {
		titleText.setText(resId);
	}

	public void setTitleTextColor(int color) {
		titleText.setTextColor(color);
		btnLeft.setTextColor(color);
		btnRightText.setTextColor(color);
	}

	public void setBtnRightText(String text) {
		btnRightText.setText(text);
	}

	public void setBtnLeftOnclickListener(OnClickListener listener) {
		btnLeft.setOnClickListener(listener);
	}

	/**
	 * Both right buttons run this listener; setCommonTitle decides which one shows.
	 */
	public void setBtnRightOnclickListener(OnClickListener listener) {
		btnRight.setOnClickListener(listener);
		btnRightText.setOnClickListener(listener);
	}

	public void setTitleTextOnclickListener(OnClickListener listener) {
		titleText.setOnClickListener(listener);
	}
}
