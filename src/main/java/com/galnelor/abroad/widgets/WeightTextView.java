/*
 * Compound view that inflates a two-label layout into itself: a name label and a number label.
 * Their starting texts come from the first two attributes of the button_resourse styleable. The
 * setters change the labels directly, and the getters read the labels back, so they reflect the
 * latest setter call rather than the strings stored at construction.
 */
package com.galnelor.abroad.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.abroad.R;

public class WeightTextView extends LinearLayout {
	private TextView name;
	private TextView num;
	private String nameText;
	private String numText;

	public WeightTextView(Context context) {
		this(context, null);
	}

	public WeightTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.view_weight_text, this);

		name = (TextView) findViewById(R.id.weight_type_tv);
		num = (TextView) findViewById(R.id.weight_num_tv);

		// Indices 0 and 1 follow the attribute order in the button_resourse styleable; a missing
		// attribute yields null, which the label shows as empty text.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.button_resourse);

		nameText = typedArray.getString(0);
		numText = typedArray.getString(1);

		name.setText(nameText);
		num.setText(numText);
		// Recycled only after both strings have been read, because the array must not be touched
		// after recycle.
		typedArray.recycle();

	}

	public void setNameDrawable(Drawable drawable) {
		// 这一步必须的，代码指定图片的大小
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		name.setCompoundDrawables(null, drawable, null, null); // 设置上方图标
	}

	public void setNameText(int resId) {
		name.setText(resId);
	}

	public void setNumText(String text) {
		num.setText(text);
	}

	/**
	 * Size is taken in dp units, unlike TextView.setTextSize(float), which uses scaled pixels.
	 */
	public void setNumTextSize(float size) {
		num.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
	}

	public void setNameTextSize(float size) {
		name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
	}

	public void setNameText(String text) {
		name.setText(text);
	}

	public void setNumText(int resId) {
		num.setText(resId);
	}

	public String getNameText() {
		return name.getText().toString();
	}

	public String getNumText() {
		return num.getText().toString();
	}

}
