/*
 * Part of the iFlytek stand-in (see SpeechRecognizer, SpeechSynthesizer): what both engines share,
 * the main-thread handler, the parameters and the init callback.
 */
package com.iflytek.cloud;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

abstract class SpeechEngine {
    final Handler handler = new Handler(Looper.getMainLooper());
    final Map<String, String> params = new HashMap<String, String>();

    /** Reports a successful init on the main thread, as the service does. */
    <T extends SpeechEngine> T init(final InitListener listener) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        @SuppressWarnings("unchecked") T self = (T) this;
        return self;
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
}
