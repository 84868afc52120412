/*
 * Sends a password-reset request for the email typed by the user. sendPassword builds the query
 * "email=…&appname=Zeroner", Base64-encodes it and wraps it through Utils.getRequestMap under
 * "retrievepassword". It then runs that on a QueryNetworkDataAsyncTask keyed "findpassword". The
 * task reports a result code to registerEndedListener, which either moves to sign-in or shows an
 * error toast.
 */
package com.galnelor.abroad.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galnelor.abroad.R;
import com.galnelor.abroad.common.UI;
import com.galnelor.abroad.task.QueryNetworkDataAsyncTask;
import com.galnelor.abroad.util.Base64;
import com.galnelor.abroad.util.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

/**
 * 忘记密码
 */
public class Forgetpassword_activity extends BaseActivity{
    private Context mContext;

    @ViewInject(R.id.send_password)
    private Button sendPassword;
    @ViewInject(R.id.button_back_menu)
    Button backTo;
    @ViewInject(R.id.user_name)
    private EditText userName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpassword);
        mContext = this;
        ViewUtils.inject(this);
        setTitleText(R.string.activity_forgetpassword_title);

    }
    @OnClick(R.id.button_back_menu)
    public void backTo(View view){
        finish();
    }
    @OnClick(R.id.send_password)
    public void sendPassword(View v) {
        // An empty field sends nothing and shows no message. The text is not trimmed, so a field
        // holding only spaces still passes.
        if(!TextUtils.isEmpty(userName.getText().toString())){
            QueryNetworkDataAsyncTask task = new QueryNetworkDataAsyncTask(mContext, R.string.send_password_toemail,
                    R.string.message_login_success, true, registerEndedListener);
            QueryNetworkDataAsyncTask.QueryNetworkDataParam param;
            HashMap<String, Object> requestParams = new HashMap<String, Object>();
            String userEmail = userName.getText().toString();
            String queryrequest = "email="+userEmail+"&appname=Zeroner";
            // The whole query string, not just the email, is Base64-encoded, using the platform
            // default charset from getBytes().
            String encodeRequestParams = Base64.encode(queryrequest.getBytes());
            requestParams = Utils.getRequestMap("retrievepassword", encodeRequestParams);
            param = new QueryNetworkDataAsyncTask.QueryNetworkDataParam("findpassword", requestParams);
            task.execute(param);
        }
    }

    /**
     * Maps the task's result code. 0 opens sign-in and closes this screen, 500 shows the
     * user-not-found toast and -3 shows the network-error toast. Any other code produces no
     * visible reaction here.
     */
    private QueryNetworkDataAsyncTask.OnTaskEndedListener registerEndedListener
            = new QueryNetworkDataAsyncTask.OnTaskEndedListener() {
        public void onTaskEnded(int result) {
            if (result == 0) {
                UI.startSignin(Forgetpassword_activity.this);
                finish();
            }
            if(result ==500){
                Toast.makeText(mContext, R.string.activity_user_not_exist,Toast.LENGTH_SHORT).show();
            }
            if (result == -3) {
                Toast.makeText(mContext, R.string.message_network_error, Toast.LENGTH_SHORT).show();
            }
        }
    };
}
