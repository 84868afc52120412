package com.galnelor.abroad.widgets.FloatingButton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;

/**
 * A floating button that slides out of sight while its list scrolls down (towards later rows)
 * and comes back when it scrolls up. The direction is also told to a ScrollDirectionListener, and
 * every scroll event is passed on to the caller's own OnScrollListener.
 */
public class FloatingButton extends ImageButton {

	private boolean visible = true;

	public interface ScrollDirectionListener {
		void onScrollDown();

		void onScrollUp();
	}

	public FloatingButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void attachToListView(AbsListView listView, final ScrollDirectionListener directionListener,
			final AbsListView.OnScrollListener onScrollListener) {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastFirstItem;
			private int lastTop;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (onScrollListener != null) {
					onScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				View first = view.getChildAt(0);
				int top = first == null ? 0 : first.getTop();
				if (firstVisibleItem > lastFirstItem || (firstVisibleItem == lastFirstItem && top < lastTop)) {
					show(false);
					if (directionListener != null) {
						directionListener.onScrollDown();
					}
				} else if (firstVisibleItem < lastFirstItem || (firstVisibleItem == lastFirstItem && top > lastTop)) {
					show(true);
					if (directionListener != null) {
						directionListener.onScrollUp();
					}
				}
				lastFirstItem = firstVisibleItem;
				lastTop = top;
				if (onScrollListener != null) {
					onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	private void show(boolean show) {
		if (visible == show) {
			return;
		}
		visible = show;
		View parent = (View) getParent();
		// slide below the parent's bottom edge to hide
		float hiddenY = parent == null ? getHeight() * 2 : parent.getHeight() - getTop();
		animate().translationY(show ? 0 : hiddenY).setDuration(200);
	}
}
