/*
 * Hands the current track record to subscribers when its status changes; receivers get the same
 * record object the sender passed.
 */
package com.galnelor.abroad.gps.events;

import com.galnelor.abroad.SQLiteTable.TB_Track_DATA;

/**
 * 当前轨迹状态改变事件
 */
public class EventCurTrackStatusChanged {
    public final TB_Track_DATA track;
    /**
     * 构造函数
     *
     * @param track 当前轨迹
     */
    public EventCurTrackStatusChanged(TB_Track_DATA track) {
        super();
        this.track = track;
    }

}
