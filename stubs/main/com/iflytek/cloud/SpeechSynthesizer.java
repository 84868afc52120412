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

public class SpeechSynthesizer extends SpeechEngine {
    private static volatile String lastSpokenText;

    private volatile Runnable speaking;

    public static String getLastSpokenText() {
        return lastSpokenText;
    }

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer().init(listener);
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
