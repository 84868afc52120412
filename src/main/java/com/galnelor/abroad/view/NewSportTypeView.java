/*
 * Inflates the new_health_type layout into this LinearLayout and sets the text and icon of the
 * item it holds.
 */
package com.galnelor.abroad.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.abroad.R;

public class NewSportTypeView extends LinearLayout{

    private View view;
    private  ImageView healthTypeIcon;
    private TextView healthTypeTv;
    private ImageView deleteImg;
	public NewSportTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this as root attaches the layout, and the returned view is this layout
		// itself.
		view = LayoutInflater.from(context).inflate(R.layout.new_health_type ,this);
		healthTypeIcon = (ImageView) view.findViewById(R.id.new_health_type_icon);
		healthTypeTv = (TextView) view.findViewById(R.id.new_health_type_text);
	}
	
	/**
	 * Takes a string resource id; setNumText writes the same TextView, so whichever runs last is
	 * shown.
	 */
	public void setNameText(int value){
		healthTypeTv.setText(value);
	}
	
	public void setNumText(String value){
		healthTypeTv.setText(value);
	}
	/**
	 * Sets the icon as the ImageView background, not its image source.
	 */
	public void setSportTypeIcon(int resource){
		healthTypeIcon.setBackgroundResource(resource);
	}
	public void SetSportTypeIcon(Drawable Icon){
		healthTypeIcon.setBackground(Icon);
	}
}
