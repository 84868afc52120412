/*
 * Event carrying one speech-to-text result string, read through getText.
 */
package com.galnelor.abroad.voice.events;

/**
 * 语音转文本结果EVENTBUS
 */
public class VoiceToWordEvents {
	private String text;
	public VoiceToWordEvents(String text){
		this.text=text;
		
	}
	public String getText() {
		return text;
	}
}
