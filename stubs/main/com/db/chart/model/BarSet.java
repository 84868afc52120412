// Replacement for williamchart's BarSet: the bars of one data set, in x order.
package com.db.chart.model;

import java.util.ArrayList;
import java.util.List;

public class BarSet {
    private final List<Bar> bars = new ArrayList<Bar>();

    public void addBar(Bar bar) {
        bars.add(bar);
    }

    public int size() {
        return bars.size();
    }

    public Bar getEntry(int index) {
        return bars.get(index);
    }
}
