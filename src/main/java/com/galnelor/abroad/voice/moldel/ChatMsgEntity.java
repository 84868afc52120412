package com.galnelor.abroad.voice.moldel;

import android.text.SpannableString;

/**
 * One chat bubble: date, text, and msgType true for a reply of the assistant, false for the user.
 */
public class ChatMsgEntity {

    private String date;
    private SpannableString message;
    private boolean msgType;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public SpannableString getMessage() {
        return message;
    }

    public void setMessage(SpannableString message) {
        this.message = message;
    }

    public boolean isMsgType() {
        return msgType;
    }

    public void setMsgType(boolean msgType) {
        this.msgType = msgType;
    }
}
