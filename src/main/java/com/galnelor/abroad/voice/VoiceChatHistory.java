/*
 * Keeps recent voice chat entries in a queue with capacity five and persists them to the
 * voicechatdata shared preferences. The constructor first wipes the preferences if their stored
 * version differs, then rebuilds the queue from indexed keys. writeToFile stores the queue back
 * under the same key scheme, so the read and write loops must stay in step. Plain text entries
 * keep one text value, while every other type keeps lists of engine result texts and result types.
 */
package com.galnelor.abroad.voice;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.voice.events.RiorEngineEvents;
import com.galnelor.abroad.voice.moldel.VoiceChatHistoryEntity;
import com.galnelor.abroad.voice.moldel.VoiceChatHistoryQueue;

import java.util.ArrayList;

public class VoiceChatHistory {
    /**
     * Changing this value makes the next constructor wipe all saved history.
     */
    private static String version = "v1.1.4";
    private String TAG = "VoiceChatHistory";
    private String sharePrefPath = "voicechatdata";

    private Context mContext;
    VoiceChatHistoryQueue listData;

    private final int HISTORY_DEFAULT_SIZE = 5;

    public VoiceChatHistory(Context context){
        mContext = context;
        if(!checkLastVersions())
            clearHistoryFile();

        listData = new VoiceChatHistoryQueue(HISTORY_DEFAULT_SIZE);

        SharedPreferences voiceChatHistoryFile = mContext.getSharedPreferences(sharePrefPath, Context.MODE_PRIVATE);
        // historysize bounds the restore loop, so keys left from an earlier, longer history are
        // never read.
        int historySize = voiceChatHistoryFile.getInt("historysize", 0);
        LogUtil.d(TAG,"historySize = "+historySize);
        if(historySize > 0){
            for(int i = 0; i < historySize; i++) {
                int type = voiceChatHistoryFile.getInt("type" + i, -1);
                String strDate = voiceChatHistoryFile.getString("date" + i, "");

                // plain text entry; all other types store engine results
                if (type == VoiceChatHistoryEntity.TYPE_RIGHT) {
                    String strText = voiceChatHistoryFile.getString("text" + i, "");
                    listData.pushBack(new VoiceChatHistoryEntity(type, strDate, strText));
                } else {
                    int num = voiceChatHistoryFile.getInt("num" + i, 0);
                    ArrayList<String> resultText = new ArrayList<String>();
                    ArrayList<Integer> resultType = new ArrayList<Integer>();
                    for (int idx = 0; idx < num; idx++) {
                        // Keys join the entry index and result index directly, e.g. entry 2,
                        // result 0 reads resulttext20 and resulttype20.
                        resultText.add(voiceChatHistoryFile.getString("resulttext" + i + idx, ""));
                        resultType.add(voiceChatHistoryFile.getInt("resulttype" + i + idx, -1));
                    }
                    // Only the result lists are persisted, so a restored event gets an empty first
                    // argument.
                    RiorEngineEvents riorEngineEvents = new RiorEngineEvents("", resultText, resultType);
                    listData.pushBack(new VoiceChatHistoryEntity(type, strDate, riorEngineEvents));
                }
            }
        }
    }

    private boolean checkLastVersions(){
        SharedPreferences versionFile = mContext.getSharedPreferences(sharePrefPath, Context.MODE_PRIVATE);
        String str = versionFile.getString("version", "");
        if(str.equals(version))
            return true;
        return false;
    }

    /**
     * Clearing also removes historysize, so the restore loop that follows finds no entries.
     */
    private void clearHistoryFile(){
        SharedPreferences versionFile = mContext.getSharedPreferences(sharePrefPath, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = versionFile.edit();
        editor.clear();
        editor.putString("version", version);
        editor.commit();
    }

    public int getCount(){
        return listData.getCount();
    }

    public void pushBack(VoiceChatHistoryEntity entity){
        listData.pushBack(entity);
    }

    public VoiceChatHistoryEntity read(int i){
        return listData.read(i);
    }

    /**
     * Overwrites keys for indexes below count and leaves any higher ones in place; the new
     * historysize keeps the constructor from reading them.
     */
    public void writeToFile(){
        int count = getCount();
        SharedPreferences voiceChatHistoryFile = mContext.getSharedPreferences(sharePrefPath, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = voiceChatHistoryFile.edit();
        editor.putInt("historysize", count);

        for(int i = 0; i < count; i++){
            VoiceChatHistoryEntity entity = read(i);
            int type = entity.getType();
            String strDate = entity.getStrDate();
            editor.putInt("type"+i, type);
            editor.putString("date"+i, strDate);
            if(type == VoiceChatHistoryEntity.TYPE_RIGHT){
                String strText = entity.getText();
                editor.putString("text"+i, strText);
            }else{
                RiorEngineEvents riorEngineEvents = entity.getEvents();
                ArrayList<String> resultText = riorEngineEvents.getResultText();
                ArrayList<Integer> resultType = riorEngineEvents.getResultType();
                // num comes from the text list, and resultType is read with the same idx, so both
                // lists need at least num items.
                int num = resultText.size();
                editor.putInt("num"+i, num);
                for(int idx = 0; idx < num; idx++){
                    editor.putString("resulttext"+i+idx, resultText.get(idx));
                    editor.putInt("resulttype"+i+idx, resultType.get(idx));
                    LogUtil.d(TAG,"i:"+i+",idx:"+idx+"str:"+resultText.get(idx)+"type:"+resultType.get(idx));
                }
            }
        }
        // A single commit writes all keys together.
        editor.commit();
    }


}
