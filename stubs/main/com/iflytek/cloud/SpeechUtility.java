// Stand-in for the iFlytek speech SDK's SpeechUtility: the engine set-up; nothing to set up here.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private SpeechUtility() {
    }

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
