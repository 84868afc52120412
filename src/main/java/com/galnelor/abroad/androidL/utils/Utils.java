/*
 * Static view helpers: dp to whole pixels, and a view's offset from the activity content view
 * found by summing its own and each ancestor's position.
 */
package com.galnelor.abroad.androidL.utils;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

public class Utils {

    /**
     * Convert Dp to Pixel
     */
    public static int dpToPx(float dp, Resources resources) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
        // The cast drops the fraction, e.g. 1dp at density 2.625 gives 2px.
        return (int) px;
    }

    /**
     *获取view与顶部的距离
     */
    public static int getRelativeTop(View myView) {
        // Recursion stops at the content view and still adds its offset; the view must lie inside
        // that view's hierarchy.
        if (myView.getId()==android.R.id.content)
            return myView.getTop();
        else
            return myView.getTop() + getRelativeTop((View) myView.getParent());
    }

    /**
     * 获取view与左侧的距离
     */
    public static int getRelativeLeft(View myView) {
        if (myView.getId()==android.R.id.content)
            return myView.getLeft();
        else
            return myView.getLeft() + getRelativeLeft((View) myView.getParent());
    }

}
