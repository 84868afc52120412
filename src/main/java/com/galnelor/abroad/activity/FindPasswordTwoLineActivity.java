/*
 * Shows a forgot-password choice screen whose single email button hands off to
 * UI.startForgetPassword. This screen stays open behind it rather than finishing.
 */
package com.galnelor.abroad.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galnelor.abroad.R;
import com.galnelor.abroad.common.UI;

public class FindPasswordTwoLineActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_email;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_password_twoline);
        setTitleText(R.string.activity_forgetpassword_title);
        initView();
    }

    private void initView() {
        btn_email=(Button)findViewById(R.id.email_find);
        btn_email.setOnClickListener(this);
    }

    /**
     * Dispatches by view id, so another option needs its listener set in initView and a case here.
     * An id with no case does nothing.
     */
    @Override
    public void onClick(View v) {
    switch (v.getId()){
        case R.id.email_find:
            UI.startForgetPassword(this);
            break;
    }
    }
}
