/*
 * Holds two integers, sex and target_type, on a Result subtype; either the empty constructor
 * followed by the setters or the two-argument constructor fills them in.
 */
package com.galnelor.abroad.moldel.version_3.h5;

import com.galnelor.abroad.moldel.version_3.Result;

public class H5Nutrition extends Result
{
	private static final long serialVersionUID = 1L;

	private int sex;
	
	private int target_type;
	
	public H5Nutrition()
	{
		
	}
	
	public H5Nutrition(int sex, int target_type)
	{
		this.sex = sex;
		this.target_type = target_type;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getTarget_type() {
		return target_type;
	}

	public void setTarget_type(int target_type) {
		this.target_type = target_type;
	}
}
