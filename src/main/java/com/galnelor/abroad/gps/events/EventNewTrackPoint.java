package com.galnelor.abroad.gps.events;

import com.galnelor.abroad.SQLiteTable.TB_TRACKPOINT_DATA;

public class EventNewTrackPoint {
    /**
     * Wraps one new track point; getDot returns the same instance that was passed in.
     */
    private TB_TRACKPOINT_DATA mDot;

    /**
     * 构造函数
     *
     * @param dot 运动轨迹点
     */
    public EventNewTrackPoint(TB_TRACKPOINT_DATA dot) {
        super();
        mDot = dot;
    }

    /**
     * 获取
     * 轨迹点
     *
     * @return Dot 轨迹点
     */
    public TB_TRACKPOINT_DATA getDot() {
        return mDot;
    }
}
