package com.galnelor.abroad.util;

/**
 * Base64 with the standard alphabet and padding, no line breaks, as the backend protocol carries
 * every payload and reply.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /** Line breaks and spaces in the text are skipped. */
    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
