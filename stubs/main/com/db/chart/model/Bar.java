// Replacement for williamchart's Bar: one labelled value of a bar set, with its colour.
package com.db.chart.model;

public class Bar {
    private final String label;
    private final float value;
    private int color = 0xff000000;

    public Bar(String label, float value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public float getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
