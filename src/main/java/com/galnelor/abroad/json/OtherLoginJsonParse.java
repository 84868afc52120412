/*
 * Turns a third-party login reply into a QqLoginResponse and stores its account fields on the
 * shared config singletons. The uid and both passwords are read from the nested "content" object
 * and copied to the response, with uid and server password also set on UserConfig. The upload flag
 * goes to a static field on the application class. The "exists" flag and the optional WeChat
 * values go to V3_userConfig, which is saved in each branch. UserConfig is saved once at the end,
 * after email, phone and plaintext password are set.
 */
package com.galnelor.abroad.json;

import android.content.Context;

import com.galnelor.abroad.common.ZeronerApplication;
import com.galnelor.abroad.moldel.QqLoginResponse;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.abroad.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherLoginJsonParse implements IJsonParseObject {

    @Override
    public QqLoginResponse parse(Context context, String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        JSONObject content = json.getJSONObject("content");
        QqLoginResponse response = new QqLoginResponse();

        // getLong and getString throw JSONException when a key is absent, and every required key
        // is read before the first save, so a reply missing one aborts before either config is
        // saved.
        long newuid = content.getLong("uid");
        response.setUid(newuid);
        /**数据结构中存uid*/
        UserConfig.getInstance(context).setNewUID(newuid);

        String hxpassword = content.getString("password");
        response.setPassword(hxpassword);
        /**数据结构存password*/
        UserConfig.getInstance(context).setHxPassword(hxpassword);

        String password = content.getString("plaintextpassword");
        response.setPlaintextpassword(password);

        String iwownindex = content.getString("upload_flag");
        // Integer.parseInt throws NumberFormatException for a non-integer flag: "1" gives 1, but
        // "1.0" fails.
        ZeronerApplication.iwownlibindex = Integer.parseInt(iwownindex);

        String email = content.getString("email");
        String phone = content.getString("phone");

        String exists = content.getString("exists");

        if (exists.equalsIgnoreCase("NO")) {
            V3_userConfig.getInstance(context).setUserExist(true);
            V3_userConfig.getInstance(context).save(context);
        } else {
            V3_userConfig.getInstance(context).setUserExist(false);
            V3_userConfig.getInstance(context).save(context);
        }
        // 判断json中 是否有包含“isWx”
        if (JsonUtil.isFound("isWX", text) && JsonUtil.isFound("ticker", text)) {
            int isWx = content.getInt("isWX");
            String ticker = content.getString("ticker");
            V3_userConfig.getInstance(context).setIsWx(isWx);
            V3_userConfig.getInstance(context).setTicker(ticker);
            V3_userConfig.getInstance(context).save(context);
        }

        UserConfig.getInstance(context).setEmail(email);
        UserConfig.getInstance(context).setPhone(phone);
        UserConfig.getInstance(context).setPassword(password);

        UserConfig.getInstance(context).save(context);

        return response;
    }
}
