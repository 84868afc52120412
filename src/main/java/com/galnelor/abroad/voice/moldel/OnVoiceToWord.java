/*
 * Callback through which a VoiceToWordEvents result is handed to a listener.
 */
package com.galnelor.abroad.voice.moldel;

import com.galnelor.abroad.voice.events.VoiceToWordEvents;

public interface OnVoiceToWord {

    public void onReply(VoiceToWordEvents events);
}
