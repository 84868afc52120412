package com.galnelor.abroad.common;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of open screens: BaseActivity pushes itself when created and removes itself when
 * destroyed.
 */
public class ScreenManager {
    private static ScreenManager instance;
    private Stack<Activity> activityStack = new Stack<Activity>();

    private ScreenManager() {
    }

    public static synchronized ScreenManager getScreenManager() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        activityStack.push(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }
}
