/*
 * Describes one band model shown in the device search list: name, info text, model, highlight
 * marker and icon. All are set through plain accessors after construction, with no checks.
 */
package com.galnelor.abroad.moldel.adapter;

import android.graphics.drawable.Drawable;

/**
 * One band model in the device search list.
 */
public class SearchDevice {

    /**
     * Name, info and model are null until set, unlike background.
     */
    private String deviceName;
    private String deviceInfo;
    private String model;
    /**
     * "background" highlights the row; empty, not null, when not set.
     */
    private String background = "";
    private Drawable icon;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * Gives "" rather than null while never set, so a comparison with "background" needs no null
     * check. setBackground still stores whatever it is passed.
     */
    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
