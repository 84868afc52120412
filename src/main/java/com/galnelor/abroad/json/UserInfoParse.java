/*
 * Parses a profile reply into UserConfig. An empty nickname only sets the splash flag and stores
 * nothing else. Otherwise birthday, gender, nickname and the optional height and weight fill a
 * PersonInfo. Its JSON form is stored as the user info along with gender and the photo URL, then
 * everything is saved.
 */
package com.galnelor.abroad.json;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.galnelor.abroad.moldel.PersonInfo;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.util.Constants;
import com.galnelor.abroad.util.JsonUtil;
import com.galnelor.abroad.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseValueOf")
public class UserInfoParse implements IJsonParse {

    @Override
    @SuppressLint("UseValueOf")
    public int parse(Context context, String text) throws JSONException {
        JSONObject json = new JSONObject(text);

        LogUtil.i("APP", "个人信息" + json.toString());

        // getString throws if "nickname" is missing, so such a reply reaches neither branch.
        if (TextUtils.isEmpty(json.getString("nickname"))) {
            UserConfig.getInstance(context).setSpalish(true);
        } else if (json.getString("nickname").equals("")) {
            UserConfig.getInstance(context).setSpalish(true);
        } else {

            PersonInfo info = new PersonInfo();

            info.setBirthday(json.getString("birthday"));
            info.setGender(json.getString("gender"));

            // The check runs on the raw text, so a key that is absent or null skips the whole
            // block.
            if (!JsonUtil.isFoundKeyValueNull("height", text)) {
                Double fHeight = json.getDouble("height");
                // The Double is narrowed to float and then truncated, so 175.9 becomes 175, stored
                // as text in PersonInfo and as an int in UserConfig.
                int iHeight = new Float(fHeight).intValue();
                info.setHeight(String.valueOf(iHeight));
                UserConfig.getInstance(context).setHeight(iHeight);
                // Height is saved right here; weight is saved only by the final save below.
                UserConfig.getInstance(context).save(context);
            }

            if (!JsonUtil.isFoundKeyValueNull("weight", text)) {
                double fWeight = json.getDouble("weight");
                int iWeight = new Float(fWeight).intValue();
                info.setWeight(String.valueOf(iWeight));
                UserConfig.getInstance(context).setWeight(iWeight);
            }
            info.setNickName(json.getString("nickname"));
            UserConfig.getInstance(context).setGender(json.getString("gender"));
            // An empty icon clears the photo URL; otherwise the icon path is appended to
            // Constants.PHONTO_URL.
            if (TextUtils.isEmpty(json.getString("icon"))) {
                UserConfig.getInstance(context).setPhotoURL(null);
            } else {
                UserConfig.getInstance(context).setPhotoURL(
                        Constants.PHONTO_URL + json.getString("icon"));
            }
            UserConfig.getInstance(context).setUserInfo(info.toJson());
            UserConfig.getInstance(context).save(context);
        }

        return 0;
    }

}
