/*
 * Plain holder for one day's activity summary: time label, flag, steps, distance, calories and
 * sport time. It is filled through the all-fields constructor or the setters. Unlike UploadData,
 * the counts stay numeric.
 */
package com.galnelor.abroad.moldel;

public class DialyUploadData {
   /**
    * A free-form string whose format nothing here checks.
    */
   private String time;
   /**
    * Nothing in this class enforces the 0/1 values; any int is stored.
    */
   private int flag;//0代表当天数据 1代表以前数据
   private int steps;//步数
   private float dist;//公里
   private float calo;//千卡
   private int sporttime;//运动时间

	public DialyUploadData() {
		super();
	}

	public DialyUploadData(String time, int flag, int steps, float dist, float calo, int sporttime) {
		super();
		this.time = time;
		this.flag = flag;
		this.steps = steps;
		this.dist = dist;
		this.calo = calo;
		this.sporttime = sporttime;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getSteps() {
		return steps;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	public float getDist() {
		return dist;
	}

	public void setDist(float dist) {
		this.dist = dist;
	}

	public float getCalo() {
		return calo;
	}

	public void setCalo(float calo) {
		this.calo = calo;
	}

	public int getSporttime() {
		return sporttime;
	}

	public void setSporttime(int sporttime) {
		this.sporttime = sporttime;
	}

   
}
