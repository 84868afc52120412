package com.galnelor.abroad.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * A half turn of a view about its vertical axis through (centerX, centerY), as when a card flips.
 * At every frame the interpolated time (0 to 1) is passed to the InterpolatedTimeListener, so the
 * caller can swap the content half way.
 */
public class RotateAnimation extends Animation {

	private final float centerX;
	private final float centerY;
	private final boolean reverse;
	private Camera camera;
	private InterpolatedTimeListener listener;

	public interface InterpolatedTimeListener {
		void interpolatedTime(float interpolatedTime);
	}

	/**
	 * reverse turns from -180 to 0 degrees instead of 0 to 180.
	 */
	public RotateAnimation(float centerX, float centerY, boolean reverse) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.reverse = reverse;
	}

	public void setInterpolatedTimeListener(InterpolatedTimeListener listener) {
		this.listener = listener;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (listener != null) {
			listener.interpolatedTime(interpolatedTime);
		}
		float degrees = reverse ? -180f + 180f * interpolatedTime : 180f * interpolatedTime;
		// past the half turn the back would show mirrored, so the far half is drawn unturned
		if (degrees > 90f) {
			degrees -= 180f;
		} else if (degrees < -90f) {
			degrees += 180f;
		}
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
