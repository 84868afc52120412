/*
 * Callback that receives a CalendarDayClickData when a calendar day is clicked.
 */
package com.galnelor.abroad.moldel;

public interface OnCalendarDayClick {
	void onDayClick(CalendarDayClickData data);
}
