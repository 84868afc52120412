/*
 * Wraps the caller's adapter in MenuAdapter, so each row view becomes a MenuRow: the real row view
 * plus a strip of menu buttons to its right. Each gesture is checked for whether a horizontal drag
 * on a row becomes a swipe. onInterceptTouchEvent records the down point and row. Once a move
 * passes the touch slop and is more horizontal than vertical, onTouchEvent slides that row by
 * setting its offset. The open row is tracked in mOpenRow, and open or close changes are reported
 * to OpenOrCloseListener.
 */
package com.galnelor.abroad.widgets.iosStyle;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows slide left to show a menu of buttons built by a SwipeMenuCreator. A tap on
 * a button reports the row's position in the adapter given to setAdapter (header views are not
 * counted) and the button's index, then closes the menu. Header and footer views do not swipe.
 * smoothOpenMenu and smoothCloseMenu open or close a row from code.
 */
public class SwipeMenuListView extends ListView {

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private OpenOrCloseListener mOpenOrCloseListener;

	/**
	 * System slop distance in pixels; a drag must move farther than this horizontally before it
	 * counts as a swipe.
	 */
	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private boolean mSwiping;
	/**
	 * The row under the last down event, or null for headers, footers or empty space; swipes act
	 * only on this row.
	 */
	private MenuRow mTouchRow;
	/**
	 * The touched row's offset at down time, so dragging an already open row continues from its
	 * open position.
	 */
	private int mStartOffset;
	/**
	 * The row whose menu is open or opening. It is cleared when that row closes or when its view
	 * is reused for another position.
	 */
	private MenuRow mOpenRow;

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OpenOrCloseListener {
		void isOpen(boolean isOpen);
	}

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	public void setOnOpenOrCloseListener(OpenOrCloseListener listener) {
		mOpenOrCloseListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// ListView itself wraps this adapter again when it has headers or footers, so only rows of
		// the given adapter become MenuRows.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	/**
	 * Opens the menu of the row at this list position (header views counted, as in
	 * getItemAtPosition). Rows that are not on screen, and header or footer rows, are ignored.
	 */
	public void smoothOpenMenu(int position) {
		// getChildAt takes an index among the visible children, hence the subtraction; off-screen
		// positions give null and fail the instanceof check.
		View child = getChildAt(position - getFirstVisiblePosition());
		if (child instanceof MenuRow) {
			// Only one menu stays open: another open row slides shut first, without a close
			// callback, since openRow reports open straight after.
			if (mOpenRow != null && mOpenRow != child) {
				mOpenRow.animateTo(0);
			}
			openRow((MenuRow) child);
		}
	}

	/**
	 * Closes the open menu, if any.
	 */
	public void smoothCloseMenu() {
		if (mOpenRow != null) {
			closeRow(mOpenRow);
		}
	}

	/**
	 * The row is recorded as open at once, before its animation ends.
	 */
	private void openRow(MenuRow row) {
		row.animateTo(row.getMenuWidth());
		mOpenRow = row;
		if (mOpenOrCloseListener != null) {
			mOpenOrCloseListener.isOpen(true);
		}
	}

	/**
	 * The close callback fires even when the row was not the recorded open row, for example when a
	 * drag ends short of halfway.
	 */
	private void closeRow(MenuRow row) {
		row.animateTo(0);
		if (mOpenRow == row) {
			mOpenRow = null;
		}
		if (mOpenOrCloseListener != null) {
			mOpenOrCloseListener.isOpen(false);
		}
	}

	private MenuRow rowAt(float x, float y) {
		// pointToPosition counts header views, so the child index is computed the same way as in
		// smoothOpenMenu.
		int position = pointToPosition((int) x, (int) y);
		if (position == INVALID_POSITION) {
			return null;
		}
		View child = getChildAt(position - getFirstVisiblePosition());
		return child instanceof MenuRow ? (MenuRow) child : null;
	}

	private boolean startsSwipe(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		float dy = Math.abs(ev.getY() - mDownY);
		// With a slop of 16 px, a move of 20 px across and 10 px down starts a swipe; 20 across
		// and 25 down does not, and the list scrolls as usual.
		return mTouchRow != null && dx > mTouchSlop && dx > dy;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				// Each gesture starts fresh; mTouchRow may be null, which startsSwipe treats as no
				// swipe.
				mSwiping = false;
				mTouchRow = rowAt(ev.getX(), ev.getY());
				// touching anywhere but the open row closes its menu first
				if (mOpenRow != null && mOpenRow != mTouchRow) {
					closeRow(mOpenRow);
				}
				mStartOffset = mTouchRow != null ? mTouchRow.getOffset() : 0;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mSwiping && startsSwipe(ev)) {
					mSwiping = true;
					// Returning true takes the gesture away from the child views, so later moves
					// arrive in onTouchEvent.
					return true;
				}
				break;
			default:
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				// Checked here as well, because moves can reach onTouchEvent directly when no
				// child took the down event.
				if (!mSwiping && startsSwipe(ev)) {
					mSwiping = true;
				}
				if (mSwiping) {
					// the list itself must not scroll or click while a row is dragged
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
					// Dragging left increases the offset: a down at x=300 and a move to x=240 on a
					// closed row gives offset 60, which setOffset clamps to 0..menu width.
					mTouchRow.setOffset((int) (mStartOffset + mDownX - ev.getX()));
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mSwiping) {
					mSwiping = false;
					// Past half the menu width the row snaps open, otherwise shut: with a 200 px
					// menu, offset 101 opens and 100 closes.
					if (mTouchRow.getOffset() > mTouchRow.getMenuWidth() / 2) {
						openRow(mTouchRow);
					} else {
						closeRow(mTouchRow);
					}
					return true;
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}

	private void onMenuButtonClick(MenuRow row, int index) {
		if (mOnMenuItemClickListener != null) {
			// row.position is the index in the caller's adapter, as passed to MenuAdapter.getView.
			mOnMenuItemClickListener.onMenuItemClick(row.position, row.menu, index);
		}
		// The menu closes after every button click, once the listener has run.
		closeRow(row);
	}

	/**
	 * Wraps every row of the given adapter in a MenuRow; everything else is passed through.
	 */
	private class MenuAdapter implements WrapperListAdapter {

		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row;
			// A recycled row keeps its SwipeMenu and buttons; the creator runs only when a new
			// MenuRow is built.
			if (convertView instanceof MenuRow) {
				row = (MenuRow) convertView;
				// The old content view is offered to the wrapped adapter for reuse; if the adapter
				// returns a different view, that view replaces it.
				View content = mAdapter.getView(position, row.content, parent);
				if (content != row.content) {
					row.setContent(content);
				}
				// A reused view now shows another position, so it must not stay recorded as the
				// open row, and it is reset to closed.
				if (row == mOpenRow) {
					mOpenRow = null;
				}
				row.setOffset(0);
			} else {
				SwipeMenu menu = new SwipeMenu(getContext());
				if (mMenuCreator != null) {
					mMenuCreator.create(menu);
				}
				row = new MenuRow(getContext(), menu);
				row.setContent(mAdapter.getView(position, null, parent));
			}
			// Updated on every bind, so menu clicks report the row's current position.
			row.position = position;
			return row;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			// View types pass through unchanged, so ListView hands back as convertView only a
			// MenuRow built for the same type.
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}

	/**
	 * A list row: the adapter's view on top and the menu buttons to its right. The offset is how
	 * far the content has slid left, from 0 (closed) to the menu width (open).
	 */
	private class MenuRow extends ViewGroup {

		final SwipeMenu menu;
		final LinearLayout menuView;
		/**
		 * The adapter's row view, kept at child index 0 and handed back to the wrapped adapter as
		 * its convertView.
		 */
		View content;
		int position;
		private int offset;
		private ValueAnimator animator;

		MenuRow(Context context, SwipeMenu menu) {
			super(context);
			this.menu = menu;
			menuView = new LinearLayout(context);
			menuView.setOrientation(LinearLayout.HORIZONTAL);
			// Buttons are built in the menu's order, and each click passes its own index i, which
			// matches SwipeMenu.getMenuItem(index).
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				SwipeMenuItem item = menu.getMenuItem(i);
				ImageView button = new ImageView(context);
				button.setBackground(item.getBackground());
				button.setImageDrawable(item.getIcon());
				button.setScaleType(ImageView.ScaleType.CENTER);
				final int index = i;
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onMenuButtonClick(MenuRow.this, index);
					}
				});
				menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
						LinearLayout.LayoutParams.MATCH_PARENT));
			}
			addView(menuView);
		}

		void setContent(View view) {
			if (content != null) {
				removeView(content);
			}
			content = view;
			// Added at index 0, before menuView, so replacing the content keeps the button strip
			// as the last child.
			addView(content, 0);
		}

		/**
		 * Summed on every call, so the width always follows the menu's items; for example, two 90
		 * px items give 180 px.
		 */
		int getMenuWidth() {
			int width = 0;
			for (SwipeMenuItem item : menu.getMenuItems()) {
				width += item.getWidth();
			}
			return width;
		}

		int getOffset() {
			return offset;
		}

		void setOffset(int offset) {
			// Clamped to 0..menu width: -20 becomes 0, and 250 on a 180 px menu becomes 180; a
			// menu with no items never opens.
			this.offset = Math.max(0, Math.min(offset, getMenuWidth()));
			// requestLayout is what moves the views, because onLayout positions them from offset.
			requestLayout();
			invalidate();
		}

		void animateTo(int target) {
			// Cancelling a running animation lets the new one start from the current offset, so
			// opening and closing can interrupt each other.
			if (animator != null) {
				animator.cancel();
			}
			animator = ValueAnimator.ofInt(offset, target);
			animator.setDuration(200);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					setOffset((Integer) animation.getAnimatedValue());
				}
			});
			animator.start();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			LayoutParams lp = content.getLayoutParams();
			int heightSpec;
			// A fixed positive height in the content's layout params is used exactly; otherwise
			// the content is measured at its natural height.
			if (lp != null && lp.height > 0) {
				heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
			} else {
				heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			}
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
			int height = content.getMeasuredHeight();
			// The button strip takes the full menu width and the content's height, so the buttons
			// match the row's height.
			menuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = r - l;
			int height = b - t;
			// Both views shift left by offset: on a 1080 px row with offset 180, the content spans
			// -180..900 and the menu 900..1080.
			content.layout(-offset, 0, width - offset, height);
			menuView.layout(width - offset, 0, width - offset + menuView.getMeasuredWidth(), height);
		}
	}
}
