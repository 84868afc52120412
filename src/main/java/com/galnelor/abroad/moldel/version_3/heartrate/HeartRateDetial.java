/*
 * Decodes one fixed-layout byte record into a Result subtype holding a sport type, start and end
 * values, a total energy, and five numbered groups, each with a time, an energy and a heart-rate
 * value. The static parse method builds a new instance and reads each field from a fixed byte
 * range through ByteUtil.bytesToInt. It stores each value with the matching setter, and the
 * getters then expose it. Two-byte ranges carry the times and energies, while one-byte ranges
 * carry the sport type and the heart rates. Energies are scaled to one decimal place.
 */
package com.galnelor.abroad.moldel.version_3.heartrate;

import android.content.Context;

import com.galnelor.abroad.moldel.version_3.Result;
import com.galnelor.abroad.util.ByteUtil;

import java.util.Arrays;

public class HeartRateDetial extends Result
{
	private static final long serialVersionUID = 1L;
	
	private int sport_type;
	private int start_time;
	private int end_time;
	private float energy;
	private int r1Time;
	private int r2Time;
	private int r3Time;
	private int r4Time;
	private int r5Time;
	private float r1Energy;
	private float r2Energy;
	private float r3Energy;
	private float r4Energy;
	private float r5Energy;
	private int r1Hr;
	private int r2Hr;
	private int r3Hr;
	private int r4Hr;
	private int r5Hr;
		
