/*
 * Compound widget showing a caption and a value in two TextViews inflated from view_gps_one_text.
 * Initial texts come from the button_resourse styleable, name at index 0 and value at index 1;
 * setters then replace either text from a string or a string resource id, and sizes are set in
 * dip.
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

public class GpsOneTextView extends LinearLayout {
	
	private TextView name;
	private TextView num;
	private String nameText;
	private String numText;
	
	public GpsOneTextView(Context context) {
		this(context, null);
	}
	
	public GpsOneTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_gps_one_text, this);
		name = (TextView) findViewById(R.id.gps_name_tv);
		num = (TextView) findViewById(R.id.gps_num_tv);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.button_resourse);
		nameText = typedArray.getString(0);
		numText = typedArray.getString(1);
		name.setText(nameText);
		num.setText(numText);
		// Recycling hands the TypedArray back for reuse, so it must not be read after this line.
		typedArray.recycle();
	}

	public void setNameText(int nameText) {
		this.name.setText(nameText);
	}

	public void setNumText(String numText) {
		this.num.setText(numText);
	}
	
	public void setNumTextSize(float size) {
		this.num.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
	}
	
	public void setNameTextSize(float size) {
		this.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
	}
	
	public void setNameText(String nameText) {
		this.name.setText(nameText);
	}
	
	/**
	 * Takes a string resource id, not a number to display.
	 */
	public void setNumText(int numText) {
		this.num.setText(numText);
	}
	
	/**
	 * Getters read the current view text, so they reflect setter calls rather than only the
	 * initial attribute values.
	 */
	public String getNameText() {
		return this.name.getText().toString();
	}

	public String getNumText() {
		return this.num.getText().toString();
	}
	
}
