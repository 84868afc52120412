/*
 * Inflates a value-and-unit pair of texts, styles each one's color and size from XML attributes,
 * and lets callers set both texts.
 */
package com.galnelor.abroad.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.abroad.R;

public class ShareView extends LinearLayout {

	private float textshowSize;
	private int textshowColor;
	private float unitshowSize;
	private int unitshowColor;
	private TextView textshow;
	private TextView unitshow;

	public ShareView(Context context) {
		this(context, null);
	}

	public ShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_share, this);
		textshow = (TextView) findViewById(R.id.textshow);
		unitshow = (TextView) findViewById(R.id.unitshow);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.shareView_attrs);
		// Colors sit at indexes 0 and 3 and sizes at 1 and 2 of the styleable; the literal color
		// and 18 apply when an attribute is absent.
		textshowColor = typedArray.getColor(0, 0x990000FF);
		// getDimension returns the attribute converted to pixels for the display.
		textshowSize = typedArray.getDimension(1, 18);
		unitshowColor = typedArray.getColor(3, 0x990000FF);
		unitshowSize = typedArray.getDimension(2, 18);
		textshow.setTextSize(textshowSize);
		textshow.setTextColor(textshowColor);
		unitshow.setTextSize(unitshowSize);
		unitshow.setTextColor(unitshowColor);
		typedArray.recycle();
	}

	public void setTextShow(String text) {
		textshow.setText(text);
	}

	public void setUnitShow(String text) {
		unitshow.setText(text);
	}
}
