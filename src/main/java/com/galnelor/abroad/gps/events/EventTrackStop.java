/*
 * Signals that recording of the current track stopped; it carries no data.
 */
package com.galnelor.abroad.gps.events;

/**
 * 当前轨迹停止记录事件
 */
public class EventTrackStop{

	/**
	 * 构造函数
	 */
	public EventTrackStop() {
		super();
	}
}
