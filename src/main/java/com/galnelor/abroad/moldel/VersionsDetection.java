/*
 * Carries Os and Ver strings and serialises them with Gson. With no naming policy set, the JSON
 * keys are the capitalised field names Os and Ver.
 */
package com.galnelor.abroad.moldel;

import com.google.gson.Gson;

public class VersionsDetection {
    private String Os;
    private String Ver;

    public String toJson(){
        Gson gson=new Gson();
        return gson.toJson(this);
    }

    public String getOs() {
        return Os;
    }

    public void setOs(String os) {
        Os = os;
    }

    public String getVer() {
        return Ver;
    }

    public void setVer(String ver) {
        Ver = ver;
    }
}
