/*
 * Callback through which a RiorEngineEvents result is handed to a listener.
 */
package com.galnelor.abroad.voice.moldel;

import com.galnelor.abroad.voice.events.RiorEngineEvents;

public interface OnVoiceWaveResult {

    public void onResult(RiorEngineEvents events);

}
