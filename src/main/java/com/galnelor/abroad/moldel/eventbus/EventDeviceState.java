/*
 * Carries no data, so only the type of an instance conveys anything.
 */
package com.galnelor.abroad.moldel.eventbus;

public class EventDeviceState {


    public EventDeviceState() {

    }

}
