/*
 * Holds the context and the service Intent in static fields so VoiceChatService can be started in
 * one place and stopped later from anywhere. Starting also fetches the RiorEngine instance for
 * that context and publishes it as riorEngine.
 */
package com.galnelor.abroad.voice;

import android.content.Context;
import android.content.Intent;

import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.voice.service.VoiceChatService;

public class VoiceChatServiceManager {
    private static Intent intentVoiceChatService;
    private static Context mContext;

    public static RiorEngine riorEngine;

    public static void startVoiceChatService(Context context) {
        LogUtil.d("VoiceChatService", "startVoiceChatService");
        mContext = context;
        riorEngine = RiorEngine.getInstance(mContext);
        intentVoiceChatService = new Intent(mContext, VoiceChatService.class);
        mContext.startService(intentVoiceChatService);
    }

    public static void stopVoiceChatService(){
        // Does nothing until startVoiceChatService has run, since both fields are set only there.
        if (mContext != null && intentVoiceChatService != null) mContext.stopService(intentVoiceChatService);
    }
}
