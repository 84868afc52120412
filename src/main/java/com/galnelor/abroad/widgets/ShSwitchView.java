/*
 * Draws a pill-shaped track with a round knob. The on flag changes at once, while knobPos follows
 * it: setOn makes it jump, and a click animates it over 200 ms. onDraw derives both the track
 * colour and the knob position from knobPos alone. A tap reaches onTouchEvent as ACTION_UP, which
 * calls performClick, which toggles the switch and notifies the listener.
 */
package com.galnelor.abroad.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * iOS style on/off switch. A tap toggles it and reports the new state to
 * OnSwitchStateChangeListener; setOn only changes what is shown and reports nothing.
 */
public class ShSwitchView extends View {

	private static final int TINT_COLOR = 0xff4cd964;
	private static final int OFF_COLOR = 0xffe5e5e5;
	private static final int KNOB_COLOR = 0xffffffff;

	private boolean on;
	/** Knob position, 0 at the left (off) to 1 at the right (on). */
	private float knobPos;
	private ValueAnimator animator;
	private OnSwitchStateChangeListener onSwitchStateChangeListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public interface OnSwitchStateChangeListener {
		void onSwitchStateChange(boolean isOn);
	}

	public ShSwitchView(Context context) {
		this(context, null);
	}

	public ShSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
		this.onSwitchStateChangeListener = listener;
	}

	public void setOn(boolean on) {
		setOn(on, false);
	}

	private void setOn(boolean on, boolean animated) {
		this.on = on;
		// Cancelling stops two animators from fighting over knobPos. The new animation starts from
		// the current knobPos, so a tap at 0.4 on the way to 1 runs smoothly back from 0.4 to 0.
		if (animator != null) {
			animator.cancel();
		}
		float target = on ? 1f : 0f;
		if (!animated) {
			knobPos = target;
			invalidate();
			return;
		}
		animator = ValueAnimator.ofFloat(knobPos, target);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				knobPos = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		// The view returns true for ACTION_DOWN too, because otherwise the ACTION_UP that triggers
		// the toggle would never arrive.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
		}
		return true;
	}

	/**
	 * A click toggles the switch and tells the listener the new state.
	 */
	@Override
	public boolean performClick() {
		// The superclass call runs any OnClickListener and the click feedback before the enabled
		// check.
		super.performClick();
		if (!isEnabled()) {
			return false;
		}
		setOn(!on, true);
		if (onSwitchStateChangeListener != null) {
			// The listener gets the new state at once, before the animation ends.
			onSwitchStateChangeListener.onSwitchStateChange(on);
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The default size is 51 by 31 dp, and resolveSize lets an exact or at-most size from the
		// parent override it.
		int width = resolveSize((int) (51 * density), widthMeasureSpec);
		int height = resolveSize((int) (31 * density), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		float left = getPaddingLeft();
		float top = getPaddingTop();
		// With the radius at half the height, both ends of the track are semicircles.
		float radius = h / 2f;
		// track: fades from the off colour to the tint as the knob moves right
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(blend(OFF_COLOR, TINT_COLOR, knobPos));
		rect.set(left, top, left + w, top + h);
		canvas.drawRoundRect(rect, radius, radius, paint);
		// knob
		float inset = h * 0.06f;
		// The knob is inset by 6% of the height; at h = 62px the inset is 3.72px and the knob
		// radius 27.28px.
		float knobRadius = radius - inset;
		// The knob centre travels from left + radius to left + w − radius; with w = 102 and h =
		// 62, at knobPos 0.5 it sits at left + 51.
		float cx = left + radius + (w - 2 * radius) * knobPos;
		paint.setColor(KNOB_COLOR);
		canvas.drawCircle(cx, top + radius, knobRadius, paint);
	}

	private static int blend(int from, int to, float f) {
		// Each channel is masked to 0–255 and interpolated linearly; for red at f = 0.5, 229 + (76
		// − 229) × 0.5 gives 152.
		int a = (int) (((from >>> 24) & 0xff) + (((to >>> 24) & 0xff) - ((from >>> 24) & 0xff)) * f);
		int r = (int) (((from >> 16) & 0xff) + (((to >> 16) & 0xff) - ((from >> 16) & 0xff)) * f);
		int g = (int) (((from >> 8) & 0xff) + (((to >> 8) & 0xff) - ((from >> 8) & 0xff)) * f);
		int b = (int) ((from & 0xff) + ((to & 0xff) - (from & 0xff)) * f);
		return (a << 24) | (r << 16) | (g << 8) | b;
	}
}
