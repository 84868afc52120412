/*
 * Lays out adapter item views along one axis around a fractional scroll position counted in items,
 * and moves that position by dragging, flinging and snapping. onTouchEvent drags through moveTo or
 * hands off to fling and settleTo, and both drive a Scroller in pixels that computeScroll reads
 * each frame and converts back to items. A fling that runs out is followed by a settle, and only
 * the end of a settle rounds the position and calls OnEndFlingListener. layoutItems rebuilds the
 * children on each move, reusing views from a recycle pool it shares with onMeasure.
 */
package com.galnelor.abroad.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * A strip of adapter views that scrolls along one axis (horizontal here, vertical in WheelView)
 * and always comes to rest with one item centred: that item is the selection. When a drag or
 * fling has settled, OnEndFlingListener is told. With scroll cycle on, the strip wraps around.
 * Items other than the selection are drawn with the unselected alpha.
 */
public class TosGallery extends AdapterView<Adapter> {

	public interface OnEndFlingListener {
		void onEndFling(TosGallery v);
	}

	private Adapter mAdapter;
	/**
	 * A change in the adapter's data re-measures and re-lays out the strip, but the scroll
	 * position is kept. Reads pass it through toAdapterPosition, which keeps it inside the new
	 * count.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			requestLayout();
			invalidate();
		}
	};
	/** true for a vertical strip. */
	protected boolean mVertical;
	/**
	 * When on, positions have no bounds and adapter positions repeat through toAdapterPosition, so
	 * item 0 follows the last item.
	 */
	private boolean mScrollCycle;
	private float mUnselectedAlpha = 1f;
	/** Scroll position in items: the item at the centre, fractional while moving. */
	private float mPos;
	/** Size of one item along the axis, in pixels, taken from the first item view. */
	private int mItemSize;
	private OnEndFlingListener mOnEndFlingListener;
	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private float mLastMotion;
	private float mDownMotion;
	private boolean mDragging;
	private boolean mSettling;
	private boolean mFlinging;
	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	/**
	 * Views handed back for reuse by getView. The pool is filled from the current children at the
	 * start of each layout and emptied at its end.
	 */
	private final ArrayList<View> mRecycled = new ArrayList<View>();
	/** Adapter position of each child, in child order. */
	private final ArrayList<Integer> mChildPositions = new ArrayList<Integer>();

	public TosGallery(Context context) {
		this(context, null);
	}

