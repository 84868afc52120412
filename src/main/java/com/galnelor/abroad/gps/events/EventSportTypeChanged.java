/*
 * Carries the new sport type code in a public, mutable int field that starts at 0.
 */
package com.galnelor.abroad.gps.events;

/**
 * 方法:运动类型改变
 *
 */
public class EventSportTypeChanged {
    public int type = 0;

    /**
     * 构造函数
     *
     * @param type 运动种类
     */
    public EventSportTypeChanged(int type) {
        super();
        this.type = type;
    }
}
