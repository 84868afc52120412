/*
 * Builds a labelled switch row in code: a 16sp label pinned left and a ShSwitchView pinned right,
 * both centred vertically, with padding and minimum height scaled by screen density. The label
 * text comes from the layout XML. The two public methods only forward to the inner switch.
 */
package com.galnelor.abroad.view.v3;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelor.abroad.R;
import com.galnelor.abroad.widgets.ShSwitchView;

/**
 * A settings row: a label on the left and a ShSwitchView on the right. The label comes from
 * attribute 0 of button_resourse, like the other row views.
 */
public class ShSwitchViewLayout extends RelativeLayout {

	private TextView label;
	private ShSwitchView switchView;

	public ShSwitchViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// Sides get 15dp and top and bottom half of that; at density 2 this is 30px and 15px, with
		// a 100px minimum height.
		int padding = (int) (15 * density);
		setPadding(padding, padding / 2, padding, padding / 2);
		setMinimumHeight((int) (50 * density));

		label = new TextView(context);
		// The fixed ids let callers reach the label and the switch through findViewById.
		label.setId(R.id.check_text);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		label.setTextColor(0xff333333);
		LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		labelParams.addRule(ALIGN_PARENT_LEFT);
		labelParams.addRule(CENTER_VERTICAL);
		addView(label, labelParams);

		switchView = new ShSwitchView(context);
		switchView.setId(R.id.check_switch_view);
		LayoutParams switchParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		switchParams.addRule(ALIGN_PARENT_RIGHT);
		switchParams.addRule(CENTER_VERTICAL);
		addView(switchView, switchParams);
		setGravity(Gravity.CENTER_VERTICAL);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.button_resourse);
		// Attribute 0 is read by position, so its place in button_resourse must not change.
		label.setText(typedArray.getString(0));
		typedArray.recycle();
	}

	/**
	 * Shows the given state without reporting it to the listener.
	 */
	public void setCheckboxCheck(boolean check) {
		// The knob jumps straight to the new position, with no animation.
		switchView.setOn(check);
	}

	public void setOnSwitchStateChangeListener(ShSwitchView.OnSwitchStateChangeListener listener) {
		// The listener fires only when the user taps the switch, not on setCheckboxCheck.
		switchView.setOnSwitchStateChangeListener(listener);
	}
}
