/*
 * Validates the email and password typed into the registration form, then sends a Base64-encoded
 * Register JSON through QueryNetworkDataAsyncTask and reacts to the numeric result in
 * registerEndedListener. ViewUtils.inject fills the @ViewInject fields and wires the @OnClick
 * methods, so it has to run after setContentView and before any handler reads those fields. On
 * result 0 the email becomes the login name and the flow moves on to GenderSelectActivity.
 */
package com.galnelor.abroad.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galnelor.abroad.R;
import com.galnelor.abroad.moldel.Register;
import com.galnelor.abroad.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.abroad.task.QueryNetworkDataAsyncTask;
import com.galnelor.abroad.util.Base64;
import com.galnelor.abroad.util.Util;
import com.galnelor.abroad.util.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

public class Register_activity extends BaseActivity {
    /**
     * Set to this activity in onCreate and used for the toasts, the config access and the
     * next-screen Intent.
     */
    private Context context;

    @ViewInject(R.id.register_nickname)
    private EditText phone_code;

    @ViewInject(R.id.register_name)
    private EditText email;
    @ViewInject(R.id.nickName)
    private EditText passwordAgain;
    @ViewInject(R.id.register_password_layout)
    private LinearLayout reg_pass_bg;
    @ViewInject(R.id.register_email_layout)
    private LinearLayout reg_email_bg;
    @ViewInject(R.id.regster_password_again_bg)
    private LinearLayout reg_passAgain_bg;

    @ViewInject(R.id.button_back_menu)
    Button backTo;
    @ViewInject(R.id.to_register)
    private Button register;

    @ViewInject(R.id.phone_n_z)
    private LinearLayout phone_nz;

    @ViewInject(R.id.phone_nianzheng_password)
    private Button code_nz;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        context = this;
        ViewUtils.inject(this);// 必须,且仅使用一次
        setTitleText(R.string.activity_register);
        initView();
    }

    private void initView() {
    }

    /**
     * 返回
     */
    @OnClick(R.id.button_back_menu)
    public void backTo(View view) {
        finish();
    }

    /**
     * 注册
     */
    private QueryNetworkDataAsyncTask.OnTaskEndedListener registerEndedListener = new QueryNetworkDataAsyncTask.OnTaskEndedListener() {

        @Override
        public void onTaskEnded(int result) {
            if (result == 0) {
                // The email field is read again here, when the task ends, rather than reusing the
                // value that register validated.
                V3_userConfig.getInstance(context).setLoginName(email.getText().toString().trim());

                // 保存sp的数据
                V3_userConfig.getInstance(context).save(context);

                // 注册成功后跳转修改性别和签名的页面
                Intent intent = new Intent(context, GenderSelectActivity.class);
                // Calling finish after startActivity removes the registration screen, so going
                // back from the gender page does not return here.
                startActivity(intent);
                finish();
            }
            // Results are tested by separate ifs; any code other than 0, 2004 and -3 produces no
            // feedback.
            if (result == 2004) {
                // 用户名已经存在
                Toast.makeText(context, R.string.activity_user_exist, Toast.LENGTH_SHORT).show();
            }
            if (result == -3) {
                // 网络未连接
                Toast.makeText(context, R.string.message_network_error, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @OnClick(R.id.to_register)
    public void register(View view) {
        String user = email.getText().toString().trim();
        String passOk = passwordAgain.getText().toString().trim();

        // Checks run in order, email before password. The first failure focuses its field, shakes
        // the matching layout, shows a toast and returns, so each tap reports only one problem.
        if (TextUtils.isEmpty(user)) {
            email.requestFocus();
            Utils.startShake(this, reg_email_bg);
            Toast.makeText(context, R.string.empty_username, Toast.LENGTH_SHORT).show();
            return;
        } else if (Util.hasChinese(user)) {
            email.requestFocus();
            Utils.startShake(this, reg_email_bg);
            Toast.makeText(context, R.string.email_no_chinese, Toast.LENGTH_SHORT).show();
            return;

        } else if (!Util.isEmail(user)) {
            email.requestFocus();
            Utils.startShake(this, reg_email_bg);
            Toast.makeText(context, R.string.email_error, Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(passOk)) {
            passwordAgain.requestFocus();
            Utils.startShake(this, reg_passAgain_bg);
            Toast.makeText(context, R.string.empty_password, Toast.LENGTH_SHORT).show();
            return;
        } else if (Util.hasChinese(passOk)) {
            passwordAgain.requestFocus();
            Utils.startShake(this, reg_passAgain_bg);
            Toast.makeText(context, R.string.password_no_chinese, Toast.LENGTH_SHORT).show();
            return;
        } else if (passOk.length() < 6) {
            passwordAgain.requestFocus();
            Utils.startShake(this, reg_passAgain_bg);
            Toast.makeText(context, R.string.email_password_length, Toast.LENGTH_SHORT).show();
            return;
        } else {
            // 点击注册
            QueryNetworkDataAsyncTask pdtask = new QueryNetworkDataAsyncTask(context, R.string.message_register_loading, R.string.message_login_success, true, registerEndedListener);
            HashMap<String, Object> params = new HashMap<String, Object>();
            Register registers = new Register();
            registers.setUsername(user);
            registers.setPassword(passOk);
            // Platform 1 and the fixed nickname are sent for every account. The JSON is
            // Base64-encoded from its default-charset bytes and wrapped with the
            // register#newRegister string.
            registers.setPlatform(1);
            registers.setNickname("Zeroner health");
            String reginf = Base64.encode(registers.toJson().getBytes());
            params = Utils.getRequestMap("register#newRegister", reginf);
            // 注册参数
            QueryNetworkDataAsyncTask.QueryNetworkDataParam PARAM_REGISTER = new QueryNetworkDataAsyncTask.QueryNetworkDataParam("register", params);
            pdtask.execute(PARAM_REGISTER);

            // 保存用户名和密码在UserConfig里
            getUserConfig().setUserName(user);
            getUserConfig().setPassword(passOk);
            // 保存数据
            getUserConfig().save(context);

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
