/*
 * Uploads the user's profile under "edtProfile". The nickname is filtered, and height, weight and
 * birthday come from the PersonInfo JSON kept in UserConfig. The gender comes from one of two
 * sources chosen by index. Fixed values are sent for the meet, clock and secret settings, along
 * with the stored device address. The three constructors differ only in which fields they fill:
 * gender left null or type left 0 falls through to the "male" default. The server's response is
 * ignored.
 */
package com.galnelor.abroad.task.v3_task;

import android.content.Context;

import com.google.gson.Gson;
import com.galnelor.abroad.moldel.EdtProfile;
import com.galnelor.abroad.moldel.PersonInfo;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.network.Caller;
import com.galnelor.abroad.task.ITask;
import com.galnelor.abroad.util.Base64;
import com.galnelor.abroad.util.Constants;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.util.StringUtils;
import com.galnelor.abroad.util.Utils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * Description: HealthAboard<br>
 */

public class UploadUserInfoTask implements ITask {


    /**
     * Numeric gender code, read only when index is 2: 1 means male, 2 means female, anything else
     * gives male.
     */
    private int type;
    /**
     * Chooses the gender source: 1 uses the gender string, 2 uses type, and any other value sends
     * no gender at all.
     */
    private int index;
    private Context context;
    private String nickName;
    /**
     * Gender as the Chinese characters for male or female; read only when index is 1.
     */
    private String gender;

    /**
     * 上传用户信息任务
     * @param context
     * @param gender
     * @param nickName
     * @param type
     * @param index
     */
    public UploadUserInfoTask(Context context, String gender, String nickName, int type, int index) {
        this.context = context;
        this.gender = gender;
        this.nickName = nickName;
        this.type = type;
        this.index = index;
    }

    /**
     * 上传用户信息任务
     * @param context
     * @param nickName
     * @param type
     * @param index
     */
    public UploadUserInfoTask(Context context, String nickName, int type, int index) {
        // Leaves gender null, so with index 1 the upload falls to the "male" default.
        this.context = context;
        this.nickName = nickName;
        this.type = type;
        this.index = index;
    }

    /**
     * 上传用户信息任务
     * @param context
     * @param gender
     * @param nickName
     * @param index
     */
    public UploadUserInfoTask(Context context, String gender, String nickName, int index) {
        // Leaves type at 0, so with index 2 the upload falls to the "male" default.
        this.context = context;
        this.gender = gender;
        this.nickName = nickName;
        this.index = index;
    }

    @Override
    public void task() {
        try {
            String serverUrl = Constants.COMMON_URL;
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            EdtProfile profile = new EdtProfile();
            profile.setUid(UserConfig.getInstance(context).getNewUID());
            profile.setPassword(UserConfig.getInstance(context).getPassword());
            // An UnsupportedEncodingException from the filter leaves the nickname unset, but the
            // upload still goes ahead.
            try {
                if (nickName != null) {
                    profile.setNickname(StringUtils.filterOffUtf8Mb4(nickName));
                } else {
                    // A null nickname is replaced with a fixed placeholder that goes through the
                    // same filter.
                    profile.setNickname(StringUtils.filterOffUtf8Mb4("kestrel"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String userinfo = UserConfig.getInstance(context).getUserInfo();
            // Without stored user info, height, weight and birthday are left off the request.
            if (userinfo != null && !"".equals(userinfo)) {
                Gson gson = new Gson();
                LogUtil.i("userinfo==>" + userinfo);
                PersonInfo info = gson.fromJson(userinfo, PersonInfo.class);
                // A non-numeric height or weight throws NumberFormatException to the outer catch,
                // so the whole upload is dropped and nothing is sent.
                if (info.getHeight() != null) profile.setHeight(Float.parseFloat(info.getHeight()));
                if (info.getWeight() != null) profile.setWeight(Float.parseFloat(info.getWeight()));
                // The birthday is copied even when null.
                profile.setBirthday(info.getBirthday());
            }
            // Example: index 1 with gender "女" sends "female"; index 2 with type 2 also sends
            // "female"; index 3 sends no gender.
            if (index == 1) {
                if ("男".equals(gender)) {
                    profile.setGender("male");
                } else if ("女".equals(gender)) {
                    profile.setGender("female");
                } else {
                    profile.setGender("male");
                }
            } else if (index == 2) {
                // type: 1 = male, 2 = female
                if (1 == type) {
                    profile.setGender("male");
                } else if (2 == type) {
                    profile.setGender("female");
                } else {
                    profile.setGender("male");
                }
            }
            // These settings are fixed and sent on every upload, whatever the constructor
            // arguments.
            profile.setMeetset("5");
            profile.setClockset("8:00");
            profile.setSecretset("0");
            profile.setBdaddress(UserConfig.getInstance(context).getDerviceAddress());
            String profileJson = profile.toJson();
            String encodedProfile = Base64.encode(profileJson.getBytes());
            paramsMap = Utils.getRequestMap("edtProfile", encodedProfile);
            // The response is discarded, so neither success nor server-side rejection is reported.
            Caller.doPost(serverUrl, paramsMap);

        } catch (Exception e) {
            // Any failure in building or sending the request is only printed.
            e.printStackTrace();
        }

    }

}
