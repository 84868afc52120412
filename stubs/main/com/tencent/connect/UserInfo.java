/*
 * Stand-in for the QQ connect SDK's UserInfo (the get_user_info call). It answers with the account
 * JSON the session was signed in with (see Tencent.setNextAccount), when the token still holds that
 * account's openid and access token and has not expired; otherwise with onError (100016, the
 * service's "access token invalid"). Answers come on the main thread.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final JSONObject account = token.getAccount();
        final boolean valid = account != null && token.isSessionValid()
                && token.getOpenId().equals(account.optString("openid"))
                && token.getAccessToken().equals(account.optString("access_token"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    listener.onComplete(account);
                } else {
                    listener.onError(new UiError(100016, "access token invalid", null));
                }
            }
        });
    }
}
