/*
 * Uploads the user's photo as the savemembericon command and, when the reply parses as success,
 * broadcasts the stored photo. task builds a Savemembericon from the stored user id and password,
 * turns it into JSON, Base64-encodes it, posts it to the common URL and hands the reply to
 * MenberPhotoParse through JsonParseProxy; any exception is only printed.
 */
package com.galnelor.abroad.task.v3_task;

import android.content.Context;
import android.content.Intent;

import com.galnelor.abroad.json.JsonParseProxy;
import com.galnelor.abroad.json.MenberPhotoParse;
import com.galnelor.abroad.moldel.Savemembericon;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.network.Caller;
import com.galnelor.abroad.task.ITask;
import com.galnelor.abroad.util.Base64;
import com.galnelor.abroad.util.Constants;
import com.galnelor.abroad.util.Utils;

import java.util.HashMap;

/**
 * Description: HealthAboard<br>
 */

public class UploadUserqqPhotoTask implements ITask {

    /**
     * One Intent reused on every run; each success puts the userphoto extra again before
     * broadcasting.
     */
    private Intent intent = new Intent("com.kunket.ACTION_PERSONCENTER_USER_PHOTO_DOWNLOAD");

    private Context mContext;
    private String strBitMap;

    /**
     * 上传用户头像任务
     * @param context
     * @param strBitMap the photo as text (Util.bitmaptoString); null sends an empty icon
     */
    public UploadUserqqPhotoTask(Context context, String strBitMap) {
        mContext = context;
        this.strBitMap = strBitMap;
    }

    /**
     * 上传用户头像; on success the stored photo address is updated and the photo broadcast
     */
    @Override
    public void task() {
        try {
            String icon = "";
            if (strBitMap != null) {
                icon = strBitMap;
            }
            String serverUrl = Constants.COMMON_URL;
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            Savemembericon menberIcon = new Savemembericon();
            menberIcon.setUid(UserConfig.getInstance(mContext).getNewUID());
            menberIcon.setPassword(UserConfig.getInstance(mContext).getPassword());
            menberIcon.setIcon(icon);
            String menber = menberIcon.toJson();
            // The JSON travels Base64-encoded as the request payload, without line breaks since
            // Base64.encode uses NO_WRAP.
            String menberStr = Base64.encode(menber.getBytes());
            paramsMap = Utils.getRequestMap("savemembericon", menberStr);
            String responseText = Caller.doPost(serverUrl, paramsMap);
            int result = new JsonParseProxy(new MenberPhotoParse()).parse(mContext, responseText);
            // Only 0 counts as success; any other value sends no broadcast.
            if (result == 0) {
                intent.putExtra("userphoto", UserConfig.getInstance(mContext).getBitmap());
                mContext.sendBroadcast(intent);
            }
        } catch (Exception e) {
            // A network or parse failure ends the task with just the stack trace; nothing is
            // retried or broadcast.
            e.printStackTrace();
        }

    }

}
