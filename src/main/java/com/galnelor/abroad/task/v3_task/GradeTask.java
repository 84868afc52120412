/*
 * Asks the common server for the user's grade and passes the response to gradeJsonParse. When the
 * parse returns 0, the level and update ratio are read from UserConfig, put on a broadcast intent,
 * and sent after the config is saved. Listeners get the values directly in the extras, without
 * reading config.
 */
package com.galnelor.abroad.task.v3_task;

import android.content.Context;
import android.content.Intent;

import com.galnelor.abroad.json.JsonParseProxy;
import com.galnelor.abroad.json.gradeJsonParse;
import com.galnelor.abroad.moldel.PersonGrade;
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

public class GradeTask implements ITask {
    private Context mContext;

    /**
     * One Intent per task instance; its extras are overwritten with fresh values on each
     * successful run.
     */
    private Intent gradeintent = new Intent("com.kunket.ACTION_PERSON_GRADE");

    /**
     * 计算等级和当前升级比率任务
     * @param context
     */
    public GradeTask(Context context) {
        mContext = context;
    }

    /**
     * 等级和升级比率
     */
    @Override
    public void task() {
        try {
            String serverUrl = Constants.COMMON_URL;
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            PersonGrade personGrade = new PersonGrade();
            personGrade.setUid(UserConfig.getInstance(mContext).getNewUID());
            personGrade.setPassword(UserConfig.getInstance(mContext).getPassword());
            String Grade = personGrade.toJson();
            String gradetr = Base64.encode(Grade.getBytes());
            paramsMap = Utils.getRequestMap("getgrade", gradetr);
            String responseText = Caller.doPost(serverUrl, paramsMap);
            // Only 0 counts as success; any other result sends no broadcast and saves nothing.
            int result = new JsonParseProxy(new gradeJsonParse()).parse(mContext, responseText);
            if (result == 0) {
                // The extras are read from UserConfig after the parse, so they carry whatever
                // values the parse left there.
                gradeintent.putExtra("gradeLevel", UserConfig.getInstance(mContext).getLevel());
                gradeintent.putExtra("gradeupdateRatio", UserConfig.getInstance(mContext).getUpdateRatio());
                // The save comes before the broadcast, so a receiver that reloads config sees the
                // same values as the extras.
                UserConfig.getInstance(mContext).save(mContext);
                mContext.sendBroadcast(gradeintent);
            }
        } catch (Exception e) {
            // Failures are only printed and no broadcast is sent.
            e.printStackTrace();
        }

    }

}
