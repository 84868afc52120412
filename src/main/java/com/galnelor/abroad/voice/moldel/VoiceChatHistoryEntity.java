/*
 * Holds one chat history item: a type code, a date string, and either plain text or an engine
 * event, depending on which constructor built it. The unset one stays null, and the empty
 * constructor leaves the type at 0 and every reference null.
 */
package com.galnelor.abroad.voice.moldel;

import com.galnelor.abroad.voice.events.RiorEngineEvents;

public class VoiceChatHistoryEntity {
    /**
     * Distinct type codes that callers compare against getType.
     */
    public static final int TYPE_RIGHT = 1088606;
    public static final int TYPE_LEFT = 1088607;
    public static final int TYPE_TEXT = 1088608;
    private int type;
    private String strDate;
    private String text;
    private RiorEngineEvents events;

    public VoiceChatHistoryEntity() {

    }

    public VoiceChatHistoryEntity(int type, String strDate, String text) {
        this.type = type;
        this.strDate = strDate;
        this.text = text;
    }

    public VoiceChatHistoryEntity(int type, String strDate, RiorEngineEvents events) {
        this.type = type;
        this.strDate = strDate;
        this.events = events;
    }

    public int getType() {
        return type;
    }

    public String getStrDate() {
        return strDate;
    }

    public String getText() {
        return text;
    }

    public RiorEngineEvents getEvents() {
        return events;
    }
}
