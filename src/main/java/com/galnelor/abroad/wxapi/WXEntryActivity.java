package com.galnelor.abroad.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galnelor.abroad.activity.Login_activity;
import com.galnelor.abroad.moldel.version_3.userconfig.V3_userConfig;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat's answer to a sign-in request arrives here, as the WeChat SDK requires of
 * <package>.wxapi.WXEntryActivity. A granted sign-in from the login screen reopens Login_activity
 * with the "openid" extra, which logs in with it; a cancel or a denial only closes this screen.
 * The My tab's bind request (V3_userConfig wxLoingOrBind 2) is not handed to the login screen.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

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
            Intent intent = new Intent(this, Login_activity.class);
            intent.putExtra("openid", resp.openId);
            startActivity(intent);
        }
    }
}
