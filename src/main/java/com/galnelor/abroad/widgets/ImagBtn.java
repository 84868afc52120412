/*
 * Builds a vertical icon-over-label button in code and fills it from layout XML attributes. The
 * setters let code change the icon, the label colour and the label text afterwards.
 */
package com.galnelor.abroad.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.abroad.R;

/**
 * A tab button: an icon above a label. The XML attributes are read by position in
 * button_image_resourse, as in SelectImageInfoView: 0 the label, 2 the icon.
 */
public class ImagBtn extends LinearLayout {

	private ImageView imageView;
	private TextView textView;

	public ImagBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// The whole layout takes taps and pressed state, not just its children.
		setClickable(true);

		imageView = new ImageView(context);
		addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		textView = new TextView(context);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		textView.setGravity(Gravity.CENTER);
		addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.button_image_resourse);
		// If no label attribute is set, the text view is left empty.
		textView.setText(typedArray.getString(0));
		// A result of 0 means no icon attribute was given, and the ImageView is then left without
		// an image.
		int imageSrc = typedArray.getResourceId(2, 0);
		if (imageSrc != 0) {
			imageView.setImageResource(imageSrc);
		}
		typedArray.recycle();
	}

	public void setImageIcon(int resId) {
		imageView.setImageResource(resId);
	}

	public void setTextColor(int color) {
		textView.setTextColor(color);
	}

	public void setTextViewTextStr(String text) {
		textView.setText(text);
	}
}
