/*
 * Counts a TextView's text up from 0 to a stored target. withNumber and setDuration only record
 * settings and return the view for chaining; start builds a fresh ValueAnimator from them. Each
 * frame is formatted by whichever withNumber variant was called last. The end handler writes the
 * exact target and calls the listener unless that run was cancelled.
 */
package com.galnelor.abroad.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * A TextView that counts up from 0 to a number. withNumber(int) counts in whole numbers,
 * withNumber(float) shows two decimals. The text ends on the exact number, and the EndListener is
 * told when the count has finished.
 */
public class RiseNumberTextView extends TextView implements RiseNumberBase {

	private static final int TYPE_INT = 0;
	private static final int TYPE_FLOAT = 1;

	private final DecimalFormat floatFormat = new DecimalFormat("##0.00",
			new DecimalFormatSymbols(Locale.ENGLISH));
	private int numberType = TYPE_INT;
	private float number;
	private long duration = 1000;
	private EndListener endListener;
	private ValueAnimator animator;

	public interface EndListener {
		void onEndFinish();
	}

	public RiseNumberTextView(Context context) {
		super(context);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public RiseNumberTextView withNumber(int number) {
		this.number = number;
		numberType = TYPE_INT;
		return this;
	}

	@Override
	public RiseNumberTextView withNumber(float number) {
		this.number = number;
		numberType = TYPE_FLOAT;
		return this;
	}

	@Override
	public RiseNumberTextView setDuration(long duration) {
		this.duration = duration;
		return this;
	}

	@Override
	public void setOnEnd(EndListener callback) {
		endListener = callback;
	}

	@Override
	public void start() {
		// Cancelling an earlier count first stops two animators from writing the text at once.
		clearAnimator();
		animator = ValueAnimator.ofFloat(0, number);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				showNumber((Float) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			// ValueAnimator.cancel reports a cancel before the end. This per-run flag lets
			// onAnimationEnd tell a stopped count from a finished one, so clearAnimator or a
			// restart never fires the listener.
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (cancelled) {
					return;
				}
				// Writing the target directly makes the final text exact, whatever value the last
				// frame held.
				showNumber(number);
				if (endListener != null) {
					endListener.onEndFinish();
				}
			}
		});
		animator.start();
	}

	/**
	 * Stops a running count, leaving the text where it is.
	 */
	public void clearAnimator() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}

	private void showNumber(float value) {
		if (numberType == TYPE_INT) {
			// The cast drops the fraction, so a frame value of 3.9 shows as 3.
			setText(String.valueOf((int) value));
		} else {
			// Shows at least one integer digit and exactly two decimals with a dot, whatever the
			// device locale; for example 0.5 shows as 0.50 and 72.456 as 72.46.
			setText(floatFormat.format(value));
		}
	}
}
