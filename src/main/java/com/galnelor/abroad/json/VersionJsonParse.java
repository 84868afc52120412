/*
 * Reads version info from an update reply into UserConfig, keeping only the whole-number part of
 * the version.
 */
package com.galnelor.abroad.json;

import android.content.Context;

import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新
 */
public class VersionJsonParse implements IJsonParse {

    @Override
    public int parse(Context context, String text) throws JSONException {
        JSONObject js = new JSONObject(text);
        if (JsonUtil.isFound("ver", text)) {
            String str = js.getString("ver");
            float f = Float.parseFloat(str);
            // The cast truncates, so "2.7" is stored as "2"; a non-numeric value throws
            // NumberFormatException first.
            int ver = (int) f;
            UserConfig.getInstance(context).setVer(ver + "");
            UserConfig.getInstance(context).setUrl(js.getString("url"));
            UserConfig.getInstance(context).setUpdateDetail(js.getString("updatedetail"));
            UserConfig.getInstance(context).save(context);
        } else {
            // Without "ver" the stored version becomes "0", and url and update detail keep their
            // earlier values.
            UserConfig.getInstance(context).setVer("0");
            UserConfig.getInstance(context).save(context);
        }
        return 0;
    }

}
