/*
 * Carries five integer values (heartrateExist, strong, time, statue and version) on a Result
 * subtype with plain getters and setters; nothing here checks or limits the values, and every
 * field stays zero until a setter runs.
 */
package com.galnelor.abroad.moldel.version_3.heartrate;

import com.galnelor.abroad.moldel.version_3.Result;

public class HeartRateParams extends Result
{

	private static final long serialVersionUID = 1L;
	
	private int heartrateExist;
	private int strong;
	private int time;
	private int statue;
	private int version;

	public int getHeartrateExist() {
		return heartrateExist;
	}
	public void setHeartrateExist(int heartrateExist) {
		this.heartrateExist = heartrateExist;
	}
	public int getStrong() {
		return strong;
	}
	public void setStrong(int strong) {
		this.strong = strong;
	}
	public int getTime() {
		return time;
	}
	public void setTime(int time) {
		this.time = time;
	}
	public int getStatue() {
		return statue;
	}
	public void setStatue(int statue) {
		this.statue = statue;
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
}