	public TosGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		mTouchSlop = config.getScaledTouchSlop();
		mMinFlingVelocity = config.getScaledMinimumFlingVelocity();
		setWillNotDraw(false);
	}

	public void setOnEndFlingListener(OnEndFlingListener listener) {
		mOnEndFlingListener = listener;
	}

	public void setScrollCycle(boolean scrollCycle) {
		mScrollCycle = scrollCycle;
		requestLayout();
	}

	public void setUnselectedAlpha(float unselectedAlpha) {
		mUnselectedAlpha = unselectedAlpha;
		requestLayout();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// The old adapter stops notifying this view, and every child and pooled view is dropped,
		// because they were built by the old adapter.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		removeAllViewsInLayout();
		mRecycled.clear();
		mPos = 0;
		requestLayout();
	}

	@Override
	public int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	/**
	 * Centres the item at this position without any animation or callback.
	 */
	@Override
	public void setSelection(int position) {
		// Clearing both flags means a drag or fling cut short here is never reported through
		// OnEndFlingListener.
		mScroller.forceFinished(true);
		mSettling = false;
		mFlinging = false;
		mPos = position;
		requestLayout();
		invalidate();
	}

	@Override
	public int getSelectedItemPosition() {
		int count = getCount();
		if (count == 0) {
			return INVALID_POSITION;
		}
		// Rounds the position to the nearest item. For example, 2.4 selects index 2, and 2.6
		// selects index 3.
		return toAdapterPosition(Math.round(mPos));
	}

	@Override
	public View getSelectedView() {
		int position = getSelectedItemPosition();
		// Returns null when no child shows the selected position, for example before the first
		// layout.
		int index = mChildPositions.indexOf(position);
		return index < 0 ? null : getChildAt(index);
	}

	private int toAdapterPosition(int index) {
		int count = getCount();
		if (mScrollCycle) {
			// Wraps in both directions: with 12 items, index -1 gives (-1 + 12) % 12 = 11, and
			// index 13 gives 1. Without cycling, the index is clamped to 0 through count - 1.
			return ((index % count) + count) % count;
		}
		return Math.max(0, Math.min(index, count - 1));
	}

	private float minPos() {
		// Cycling leaves the position effectively unbounded. Otherwise it stays between the first
		// and last item.
		return mScrollCycle ? -Float.MAX_VALUE : 0;
	}

	private float maxPos() {
		return mScrollCycle ? Float.MAX_VALUE : Math.max(0, getCount() - 1);
	}

	private int axisSize() {
		return mVertical ? getHeight() : getWidth();
	}

	/**
	 * A positive layout size, such as a fixed pixel height, is forced exactly. MATCH_PARENT,
	 * WRAP_CONTENT and 0 let the item take its natural size along the axis.
	 */
	private int itemMeasureSpec(int size) {
		if (size > 0) {
			return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
		}
		return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	}

	private void measureItem(View child, int crossSize) {
		// The default makes an item fill the cross axis and wrap its content along a vertical
		// axis.
		LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			child.setLayoutParams(lp);
		}
		int cross = MeasureSpec.makeMeasureSpec(crossSize, MeasureSpec.EXACTLY);
		if (mVertical) {
			child.measure(cross, itemMeasureSpec(lp.height));
		} else {
			child.measure(itemMeasureSpec(lp.width), cross);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int itemSize = 0;
		int crossSize = 0;
		if (getCount() > 0) {
			// Only the first item is measured to size the strip, so every item is assumed to match
			// it. The view is returned to the pool for the next layout.
			View first = mAdapter.getView(0, mRecycled.isEmpty() ? null : mRecycled.remove(0), this);
			measureItem(first, mVertical ? width : height);
			itemSize = mVertical ? first.getMeasuredHeight() : first.getMeasuredWidth();
			crossSize = mVertical ? first.getMeasuredWidth() : first.getMeasuredHeight();
			mRecycled.add(first);
		}
		// an unbounded axis shows five items
		if (mVertical && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			// For example, with 40 px items and an AT_MOST spec of 300, the axis becomes
			// resolveSize(200, spec) = 200.
			height = resolveSize(itemSize * 5, heightMeasureSpec);
		} else if (!mVertical && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
			width = resolveSize(itemSize * 5, widthMeasureSpec);
		}
		if (mVertical && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = crossSize;
		} else if (!mVertical && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			height = resolveSize(crossSize, heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutItems();
	}

	/**
	 * Places the items that are visible around mPos; views that leave are reused.
	 */
	private void layoutItems() {
		for (int i = 0; i < getChildCount(); i++) {
			mRecycled.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		mChildPositions.clear();
		int count = getCount();
		if (count == 0 || axisSize() == 0) {
			return;
		}
		int crossSize = mVertical ? getWidth() : getHeight();
		// The item size is measured once, the first time layout runs with items and a non-zero
		// axis. Later layouts, drags and scroller frames reuse it.
		if (mItemSize == 0) {
			View first = mAdapter.getView(0, mRecycled.isEmpty() ? null : mRecycled.remove(0), this);
			measureItem(first, crossSize);
			mItemSize = Math.max(1, mVertical ? first.getMeasuredHeight() : first.getMeasuredWidth());
			mRecycled.add(first);
		}
		float center = axisSize() / 2f;
		// Covers half the axis plus a spare item on each side, so partly visible items are drawn.
		// For example, with a 250 px axis and 50 px items, half = ceil(125 / 50) + 1 = 4, and
		// indices centerIndex - 4 through centerIndex + 4 are placed.
		int half = (int) Math.ceil(center / mItemSize) + 1;
		int centerIndex = Math.round(mPos);
		int selected = getSelectedItemPosition();
		for (int index = centerIndex - half; index <= centerIndex + half; index++) {
			if (!mScrollCycle && (index < 0 || index >= count)) {
				continue;
			}
			int position = toAdapterPosition(index);
			View child = mAdapter.getView(position, mRecycled.isEmpty() ? null : mRecycled.remove(0), this);
			mChildPositions.add(position);
			addViewInLayout(child, -1, child.getLayoutParams() == null
					? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
					: child.getLayoutParams(), true);
			measureItem(child, crossSize);
			// Centres the item at mPos on the axis. For example, with mPos 2.4, center 125 and 50
			// px items, index 2 starts at 125 - 20 - 25 = 80, and index 3 starts at 130.
			int start = (int) (center + (index - mPos) * mItemSize - mItemSize / 2f);
			if (mVertical) {
				child.layout(0, start, crossSize, start + mItemSize);
			} else {
				child.layout(start, 0, start + mItemSize, crossSize);
			}
			// With cycling, one adapter position can appear more than once. Only the child at the
			// centre index gets full alpha.
			child.setAlpha(index == centerIndex && position == selected ? 1f : mUnselectedAlpha);
		}
		// Pooled views that were not reused are dropped, so the pool never holds more than one
		// layout's children.
		mRecycled.clear();
	}

	private void moveTo(float pos) {
		// Lays out directly instead of requesting a layout pass, so each drag step or scroller
		// frame moves the items at once.
		mPos = Math.max(minPos(), Math.min(pos, maxPos()));
		layoutItems();
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The strip takes every touch from its item views. Taps on items are handled by the strip
		// itself in ACTION_UP.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are ignored until the first layout has measured the item size, since positions
		// are divided by it.
		if (getCount() == 0 || mItemSize == 0) {
			return false;
		}
		float motion = mVertical ? event.getY() : event.getX();
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mScroller.forceFinished(true);
				mSettling = false;
				mFlinging = false;
				mDragging = false;
				mDownMotion = motion;
				mLastMotion = motion;
				// Stops parent scrollers from taking the gesture once it has started here.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mDragging && Math.abs(motion - mDownMotion) > mTouchSlop) {
					mDragging = true;
				}
				if (mDragging) {
					// The position moves against the finger so the items follow it. For example,
					// with 50 px items, a 25 px downward move lowers mPos by 0.5.
					moveTo(mPos - (motion - mLastMotion) / mItemSize);
					mLastMotion = motion;
				}
				break;
			case MotionEvent.ACTION_UP:
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocity = mVertical ? mVelocityTracker.getYVelocity() : mVelocityTracker.getXVelocity();
				// Velocity is in pixels per second. It is negated because the scroll position
				// grows opposite to the finger's direction.
				if (mDragging && Math.abs(velocity) > mMinFlingVelocity) {
					fling((int) -velocity);
				} else if (!mDragging) {
					// a tap on an item scrolls it to the centre
					settleTo(Math.round(mPos + (motion - axisSize() / 2f) / mItemSize));
				} else {
					settleTo(Math.round(mPos));
				}
				releaseTracker();
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture snaps to the nearest item, so the strip never stays between
				// items.
				settleTo(Math.round(mPos));
				releaseTracker();
				break;
			default:
				break;
		}
		return true;
	}

	private void releaseTracker() {
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private void fling(int velocity) {
		// The Scroller works in pixels: the position in items times the item size.
		int start = (int) (mPos * mItemSize);
		int min = mScrollCycle ? Integer.MIN_VALUE / 2 : 0;
		// Without cycling, the largest offset centres the last item, for example (12 - 1) * 50 =
		// 550 px.
		int max = mScrollCycle ? Integer.MAX_VALUE / 2 : (getCount() - 1) * mItemSize;
		mSettling = false;
		mFlinging = true;
		if (mVertical) {
			mScroller.fling(0, start, 0, velocity, 0, 0, min, max);
		} else {
			mScroller.fling(start, 0, velocity, 0, min, max, 0, 0);
		}
		invalidate();
	}

	/**
	 * Scrolls smoothly until the item at this index is centred; the end is reported to the
	 * OnEndFlingListener.
	 */
	private void settleTo(int index) {
		// The target is clamped like moveTo. A tap beyond the last item therefore settles on the
		// last item.
		float target = Math.max(minPos(), Math.min(index, maxPos()));
		int start = (int) (mPos * mItemSize);
		int delta = (int) (target * mItemSize) - start;
		mSettling = true;
		if (mVertical) {
			mScroller.startScroll(0, start, 0, delta, 200);
		} else {
			mScroller.startScroll(start, 0, delta, 0, 200);
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		// computeScroll runs on each draw. While the Scroller is active, its pixel offset is
		// turned back into an item position, and the next frame is requested.
		if (mScroller.computeScrollOffset()) {
			int current = mVertical ? mScroller.getCurrY() : mScroller.getCurrX();
			moveTo((float) current / mItemSize);
			if (!mScroller.isFinished()) {
				postInvalidateOnAnimation();
				return;
			}
		}
		if (!mScroller.isFinished()) {
			return;
		}
		if (mSettling) {
			mSettling = false;
			// Pixel rounding in the scroller can leave a fraction, so the position is snapped to a
			// whole item before the listener reads the selection.
			mPos = Math.round(mPos);
			layoutItems();
			if (mOnEndFlingListener != null) {
				mOnEndFlingListener.onEndFling(this);
			}
		} else if (mFlinging) {
			// a fling has stopped: centre the nearest item
			mFlinging = false;
			settleTo(Math.round(mPos));
		}
	}
}
