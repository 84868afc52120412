package com.galnelor.abroad.view;

/**
 * The flip animation's listener: NewSportActivity takes the interpolated time (0 to 1) of each
 * frame.
 */
public class RotateAnimation {

	public interface InterpolatedTimeListener {
		void interpolatedTime(float interpolatedTime);
	}
}
