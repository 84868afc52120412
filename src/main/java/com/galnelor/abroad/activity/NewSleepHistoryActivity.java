/*
 * Hosts SleepTendFragment in a frame beside a back button that closes the activity; onCreate
 * inflates the layout, then initView looks the fragment up by its container id and adds a new one
 * only if none is found.
 */
package com.galnelor.abroad.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.galnelor.abroad.R;
import com.galnelor.abroad.fragment.SleepTendFragment;
import com.lidroid.xutils.ViewUtils;

public class NewSleepHistoryActivity extends FragmentActivity {
    private Button titleBackBtn;
    private Context mContext;
    private SleepTendFragment sleepTendFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        setContentView(R.layout.new_sleep_history_activity);
        mContext = this;
        initView();
    }
    private void initView() {
        titleBackBtn = (Button)findViewById(R.id.sleep_history_button_back);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        sleepTendFragment = (SleepTendFragment) getSupportFragmentManager().findFragmentById(R.id.new_sleep_history_frame);
        // The fragment is added only when the frame does not already hold a restored instance.
        if (sleepTendFragment == null) {
            sleepTendFragment = new SleepTendFragment();
            // commit is asynchronous, so the fragment is attached after this method returns rather
            // than immediately.
            transaction.add(R.id.new_sleep_history_frame, sleepTendFragment).commit();
        }
        titleBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Finishing the activity also removes the hosted fragment with it.
                NewSleepHistoryActivity.this.finish();
            }
        });
    }
}
