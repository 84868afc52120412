/*
 * Static holder for a single RiorEngineEvents shared across the application.
 */
package com.galnelor.abroad.voice.util;

import com.galnelor.abroad.voice.events.RiorEngineEvents;

public class VoiceChatUtil {
    public static RiorEngineEvents riorEngineEvents;
}
