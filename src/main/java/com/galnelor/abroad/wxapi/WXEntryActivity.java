package com.galnelor.abroad.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galnelor.abroad.activity.Login_activity;
import com.galnelor.abroad.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.abroad.network.Caller;
import com.galnelor.abroad.util.Constants;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * WeChat's answer to a sign-in request arrives here, as the WeChat SDK requires of
 * <package>.wxapi.WXEntryActivity. A granted sign-in from the login screen trades the answer's code
 * for the user's token at WeChat's sign-in service, asks it for the user's nickname, sex and photo,
 * and reopens Login_activity with them ("openid", "nick", "gender", "headurl"), which logs in with
 * them; a cancel, a denial or a refused code only closes this screen.
 * The My tab's bind request (V3_userConfig wxLoingOrBind 2) is not handed to the login screen.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID"
            + "&secret=YOUR_WX_APP_SECRET&grant_type=authorization_code&code=";
    private static final String USER_URL = "https://api.weixin.qq.com/sns/userinfo?access_token=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && V3_userConfig.getInstance(this).getWxLoingOrBind() != 2) {
            final String code = ((SendAuth.Resp) resp).code;
            final Context context = getApplicationContext();
            new Thread() {
                public void run() {
                    try {
                        JSONObject token = new JSONObject(Caller.doGet(Constants.address(TOKEN_URL + code), null));
                        JSONObject user = new JSONObject(Caller.doGet(Constants.address(USER_URL + token.getString("access_token")
                                + "&openid=" + token.getString("openid")), null));
                        Intent intent = new Intent(context, Login_activity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("openid", user.getString("openid"));
                        intent.putExtra("nick", user.getString("nickname"));
                        intent.putExtra("gender", user.getInt("sex"));
                        if (user.getString("headimgurl").length() > 0) {
                            intent.putExtra("headurl", Constants.address(user.getString("headimgurl")));
                        }
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }
}
