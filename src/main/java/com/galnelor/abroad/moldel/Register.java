/*
 * Builds a registration request and serializes it with Gson. platform is an int, so it is always
 * written, 0 when not set, while String fields that are still null are left out.
 */
package com.galnelor.abroad.moldel;

import com.google.gson.Gson;

/**
 * Request of the register#newRegister command. username is the e-mail address.
 */
public class Register {

    private String username;
    private String password;
    private int platform;
    private String nickname;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
