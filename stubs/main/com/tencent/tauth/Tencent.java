/*
 * Stand-in for the QQ connect SDK's Tencent (QQ sign-in). No QQ app or service is asked.
 *
 * Hand-in point:
 *   Tencent.setNextAccount(JSONObject account) - the QQ account the next login signs in with
 *   (consumed by it): {"openid":..., "access_token":..., "expires_in":"<seconds>", "nickname":...,
 *   "gender":..., "figureurl_qq_2":<avatar url>}. Login answers onComplete(account) and keeps the
 *   session; com.tencent.connect.UserInfo then answers with the same account JSON.
 *
 * login with nothing handed answers onCancel, as when the user backs out of the QQ sign-in.
 * Answers come on the main thread.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

public class Tencent {
    private static volatile JSONObject nextAccount;

    private final QQToken token;

    public static void setNextAccount(JSONObject account) {
        nextAccount = account;
    }

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public QQToken getQQToken() {
        return token;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject account = nextAccount;
        nextAccount = null;
        if (account != null) {
            token.setOpenId(account.optString("openid", null));
            token.setAccessToken(account.optString("access_token", null), account.optString("expires_in", "0"));
            token.setAccount(account);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account != null) {
                    listener.onComplete(account);
                } else {
                    listener.onCancel();
                }
            }
        });
        return 0;
    }
}
