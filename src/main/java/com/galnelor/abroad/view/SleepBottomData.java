/*
 * Inflates a sleep summary row of icon, label and value, fills all three from XML attributes, and
 * exposes setters and getters for the two texts.
 */
package com.galnelor.abroad.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.abroad.R;

public class SleepBottomData extends LinearLayout {

	private int bgId;
	private String labelMessage;
	private String data;
	private TextView labelText;
	private TextView labelData;
	private ImageView iconBg;

	public SleepBottomData(Context context) {
		this(context, null);
	}

	public SleepBottomData(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_sleep_common_data,
				this);
		iconBg = (ImageView) findViewById(R.id.icon_src);
		labelText = (TextView) findViewById(R.id.label_sleep_text);
		labelData = (TextView) findViewById(R.id.data_text);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.sleep_view_resourse);
		// Index 0 is the icon background, 1 the label and 2 the value, following the styleable's
		// attribute order.
		bgId = typedArray.getResourceId(0, 0);
		labelMessage = typedArray.getString(1);
		data = typedArray.getString(2);
		// A missing icon attribute gives id 0, which clears the background.
		iconBg.setBackgroundResource(bgId);
		labelText.setText(labelMessage);
		labelData.setText(data);
		typedArray.recycle();
	}

	public void setLabelMessage(String text) {
		labelText.setText(text);
	}

	public void setData(String text) {
		labelData.setText(text);
	}
	
	/**
	 * Both getters read the shown text, so values set in code are returned, not the stored
	 * attribute strings.
	 */
	public String getLabelMessge() {
		return labelText.getText().toString();
	}

	public String getData() {
		return labelData.getText().toString();
	}
}
