/*
 * Runs the login screen: an email or phone number with a password, or third-party login through
 * the QQ and WeChat SDKs. Each path ends in a network task whose listener, on success, queues a
 * profile download through mHandler, opens the main screen and finishes this activity. The QQ path
 * is a chain of callbacks: the button starts the SDK login, BaseUiListener stores the openid and
 * token, doComplete sets the SDK session and fetches the profile, and a worker thread saves it and
 * posts message 1 so loginOther runs on the main thread. For WeChat, the button only sends an auth
 * request; when this activity is started with an "openid" extra, initView logs in with it at once.
 * Login state is shared through the UserConfig and V3_userConfig singletons, and each change is
 * followed by save.
 */
package com.galnelor.abroad.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnelor.abroad.R;
import com.galnelor.abroad.common.BitmapManager;
import com.galnelor.abroad.common.UI;
import com.galnelor.abroad.moldel.Login;
import com.galnelor.abroad.moldel.PersonInfo;
import com.galnelor.abroad.moldel.QQLoginContent;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.abroad.task.QueryNetworkDataAsyncTask;
import com.galnelor.abroad.task.QueryNetworkDataAsyncTaskObject;
import com.galnelor.abroad.task.v3_task.BackgroundThreadManager_upOrdown;
import com.galnelor.abroad.task.v3_task.DownLoadPersonInfoDataTask;
import com.galnelor.abroad.task.v3_task.UploadUserInfoTask;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.util.Util;
import com.galnelor.abroad.util.Utils;
import com.galnelor.abroad.widgets.dialog.BottomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Login_activity extends Activity {

    @ViewInject(R.id.edit_login_email)
    private EditText login_email;
    @ViewInject(R.id.edit_login_password)
    private EditText login_password;
    @ViewInject(R.id.ohterlogin_qq)
    private Button ohter_qqLogin;
    @ViewInject(R.id.ohterlogin_weichat)
    private Button weiChatLogin;
    /**
     * Weichat profile values come from the starting intent's extras and are sent by
     * weichatListener when the profile is uploaded.
     */
    private int weichatGender;
    private String weichatNick;
    private String weichatUrl;
    @ViewInject(R.id.login_to_register)
    private Button btn_register;
    @ViewInject(R.id.login_to_forgetpassword)
    private Button btn_forgetPassword;
    @ViewInject(R.id.login_login)
    private Button btn_login;

    @ViewInject(R.id.login_background)
    private LinearLayout loginBg;
    @ViewInject(R.id.login_main)
    private RelativeLayout loginMain;


    @ViewInject(R.id.email_father)
    private LinearLayout emailFather;
    @ViewInject(R.id.password_father)
    private LinearLayout passwordFather;


    private Context context;

    /**
     * Static so that the static initOpenidAndToken can set the session on the same SDK instance
     * that onCreate created.
     */
    public static Tencent mTencent;
    public static String mAppid;

    /**
     * Read from the "openIdFlag" extra, defaulting to 0; only the value 2 changes behaviour, by
     * showing the conflict dialog.
     */
    private int openIdFlag;
    private PersonInfo person;
    private UserInfo mInfo;
    private String qqHeadImg;


    /**
     * Set by BaseUiListener from the QQ login response and read later by mHandler's case 1, which
     * sends the server login.
     */
    private String openId;
    private String qqToken;
    private String qqNickName;
    private String qqGender;
    private boolean isQQLogin;


    private Handler mHandler;
    /**
     * Broadcast after a downloaded avatar has been stored in UserConfig, so listeners can reload
     * the photo.
     */
    private Intent intent = new Intent("com.kunket.ACTION_PERSONCENTER_USER_PHOTO_DOWNLOAD");
    private String weichatOpenid;

    private AlertDialog.Builder conflictBuilder;
    private TextView pelmenex_privacy_statement;
    @ViewInject(R.id.login_background)
    private LinearLayout bottomLyaout;

    IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        context = this;
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");
        // Must run before initView, because initView sets listeners on the injected QQ and WeChat
        // buttons and reads login_email.
        ViewUtils.inject(this);


        // Gender defaults to 1 when the extra is absent; the other WeChat extras stay null and the
        // WeChat steps in initView are skipped.
        Intent intent = getIntent();
        openIdFlag = intent.getIntExtra("openIdFlag", 0);
        weichatOpenid = intent.getStringExtra("openid");
        weichatNick = intent.getStringExtra("nick");
        weichatUrl = intent.getStringExtra("headurl");
        weichatGender = intent.getIntExtra("gender", 1);

        person = new PersonInfo();
        // Created on the main thread, so work that background threads post here (message 1 after
        // the QQ profile is parsed, message 2 after any successful login) runs on the UI thread.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if (openId != null) {
                            loginOther(openId, "qq");
                        }
                        break;
                    case 2:
                        //download person info
                        DownLoadPersonInfoDataTask personTask = new DownLoadPersonInfoDataTask(context);
                        BackgroundThreadManager_upOrdown.getInstance().addTask(personTask);
                }
            }
        };
        initView();
    }


    private void initView() {
        //隐私说明
        pelmenex_privacy_statement = (TextView) findViewById(R.id.privacy_statement);
        // Avatar download runs off the main thread because BitmapManager.getImage fetches over the
        // network; any exception is printed and the login continues without the image.
        new Thread() {
            public void run() {
                try {
                    if (weichatUrl != null) {
                        Bitmap bm = BitmapManager.getImage(weichatUrl);
                        String strBitmap = Util.bitmaptoString(bm);
                        UserConfig.getInstance(context).setBitmap(strBitmap);
                        UserConfig.getInstance(context).save(context);

                        sendBroadcast(intent);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

        ohter_qqLogin.setOnClickListener(itemsOnClick);
        weiChatLogin.setOnClickListener(itemsOnClick);
        if (openIdFlag == 2) {
            showConflictDialog();
        } else if (openIdFlag == 3) {
        }
        // When the activity was started with a WeChat openid, that id becomes the stored user name
        // and the server login is sent without user action.
        if (weichatOpenid != null) {
            UserConfig.getInstance(context).setUserName(weichatOpenid);
            UserConfig.getInstance(context).save(context);
            loginOther(weichatOpenid, "wx");
        }
        pelmenex_privacy_statement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.vendor.example/page/statement_en.html"));
                startActivity(intent);
            }
        });

        // Prefills the field with the last name that login() stored in V3_userConfig.
        if ((V3_userConfig.getInstance(context).getLoginName() != null)) {
            login_email.setText(V3_userConfig.getInstance(context).getLoginName());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Changes the SDK session only when token, expiry and openid are all non-empty; a missing key
     * throws JSONException, which is swallowed, so the session is left as it was.
     */
    public static void initOpenidAndToken(JSONObject jsonObject) {
        try {

            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    @OnClick({R.id.login_to_register})
    public void toRegister(View v) {
        UI.startSignup(this);
    }

    @OnClick({R.id.login_to_forgetpassword})
    public void toForgetPasswrod(View v) {
        Intent intent = new Intent(this, FindPasswordTwoLineActivity.class);
        startActivity(intent);
    }


    @OnClick({R.id.login_login})
    public void toMain(View v) {


        // Clears the QQ flag before validation, so it is reset even when the input is rejected.
        isQQLogin = false;
        UserConfig.getInstance(context).setQQLogin(false);
        UserConfig.getInstance(context).save(context);

        String user = login_email.getText().toString().trim();
        String pass = login_password.getText().toString().trim();


        // Checks run in order and stop at the first failure: empty user, then a user that is
        // neither an email nor a phone number, then an empty password. For example "abc" passes
        // the first check but fails the second, so the email field shakes and no request is sent.
        if (TextUtils.isEmpty(user)) {
            login_email.requestFocus();
            Utils.startShake(Login_activity.this, emailFather);
            Toast.makeText(context, R.string.empty_username, Toast.LENGTH_SHORT).show();
        } else if (!Util.isEmail(user) && !Util.isPhoneNumber(user)) {
            login_email.requestFocus();
            Utils.startShake(Login_activity.this, emailFather);
            Toast.makeText(context, R.string.email_error, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(pass)) {
            login_password.requestFocus();
            Utils.startShake(Login_activity.this, passwordFather);
            Toast.makeText(context, R.string.empty_password, Toast.LENGTH_SHORT).show();
        } else {
            login(user, pass);
        }


    }

    /**
     * Result codes: 0 is success; 2001, 2011 and 2012 show the login error; -3 shows the network
     * error; any other code ends the task with no message.
     */
    private QueryNetworkDataAsyncTask.OnTaskEndedListener loginEndedListener = new QueryNetworkDataAsyncTask.OnTaskEndedListener() {
        @Override
        public void onTaskEnded(int result) {
            if (result == 0) {
                //qq 登陆以后如果邮箱登陆 直接清除qq的openid 以邮箱登陆为准
                UserConfig.getInstance(context).setQqOpenId(null);
                UserConfig.getInstance(context).save(context);
                // Saved a second time so the first-login flag is written after the cleared openid.
                UserConfig.getInstance(context).setFirst(true);
                UserConfig.getInstance(context).save(context);
                // Posting message 2 before finish still downloads the person info, because the
                // handler processes messages on the main looper independently of the activity's
                // lifecycle.
                mHandler.sendEmptyMessage(2);
                UI.startMain(Login_activity.this);
                finish();
            }
            if (result == 2001 || result == 2012) {
                Toast.makeText(context, R.string.message_login_error, Toast.LENGTH_SHORT).show();
            }
            if (result == -3) {
                Toast.makeText(context, R.string.message_network_error, Toast.LENGTH_SHORT).show();
            }
            if (result == 2011) {
                Toast.makeText(context, R.string.message_login_error, Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * The credentials are serialized by Login.toJson, Base64-encoded and wrapped by
     * Utils.getRequestMap under the action "login" before the task is executed.
     */
    private void login(String user, String pass) {
        QueryNetworkDataAsyncTask task = new QueryNetworkDataAsyncTask(context,
                R.string.message_login_loading, R.string.message_login_success, true, loginEndedListener);

        HashMap<String, Object> params = new HashMap<String, Object>();
        Login login = new Login();
        login.setEmail(user);
        login.setPassword(pass);
        String str = com.galnelor.abroad.util.Base64.encode(login.toJson().getBytes());
        HashMap<String, Object> requestParams = Utils.getRequestMap("login", str);
        QueryNetworkDataAsyncTask.QueryNetworkDataParam param = new QueryNetworkDataAsyncTask.QueryNetworkDataParam("login", requestParams);
        task.execute(param);

        // Stored as soon as the request is started, before its result arrives, so the name
        // prefilled on the next visit is the last one tried. The QQ and WeChat flags get 2 here;
        // the value 1 is written only when the matching button is tapped.
        UserConfig.getInstance(context).setUserName(user);
        UserConfig.getInstance(context).setPassword(pass);
        UserConfig.getInstance(context).setQqOtherlogin(2);
        UserConfig.getInstance(context).setWechatLogin(2);

        UserConfig.getInstance(context).save(context);
        V3_userConfig.getInstance(context).setLoginName(user);
        V3_userConfig.getInstance(context).save(context);
    }

    /**
     * QQ server login result: an Integer is ignored with no message, null shows the network error,
     * and any other object counts as success.
     */
    private QueryNetworkDataAsyncTaskObject.OnTaskEndedObjectListener loginEndedOtherListener = new QueryNetworkDataAsyncTaskObject.OnTaskEndedObjectListener() {
        @Override
        public void onTaskEnded(Object result) {
            try {

                if (!(result instanceof Integer)) {
                    if (result != null) {
                        UserConfig.getInstance(context).setWechatLogin(2);
                        mHandler.sendEmptyMessage(2);
                        UserConfig.getInstance(context).setFirst(true);
                        UserConfig.getInstance(context).save(context);
                        // The profile gathered from QQ is uploaded, with the trailing argument 1,
                        // only when V3_userConfig reports an existing user.
                        if (V3_userConfig.getInstance(context).isUserExist()) {
                            UploadUserInfoTask userTask = new UploadUserInfoTask(context, qqGender, qqNickName, 1);
                            BackgroundThreadManager_upOrdown.getInstance().addTask(userTask);

                        }
                        UI.startMain(Login_activity.this);
                        finish();

                    } else {
                        Toast.makeText(context, R.string.message_network_error, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    };

    /**
     * WeChat server login result, handled like the QQ one except that the profile upload (trailing
     * argument 2) is always queued.
     */
    private QueryNetworkDataAsyncTaskObject.OnTaskEndedObjectListener weichatListener = new QueryNetworkDataAsyncTaskObject.OnTaskEndedObjectListener() {
        @Override
        public void onTaskEnded(Object result) {
            try {

                if (!(result instanceof Integer)) {
                    // Runs before the null check, so the QQ flag is reset even when the login then
                    // fails with a network error.
                    UserConfig.getInstance(context).setQqOtherlogin(2);
                    if (result != null) {
                        UploadUserInfoTask userTask = new UploadUserInfoTask(context, weichatNick, weichatGender, 2);
                        BackgroundThreadManager_upOrdown.getInstance().addTask(userTask);
                        mHandler.sendEmptyMessage(2);
                        UserConfig.getInstance(context).setFirst(true);
                        UserConfig.getInstance(context).save(context);
                        UI.startMain(Login_activity.this);
                        finish();
                    } else {
                        Toast.makeText(context, R.string.message_network_error, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    };

    /**
     * Platform is matched case-insensitively: "qq" picks loginEndedOtherListener, and anything
     * else, such as "wx", picks weichatListener. The openid and platform are serialized by
     * QQLoginContent, Base64-encoded, and sent under "user_login_other_action".
     */
    private void loginOther(String openId, String platform) {
        QueryNetworkDataAsyncTaskObject task = new QueryNetworkDataAsyncTaskObject(context,
                R.string.message_login_loading, R.string.message_login_success, true, "qq".equalsIgnoreCase(platform) ? loginEndedOtherListener : weichatListener);

        HashMap<String, Object> params = new HashMap<String, Object>();
        QQLoginContent content = new QQLoginContent(openId, platform);

        String str = com.galnelor.abroad.util.Base64.encode(content.toJson().getBytes());
        HashMap<String, Object> requestParams = Utils.getRequestMap("login#logining", str);
        QueryNetworkDataAsyncTaskObject.QueryNetworkDataParamObject param = new QueryNetworkDataAsyncTaskObject.QueryNetworkDataParamObject("user_login_other_action", requestParams);
        task.execute(param);

    }


    /**
     * Fetches the QQ profile with the token set by initOpenidAndToken, so it must run after that
     * call; does nothing if the SDK instance was never created.
     */
    private void updateUserInfo() {
        if (mTencent != null) {
            LogUtil.i("==============进来了===============");
            IUiListener listener = new IUiListener() {
                @Override
                public void onError(UiError e) {
                    LogUtil.i(e.errorMessage);
                }

                @Override
                public void onComplete(final Object response) {
                    // Parsing and saving run on a new thread; the server login is sent through
                    // message 1 so that its task is started on the main thread, not this worker.
                    new Thread() {
                        @Override
                        public void run() {
                            JSONObject json = (JSONObject) response;

                            LogUtil.i("==============success===============" +
                                    json.toString());

                            try {
                                // If any of the three keys is missing, the JSONException skips the
                                // rest, including message 1, so no server login is sent.
                                qqNickName = json.getString("nickname").trim();
                                // Nickname is trimmed and then passed through Util.stringFilter
                                // before it is stored and later uploaded.
                                qqNickName = Util.stringFilter(qqNickName);
                                qqHeadImg = json.getString("figureurl_qq_2");
                                qqGender = json.getString("gender");

                                person.setNickName(qqNickName);
                                person.setGender(qqGender);
                                UserConfig.getInstance(context).setUserInfo(person.toJson());
                                UserConfig.getInstance(context).save(context);

                                if (response != null){
                                    mHandler.sendEmptyMessage(1);
                                }

                                if (qqHeadImg != null) {

                                    // Nested thread so the avatar download does not delay the
                                    // server login that message 1 has already requested.
                                    new Thread() {
                                        public void run() {
                                            try {
                                                Bitmap bm = BitmapManager.getImage(qqHeadImg);
                                                String strBitmap = Util.bitmaptoString(bm);
                                                UserConfig.getInstance(context).setPhotoURL(qqHeadImg);
                                                UserConfig.getInstance(context).setBitmap(strBitmap);
                                                UserConfig.getInstance(context).save(context);

                                                sendBroadcast(intent);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }.start();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }.start();


                }

                @Override
                public void onCancel() {

                }
            };
            // Built from mTencent's current token, which doComplete has just set from the login
            // response.
            mInfo = new UserInfo(this, mTencent.getQQToken());
            mInfo.getUserInfo(listener);

        }
    }


    /**
     * Shared by the QQ and WeChat buttons, and used by retryQqLoginListener to repeat a QQ login.
     */
    View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {


            switch (v.getId()) {
                case R.id.ohterlogin_weichat:
                    // Requests the "snsapi_userinfo" scope from WeChat; the reply is not handled
                    // in this class, whose WeChat login instead starts from the openid extra read
                    // in onCreate.
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "com.kunekt.healthy.zeroner";
                    api.sendReq(req);
                    UserConfig.getInstance(context).setWechatLogin(1);
                    UserConfig.getInstance(context).save(context);
                    break;

                case R.id.ohterlogin_qq:

                    // Flags are saved before the SDK login starts, so they stay set if the user
                    // cancels, since onCancel does nothing.
                    isQQLogin = true;
                    UserConfig.getInstance(context).setQQLogin(true);
                    UserConfig.getInstance(context).setQqOtherlogin(1);
                    UserConfig.getInstance(context).save(context);
                    if (!mTencent.isSessionValid()) {
                        mTencent.login(Login_activity.this, "all", loginListener);
                    } else {
                        mTencent.login(Login_activity.this, "all", loginListener);
                    }
                    break;
            }
        }

    };

    /**
     * Order matters: the session must be set before updateUserInfo builds UserInfo from mTencent's
     * token.
     */
    public IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            initOpenidAndToken(values);
            updateUserInfo();
        }
    };

    /**
     * Base QQ callback: onComplete stores the openid and access token, with the openid doubling as
     * user name, then hands the response to doComplete, which subclasses override.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            if (response != null) {
                JSONObject jsonResponse = (JSONObject) response;
                try {
                    // A missing key throws and is printed, but doComplete is still called for a
                    // non-empty response.
                    openId = jsonResponse.getString("openid");
                    LogUtil.i("openId = " + openId);
                    qqToken = jsonResponse.getString("access_token");
                    UserConfig.getInstance(context).setQqOpenId(openId);
                    UserConfig.getInstance(context).setQqToken(qqToken);
                    UserConfig.getInstance(context).setUserName(openId);
                    UserConfig.getInstance(context).save(context);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // an empty response carries no login data
                if (jsonResponse == null || jsonResponse.length() != 0) {
                    doComplete((JSONObject) response);
                }
            }
        }

        protected void doComplete(JSONObject values) {

        }

        /**
         * Errors and cancellations are ignored, so a failed QQ login shows nothing and leaves the
         * flags set on click.
         */
        @Override
        public void onError(UiError e) {
        }

        @Override
        public void onCancel() {
        }

    }

    //账号异常
    private void showConflictDialog() {

        // The first button has no listener; the second starts a new QQ login.
        BottomDialog dialog = new BottomDialog(context);
        dialog.setTitle(getString(R.string.qq_login_title));
        dialog.setMessage(getString(R.string.qq_login_message));
        dialog.setButton1(getString(R.string.common_cancel), null);
        dialog.setButton2(getString(R.string.common_another), retryQqLoginListener);
        dialog.show();
    }

    private View.OnClickListener retryQqLoginListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Simulates a tap, which runs itemsOnClick's QQ branch with this button's id.
            ohter_qqLogin.performClick();
        }
    };
}
