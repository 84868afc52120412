/*
 * Fetches the user's profile from the common server and lets UserInfoParse apply it. When that
 * parse returns 0 and UserConfig then holds a non-empty photo URL, the photo is downloaded. The
 * image is stored in UserConfig as a string and saved, and then a broadcast is sent. Receivers of
 * the broadcast can therefore read the new photo from saved config.
 */
package com.galnelor.abroad.task.v3_task;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.galnelor.abroad.common.BitmapManager;
import com.galnelor.abroad.json.JsonParseProxy;
import com.galnelor.abroad.json.UserInfoParse;
import com.galnelor.abroad.moldel.GetProfile;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.network.Caller;
import com.galnelor.abroad.task.ITask;
import com.galnelor.abroad.util.Base64;
import com.galnelor.abroad.util.Constants;
import com.galnelor.abroad.util.Util;
import com.galnelor.abroad.util.Utils;

import java.util.HashMap;

/**
 * Description: HealthAboard<br>
 */

public class DownLoadPersonInfoDataTask implements ITask {

    /**
     * The same Intent instance is sent on every successful photo download by this task; it carries
     * no extras.
     */
    private Intent intent = new Intent("com.kunket.ACTION_PERSONCENTER_USER_PHOTO_DOWNLOAD");

    private Context mContext;

    /**
     * 下载用户图片
     * @param context
     */
    public DownLoadPersonInfoDataTask(Context context) {
        mContext = context;
    }

    /**
     * 下载人员信息
     */
    @Override
    public void task() {
        try {
            String serverUrl = Constants.COMMON_URL;
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            GetProfile getProfile = new GetProfile();
            getProfile.setUid(UserConfig.getInstance(mContext).getNewUID());
            getProfile.setPassword(UserConfig.getInstance(mContext).getPassword());
            String requestJson = getProfile.toJson();
            String encodedRequest = Base64.encode(requestJson.getBytes());
            paramsMap = Utils.getRequestMap("getProfile", encodedRequest);
            String responseText = Caller.doPost(serverUrl, paramsMap);
            // Only a parse result of 0 lets the photo step run; any other value skips it silently.
            int result = new JsonParseProxy(new UserInfoParse()).parse(mContext, responseText);

            if (result == 0) {
                // Both null and empty photo URLs skip the download, so no broadcast is sent for a
                // user without a photo.
                if ((UserConfig.getInstance(mContext).getPhotoURL() != null)
                        && !"".equals(UserConfig.getInstance(mContext).getPhotoURL())) {
                    // The inner try keeps a photo failure apart from the profile parse, which has
                    // already been applied by this point.
                    try {
                        Bitmap bm = BitmapManager.getImage(UserConfig.getInstance(mContext).getPhotoURL());
                        String strBitmap = Util.bitmaptoString(bm);
                        // The config is saved before the broadcast, so listeners that reload
                        // UserConfig see the new bitmap string.
                        UserConfig.getInstance(mContext).setBitmap(strBitmap);
                        UserConfig.getInstance(mContext).save(mContext);
                        mContext.sendBroadcast(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
