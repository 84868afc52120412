/*
 * Pairs a phone number with the new password; toJson writes both as a JSON object keyed
 * phonenumber and newpassword, dropping either one left null.
 */
package com.galnelor.abroad.moldel.version_3;

import com.google.gson.Gson;

/**
 * Request of the retrievepassword#phoneFoundPassword command.
 */
public class FindPassword {

    private String phonenumber;
    private String newpassword;

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public void setNewpassword(String newpassword) {
        this.newpassword = newpassword;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
