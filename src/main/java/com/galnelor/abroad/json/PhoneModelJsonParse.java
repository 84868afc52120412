/*
 * Reads an optional top-level "url" from a reply, stores it as the phone URL in UserConfig and
 * returns it.
 */
package com.galnelor.abroad.json;

import android.content.Context;

import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneModelJsonParse implements IJsonParseObject {

    @Override
    public String parse(Context context, String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        // Stays empty when the key is missing, so the caller gets "" and the stored URL is left as
        // it was.
        String url = "";
        if (JsonUtil.isFound("url", text)) {
            url = json.getString("url");
            UserConfig.getInstance(context).setPhoneUrl(url);
            UserConfig.getInstance(context).save(context);
        }
        return url;
    }
}
