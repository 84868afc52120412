/*
 * Event carrying a source text plus two lists of result texts and result types, returned as the
 * same objects that were passed in.
 */
package com.galnelor.abroad.voice.events;

import java.util.ArrayList;

public class RiorEngineEvents {
	private ArrayList<String> resultText;
	private ArrayList<Integer> resultType;
	private String srcText;

	public RiorEngineEvents(String srcText, ArrayList<String> resultText, ArrayList<Integer> resultType) {
		this.srcText = srcText;
		this.resultText = resultText;
		this.resultType = resultType;
	}

	public String getSrcText() {
		return srcText;
	}

	public ArrayList<String> getResultText() {
		return resultText;
	}

	public ArrayList<Integer> getResultType() {
		return resultType;
	}
}
