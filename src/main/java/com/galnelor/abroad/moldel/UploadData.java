/*
 * String-typed holder for one day's totals, plus an int upload marker and sport time.
 * getStep/setStep and getSteps/setSteps read and write the same steps field, so the two pairs are
 * interchangeable.
 */
package com.galnelor.abroad.moldel;

public class UploadData {
   private String time;
   private String flag; //0代表当天数据 1代表以前数据
   private String steps; //步数
   private String dist; //公里
   private String calo; //千卡
   /**
    * Set only by the constructors or setUpload. Nothing here interprets its value.
    */
   private int upload;
   private int sporttime;  //运动时间

	public UploadData() {
		super();
	}

	/**
	 * Seven-argument form that also sets sporttime. The six-argument constructor leaves sporttime
	 * at 0.
	 */
	public UploadData(String time, String flag, String step, String dist, String calo, int upload, int sporttime) {
		super();
		this.time = time;
		this.flag = flag;
		steps = step;
		this.dist = dist;
		this.calo = calo;
		this.upload = upload;
		this.sporttime = sporttime;
	}

	public UploadData(String time, String flag, String steps, String dist, String calo, int upload) {
		super();
		this.time = time;
		this.flag = flag;
		this.steps = steps;
		this.dist = dist;
		this.calo = calo;
		this.upload = upload;
	}

	public String getSteps() {
		return steps;
	}

	public void setSteps(String steps) {
		this.steps = steps;
	}

	public int getSporttime() {
		return sporttime;
	}

	public void setSporttime(int sporttime) {
		this.sporttime = sporttime;
	}

	public int getUpload() {
		return upload;
	}

	public void setUpload(int upload) {
		this.upload = upload;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	/**
	 * Alias of getSteps over the same field.
	 */
	public String getStep() {
		return steps;
	}

	public void setStep(String step) {
		steps = step;
	}

	public String getDist() {
		return dist;
	}

	public void setDist(String dist) {
		this.dist = dist;
	}

	public String getCalo() {
		return calo;
	}

	public void setCalo(String calo) {
		this.calo = calo;
	}
}
