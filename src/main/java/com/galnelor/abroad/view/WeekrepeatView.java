/*
 * Two-line item widget that shows a title and a description taken from the week_repeat_view
 * styleable attributes. The constructor reads both attributes into fields before inflating the
 * layout, and initView then copies them into the two TextViews. Later setters overwrite the text,
 * and the getters read it back trimmed.
 */
package com.galnelor.abroad.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.abroad.R;

public class WeekrepeatView extends LinearLayout {

	private TextView itemTitleTv;
	private TextView itemDescTv;

	private String title;
	private String description;

	public WeekrepeatView(Context context) {
		this(context, null);
	}

	public WeekrepeatView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.week_repeat_view);

		// Index 0 is the title and index 1 the description, in the styleable's attribute order; a
		// missing attribute yields null, which setText shows as empty.
		title = mTypedArray.getString(0);
		description = mTypedArray.getString(1);
		initView();
		// Recycled once both strings are held in fields, since nothing reads the array after this
		// point.
		mTypedArray.recycle();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_week_repeat,
				this);
		itemTitleTv = (TextView) findViewById(R.id.view_set_item_title_tv);
		itemDescTv = (TextView) findViewById(R.id.view_set_item_description_tv);
		itemTitleTv.setText(title);
		// Forced visible, whatever default the layout gives the description view.
		itemDescTv.setVisibility(View.VISIBLE);
		itemDescTv.setText(description);
	}

	public void setTitle(String title) {
		itemTitleTv.setText(title);
	}

	public void setTitle(int id) {
		itemTitleTv.setText(id);
	}
	
	public String getTitle(){
		// Trimmed, so spaces around a title set through setTitle are not returned.
		return itemTitleTv.getText().toString().trim();
	}

	public void setDescription(String content) {
		itemDescTv.setText(content);
	}

	public void setDescription(int id) {
		itemDescTv.setText(id);
	}
	
	public String getDescription(){
		return itemDescTv.getText().toString().trim();
	}

}
