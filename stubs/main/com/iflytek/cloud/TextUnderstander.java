/*
 * Stand-in for the iFlytek cloud text understander (semantic analysis). No service is asked: the
 * semantic JSON of a request is what a run hands in.
 *
 * Hand-in point:
 *   TextUnderstander.setNextResult(String json) - the semantic JSON answer for the next
 *   understandText call (consumed by it); e.g. {"rc":0,"service":"chat","answer":{"text":"..."}}.
 *
 * understandText answers on the main thread with onResult(that JSON), or, when nothing was handed,
 * with onError(ErrorCode.MSP_ERROR_NO_DATA). cancel drops a pending answer.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TextUnderstander {
    private static volatile String nextResult;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    public static void setNextResult(String json) {
        nextResult = json;
    }

    private TextUnderstander() {
    }

    public static TextUnderstander createTextUnderstander(Context context, final InitListener listener) {
        TextUnderstander understander = new TextUnderstander();
        if (listener != null) {
            understander.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return understander;
    }

    public synchronized int understandText(String text, final TextUnderstanderListener listener) {
        final String json = nextResult;
        nextResult = null;
        final Runnable answer = new Runnable() {
            @Override
            public void run() {
                synchronized (TextUnderstander.this) {
                    if (pending != this) {
                        return;
                    }
                    pending = null;
                }
                if (json != null) {
                    listener.onResult(new UnderstanderResult(json));
                } else {
                    listener.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA));
                }
            }
        };
        pending = answer;
        handler.post(answer);
        return ErrorCode.SUCCESS;
    }

    public synchronized boolean isUnderstanding() {
        return pending != null;
    }

    public synchronized void cancel() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }

    public void destroy() {
        cancel();
    }
}
