/*
 * Event pairing a message with a result-type code from the constants below. WordUnderstander posts
 * it with the reply text for success codes and with the user's original input for FAIL.
 */
package com.galnelor.abroad.voice.events;

public class WordUnderstanderEvents {
	/** 语义理解失败 */
	public static final int WORDUNDERSTANDER_FAIL = 0;
	/** 语义理解闹钟 */
	public static final int WORDUNDERSTANDER_CLOCK = 11;
	/** 语义理解闹钟完了 */
	public static final int WORDUNDERSTANDER_CLOCKOUT = 13;
	/** 语义理解天气 */
	public static final int WORDUNDERSTANDER_WEATHER = 10;
	/** 语义理解日程提醒 */
	public static final int WORDUNDERSTANDER_REMIND = 15;
	/** 语义理解文本应答 */
	public static final int WORDUNDERSTANDER_TEXT =14;
	/** 语义理解日程提醒时间缺失 */
	public static final int WORDUNDERSTANDER_REMINDTIME = 12;
	private String msg;
	/**
	 * Holds one of the constants above: 0 for failure, 10 to 15 for the other results.
	 */
	private int resultType;
	public WordUnderstanderEvents(String msg,int resultType){
		
		this.msg=msg;
		this.resultType=resultType;
		
	}
	public String getMsg() {
		return msg;
	}
	public int getResultType() {
		return resultType;
	}
}
