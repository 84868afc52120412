/*
 * Stand-in for the SMS verification SDK. No SMS is sent: getVerificationCode makes a random
 * 4-digit code for the number, keeps it, writes it to the log (tag "SMSSDK") and exposes it for the
 * run through SMSSDK.getLastCode(). submitVerificationCode checks a code against the one kept for
 * that number. The outcome of each call goes to every registered EventHandler's afterEvent,
 * on the calling thread:
 *   getVerificationCode    -> (EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE), or
 *                             RESULT_ERROR with a Throwable for an empty number.
 *   submitVerificationCode -> (EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, {country, phone}
 *                             as a HashMap), or RESULT_ERROR with a Throwable for a wrong code.
 */
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMSSDK {
    public static final int RESULT_ERROR = 0;
    public static final int RESULT_COMPLETE = -1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final String TAG = "SMSSDK";
    private static final List<EventHandler> handlers = new ArrayList<EventHandler>();
    private static final Map<String, String> codes = new HashMap<String, String>();
    private static final SecureRandom random = new SecureRandom();
    private static String lastCode;

    public static void initSDK(Context context, String appKey, String appSecret) {
    }

    public static synchronized void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static synchronized void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    /** The code made by the last getVerificationCode, null before any. */
    public static synchronized String getLastCode() {
        return lastCode;
    }

    public static void getVerificationCode(String country, String phone, OnSendMessageHandler listener) {
        if (phone == null || phone.length() == 0) {
            report(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, new IllegalArgumentException("phone number is empty"));
            return;
        }
        if (listener != null && listener.onSendMessage(country, phone)) {
            return;
        }
        String code = String.format("%04d", random.nextInt(10000));
        synchronized (SMSSDK.class) {
            codes.put(country + "|" + phone, code);
            lastCode = code;
        }
        Log.i(TAG, "verification code for +" + country + " " + phone + ": " + code);
        report(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        String kept;
        synchronized (SMSSDK.class) {
            kept = codes.get(country + "|" + phone);
        }
        if (kept == null || !kept.equals(code)) {
            report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new IllegalArgumentException("wrong verification code"));
            return;
        }
        synchronized (SMSSDK.class) {
            codes.remove(country + "|" + phone);
        }
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("country", country);
        data.put("phone", phone);
        report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
    }

    private static void report(int event, int result, Object data) {
        List<EventHandler> copy;
        synchronized (SMSSDK.class) {
            copy = new ArrayList<EventHandler>(handlers);
        }
        for (EventHandler handler : copy) {
            handler.afterEvent(event, result, data);
        }
    }
}
