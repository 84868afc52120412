/*
 * Runs phone-based password recovery in three steps. The first button requests an SMS code through
 * SMSSDK, the code field submits that code for checking, and the new-password form is shown and
 * sendable only after SMSSDK reports the submit as complete. SMSSDK callbacks are forwarded as
 * Messages to a Handler made in onCreate, so handleMessage touches the views on that thread.
 * verifiedPhone carries the confirmed number from that callback to the final request. A background
 * CountdownRunnable keeps the code button disabled for RETRY_INTERVAL seconds and shares the time
 * field with the UI updates it posts.
 */
package com.galnelor.abroad.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.OnSendMessageHandler;
import cn.smssdk.SMSSDK;

import com.galnelor.abroad.R;
import com.galnelor.abroad.moldel.version_3.FindPassword;
import com.galnelor.abroad.task.QueryNetworkDataAsyncTask;
import com.galnelor.abroad.util.Base64;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.util.Utils;

import java.util.HashMap;

public class PhoneLineFindPasswordActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {

    /**
     * Seconds the code button stays disabled after a request; time starts at this value and is set
     * back to it when a countdown finishes.
     */
    private static final int RETRY_INTERVAL = 60;  
    
    private EditText phone, mPhone,newPassword;
    /**
     * Created while the activity is constructed on the main thread, so the Runnables the countdown
     * posts here run on that thread and may update the button.
     */
    private Handler mHandler = new Handler();
    private int time = RETRY_INTERVAL;
    private static String APPKEY = "YOUR_APP_KEY";
    private static String APPSECRET = "YOUR_APP_SECRET";
    private LinearLayout linearlayout;

    private OnSendMessageHandler osmHandler;

    private EventHandler eh;

    /**
     * Null until SMSSDK confirms a submitted code. The new-password request is sent only once it
     * is set, and it holds the phone from the SMSSDK result, not from the text field.
     */
    private String verifiedPhone;

