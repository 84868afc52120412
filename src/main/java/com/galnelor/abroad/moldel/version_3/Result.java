package com.galnelor.abroad.moldel.version_3;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Base of the models kept as JSON: Gson writes and reads the fields under their own names.
 */
public class Result implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null or empty json gives null.
     */
    public static <T> T parse(String json, Class<T> clazz) {
        Gson gson = new Gson();
        return gson.fromJson(json, clazz);
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
