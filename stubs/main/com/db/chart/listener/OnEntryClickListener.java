// Replacement for williamchart's OnEntryClickListener: told which bar was tapped and where it is.
package com.db.chart.listener;

import android.graphics.Rect;

public interface OnEntryClickListener {
    void onClick(int setIndex, int entryIndex, Rect rect);
}
