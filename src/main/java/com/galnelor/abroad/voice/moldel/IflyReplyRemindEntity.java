package com.galnelor.abroad.voice.moldel;

/**
 * Reply to a spoken alarm or schedule request: text to show and reply type (11, 13, 14 or 15).
 */
public class IflyReplyRemindEntity {

    private String text;
    private int type;

    public IflyReplyRemindEntity(String text, int type) {
        this.text = text;
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }
}
