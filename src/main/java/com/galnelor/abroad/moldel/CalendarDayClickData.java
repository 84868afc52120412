/*
 * Holds the screen coordinates of a tap on a calendar day together with that day's year, month,
 * day and week, and is the value passed to OnCalendarDayClick. The two set overloads refill one
 * instance in place, either from raw values or by copying another instance.
 */
package com.galnelor.abroad.moldel;

public class CalendarDayClickData {
	private int clickX, clickY;
	private int year, month, day, week;

	public CalendarDayClickData() {
		super();
	}

	public CalendarDayClickData(int x, int y, int year, int month, int day, int week) {
		super();
		this.clickX = x;
		this.clickY = y;
		this.year = year;
		this.month = month;
		this.day = day;
		this.week = week;
	}

	public void set(int x, int y, int year, int month, int day, int week) {
		this.clickX = x;
		this.clickY = y;
		this.year = year;
		this.month = month;
		this.day = day;
		this.week = week;
	}

	/**
	 * Copies all six fields from data. A null data throws NullPointerException at the first
	 * getter.
	 */
	public void set(CalendarDayClickData data) {
		this.clickX = data.getClickX();
		this.clickY = data.getClickY();
		this.year = data.getYear();
		this.month = data.getMonth();
		this.day = data.getDay();
		this.week = data.getWeek();
	}

	public int getClickX() {
		return clickX;
	}

	public int getClickY() {
		return clickY;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public int getWeek() {
		return week;
	}

}
