package com.galnelor.abroad.gps.util;

/**
 * Calories of one GPS track step from its speed, time and the user's weight, by metabolic
 * equivalents (MET): kcal = MET * weight (kg) * hours.
 */
public class CalorieUtil {

	/**
	 * @param sportType ZeronerApplication.sportType: 1 health walking, 2 running, 3 walking
	 * @param speed     km/h
	 * @param time      seconds
	 * @param weight    kg
	 * @return kcal
	 */
	public static double getCal(int sportType, double speed, long time, double weight) {
		double met;
		if (sportType == 2) {
			// Running: about one MET per km/h, at least 6.
			met = Math.max(6.0, speed);
		} else if (speed < 4) {
			met = 2.5;
		} else if (speed < 5.5) {
			met = 3.5;
		} else if (speed < 7) {
			met = 4.5;
		} else {
			met = 6.0;
		}
		return met * weight * time / 3600.0;
	}
}
