package com.galnelor.abroad.widgets.iosStyle;

/**
 * Fills the menu of one list row. SwipeMenuListView calls it once for every row view it builds.
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
