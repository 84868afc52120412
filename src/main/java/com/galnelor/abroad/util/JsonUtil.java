package com.galnelor.abroad.util;

import java.util.regex.Pattern;

/**
 * Key tests on JSON text, at any depth.
 */
public class JsonUtil {

    /** Whether the text holds the key, i.e. "key" followed by a colon. */
    public static boolean isFound(String key, String text) {
        return Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:").matcher(text).find();
    }

    /** Whether the key is missing or its value is null. */
    public static boolean isFoundKeyValueNull(String key, String text) {
        return !isFound(key, text)
                || Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*null").matcher(text).find();
    }
}
