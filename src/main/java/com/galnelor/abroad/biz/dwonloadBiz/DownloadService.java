package com.galnelor.abroad.biz.dwonloadBiz;

import android.app.IntentService;
import android.content.Intent;

/**
 * Downloads a file off the main thread: extras "path" (the address) and "fileName" (saved as
 * Zeroner/fileName on the external storage). "type" 1 (普通下载) is the only kind the app sends.
 * Progress goes to DownloadServiceBiz's handler. Intents are handled one after another and the
 * service stops when none is left.
 */
public class DownloadService extends IntentService {

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        DownloadServiceBiz.getInstance().download(intent.getStringExtra("path"),
                intent.getStringExtra("fileName"));
    }
}
