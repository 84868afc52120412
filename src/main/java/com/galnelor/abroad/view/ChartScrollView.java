package com.galnelor.abroad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The horizontal scroller around the weight bar chart. Whenever the chart's width changes it
 * scrolls to the right end, so the latest weights are in view.
 */
public class ChartScrollView extends HorizontalScrollView {

	private int lastContentWidth = -1;

	public ChartScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// only a new chart width moves the view, so the user's own scrolling is kept
		if (getChildCount() > 0 && getChildAt(0).getWidth() != lastContentWidth) {
			lastContentWidth = getChildAt(0).getWidth();
			scrollTo(lastContentWidth, 0);
		}
	}
}
