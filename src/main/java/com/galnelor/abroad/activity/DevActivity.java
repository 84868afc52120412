/*
 * Developer screen with two switches that turn logging flags on or off, one for the BLE library
 * and one for the app. Each switch starts from the flag saved in V3_userConfig. Toggling a switch
 * sets both the static DEBUG and flag fields in the matching Constants.Debug class and saves the
 * new state, so the change applies at once and persists.
 */
package com.galnelor.abroad.activity;

import android.content.Context;
import android.os.Bundle;

import com.galnelor.abroad.R;
import com.galnelor.abroad.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.abroad.view.v3.ShSwitchViewLayout;
import com.galnelor.abroad.widgets.ShSwitchView;

public class DevActivity extends BaseActivity {
    private ShSwitchViewLayout switchBlelog;
    private ShSwitchViewLayout switchApplog;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev);
        mContext = this;
        initView();
    }

    private void initView() {
        switchBlelog = (ShSwitchViewLayout) findViewById(R.id.ble_log);
        switchApplog = (ShSwitchViewLayout) findViewById(R.id.app_log);

        // Initial states are set before any listener is attached, so loading them cannot fire the
        // handlers below.
        switchBlelog.setCheckboxCheck(V3_userConfig.getInstance(mContext).isBleFlag());
        switchApplog.setCheckboxCheck(V3_userConfig.getInstance(mContext).isAppFlag());

        switchBlelog.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {

            @Override
            public void onSwitchStateChange(boolean isOn) {
                if (isOn) {
                    // These static fields belong to the BLE library's Constants and are shared
                    // across the process; this screen writes them only when the switch changes.
                    com.pelmenex.android_pelmenex_ble.common.Constants.Debug.DEBUG = true;
                    com.pelmenex.android_pelmenex_ble.common.Constants.Debug.flag = true;
                    V3_userConfig.getInstance(mContext).setBleFlag(true);
                    V3_userConfig.getInstance(mContext).save(mContext);
                } else {
                    com.pelmenex.android_pelmenex_ble.common.Constants.Debug.DEBUG = false;
                    com.pelmenex.android_pelmenex_ble.common.Constants.Debug.flag = false;
                    V3_userConfig.getInstance(mContext).setBleFlag(false);
                    V3_userConfig.getInstance(mContext).save(mContext);
                }

            }
        });
        switchApplog.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {

            @Override
            public void onSwitchStateChange(boolean isOn) {
                if (isOn) {
                    // Same pattern for the app's own Constants.Debug: each branch sets the static
                    // fields and the saved flag together, so they stay in step.
                    com.galnelor.abroad.util.Constants.Debug.DEBUG = true;
                    com.galnelor.abroad.util.Constants.Debug.flag = true;
                    V3_userConfig.getInstance(mContext).setAppFlag(true);
                    V3_userConfig.getInstance(mContext).save(mContext);
                } else {
                    com.galnelor.abroad.util.Constants.Debug.DEBUG = false;
                    com.galnelor.abroad.util.Constants.Debug.flag = false;
                    V3_userConfig.getInstance(mContext).setAppFlag(false);
                    V3_userConfig.getInstance(mContext).save(mContext);
                }
            }
        });

    }

}
