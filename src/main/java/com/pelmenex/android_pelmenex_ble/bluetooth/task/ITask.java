package com.pelmenex.android_pelmenex_ble.bluetooth.task;

/**
 * The band library's name for the app's queued unit of work; both queues are one.
 */
public interface ITask extends com.galnelor.abroad.task.ITask {
}
