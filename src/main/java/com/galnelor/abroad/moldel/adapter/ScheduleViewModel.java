/*
 * Carries one int row type chosen from the constants below; the four real types take 0 to 3, which
 * fits LISTVIEW_TYPE_COUNT of 4.
 */
package com.galnelor.abroad.moldel.adapter;

public class ScheduleViewModel {
    int type;
    public static final int LISTVIEW_TYPE_COUNT = 4;
    public static final int LISTVIEW_TYPE_CALENDAR_TEXT_ALARM = 0;
    public static final int LISTVIEW_TYPE_CALENDAR_TEXT_SCHEDULE = 1;
    public static final int LISTVIEW_TYPE_CALENDAR_DATA_ALARM = 2;
    public static final int LISTVIEW_TYPE_CALENDAR_DATA_SCHEDULE = 3;
    public static final int LISTVIEW_TYPE_NULL = -1;

    /**
     * Any int is stored as given, including -1.
     */
    public ScheduleViewModel(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
