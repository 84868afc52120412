// Replacement for android-wheel's OnWheelChangedListener: told when a wheel's current item changes.
package com.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
