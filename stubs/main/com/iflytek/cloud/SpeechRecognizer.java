/*
 * Stand-in for the iFlytek cloud dictation engine (SpeechRecognizer). No audio is recorded and no
 * service is asked: the words "spoken" in a session are the text a run hands in.
 *
 * Hand-in point:
 *   SpeechRecognizer.setNextResult(String text) - the text heard by the next startListening session
 *   (consumed by it). null clears it.
 *
 * A session: startListening posts onBeginOfSpeech. With a handed text the speech ends by itself
 * after "vad_eos" ms (end-of-speech silence) or at once on stopListening: onEndOfSpeech, then
 * onResult with {"ls":true,"ws":[{"cw":[{"w":"<text>"}]}]} and isLast true, the form the app's voice
 * code reads. With no handed text, "vad_bos" ms after the start, or at once on stopListening, the
 * session ends with onError(ErrorCode.MSP_ERROR_NO_DATA), the service's "no speech" error. cancel
 * and destroy end a session with no callback. Callbacks run on the main thread.
 */
package com.iflytek.cloud;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizer extends SpeechEngine {
    private static final long DEFAULT_VAD_BOS = 5000;
    private static final long DEFAULT_VAD_EOS = 1800;

    private static volatile String nextResult;

    private Session session;

    public static void setNextResult(String text) {
        nextResult = text;
    }

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer().init(listener);
    }

    public int startListening(RecognizerListener listener) {
        cancel();
        final Session s = new Session(listener, nextResult);
        nextResult = null;
        session = s;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (session == s) {
                    s.listener.onBeginOfSpeech();
                }
            }
        });
        long wait = s.text != null ? longParam("vad_eos", DEFAULT_VAD_EOS) : longParam("vad_bos", DEFAULT_VAD_BOS);
        handler.postDelayed(s.autoEnd, wait);
        return ErrorCode.SUCCESS;
    }

    public void stopListening() {
        Session s = session;
        if (s != null && !s.ended) {
            handler.removeCallbacks(s.autoEnd);
            handler.post(s.autoEnd);
        }
    }

    public void cancel() {
        Session s = session;
        if (s != null) {
            handler.removeCallbacks(s.autoEnd);
            session = null;
        }
    }

    public boolean destroy() {
        cancel();
        return true;
    }

    private long longParam(String key, long def) {
        try {
            return Long.parseLong(params.get(key).trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static String toResultJson(String text) {
        try {
            JSONObject w = new JSONObject().put("w", text);
            JSONObject ws = new JSONObject().put("cw", new JSONArray().put(w));
            return new JSONObject().put("ls", true).put("ws", new JSONArray().put(ws)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private class Session {
        final RecognizerListener listener;
        final String text;
        boolean ended;

        final Runnable autoEnd = new Runnable() {
            @Override
            public void run() {
                if (session != Session.this || ended) {
                    return;
                }
                ended = true;
                if (text == null) {
                    session = null;
                    listener.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA));
                    return;
                }
                listener.onEndOfSpeech();
                // The app may cancel from onEndOfSpeech; then no result follows.
                if (session == Session.this) {
                    session = null;
                    listener.onResult(new RecognizerResult(toResultJson(text)), true);
                }
            }
        };

        Session(RecognizerListener listener, String text) {
            this.listener = listener;
            this.text = text;
        }
    }
}
