// Replacement for xUtils' HttpUtils: send (a request whose body comes back as a String) and
// download (the body written to a file), each over HttpURLConnection on its own thread, with the
// RequestCallBack called on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    /** Sends the request; onSuccess gets the response body as a String. */
    public <T> HttpHandler<T> send(final HttpRequest.HttpMethod method, final String url,
                                   final RequestParams params, final RequestCallBack<T> callBack) {
        final HttpHandler<T> handler = new HttpHandler<T>();
        post(handler, new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        // Each request runs on a new thread of its own; xUtils instead queues requests on a shared
        // thread pool.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    handler.setConnection(connection);
                    connection.setRequestMethod(method.name());
                    // Only a POST sends the params, as its body; for other methods they are
                    // dropped, while xUtils also gives a PUT its body and adds the query params to
                    // the URL of any request.
                    if (method == HttpRequest.HttpMethod.POST && params != null) {
                        writeBody(connection, params, handler, callBack);
                    }
                    InputStream in = open(connection);
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    copy(in, body, -1, handler, callBack);
                    @SuppressWarnings("unchecked")
                    final ResponseInfo<T> info = new ResponseInfo<T>((T) body.toString("UTF-8"));
                    post(handler, new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(info);
                        }
                    });
                } catch (final HttpException e) {
                    fail(handler, callBack, e);
                } catch (final IOException e) {
                    fail(handler, callBack, new HttpException(e));
                }
            }
        }).start();
        return handler;
    }

    /**
     * Writes the body of a GET of url to the file target (replacing it); onLoading reports the
     * bytes written, onSuccess gets the file. The app passes no params; autoResume and
     * autoRename are not used: the file is always written whole under the given name.
     */
    public HttpHandler<File> download(final String url, final String target, RequestParams params,
                                      boolean autoResume, boolean autoRename,
                                      final RequestCallBack<File> callBack) {
        final HttpHandler<File> handler = new HttpHandler<File>();
        post(handler, new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    handler.setConnection(connection);
                    InputStream in = open(connection);
                    final File file = new File(target);
                    OutputStream out = new FileOutputStream(file);
                    try {
                        copy(in, out, connection.getContentLength(), handler, callBack);
                    } finally {
                        out.close();
                    }
                    post(handler, new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<File>(file));
                        }
                    });
                } catch (final HttpException e) {
                    fail(handler, callBack, e);
                } catch (final IOException e) {
                    fail(handler, callBack, new HttpException(e));
                }
            }
        }).start();
        return handler;
    }

    /** Sends the params as the request body, reporting the bytes sent through onLoading. */
    private static void writeBody(HttpURLConnection connection, RequestParams params,
                                  HttpHandler<?> handler, RequestCallBack<?> callBack) throws IOException {
        connection.setRequestProperty("Content-Type", params.getContentType());
        byte[] bytes = params.getBody();
        connection.setDoOutput(true);
        connection.setFixedLengthStreamingMode(bytes.length);
        OutputStream out = connection.getOutputStream();
        try {
            for (int done = 0; done < bytes.length; ) {
                int n = Math.min(8192, bytes.length - done);
                out.write(bytes, done, n);
                done += n;
                loading(handler, callBack, bytes.length, done, true);
            }
        } finally {
            out.close();
        }
    }

    /** The response stream; an error status fails with its code and message. */
    private static InputStream open(HttpURLConnection connection) throws IOException, HttpException {
        int code = connection.getResponseCode();
        if (code >= 300) {
            throw new HttpException(code + " " + connection.getResponseMessage());
        }
        return connection.getInputStream();
    }

    private static void copy(InputStream in, OutputStream out, long total, HttpHandler<?> handler,
                             RequestCallBack<?> callBack) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            long current = 0;
            for (int n; (n = in.read(buffer)) != -1; ) {
                if (handler.isCancelled()) {
                    return;
                }
                out.write(buffer, 0, n);
                current += n;
                // onLoading is posted for every chunk read, with none of the throttling by the
                // callback's rate that xUtils applies.
                loading(handler, callBack, total, current, false);
            }
        } finally {
            in.close();
        }
    }

    private static void loading(HttpHandler<?> handler, final RequestCallBack<?> callBack,
                                final long total, final long current, final boolean isUploading) {
        post(handler, new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, isUploading);
            }
        });
    }

    private static void fail(HttpHandler<?> handler, final RequestCallBack<?> callBack, final HttpException e) {
        post(handler, new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(e, e.getMessage());
            }
        });
    }

    /** Runs r on the main thread unless the request was cancelled by then. */
    private static void post(final HttpHandler<?> handler, final Runnable r) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!handler.isCancelled()) {
                    r.run();
                }
            }
        });
    }
}
