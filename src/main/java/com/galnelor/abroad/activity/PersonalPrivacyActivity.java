/*
 * Shows privacy settings as five rows, for sport data, sleep data, gender, age and location, each
 * pairing a label with an ShSwitchView. initView finds each row container and then its label and
 * switch, initData sets the row labels, and the back button is bound through xUtils.
 */
package com.galnelor.abroad.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelor.abroad.R;
import com.galnelor.abroad.widgets.ShSwitchView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 为个人隐私设置
 */
public class PersonalPrivacyActivity extends BaseActivity {
    private Context mContext;
    /**
     * Row containers; all five hold the same check_text and check_switch_view ids.
     */
    private RelativeLayout privacySportData, privacySleepData, privacyGenderData, privacyAgeData, privacyLocationData;
    private TextView sportTv, sleepTv, genderTv, ageTv, locationTv;
    private ShSwitchView sportCheck, sleepCheck, genderCheck, ageCheck, locationCheck;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_privacy);
        mContext = this;
        // Injection follows setContentView so the @OnClick back handler can bind to
        // button_back_menu.
        ViewUtils.inject(this);
        setTitleText("隐私设置");
        initView();
        initData();
    }

    /**
     * 进行view绑定
     */
    private void initView() {
        privacySportData = (RelativeLayout) findViewById(R.id.privacy_sport_data);
        privacySleepData = (RelativeLayout) findViewById(R.id.privacy_sleep_data);
        privacyGenderData = (RelativeLayout) findViewById(R.id.privacy_gender_data);
        privacyAgeData = (RelativeLayout) findViewById(R.id.privacy_age_data);
        privacyLocationData = (RelativeLayout) findViewById(R.id.privacy_location_data);

        // Lookups go through the row container because every row repeats the same child ids.
        sportTv = (TextView) privacySportData.findViewById(R.id.check_text);
        sportCheck = (ShSwitchView) privacySportData.findViewById(R.id.check_switch_view);

        sleepTv = (TextView) privacySleepData.findViewById(R.id.check_text);
        sleepCheck = (ShSwitchView) privacySleepData.findViewById(R.id.check_switch_view);

        genderTv = (TextView) privacyGenderData.findViewById(R.id.check_text);
        genderCheck = (ShSwitchView) privacyGenderData.findViewById(R.id.check_switch_view);

        ageTv = (TextView) privacyAgeData.findViewById(R.id.check_text);
        ageCheck = (ShSwitchView) privacyAgeData.findViewById(R.id.check_switch_view);

        locationTv = (TextView) privacyLocationData.findViewById(R.id.check_text);
        locationCheck = (ShSwitchView) privacyLocationData.findViewById(R.id.check_switch_view);
    }

    /**
     * 对View的内容进行初始化设置
     */
    private void initData() {
        // Labels are fixed strings set in code; the switches are not set here and keep the state
        // the layout gives them.
        sportTv.setText("共享运动数据");
        sleepTv.setText("共享睡眠数据");
        genderTv.setText("性别");
        ageTv.setText("年龄");
        locationTv.setText("位置");
    }

    @OnClick(R.id.button_back_menu)
    public void backToMenu(View v) {
        finish();
    }
}
