package com.galnelor.abroad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Reports the Y offset once vertical scrolling has come to rest, found by polling the scroll
 * position rather than by tracking fling state.
 */
public class ObservableVerticalScrollView extends ScrollView {

	 private OnVerticalScrollStopListner onVerticalScrollstopListner;
	    /**
	     * Poll interval in milliseconds, used as the postDelayed delay.
	     */
	    private int newCheck = 100;
	    private int intitPosition;
	    private Runnable scrollerTask;

	    public ObservableVerticalScrollView(Context context) {
	        super(context);
	    }

	    public ObservableVerticalScrollView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	    {
	        // Every constructor creates the task. If two reads taken one interval apart match,
	        // scrolling counts as stopped and the listener gets that Y. Otherwise the task stores
	        // the new Y and polls again.
	        scrollerTask = new Runnable() {
	            public void run() {
	                int newPosition = getScrollY();
	                if (intitPosition - newPosition == 0) {
	                    if (onVerticalScrollstopListner != null) {
	                        onVerticalScrollstopListner.onVerticalScrollChange(getScrollY());
	                    }
	                } else {
	                    intitPosition = getScrollY();
	                    postDelayed(scrollerTask, newCheck);
	                }
	            }
	        };
	    }

	    public ObservableVerticalScrollView(Context context, AttributeSet attrs,
	                                        int defStyle) {
	        super(context, attrs, defStyle);
	    }

	    public void setOnVerticalScrollStopListner(OnVerticalScrollStopListner listner) {
	        this.onVerticalScrollstopListner = listner;
	    }

	    public interface OnVerticalScrollStopListner {
	        /**
	         * @param scrollY
	         *            : change value.
	         */
	        void onVerticalScrollChange(int scrollY);
	    }

	    /**
	     * Takes the current Y as the baseline and starts polling. The listener fires once per
	     * call, after the position stays the same for one full interval.
	     */
	    public void startScrollerTask() {
	        intitPosition = getScrollY();
	        postDelayed(scrollerTask, newCheck);
	    }

}
