/*
 * Stores the "ticker" value of a WeChat QR-code binding reply in V3_userConfig, saves it and logs
 * it.
 */
package com.galnelor.abroad.json;

import android.content.Context;

import com.galnelor.abroad.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.abroad.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 微信二维码绑定解析
 *
 */
public class WeiXinParse implements IJsonParse {
    @Override
    public int parse(Context context, String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        // A missing key throws JSONException before anything is stored; 0 is returned only on
        // success.
        String str = json.getString("ticker");
        V3_userConfig.getInstance(context).setTicker(str);
        V3_userConfig.getInstance(context).save(context);
        LogUtil.i("微信二维码" + json.getString("ticker"));
        return 0;
    }
}
