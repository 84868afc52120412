package com.galnelor.abroad.biz.dwonloadBiz;

import android.os.Handler;
import android.os.Looper;

/**
 * Receives the progress of a DownloadService download on the main thread. Subclasses override
 * what they show; these do nothing.
 */
public class CallbackHandler extends Handler {

    public CallbackHandler() {
        super(Looper.getMainLooper());
    }

    /**
     * curr bytes of total received so far; curr equals total at the end.
     */
    public void onLoading(long curr, long total) {
    }

    public void onSuccess() {
    }

    public void onFailure(String strFail) {
    }
}
