/*
 * Model wrapping a list of History_sportdetial entries in detail_data, filled directly, through
 * the setter, or from JSON by toParse.
 */
package com.galnelor.abroad.moldel.version_3;

import com.google.gson.Gson;

import java.util.ArrayList;

public class SportDetial extends Result {

    private static final long serialVersionUID = 1L;

    public SportDetial(ArrayList<History_sportdetial> detail_data) {
        this.detail_data = detail_data;
    }

    public ArrayList<History_sportdetial> getDetail_data() {
        return detail_data;
    }

    public void setDetail_data(ArrayList<History_sportdetial> detail_data) {
        this.detail_data = detail_data;
    }

    private ArrayList<History_sportdetial> detail_data;

    public SportDetial() {

    }

    /**
     * Gson matches the JSON key detail_data to the field; if that key is absent the list stays
     * null, and malformed JSON throws JsonSyntaxException.
     */
    public static SportDetial toParse(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, SportDetial.class);
    }


}
