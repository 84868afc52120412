package com.galnelor.abroad.util;

import java.io.UnsupportedEncodingException;

/**
 * String helpers.
 */
public class StringUtils {

    /**
     * Drops the characters that take four bytes in UTF-8 (code points above U+FFFF, e.g. emoji),
     * which the backend can't store.
     */
    public static String filterOffUtf8Mb4(String text) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (cp <= 0xFFFF) {
                sb.appendCodePoint(cp);
            }
            i += Character.charCount(cp);
        }
        return sb.toString();
    }
}
