/*
 * Holds one installed app for the message-push list: its shown name, package name and launcher
 * icon, each set and read through plain accessors with no checks.
 */
package com.galnelor.abroad.moldel;

import android.graphics.drawable.Drawable;

/**
 * An app in the message-push list: name, package and launcher icon.
 */
public class AppInfo {

    private String appName;
    private String packageName;
    /**
     * The setter stores the Drawable reference it is given, not a copy of the image.
     */
    private Drawable appIcon;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }
}
