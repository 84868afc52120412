/*
 * Builds a heart-rate download request for the current user, sends it to the common server and
 * hands the response to the heart-rate JSON parser. The start date is the first day in the past
 * week that has no locally stored heart-rate data. That day is found through V3_HeartRateData_biz
 * before the request is built. The uid and password come from UserConfig, and the parsing and
 * storing of the result is left to DownloadHeartRateDataJsonParse.
 */
package com.galnelor.abroad.task.v3_task;

import android.content.Context;

import com.galnelor.abroad.biz.V3HeartRateDataBiz.V3_HeartRateData_biz;
import com.galnelor.abroad.json.DownloadHeartRateDataJsonParse;
import com.galnelor.abroad.json.JsonParseProxy;
import com.galnelor.abroad.moldel.DateUtil;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.moldel.version_3.heartrate.DownloadHeartRate;
import com.galnelor.abroad.moldel.version_3.heartrate.DownloadHeartRateData;
import com.galnelor.abroad.network.Caller;
import com.galnelor.abroad.task.ITask;
import com.galnelor.abroad.util.Base64;
import com.galnelor.abroad.util.Constants;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.util.Utils;

import java.util.HashMap;

/**
 * Description: HealthAboard<br>
 */

public class DownLoadHeartRateDataTask implements ITask {

    private Context context;

    /**
     * A new biz object is made per task; task() uses it only to check which past days already hold
     * heart-rate rows.
     */
    private V3_HeartRateData_biz biz;

    /**
     * 下载心率data构造方法
     * @param mContext
     */
    public DownLoadHeartRateDataTask(Context mContext) {
        context = mContext;
        biz = new V3_HeartRateData_biz();
    }

    /**
     * 下载心率数据
     */
    @Override
    public void task() {
        try {
            String serverUrl = Constants.COMMON_URL;
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            DownloadHeartRateData data = new DownloadHeartRateData();
            data.setUid(UserConfig.getInstance(context).getNewUID());// 设置uid
            data.setPassword(UserConfig.getInstance(context).getPassword());// 设置密码
            DownloadHeartRate entitiy = new DownloadHeartRate();// 设置下载参数实体类
            DateUtil date = new DateUtil();
            // Walks forward from seven days ago and stops at the first day with no stored data. If
            // days -7 and -6 have rows but -5 does not, the loop breaks with date at -5. If every
            // day has data, date is left at -1, yesterday, after the last pass.
            for (int i = -7; i < 0; i++) {
                date = new DateUtil();
                date.addDay(i);
                int x = biz.query_data_exist("" + UserConfig.getInstance(context).getNewUID(), date.getYear(),
                        date.getMonth(), date.getDay());
                if (x > 0) {

                } else {
                    break;
                }
            }
            String dateStr = date.getSyyyyMMddDate();
            // The date string is parsed as a decimal int. A non-digit character throws
            // NumberFormatException, which the catch below swallows, so no request is sent.
            int time = Integer.parseInt(dateStr);
            LogUtil.i("time = " + time);
            entitiy.setStartDate(time);

            data.setContent(entitiy);
            String json = data.toJson();
            final String dlLoad = Base64.encode(json.getBytes());
            paramsMap = Utils.getRequestMap("heartratedata#download", dlLoad);
            String responseText;
            responseText = Caller.doPost(serverUrl, paramsMap);
            // The parse result is ignored, so a failed or empty response gives the caller no
            // signal.
            new JsonParseProxy(new DownloadHeartRateDataJsonParse()).parse(context, responseText);
        } catch (Exception e) {
            // A network, encoding or parse failure is only printed; the task ends without a retry.
            e.printStackTrace();
        }

    }

}
