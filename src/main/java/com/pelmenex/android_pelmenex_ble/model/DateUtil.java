/*
 * Reads the phone's clock into a Calendar once, then serves its fields and two formatted strings
 * from that single reading. Every getter on one instance therefore reports the same moment, even
 * if the minute changes between calls.
 */
package com.pelmenex.android_pelmenex_ble.model;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The phone's current date and time, read once when created. The month runs 1 to 12.
 */
public class DateUtil {
	private Calendar calendar;

	public DateUtil() {
		calendar = Calendar.getInstance();
	}

	public int getYear() {
		return calendar.get(Calendar.YEAR);
	}

	public int getMonth() {
		// Calendar.MONTH counts from 0, so March is read as 2 and returned as 3.
		return calendar.get(Calendar.MONTH) + 1;
	}

	public int getDay() {
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	public int getHour() {
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	public int getMinute() {
		return calendar.get(Calendar.MINUTE);
	}

	public int getSecond() {
		return calendar.get(Calendar.SECOND);
	}

	/**
	 * For example 20240305.
	 */
	public String getYyyyMMddDate() {
		return format("yyyyMMdd");
	}

	/**
	 * For example 20240305_143005.
	 */
	public String getYyyyMMdd_HHmmssDate() {
		return format("yyyyMMdd_HHmmss");
	}

	private String format(String pattern) {
		// Locale.ENGLISH keeps the digits ASCII whatever the phone's language is.
		return new SimpleDateFormat(pattern, Locale.ENGLISH).format(calendar.getTime());
	}
}
