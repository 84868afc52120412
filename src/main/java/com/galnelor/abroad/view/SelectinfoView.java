/*
 * Inflates a two-text row, fills the label and message from XML attributes, and lets callers set
 * or read both texts.
 */
package com.galnelor.abroad.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.abroad.R;

public class SelectinfoView extends LinearLayout {

	private String labelText;
	private String inputText;
	private TextView titleName;
	private TextView titleMessage;

	public SelectinfoView(Context context) {
		// Null attributes leave both texts empty.
		this(context, null);
	}

	public SelectinfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_common_select,
				this);
		titleName = (TextView) findViewById(R.id.common_title_tv);
		titleMessage = (TextView) findViewById(R.id.common_input_tv);
		// Index 0 is the label and index 1 the message, following the styleable's attribute order;
		// missing attributes give null text.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.button_resourse);
		labelText = typedArray.getString(0);
		inputText = typedArray.getString(1);
		titleName.setText(labelText);
		titleMessage.setText(inputText);
		typedArray.recycle();
	}

	public void setLaberText(String text) {
		titleName.setText(text);
	}

	public void setMessageText(String text) {
		titleMessage.setText(text);
	}
	
	/**
	 * Reads the shown text, not labelText, which keeps only the value from the attributes.
	 */
	public String getLaberText() {
		return titleName.getText().toString();
	}

	public String getMessageText() {
		return titleMessage.getText().toString();
	}
}
