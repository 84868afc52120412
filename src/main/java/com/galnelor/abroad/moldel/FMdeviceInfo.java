/*
 * Holds device fields read or written through getters and setters: bleAddr, model, a string
 * swversion and a long intSwversion, oadmode and dispWithFont. Nothing here keeps the two version
 * fields in step. toJson gives the Gson form and toString a short summary.
 */
package com.galnelor.abroad.moldel;

import com.google.gson.Gson;

public class FMdeviceInfo {
	private String bleAddr;
	private int dispWithFont;
	private long intSwversion;
	/**
	 * Starts as an empty string, so toString shows it as blank rather than null until set. The
	 * other reference fields start as null.
	 */
	private String model = "";
	private int oadmode;
	private String swversion;

	public int getDispWithFont() {
		return dispWithFont;
	}

	public void setDispWithFont(int dispWithFont) {
		this.dispWithFont = dispWithFont;
	}

	public String getBleAddr() {
		return bleAddr;
	}

	public void setBleAddr(String bleAddr) {
		this.bleAddr = bleAddr;
	}

	public long getIntSwversion() {
		return intSwversion;
	}

	public void setIntSwversion(long intSwversion) {
		this.intSwversion = intSwversion;
	}

	public String getSwversion() {
		return swversion;
	}

	public void setSwversion(String swversion) {
		this.swversion = swversion;

	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public int getOadmode() {
		return oadmode;
	}

	public void setOadmode(int oadmode) {
		this.oadmode = oadmode;
	}

	/**
	 * By default Gson omits null fields, so an unset bleAddr or swversion does not appear in the
	 * JSON.
	 */
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	/**
	 * Shows only model, oadmode and swversion. bleAddr, intSwversion and dispWithFont are left
	 * out.
	 */
	@Override
	public String toString() {
		return "FMdeviceInfo [model=" + model + ", oadmode=" + oadmode
				+ ", swversion=" + swversion + "]";
	}

}
