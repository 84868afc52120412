// Stand-in for the AMap SDK's MyLocationStyle: how the my-location accuracy circle is drawn.
package com.amap.api.maps.model;

public class MyLocationStyle {
    private int strokeColor = 0xff0000ff;
    private float strokeWidth = 1;
    private int radiusFillColor = 0x220000ff;

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getRadiusFillColor() {
        return radiusFillColor;
    }
}
