/*
 * Sends the user's credentials together with the device's phone model to the common server under
 * "phoneCategory". The response goes to PhoneModelJsonParse through JsonParseProxyObject, the
 * object-based proxy, not the JsonParseProxy the other tasks use.
 */
package com.galnelor.abroad.task.v3_task;

import android.content.Context;

import com.galnelor.abroad.json.JsonParseProxyObject;
import com.galnelor.abroad.json.PhoneModelJsonParse;
import com.galnelor.abroad.moldel.PhoneModel;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.network.Caller;
import com.galnelor.abroad.task.ITask;
import com.galnelor.abroad.util.Base64;
import com.galnelor.abroad.util.Constants;
import com.galnelor.abroad.util.Util;
import com.galnelor.abroad.util.Utils;

import java.util.HashMap;

/**
 * Description: abroad_healthy</br>
 */

public class LoadPhoneModelTask implements ITask {

    private Context mContext;

    /**
     * 设备型号图片task
     * @param context
     */
    public LoadPhoneModelTask(Context context) {
        mContext = context;
    }

    /**
     * 加载设备型号图片
     */
    @Override
    public void task() {
        try {
            String serverUrl = Constants.COMMON_URL;
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            PhoneModel phone = new PhoneModel();
            phone.setUid(UserConfig.getInstance(mContext).getNewUID());
            phone.setPassword(UserConfig.getInstance(mContext).getPassword());
            // The model string comes from Util.getPhoneLogo for this context.
            phone.setPhone_model(Util.getPhoneLogo(mContext));
            String Phone = phone.toJson();
            String Phonetr = Base64.encode(Phone.getBytes());
            paramsMap = Utils.getRequestMap("phoneCategory", Phonetr);
            String responseText = Caller.doPost(serverUrl, paramsMap);
            // The parse result is not used, so this task reports no outcome.
            new JsonParseProxyObject(new PhoneModelJsonParse()).parse(mContext, responseText);
        } catch (Exception e) {
            // Any exception, including a network failure, is printed and the task ends.
            e.printStackTrace();
        }

    }

}
