/*
 * Callback for scroll changes of an ObservableHorizontalScrollView, receiving new and old offsets.
 */
package com.galnelor.abroad.view;

/**
 * 横向滚动监听
 */
public   interface HorizontalsScrollViewListener {
	void onScrollChanged(ObservableHorizontalScrollView scrollView, int x,
			int y, int oldx, int oldy);
}
