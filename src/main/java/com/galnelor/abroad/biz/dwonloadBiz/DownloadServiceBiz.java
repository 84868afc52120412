/*
 * Runs each download on the calling thread, the service's worker thread, and streams the response
 * into a file. It posts progress, success or failure as Runnables to a CallbackHandler, whose main
 * Looper runs them on the UI thread. The handler is a shared field set by setmHandler, and
 * download reads it once at the start.
 */
package com.galnelor.abroad.biz.dwonloadBiz;

import android.os.Environment;

import com.galnelor.abroad.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Does the downloads of DownloadService and reports them to the handler set by the screen that
 * waits for them (none for the ad image).
 */
public class DownloadServiceBiz {

    private static DownloadServiceBiz instance;

    /**
     * Null means no callbacks; every post below checks it first.
     */
    private CallbackHandler mHandler;

    private DownloadServiceBiz() {
    }

    public static synchronized DownloadServiceBiz getInstance() {
        if (instance == null) {
            instance = new DownloadServiceBiz();
        }
        return instance;
    }

    public void setmHandler(CallbackHandler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * Closes each resource on its own, so a failing close does not stop the others; any of them
     * may still be null on the error path.
     */
    private static void release(InputStream in, FileOutputStream out, HttpURLConnection conn) {
        try { if (out != null) out.close(); } catch (Exception ignored) { }
        try { if (in != null) in.close(); } catch (Exception ignored) { }
        if (conn != null) conn.disconnect();
    }

    /**
     * Fetches path with a plain GET into Zeroner/fileName on the external storage, replacing a
     * file of that name. A failed download leaves no file.
     */
    public void download(String path, String fileName) {
        // A final local lets the posted Runnables capture this handler and keeps one download
        // reporting to one handler even if the field changes meanwhile.
        final CallbackHandler handler = mHandler;
        File file = new File(Environment.getExternalStorageDirectory(), "Zeroner/" + fileName);
        HttpURLConnection conn = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            // Creates the Zeroner directory when missing; FileOutputStream creates the file
            // itself.
            file.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            int code = conn.getResponseCode();
            // A non-2xx reply, such as 404, goes to the catch as a failure, so no error page is
            // saved.
            if (code < 200 || code >= 300) {
                throw new Exception("HTTP " + code + " " + path);
            }
            // -1 when the server sends no length; onLoading then receives -1 as total.
            final long total = conn.getContentLengthLong();
            in = conn.getInputStream();
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            long curr = 0;
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                curr += n;
                // curr keeps changing, so each chunk posts a final snapshot; with this 8 KB buffer
                // a 1 MB file posts at least 128 progress calls.
                final long done = curr;
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onLoading(done, total);
                        }
                    });
                }
            }
            // Closed before success is posted, so the file is complete when onSuccess runs.
            out.close();
            in.close();
            conn.disconnect();
            LogUtil.i("下载完成 " + file.getPath());
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onSuccess();
                    }
                });
            }
        } catch (final Exception e) {
            e.printStackTrace();
            release(in, out, conn);
            // Removes the partial file, so a failed download leaves nothing behind.
            file.delete();
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onFailure(e.toString());
                    }
                });
            }
        }
    }
}
