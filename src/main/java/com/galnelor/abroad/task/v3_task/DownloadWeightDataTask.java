/*
 * Requests all weight data for the current user from the common server and hands the response to
 * DownloadWeightDataJsonParse. No date range is sent: the JSON holds only the uid and password on
 * the outer object, plus the uid again in the content entity. It is Base64-encoded and posted
 * under "v3weightdata#download".
 */
package com.galnelor.abroad.task.v3_task;

import android.content.Context;

import com.galnelor.abroad.json.DownloadWeightDataJsonParse;
import com.galnelor.abroad.json.JsonParseProxy;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.moldel.version_3.DownloadWeightData;
import com.galnelor.abroad.moldel.version_3.DownloadWeightDataEntity;
import com.galnelor.abroad.network.Caller;
import com.galnelor.abroad.task.ITask;
import com.galnelor.abroad.util.Base64;
import com.galnelor.abroad.util.Constants;
import com.galnelor.abroad.util.Utils;

import java.util.HashMap;

/**
 * Description: HealthAboard<br>
 */

public class DownloadWeightDataTask implements ITask {


    private Context context;

    /**
     * 下载体重任务
     * @param context
     */
    public DownloadWeightDataTask(Context context) {
        this.context = context;
    }

    /**
     * 下载体重数据
     */
    @Override
    public void task() {
        try {
            String serverUrl = Constants.COMMON_URL;
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            DownloadWeightData data = new DownloadWeightData();
            data.setUid(UserConfig.getInstance(context).getNewUID());// 设置uid
            data.setPassword(UserConfig.getInstance(context).getPassword());// 设置密码
            DownloadWeightDataEntity entitiy = new DownloadWeightDataEntity();// 设置下载参数实体类
            // The entity's only field set is the uid, repeated from the envelope; nothing limits
            // how much data is returned.
            entitiy.setUid(UserConfig.getInstance(context).getNewUID());

            data.setContent(entitiy);
            String json = data.toJson();
            final String dlLoad = Base64.encode(json.getBytes());
            paramsMap = Utils.getRequestMap("v3weightdata#download", dlLoad);
            String responseText;
            responseText = Caller.doPost(serverUrl, paramsMap);
            // The parse result is discarded, so callers cannot tell whether any weights arrived.
            new JsonParseProxy(new DownloadWeightDataJsonParse()).parse(context, responseText);
        } catch (Exception e) {
            // Network and parse errors are only printed.
            e.printStackTrace();
        }

    }

}
