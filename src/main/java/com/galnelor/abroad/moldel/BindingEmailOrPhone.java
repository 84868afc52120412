/*
 * Builds the JSON body of the phone-or-email binding request: the caller sets uid, password and
 * content, then toJson serializes the object with Gson.
 */
package com.galnelor.abroad.moldel;

import com.google.gson.Gson;

/**
 * Request of the edtProfile#editPhoneOrEmail command.
 */
public class BindingEmailOrPhone {

    private long uid;
    private String password;
    /**
     * Written as a nested JSON object, or left out while null.
     */
    private BindingContent content;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setContent(BindingContent content) {
        this.content = content;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