    private Button btn_phone, btn_newPassword_commit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_find);
        setTitleText(R.string.activity_forgetpassword_title);
        initView();
    }

    private void initView() {
        initSMSSDK();
        phone = (EditText) findViewById(R.id.register_name_phone);
        mPhone = (EditText) findViewById(R.id.phone_code_et_text);
        btn_phone = (Button) findViewById(R.id.phone_nianzheng_password);
       
        linearlayout=(LinearLayout)findViewById(R.id.new_password_layout);
        //输入新密码的textview
        newPassword=(EditText)findViewById(R.id.new_password);
      
        btn_newPassword_commit=(Button)findViewById(R.id.newpassword_commit);
      
        btn_phone.setOnClickListener(this);
        btn_newPassword_commit.setOnClickListener(this);
        findViewById(R.id.phone_code_commit).setOnClickListener(this);
      
    }

    private void initSMSSDK() {
        SMSSDK.initSDK(this, APPKEY, APPSECRET);
        // Bound to the thread running onCreate, with this activity as its callback, so events that
        // SMSSDK hands to afterEvent are processed in handleMessage on the UI thread.
        final Handler handler = new Handler(this);
        eh = new EventHandler() {

            @Override
            public void afterEvent(int event, int result, Object data) {
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);
            }

        };

        SMSSDK.registerEventHandler(eh); // 注册短信回调
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super so SMSSDK stops delivering events into this activity's handler
        // once the activity is destroyed.
        SMSSDK.unregisterEventHandler(eh);
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        int event = msg.arg1;
        int result = msg.arg2;
        Object data = msg.obj;

        // On a failed result, data is treated as a Throwable and its message is toasted. On
        // success, only a confirmed code changes state; a sent code is only logged.
        if (result == SMSSDK.RESULT_COMPLETE) {

            if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {// 提交验证码成功

                LogUtil.i(" //提交验证码成功");
                // The completed submit carries a map whose "phone" entry becomes verifiedPhone,
                // which unlocks the new-password layout and button.
                verifiedPhone = (String) ((HashMap<?, ?>) data).get("phone");
                linearlayout.setVisibility(View.VISIBLE);
                btn_newPassword_commit.setVisibility(View.VISIBLE);
                

            } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                // 获取验证码成功
                LogUtil.i(" //获取验证码成功");

            }
        } else {

            ((Throwable) data).printStackTrace();
            Toast.makeText(this, ((Throwable) data).getMessage(), Toast.LENGTH_SHORT).show();
        }

        return false;
    }

    /**
     * Until this is called osmHandler stays null, and that null is what the code request passes to
     * SMSSDK.
     */
    public void setOnSendMessageHandler(OnSendMessageHandler h) {
        osmHandler = h;
    }

    @Override
    public void onClick(View v) {
        // Both fields are read on every click, so the request and submit branches use whatever
        // phone and code are typed at that moment.
        final String user = phone.getText().toString().trim();
        final String passOk = mPhone.getText().toString().trim();

        switch (v.getId()) {
        case R.id.phone_nianzheng_password:
            LogUtil.i("手机号码" + user);
            SMSSDK.getVerificationCode("86", user, osmHandler);
            btn_phone.setEnabled(false);
            new Thread(new CountdownRunnable()).start();
            break;
        case R.id.phone_code_commit:
            SMSSDK.submitVerificationCode("86", user, passOk);
            break;
        case R.id.newpassword_commit:
          // Without a confirmed phone, or with a blank new password, the tap does nothing and
          // shows no message.
          if(verifiedPhone != null && !TextUtils.isEmpty(newPassword.getText().toString().trim())){
              
              QueryNetworkDataAsyncTask asyncTask = new QueryNetworkDataAsyncTask(this, R.string.find_password, R.string.message_login_success, true, resetEndedListener);
              HashMap<String, Object> params = new HashMap<String, Object>();

              FindPassword findPassword = new FindPassword();
              findPassword.setPhonenumber(verifiedPhone);
              findPassword.setNewpassword(newPassword.getText().toString().trim());
              // The FindPassword JSON is Base64-encoded from its default-charset bytes and wrapped
              // by Utils.getRequestMap together with the retrievepassword#phoneFoundPassword
              // string.
              String findPasswordStr = Base64.encode(findPassword.toJson().getBytes());
              params = Utils.getRequestMap("retrievepassword#phoneFoundPassword", findPasswordStr);

              QueryNetworkDataAsyncTask.QueryNetworkDataParam PARAM_REGISTER = new QueryNetworkDataAsyncTask.QueryNetworkDataParam("FIND_PASSWORD_BY_PHONE", params);
              asyncTask.execute(PARAM_REGISTER);

          }
          
            break;
        default:
            break;
        }
    }

    private QueryNetworkDataAsyncTask.OnTaskEndedListener resetEndedListener = new QueryNetworkDataAsyncTask.OnTaskEndedListener() {

        @Override
        public void onTaskEnded(int result) {
            // Only 0 and 2011 are reported; any other result code ends without feedback.
            if (result == 0) {
                Toast.makeText(PhoneLineFindPasswordActivity.this, R.string.success, Toast.LENGTH_SHORT).show();
            } else if (result == 2011) {
                // 用户名不存在
                Toast.makeText(PhoneLineFindPasswordActivity.this, R.string.set_newpassword_noexists, Toast.LENGTH_SHORT).show();
            }
        }
    };
/**
 * 倒计时
 * 短信验证的书间的方法
 */
    class CountdownRunnable implements Runnable {

        @Override
        public void run() {
            // Each pass decrements time, posts the new value and then sleeps one second, so
            // starting from 60 the button shows 59, 58 and so on down to 0.
            while (time > 0) {
                time--;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 修改button框内容
                        btn_phone.setText(time + "");
                        btn_phone.setEnabled(false);
                    }
                });
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 修改框内容
                    btn_phone.setText(R.string.get_nianzhengma_again);
                    btn_phone.setEnabled(true);

                }
            });

            // Reset after the loop so the next request counts down a full RETRY_INTERVAL again.
            time = RETRY_INTERVAL;
        }

    }

}
