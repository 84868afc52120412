/*
 * Carries the six reply fields errorid, needupdate, deviceversion, updatedetail, fw and message,
 * each with a getter and setter and no logic. Int fields default to 0 and strings to null until
 * set. A 0 errorid or needupdate therefore reads the same as a missing one.
 */
package com.galnelor.abroad.moldel;

public class FwupdateResponse {
	private int errorid;
	private int needupdate;
	private int deviceversion;
	private String updatedetail;
	private String fw;
	private String message;

	public int getErrorid() {
		return errorid;
	}

	public void setErrorid(int errorid) {
		this.errorid = errorid;
	}

	public int getNeedupdate() {
		return needupdate;
	}

	public void setNeedupdate(int needupdate) {
		this.needupdate = needupdate;
	}

	public int getDeviceversion() {
		return deviceversion;
	}

	public void setDeviceversion(int deviceversion) {
		this.deviceversion = deviceversion;
	}

	public String getUpdatedetail() {
		return updatedetail;
	}

	public void setUpdatedetail(String updatedetail) {
		this.updatedetail = updatedetail;
	}

	public String getFw() {
		return fw;
	}

	public void setFw(String fw) {
		this.fw = fw;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
