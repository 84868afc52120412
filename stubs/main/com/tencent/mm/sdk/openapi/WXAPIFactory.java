/*
 * Stand-in for the WeChat open SDK's WXAPIFactory and IWXAPI. No WeChat app is asked.
 *
 * sendReq records the request and returns true. WeChat answers a sign-in (SendAuth.Req) only when
 * a run handed it an answer:
 *   WXAPIFactory.setNextResp(SendAuth.Resp resp) - WeChat's answer to the next SendAuth request
 *   (consumed by it): errCode (BaseResp.ErrCode.ERR_OK, ERR_USER_CANCEL...) and code.
 * As WeChat does, the answer is delivered by starting the app's <package>.wxapi.WXEntryActivity
 * with the answer in its extras; that activity hands its intent to IWXAPI.handleIntent, which calls
 * onResp with the answer. Without a handed answer nothing comes back.
 * Observation point: WXAPIFactory.getSentReqs() - the requests sent so far, oldest first.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    private static volatile SendAuth.Resp nextResp;
    private static final List<BaseReq> sentReqs = new ArrayList<BaseReq>();

    public static void setNextResp(SendAuth.Resp resp) {
        nextResp = resp;
    }

    public static synchronized List<BaseReq> getSentReqs() {
        return new ArrayList<BaseReq>(sentReqs);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context.getApplicationContext());
    }

    private static class Api implements IWXAPI {
        private final Context context;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            synchronized (WXAPIFactory.class) {
                sentReqs.add(req);
            }
            SendAuth.Resp resp = nextResp;
            if (req instanceof SendAuth.Req && resp != null) {
                nextResp = null;
                Bundle extras = new Bundle();
                resp.toBundle(extras);
                String pkg = context.getPackageName();
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"));
                intent.putExtras(extras);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || extras.getInt("wx_type", 0) != SendAuth.TYPE) {
                return false;
            }
            handler.onResp(new SendAuth.Resp(extras));
            return true;
        }
    }
}
