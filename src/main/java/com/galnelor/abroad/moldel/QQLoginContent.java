package com.galnelor.abroad.moldel;

import com.google.gson.Gson;

/**
 * Request of the login#logining command: the QQ or WeChat openid and platform "qq" or "wx".
 */
public class QQLoginContent {

    private String openid;
    private String platform;

    public QQLoginContent(String openid, String platform) {
        this.openid = openid;
        this.platform = platform;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
