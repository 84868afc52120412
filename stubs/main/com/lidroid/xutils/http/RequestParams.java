// Replacement for xUtils' RequestParams: the body parameters of a request, text values and files.
// With a file the body is multipart/form-data, otherwise a url-encoded form (see HttpUtils.send).
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final List<String[]> textParams = new ArrayList<String[]>();
    private final List<Object[]> fileParams = new ArrayList<Object[]>();
    private final String boundary = "----" + Long.toHexString(System.nanoTime());

    public void addBodyParameter(String name, String value) {
        textParams.add(new String[]{name, value == null ? "" : value});
    }

    public void addBodyParameter(String name, File file) {
        fileParams.add(new Object[]{name, file});
    }

    /** The Content-Type of the body that getBody builds. */
    public String getContentType() {
        if (fileParams.isEmpty()) {
            return "application/x-www-form-urlencoded; charset=UTF-8";
        }
        return "multipart/form-data; boundary=" + boundary;
    }

    /** The request body: the parameters as a form, with the files' contents if any. */
    public byte[] getBody() throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (fileParams.isEmpty()) {
            StringBuilder form = new StringBuilder();
            for (String[] p : textParams) {
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(p[0], "UTF-8"))
                        .append('=').append(URLEncoder.encode(p[1], "UTF-8"));
            }
            body.write(form.toString().getBytes("UTF-8"));
            return body.toByteArray();
        }
        for (String[] p : textParams) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0]
                    + "\"\r\n\r\n" + p[1] + "\r\n").getBytes("UTF-8"));
        }
        for (Object[] p : fileParams) {
            File file = (File) p[1];
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0]
                    + "\"; filename=\"" + file.getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            // Each file is read whole into memory while the body is built. xUtils' RequestParams
            // instead gives an entity that streams the file when the request is sent, so large
            // uploads cost far more memory here.
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            body.write("\r\n".getBytes("UTF-8"));
        }
        body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return body.toByteArray();
    }
}
