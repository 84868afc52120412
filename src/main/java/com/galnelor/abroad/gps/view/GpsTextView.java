/*
 * A compound view pairing two text views, held in name and num, inflated from a layout into this
 * LinearLayout. Both texts start from styled attributes in the layout XML and can later be set
 * from a string or a string resource, with sizes given in dip.
 */
package com.galnelor.abroad.gps.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.abroad.R;

public class GpsTextView extends LinearLayout {
	private TextView name;
	private TextView num;
	private String nameText;
	private String numText;

	public GpsTextView(Context context) {
		this(context, null);
	}

	public GpsTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_gps_text, this);
		name = (TextView) findViewById(R.id.gps_name_tv);
		num = (TextView) findViewById(R.id.gps_num_tv);
		// Indices 0 and 1 of the styleable array feed the name and num texts; an attribute left
		// out of the XML yields null.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.button_resourse);
		nameText = ta.getString(0);
		numText = ta.getString(1);
		name.setText(nameText);
		num.setText(numText);
		// recycling allows attrs to be reused by others, can save a bit of
		// memory
		ta.recycle();
	}

	public void setNameText(int resid) {
		name.setText(resid);
	}

	public void setNumText(String s) {
		num.setText(s);
	}

	public void setNumTextSize(float size) {
		num.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
	}

	public void setNameTextSize(float size) {
		name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
	}

	public void setNameText(String s) {
		name.setText(s);
	}

	public void setNumText(int resid) {
		num.setText(resid);
	}

	/**
	 * Reads the live text of the view, so it reflects later setters, unlike nameText, which keeps
	 * only the XML value.
	 */
	public String getNameText() {
		return name.getText().toString();
	}

	public String getNumText() {
		return num.getText().toString();
	}
}
