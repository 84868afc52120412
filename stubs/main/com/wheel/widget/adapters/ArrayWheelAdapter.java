// Replacement for android-wheel's ArrayWheelAdapter: the items of a WheelView, shown by their toString.
package com.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> {
    public static final int DEFAULT_TEXT_SIZE = 24;

    private final T[] items;
    private int textSize = DEFAULT_TEXT_SIZE;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    public CharSequence getItemText(int index) {
        if (index < 0 || index >= items.length) {
            return null;
        }
        T item = items[index];
        return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
    }

    /** Text size in sp. */
    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
}
