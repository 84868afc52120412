/*
 * Runs as an Android accessibility service: once the system binds it, onServiceConnected replaces
 * the configured service info with one that subscribes to every accessibility event type and asks
 * for view resource IDs. Events then arrive through onAccessibilityEvent, and interruptions
 * through onInterrupt.
 */
package com.galnelor.abroad.common;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

public class RecorderService extends AccessibilityService {
    int runMode;
    static final String TAG = "RecorderService";
    /**
     * 服务连接
     */
    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        Log.v(TAG, "onServiceConnected");
        // Set the type of events that this service wants to listen to.  Others
        // won't be passed to this service.
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        // FLAG_REPORT_VIEW_IDS makes the nodes in delivered events carry their view resource
        // names, combined here with DEFAULT.
        info.flags = AccessibilityServiceInfo.DEFAULT | AccessibilityServiceInfo.FLAG_REPORT_VIEW_IDS;
        info.eventTypes = AccessibilityEvent.TYPES_ALL_MASK;
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
        // setServiceInfo replaces the service's configured settings, so from here on these values
        // take effect.
        setServiceInfo(info);
    }

    /**
     * 监听系统发出的无障碍事件
     *
     * @param event 正在发送的事件。
     */
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Any exception raised while reading the event is caught and logged, so it does not
        // propagate out of the system callback.
        try {
            event.getEventType();
        } catch (Exception e) {
            Log.d("TAGGGGGGGG", "Some exception");
            e.printStackTrace();
        }

    }

    @Override
    public void onInterrupt() {
        Log.v(TAG, "onInterrupt");
    }
}
