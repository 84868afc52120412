/*
 * Downloads the user's sleep data from the latest stored sleep date up to the end of today and
 * passes the response to DownloadSleepDataJsonParse. Unlike the JSON-based download tasks, the
 * payload is a plain key=value query string holding uid, password, startTime and endTime, which is
 * Base64-encoded and sent under "dlSleepData".
 */
package com.galnelor.abroad.task.v3_task;

import android.content.Context;

import com.galnelor.abroad.biz.V3SportDataBiz.V3_downSleepData_biz;
import com.galnelor.abroad.json.DownloadSleepDataJsonParse;
import com.galnelor.abroad.json.JsonParseProxy;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.network.Caller;
import com.galnelor.abroad.task.ITask;
import com.galnelor.abroad.util.Base64;
import com.galnelor.abroad.util.Constants;
import com.galnelor.abroad.util.TimeUtil;
import com.galnelor.abroad.util.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Description: HealthAboard<br>
 */

public class DownloadSleepDataTask implements ITask {

    private Context mContext;

    /**
     * 下载睡眠数据任务
     * @param context
     */
    public DownloadSleepDataTask(Context context) {
        mContext = context;
    }

    /**
     * 下载睡眠数据
     */
    @Override
    public void task() {

        try {
            String serverUrl = Constants.COMMON_URL;
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            // Values are appended without URL-encoding, so an '&' or '=' in the password would
            // change how the string splits.
            final StringBuffer sb = new StringBuffer();
            sb.append("uid=" + UserConfig.getInstance(mContext).getNewUID());
            sb.append("&password=" + UserConfig.getInstance(mContext).getPassword());
            V3_downSleepData_biz v3_downSleepData_biz = new V3_downSleepData_biz();
            // The latest stored date is looked up by user name, while the request itself is sent
            // with the uid.
            String dateMax = v3_downSleepData_biz.getDateMax(UserConfig.getInstance(mContext).getUserName());
            if (dateMax != null) {
                // Appending four zeros turns the stored day value into a start at 00:00, in the
                // same form as the fallback value and the endTime.
                dateMax = dateMax + "0000";
                sb.append("&startTime=" + dateMax);
            } else {
                // With no stored sleep data a fixed early start time is sent instead.
                sb.append("&startTime=" + "197001010000");
            }

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());


            String endtime = TimeUtil.getDateStrDate(calendar, "yyyyMMdd");
            // The end is today at 23:59, so the range always covers the whole current day.
            String endtimeEnd = endtime + "2359";
            sb.append("&endTime=" + endtimeEnd);
            final String dlLoad = Base64.encode(sb.toString().getBytes());
            paramsMap = Utils.getRequestMap("dlSleepData", dlLoad);
            String responseText;
            responseText = Caller.doPost(serverUrl, paramsMap);
            // The parse result is ignored.
            new JsonParseProxy(new DownloadSleepDataJsonParse()).parse(mContext, responseText);
        } catch (Exception e) {
            // All failures are only printed; nothing is retried.
            e.printStackTrace();
        }

    }

}
