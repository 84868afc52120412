package com.galnelor.abroad.moldel;

import com.google.gson.Gson;

/**
 * Request of the login command. email may also hold a phone number.
 */
public class Login {

    private String email;
    private String password;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
