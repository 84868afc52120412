/*
 * Sends form-encoded POST or query-string GET requests over HttpURLConnection and returns the body
 * as text. doPost and doGet both build their parameters with encode and pass the opened connection
 * to read, which checks the status, drains the stream and disconnects.
 */
package com.galnelor.abroad.network;

import org.apache.http.client.ClientProtocolException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP calls to the app's server. Both return the reply body as UTF-8 text. A reply other than
 * 2xx throws ClientProtocolException; a failed connection throws IOException.
 */
public class Caller {

    /**
     * Posts params as an application/x-www-form-urlencoded form.
     */
    public static String doPost(String url, Map<String, Object> params) throws ClientProtocolException, IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        // Required before getOutputStream, which otherwise refuses to give a body stream.
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        // A null params map fails in encode with a NullPointerException before anything is sent.
        byte[] body = encode(params).getBytes("UTF-8");
        OutputStream out = conn.getOutputStream();
        out.write(body);
        // The body is fully written and closed before read asks for the response code.
        out.close();
        return read(conn);
    }

    /**
     * Gets url, with params (may be null) added as a query string.
     */
    public static String doGet(String url, Map<String, Object> params) throws ClientProtocolException, IOException {
        if (params != null && !params.isEmpty()) {
            // Uses & when the url already has a query, else ?; e.g. "a?x=1" with {y: 2} becomes
            // "a?x=1&y=2".
            url = url + (url.contains("?") ? "&" : "?") + encode(params);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("GET");
        return read(conn);
    }

    private static String encode(Map<String, Object> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Keys and values are URL-encoded as UTF-8; a space becomes "+", and a null value
            // becomes the text "null" through String.valueOf.
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    private static String read(HttpURLConnection conn) throws IOException {
        try {
            int code = conn.getResponseCode();
            // A 404, for example, throws "HTTP 404 " plus the server's message without reading the
            // body.
            if (code < 200 || code >= 300) {
                throw new ClientProtocolException("HTTP " + code + " " + conn.getResponseMessage());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } finally {
            // Runs on success and on every throw, so the connection is released either way.
            conn.disconnect();
        }
    }
}
