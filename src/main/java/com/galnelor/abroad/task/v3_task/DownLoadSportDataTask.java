/*
 * Requests the user's sport data for the last thirty days from the common server and passes the
 * response to DownloadSportDataJsonParse. The request is JSON holding the uid, the password and a
 * start time. It is Base64-encoded and sent under the "v3sportdata#download" method name.
 */
package com.galnelor.abroad.task.v3_task;

import android.content.Context;

import com.galnelor.abroad.json.DownloadSportDataJsonParse;
import com.galnelor.abroad.json.JsonParseProxy;
import com.galnelor.abroad.moldel.DateUtil;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.moldel.version_3.DownloadSportData;
import com.galnelor.abroad.moldel.version_3.DownloadSportDataEntity;
import com.galnelor.abroad.network.Caller;
import com.galnelor.abroad.task.ITask;
import com.galnelor.abroad.util.Base64;
import com.galnelor.abroad.util.Constants;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.util.Utils;

import java.util.Date;
import java.util.HashMap;

/**
 * Description: HealthAboard<br>
 */

public class DownLoadSportDataTask implements ITask {

    private Context context;

    /**
     * 下载运动数据任务
     * @param mContext
     */
    public DownLoadSportDataTask(Context mContext) {
        context = mContext;
    }

    /**
     * 下载运动数据
     */
    @Override
    public void task() {
        try {
            String serverUrl = Constants.COMMON_URL;
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            DownloadSportData data = new DownloadSportData();
            data.setUid(UserConfig.getInstance(context).getNewUID());// 设置uid
            data.setPassword(UserConfig.getInstance(context).getPassword());// 设置密码
            DownloadSportDataEntity entitiy = new DownloadSportDataEntity();// 设置下载参数实体类
            DateUtil date = new DateUtil(new Date());
            // The start is always 30 days before now, whatever is already stored locally, so each
            // run asks for the same rolling window.
            date.addDay(-30);
            String dateStr = date.getSyyyyMMddDate();
            // The date string must be all digits; otherwise NumberFormatException reaches the
            // catch and nothing is sent.
            int time = Integer.parseInt(dateStr);
            LogUtil.i("time = " + time);
            entitiy.setTime(time);

            data.setContent(entitiy);
            String json = data.toJson();
            final String dlLoad = Base64.encode(json.getBytes());
            paramsMap = Utils.getRequestMap("v3sportdata#download", dlLoad);
            String responseText;
            responseText = Caller.doPost(serverUrl, paramsMap);
            // The parse result is discarded; success or failure is not reported back.
            new JsonParseProxy(new DownloadSportDataJsonParse()).parse(context, responseText);
        } catch (Exception e) {
            // Every failure, including network errors, is only printed.
            e.printStackTrace();
        }

    }

}
