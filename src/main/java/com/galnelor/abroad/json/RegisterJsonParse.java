/*
 * Reads the new account's uid from the "content" object of a registration reply and stores it in
 * UserConfig.
 */
package com.galnelor.abroad.json;

import android.content.Context;

import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析注册返回来的json数据
 */
public class RegisterJsonParse implements IJsonParse {

    @Override
    public int parse(Context context, String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        JSONObject content = json.getJSONObject("content");
        long newuid = content.getLong("uid");
        UserConfig.getInstance(context).setNewUID(newuid);
        UserConfig.getInstance(context).save(context);
        // Logs the value read back from UserConfig after the save, not the parsed local.
        LogUtil.i("registerparse+NewUID", UserConfig.getInstance(context).getNewUID() + "");
        // Returns 0 on success; a reply without content or uid ends in JSONException instead.
        return 0;
    }
}
