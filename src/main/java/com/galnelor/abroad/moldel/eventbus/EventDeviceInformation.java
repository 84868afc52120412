/*
 * Immutable carrier for one model string, fixed at construction.
 */
package com.galnelor.abroad.moldel.eventbus;

public class EventDeviceInformation {
    public final String model;
    public EventDeviceInformation(String model) {
        this.model = model;
    }
}
