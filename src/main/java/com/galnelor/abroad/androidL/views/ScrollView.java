package com.galnelor.abroad.androidL.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The ScrollView of the androidL view set; it scrolls like the platform one.
 */
public class ScrollView extends android.widget.ScrollView {

	public ScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
