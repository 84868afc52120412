/*
 * Holds the uid and both password forms from a third-party login reply. Its fields are only set;
 * the class has no getters.
 */
package com.galnelor.abroad.moldel;

/**
 * Reply of the login#logining command as OtherLoginJsonParse returns it.
 */
public class QqLoginResponse {

    private long uid;
    private String password;
    private String plaintextpassword;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPlaintextpassword(String plaintextpassword) {
        this.plaintextpassword = plaintextpassword;
    }
}
