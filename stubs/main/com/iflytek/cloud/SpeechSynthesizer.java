/*
 * Stand-in for the iFlytek cloud speech synthesizer. No audio is played: startSpeaking reports
 * onSpeakBegin and then onCompleted(null) on the main thread; stopSpeaking before that drops the
 * completion.
 *
 * Observation point for a run: SpeechSynthesizer.getLastSpokenText() - the text of the last
 * startSpeaking call (null before any).
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private static volatile String lastSpokenText;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<String, String>();
    private volatile Runnable speaking;

    public static String getLastSpokenText() {
        return lastSpokenText;
    }

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return synthesizer;
    }

    /** "params" with a null value clears every parameter set before. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startSpeaking(String text, final SynthesizerListener listener) {
        stopSpeaking();
        lastSpokenText = text;
        final Runnable completion = new Runnable() {
            @Override
            public void run() {
                if (speaking == this) {
                    speaking = null;
                    listener.onCompleted(null);
                }
            }
        };
        speaking = completion;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (speaking == completion) {
                    listener.onSpeakBegin();
                    handler.post(completion);
                }
            }
        });
        return ErrorCode.SUCCESS;
    }

    public void stopSpeaking() {
        speaking = null;
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }
}
