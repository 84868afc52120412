/*
 * Runs a background voice loop: a start broadcast triggers speech recognition, the recognized text
 * goes to the shared RiorEngine for analysis, and the engine's reply arrives as a RiorEngineEvents
 * on EventBus and is spoken through WordToVoice. The flags isRecordUndersatand and isRealRecording
 * gate the broadcast, so a new session begins only when no speech is being captured or processed.
 * voiceResultText collects partial results until the last one arrives. Recognition errors become a
 * short message that is either spoken at once or posted as an event, depending on
 * ZeronerApplication.isRunVoiceServer.
 */
package com.galnelor.abroad.voice.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;

import com.galnelor.abroad.common.ZeronerApplication;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.voice.RiorEngine;
import com.galnelor.abroad.voice.VoiceChatServiceManager;
import com.galnelor.abroad.voice.WordToVoice;
import com.galnelor.abroad.voice.events.RiorEngineEvents;
import com.galnelor.abroad.voice.moldel.IflyDataReply;
import com.galnelor.abroad.voice.moldel.IflyReplyRemindEntity;
import com.galnelor.abroad.voice.moldel.RiorPelmenexDataReply;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VoiceChatService extends Service {

    private final String TAG = "VoiceChatService";
    private Context mContext;

    private SpeechRecognizer speechRecognizer;
    private WordToVoice wordToVoice;
    private RiorEngine riorEngine;

    /**
     * Passed to the recognizer as engine_type in setSpeechRecognizerParam.
     */
    private String engineType = "cloud";
    /**
     * True from the moment a start broadcast is accepted until a reply event, an error, an empty
     * result or a failed start clears it; sendOutSpeechResult also requires it, so text arriving
     * after a reset is not analysed.
     */
    private boolean isRecordUndersatand = false;
    /**
     * Set when the recognizer reports that speech has begun, and cleared on the first result or on
     * error; it blocks a second start broadcast in mid-utterance.
     */
    private boolean isRealRecording = false;

    /**
     * Concatenation of every partial result of the current session; cleared on an empty result, on
     * error and after each reply event so sessions do not mix.
     */
    private String voiceResultText = "";
    /**
     * Set only once the last result chunk has been appended, and reset as soon as the text is
     * handed to the engine.
     */
    private boolean isSendSpeechResult = false;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        LogUtil.d(TAG, "ServiceDemo onCreate");
        super.onCreate();
        mContext = this;

        // The init listener only logs its code, so setup continues whatever the outcome.
        speechRecognizer = SpeechRecognizer.createRecognizer(mContext,initSpeechRecognizerListener);
        setSpeechRecognizerParam();

        wordToVoice = new WordToVoice(mContext);

        // Shared engine taken from the manager's static field; this service calls textAnalysis and
        // stopWordToVoice on it and destroys it in onDestroy.
        riorEngine = VoiceChatServiceManager.riorEngine;

        // Registration is what routes RiorEngineEvents to onEventMainThread; it is undone in
        // onDestroy together with the receiver.
        EventBus.getDefault().register(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.kunekt.healthy.ACTION_VOICE_START");
        // The signature permission lets only this app's own broadcast start the microphone.
        registerReceiver(mReceiver,intentFilter, getPackageName() + ".permission.VOICE_START", null);
    }

    @Override
    public void onDestroy() {
        // Any session in progress is cancelled before the recognizer is destroyed.
        speechRecognizer.cancel();
        speechRecognizer.destroy();
        wordToVoice.destory();
        riorEngine.destory();
        unregisterReceiver(mReceiver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart(Intent intent, int startid) {
        LogUtil.d(TAG, "ServiceDemo onStart");
        super.onStart(intent, startid);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(TAG, "ServiceDemo onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    private void setSpeechRecognizerParam(){
        speechRecognizer.setParameter("params", null);
        speechRecognizer.setParameter("domain", "iat" );
        speechRecognizer.setParameter("accent", "mandarin");
        speechRecognizer.setParameter("engine_type", engineType);
        // JSON results are what getSpeechResult parses into text.
        speechRecognizer.setParameter("result_type", "json");
        speechRecognizer.setParameter("language", "zh_cn");
        speechRecognizer.setParameter("vad_bos", "3500");
        speechRecognizer.setParameter("vad_eos", "700");
        speechRecognizer.setParameter("asr_ptt", "1");
        speechRecognizer.setParameter("audio_format", "wav");
        // Every session records to this same file path on external storage.
        speechRecognizer.setParameter("asr_audio_path", Environment.getExternalStorageDirectory()+ "/Zeroner/voice/iat.wav");
        speechRecognizer.setParameter("asr_dwa", "0");
    }

    private void startVoiceToWord(){
        // A non-zero return means listening did not start; only isRecordUndersatand is reset then,
        // which lets the next start broadcast try again.
        int ret = speechRecognizer.startListening(speechRecognizerListener);
        if(ret != 0){
            LogUtil.d(TAG,"听写失败,错误码："+ret);
            isRecordUndersatand = false;
        }
    }

    private void cancelVoiceToWord(){
        speechRecognizer.cancel();
    }

    private void stopVoiceToWord(){
        speechRecognizer.stopListening();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d(TAG,"onReceive:action = "+intent.getAction()+",!isRealRecording = "+!isRealRecording+",!isRecordUndersatand = "+!isRecordUndersatand+",isRunVoiceServer = "+ZeronerApplication.isRunVoiceServer);
            if(intent.getAction().equals("com.kunekt.healthy.ACTION_VOICE_START")){
                if(!isRealRecording && !isRecordUndersatand){  //判断当前服务中，是否存在“正在说话状态”以及是否存在“语音转文本中”
                    riorEngine.stopWordToVoice();  //停止正在朗读的文字
                    isRecordUndersatand = true;
                    // Cancelling first discards any leftover recognizer session before the new one
                    // starts.
                    cancelVoiceToWord();
                    startVoiceToWord();
                }
            }
        }
    };

    private InitListener initSpeechRecognizerListener = new InitListener() {
        @Override
        public void onInit(int code) {
            if (code != 0) {
                LogUtil.d(TAG,"初始化失败，错误码："+code);
            } else {
                LogUtil.d(TAG,"初始化成功 code = "+code);
            }
        }
    };

    private RecognizerListener speechRecognizerListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
            isRealRecording = true;
            LogUtil.d(TAG,"开始说话");
        }

        @Override
        public void onEndOfSpeech() {
            // Once the end of speech is detected, listening is stopped so the captured audio is
            // finalised and results follow through onResult.
            stopVoiceToWord();
            LogUtil.d(TAG,"结束说话");
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            LogUtil.d(TAG,"onResult");
            // Cleared on the first chunk, not the last, so while later chunks and analysis are
            // pending only isRecordUndersatand holds back new sessions.
            isRealRecording = false;
            // An empty result string ends the session with nothing sent to the engine and resets
            // all session state.
            if(results.getResultString().equals("")){
                isSendSpeechResult = false;
                isRecordUndersatand = false;
                voiceResultText = "";
                LogUtil.d(TAG,"results是空");
            }else{
                getSpeechResult(results,isLast);
            }
        }

        @Override
        public void onError(SpeechError error) {
            LogUtil.d(TAG,"onError"+error.getPlainDescription(true));
            int errorCode = error.getErrorCode();
            // On any non-zero code the session state is fully reset and exactly one message is
            // chosen; type 5 is attached so a posted event carries it as a single-type reply.
            if(errorCode != 0){
                ArrayList<String> resultText = new ArrayList<String>();
                ArrayList<Integer> resultType = new ArrayList<Integer>();
                resultType.add(5);

                isRecordUndersatand = false;
                isSendSpeechResult = false;
                isRealRecording = false;
                voiceResultText = "";

                // Known codes map to fixed messages; any other code falls back to the SDK's own
                // plain description.
                switch (errorCode){
                    case 20001:
                        resultText.add("找不到网络哦!");
                        break;
                    case 20002:
                        resultText.add("网络不给力啊!");
                        break;
                    case 10118:
                        resultText.add("您好像没有说话哦!");
                        break;
                    case 20006:
                        resultText.add("录音失败!");
                        break;
                    case 10706:
                        resultText.add("无效的语言!");
                        break;
                    default:
                        resultText.add(error.getPlainDescription(true));
                        break;
                }

                // With the voice server flag set the message is spoken at once; otherwise it goes
                // out as an event, which onEventMainThread then uses only to reset state, since
                // the same flag is false there.
                if(ZeronerApplication.isRunVoiceServer){
                    wordToVoice.stopWordToVoice();
                    wordToVoice.startWord(resultText.get(0));
                }else{
                    EventBus.getDefault().post(new RiorEngineEvents("",resultText,resultType));
                }

            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {

        }
    };

    /**
     * Each ws entry holds candidate words in cw, and only the first candidate's w is kept, so for
     * ws [{cw:[{w:"a"}]},{cw:[{w:"b"}]}] this chunk contributes "ab".
     */
    private void getSpeechResult(RecognizerResult results , boolean isLast){
        String json = results.getResultString();

        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject joResult = new JSONObject(tokener);

            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONObject wsItem = words.getJSONObject(i);
                JSONArray items = wsItem.getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        voiceResultText += ret.toString();

        // Only the final chunk triggers analysis, and it sends the full concatenated text of the
        // session.
        if(isLast){
            isSendSpeechResult = true;
            sendOutSpeechResult();
        }
    }

    private void sendOutSpeechResult(){
        // Both flags must hold, so a session that was already reset by an error, an empty result
        // or an earlier reply sends nothing.
        if(isSendSpeechResult && isRecordUndersatand){
            isSendSpeechResult = false;
            LogUtil.d(TAG,"service 语音转文本成功:"+voiceResultText);
            riorEngine.textAnalysis(voiceResultText);
        }
    }

    /**
     * Types 100 and 101, 102 and 103, and 104 each query a different method of the shared
     * RiorPelmenexDataReply instance; any other type keeps the default text.
     */
    private String getDataBaseReply(int type){
        String replyString = "未知回复";
        switch (type){
            case 100:
            case 101:
                replyString = RiorPelmenexDataReply.getInstance(VoiceChatService.this).getSportStepDate(type);
                break;
            case 102:
            case 103:
                replyString = RiorPelmenexDataReply.getInstance(VoiceChatService.this).getSleepDate(type);
                break;
            case 104:
                replyString = RiorPelmenexDataReply.getInstance(VoiceChatService.this).getBattery();
                break;

        }
        LogUtil.d(TAG,replyString);
        return replyString;
    }

    private String onReplySetClock(int type,String text){
        // Builds the reply for type 15 from the engine's text through IflyDataReply.
        IflyReplyRemindEntity entity = IflyDataReply.getInstance(mContext).getIFlyRemindMsg(type,text);
        return entity.getText();
    }

    private void onRiorEngineEventReply(RiorEngineEvents riorEngineEvents){
        ArrayList<String> resultText = riorEngineEvents.getResultText();
        ArrayList<Integer> resultType = riorEngineEvents.getResultType();

        // A single type selects a reply rule; with several types, or none, the texts are joined in
        // order, giving an empty string when the list is empty.
        int size = resultType.size();
        String text = "";
        if(1 == size){
            int type = resultType.get(0);
            switch (type){
                // Types 100 through 104 fall through to one data lookup, and the type is passed on
                // so getDataBaseReply can tell them apart.
                case 100:
                case 101:

                case 102:
                case 103:

                case 104:
                    text = getDataBaseReply(type);
                    break;
                case 15:
                    text = onReplySetClock(type, resultText.get(0));
                    break;
                default:
                    text = resultText.get(0);
            }
        }else{
            for (int i = 0; i < size; i++) {
                text += resultText.get(i);
                LogUtil.d(TAG,i +" = "+ text);
            }
        }


        // Any speech still playing is stopped so the new reply replaces it.
        wordToVoice.stopWordToVoice();
        wordToVoice.startWord(text);
    }

    /**
     * EventBus calls this on the main thread for every posted RiorEngineEvents, including this
     * service's own error events; the reply is spoken only when the voice server flag is set.
     */
    public void onEventMainThread(RiorEngineEvents riorEngineEvents){
        if(ZeronerApplication.isRunVoiceServer){
            LogUtil.d(TAG, "onEventMainThread");
            onRiorEngineEventReply(riorEngineEvents);
        }
        // State is reset whatever the flag, which ends the session and lets the next start
        // broadcast begin a new one.
        isRecordUndersatand = false;
        voiceResultText = "";
    }

}
