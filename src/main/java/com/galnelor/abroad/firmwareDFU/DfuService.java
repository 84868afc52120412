/*
 * Subclasses the Nordic DFU library's base service so firmware updates can run in this app. The
 * library calls getNotificationTarget to choose the activity its notification opens.
 */
package com.galnelor.abroad.firmwareDFU;

import android.app.Activity;

import com.galnelor.abroad.activity.NotificationActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

public class DfuService  extends DfuBaseService
    {
        @Override
        protected Class<? extends Activity> getNotificationTarget()
        {
            /*
             * The DFU notification opens NotificationActivity.
             */
            return NotificationActivity.class;
        }
    }
