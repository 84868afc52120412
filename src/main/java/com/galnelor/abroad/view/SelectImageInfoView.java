/*
 * Inflates a row layout with a title, message, icon, update badge and arrow, then fills the title,
 * message and icon from XML attributes. The setters later replace those values directly on the
 * child views, and the badge and arrow start as the layout defines them until one of the two
 * display methods toggles them.
 */
package com.galnelor.abroad.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.abroad.R;

public class SelectImageInfoView extends LinearLayout {

	private String labelImgText;
	private int imageSrc;
	private String labelStatue;
	private ImageView imageIcon;
	private TextView titleImgName;
	private TextView titleImgMessage;
	private ImageView updateIcon;
	private ImageView lvAarrow;

	public SelectImageInfoView(Context context) {
		// With null attributes the styled reads fall back to defaults: null texts and icon
		// resource 0.
		this(context, null);
	}

	public SelectImageInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_common_image_select,
				this);
		titleImgName = (TextView) findViewById(R.id.common_image_title_tv);
		titleImgMessage = (TextView) findViewById(R.id.common_image_input_tv);
		imageIcon = (ImageView) findViewById(R.id.common_image_photo);
		updateIcon = (ImageView) findViewById(R.id.update_red_icon);
		lvAarrow = (ImageView) findViewById(R.id.arrow_image);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.button_image_resourse);
		// Indexes 0, 1 and 2 follow the attribute order in the styleable, so reordering it there
		// shifts these values.
		labelImgText = typedArray.getString(0);
		labelStatue = typedArray.getString(1);
		imageSrc = typedArray.getResourceId(2, 0);
		titleImgName.setText(labelImgText);
		titleImgMessage.setText(labelStatue);
		imageIcon.setImageResource(imageSrc);
		typedArray.recycle();
	}

	public void setLaberImageText(String text) {
		titleImgName.setText(text);
	}

	public void setMessageImageText(String text) {
		titleImgMessage.setText(text);
	}

	/**
	 * Takes a string resource id, which TextView resolves to text.
	 */
	public void setMessageImageText(int renouce) {
		titleImgMessage.setText(renouce);
	}

	public void setImageSrc(int resouce) {
		imageIcon.setImageResource(resouce);
	}
	
	/**
	 * GONE frees the badge's space in the row, unlike INVISIBLE.
	 */
	public void setUpdateIconDisply(boolean display) {
		if (display) {
			updateIcon.setVisibility(View.VISIBLE);
		} else {
			updateIcon.setVisibility(View.GONE);
		}
	}
	
	public void setAarrowDisply(boolean display) {
		if (display) {
			lvAarrow.setVisibility(View.VISIBLE);
		} else {
			lvAarrow.setVisibility(View.GONE);
		}
	}
}
