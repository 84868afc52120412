/*
 * Speaks text aloud through the iFlytek SpeechSynthesizer, with a voice name read from
 * CheckRobotVoiceLib at construction. setSound changes that voice and stores it back. startWord
 * reapplies all synthesis parameters before each utterance, and the listener only logs progress
 * and completion. destory stops and releases the synthesizer, so the instance cannot be used
 * afterwards.
 */
package com.galnelor.abroad.voice;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

public class WordToVoice {
    private static String TAG = WordToVoice.class.getSimpleName();
    private Context mContext;

    private String voicer;
    private int mPercentForBuffering = 0;
    private int mPercentForPlaying = 0;

    private SpeechSynthesizer speechSynthesizer;

    /**
     * Always "cloud" here, so setParam takes only its cloud branch and sends the stored voice
     * name.
     */
    private String engineType = "cloud";

    public WordToVoice(Context context) {
        mContext = context;
        voicer = CheckRobotVoiceLib.getIFlySound(mContext);
        speechSynthesizer = SpeechSynthesizer.createSynthesizer(context, initListener);
    }

    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "InitListener init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                Log.d(TAG, "初始化失败,错误码：" + code);
            }
        }
    };

    /**
     * Parameters are reset before each call, so a voice chosen by setSound applies to every later
     * utterance; a failing start code is only logged.
     */
    public void startWord(String word) {
        setParam();
        int code = speechSynthesizer.startSpeaking(word, mTtsListener);
        if (code != ErrorCode.SUCCESS) {
            if (code == 21001) {
                Log.d(TAG, "没有安装语记");
            } else {
                Log.d(TAG, "语音合成失败,错误码: " + code);
            }
        }

    }

    private void setParam() {
        speechSynthesizer.setParameter("params", null);
        if (engineType.equals("cloud")) {
            speechSynthesizer.setParameter("engine_type", "cloud");
            speechSynthesizer.setParameter("voice_name", voicer);
        } else {
            speechSynthesizer.setParameter("engine_type", "local");
            speechSynthesizer.setParameter("voice_name", "");
        }

        speechSynthesizer.setParameter("speed", "50");
        speechSynthesizer.setParameter("pitch", "50");
        speechSynthesizer.setParameter("volume", "50");
        speechSynthesizer.setParameter("stream_type", "3");
        speechSynthesizer.setParameter("request_audio_focus", "true");
        speechSynthesizer.setParameter("audio_format", "wav");
        speechSynthesizer.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/rior/voice/tts.wav");


    }

    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            Log.d(TAG, "开始播放");
        }

        @Override
        public void onSpeakPaused() {
            Log.d(TAG, "暂停播放");
        }

        @Override
        public void onSpeakResumed() {
            Log.d(TAG, "继续播放");
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            mPercentForBuffering = percent;
            Log.d(TAG, "合成进度=" + mPercentForBuffering + "播放进度=" + mPercentForPlaying);
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            mPercentForPlaying = percent;
            Log.d(TAG, "合成进度=" + mPercentForBuffering + "播放进度=" + mPercentForPlaying);
        }

        @Override
        public void onCompleted(SpeechError error) {
            if (error == null) {
                Log.d(TAG, "播放完成");
            } else if (error != null) {
                Log.d(TAG, error.getPlainDescription(true));
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * Stops the current utterance, but the synthesizer stays usable for later startWord calls.
     */
    public void stopWordToVoice() {
        speechSynthesizer.stopSpeaking();
    }

    public void destory() {
        speechSynthesizer.stopSpeaking();
        speechSynthesizer.destroy();
    }

    /**
     * Indexed by the setSound argument minus 61, so it covers arguments 61 to 75.
     */
    private String soundIFly[] = {"xiaoyan", "vixy", "xiaoqi", "xiaoyu", "vixf",
            "xiaomei", "xiaorong", "xiaoqian", "vixying", "xiaokun",
            "xiaoqiang", "vils", "nannan", "xiaoxin", "xiaolin"};

    /**
     * Example: 61 selects index 0 and 75 selects index 14; any argument outside 61..75 throws
     * ArrayIndexOutOfBoundsException before anything changes. The voice applies at once and is
     * saved through CheckRobotVoiceLib for the next construction.
     */
    public void setSound(int sound) {
        voicer = soundIFly[sound - 61];

        speechSynthesizer.setParameter("voice_name", voicer);
        CheckRobotVoiceLib.setIFlySound(mContext, voicer);
    }
}