	/**
	 * Reads bytes 9 to 40 inclusive and skips bytes 0 to 8. Arrays.copyOfRange pads with zeros
	 * when a range runs past the end of a short array, and throws ArrayIndexOutOfBoundsException
	 * when a range starts beyond the end, so fewer than 41 bytes gives zeros or an exception. A
	 * null array throws NullPointerException.
	 */
	public static HeartRateDetial parse(byte[] datas ,Context context)
	{
		HeartRateDetial detial = new HeartRateDetial();
		
		//运动类型
		int type = 0;
		// A single byte at offset 9 gives the type; the start and end times follow as two-byte
		// fields at offsets 10 and 12.
		type = ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 9, 10));
		detial.setSport_type(type);
		
		//开始时间
		int start_time = 0;
		start_time = ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 10, 12));
		detial.setStart_time(start_time);
		
		//结束时间
		int end_time = 0;
		end_time = ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 12, 14));
		detial.setEnd_time(end_time);
		
		//总卡路里
		float energy = 0f;
		// The raw value is multiplied by 0.1 and then by 10, rounded to a long, and divided by 10
		// in float, so the result is the raw count in tenths: raw 1234 gives 1234.0, rounds to
		// 1234, and becomes 123.4.
		energy = Math.round(ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 14, 16))*0.1*10.0D)/10.0F;
		detial.setEnergy(energy);
		
		//r1时间
		int r1Time = 0;
		// The five time fields sit back to back at two bytes each, covering offsets 16 to 25.
		r1Time = ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 16, 18));
		detial.setR1Time(r1Time);
		
		//r2时间
		int r2Time = 0;
		r2Time = ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 18, 20));
		detial.setR2Time(r2Time);
		
		//r3时间
		int r3Time = 0;
		r3Time = ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 20, 22));
		detial.setR3Time(r3Time);
		
		//r4时间
		int r4Time = 0;
		r4Time = ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 22, 24));
		detial.setR4Time(r4Time);
		
		//r5时间
		int r5Time = 0;
		r5Time = ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 24, 26));
		detial.setR5Time(r5Time);
		
		//r1卡路里
		float r1calorie = 0f;
		// Applies the same tenths scaling as the total energy, in turn, to the five two-byte
		// energy fields at offsets 26 to 35.
		r1calorie = Math.round(ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 26, 28))*0.1*10.0D)/10.0F;
		detial.setR1Energy(r1calorie);
		
		//r2卡路里
		float r2calorie = 0f;
		r2calorie = Math.round(ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 28, 30))*0.1*10.0D)/10.0F;
		detial.setR2Energy(r2calorie);
		
		//r3卡路里
		float r3calorie = 0f;
		r3calorie = Math.round(ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 30, 32))*0.1*10.0D)/10.0F;
		detial.setR3Energy(r3calorie);
		
		//r4卡路里
		float r4calorie = 0f;
		r4calorie = Math.round(ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 32, 34))*0.1*10.0D)/10.0F;
		detial.setR4Energy(r4calorie);
		
		//r5卡路里
		float r5calorie = 0f;
		r5calorie = Math.round(ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 34, 36))*0.1*10.0D)/10.0F;
		detial.setR5Energy(r5calorie);
		
		//r1心率
		int r1Hr = 0;
		// Unlike the time and energy fields, the heart-rate fields take one byte each, at offsets
		// 36 to 40.
		r1Hr = ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 36, 37));
		detial.setR1Hr(r1Hr);
		
		//r2心率
		int r2Hr = 0;
		r2Hr = ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 37, 38));
		detial.setR2Hr(r2Hr);
		
		//r3心率
		int r3Hr = 0;
		r3Hr = ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 38, 39));
		detial.setR3Hr(r3Hr);
		
		//r4心率
		int r4Hr = 0;
		r4Hr = ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 39, 40));
		detial.setR4Hr(r4Hr);
		
		//r5心率
		int r5Hr = 0;
		r5Hr = ByteUtil.bytesToInt(Arrays.copyOfRange(datas, 40, 41));
		detial.setR5Hr(r5Hr);
		
		return detial;
	}

	public int getSport_type() {
		return sport_type;
	}

	public void setSport_type(int sport_type) {
		this.sport_type = sport_type;
	}

	public int getStart_time() {
		return start_time;
	}

	public void setStart_time(int start_time) {
		this.start_time = start_time;
	}

	public int getEnd_time() {
		return end_time;
	}

	public void setEnd_time(int end_time) {
		this.end_time = end_time;
	}

	public float getEnergy() {
		return energy;
	}

	public void setEnergy(float energy) {
		this.energy = energy;
	}

	public int getR1Time() {
		return r1Time;
	}

	public void setR1Time(int r1Time) {
		this.r1Time = r1Time;
	}

	public int getR2Time() {
		return r2Time;
	}

	public void setR2Time(int r2Time) {
		this.r2Time = r2Time;
	}

	public int getR3Time() {
		return r3Time;
	}

	public void setR3Time(int r3Time) {
		this.r3Time = r3Time;
	}

	public int getR4Time() {
		return r4Time;
	}

	public void setR4Time(int r4Time) {
		this.r4Time = r4Time;
	}

	public int getR5Time() {
		return r5Time;
	}

	public void setR5Time(int r5Time) {
		this.r5Time = r5Time;
	}

	public float getR1Energy() {
		return r1Energy;
	}

	public void setR1Energy(float r1Energy) {
		this.r1Energy = r1Energy;
	}

	public float getR2Energy() {
		return r2Energy;
	}

	public void setR2Energy(float r2Energy) {
		this.r2Energy = r2Energy;
	}

	public float getR3Energy() {
		return r3Energy;
	}

	public void setR3Energy(float r3Energy) {
		this.r3Energy = r3Energy;
	}

	public float getR4Energy() {
		return r4Energy;
	}

	public void setR4Energy(float r4Energy) {
		this.r4Energy = r4Energy;
	}

	public float getR5Energy() {
		return r5Energy;
	}

	public void setR5Energy(float r5Energy) {
		this.r5Energy = r5Energy;
	}

	public int getR1Hr() {
		return r1Hr;
	}

	public void setR1Hr(int r1Hr) {
		this.r1Hr = r1Hr;
	}

	public int getR2Hr() {
		return r2Hr;
	}

	public void setR2Hr(int r2Hr) {
		this.r2Hr = r2Hr;
	}

	public int getR3Hr() {
		return r3Hr;
	}

	public void setR3Hr(int r3Hr) {
		this.r3Hr = r3Hr;
	}

	public int getR4Hr() {
		return r4Hr;
	}

	public void setR4Hr(int r4Hr) {
		this.r4Hr = r4Hr;
	}

	public int getR5Hr() {
		return r5Hr;
	}

	public void setR5Hr(int r5Hr) {
		this.r5Hr = r5Hr;
	}
	
	/**
	 * Static accessor for the serialization constant, which is fixed at 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
