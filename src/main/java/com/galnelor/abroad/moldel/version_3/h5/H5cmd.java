/*
 * Pairs a command name with a list of H5Model entries on a Result subtype; the setter keeps the
 * given list reference itself, so the caller and this object share one list.
 */
package com.galnelor.abroad.moldel.version_3.h5;

import com.galnelor.abroad.moldel.version_3.H5Model;
import com.galnelor.abroad.moldel.version_3.Result;

import java.util.ArrayList;

public class H5cmd extends Result{
	
	private static final long serialVersionUID = 1L;
	
	private String cmdname;
	private ArrayList<H5Model> data;
	public String getCmdname() {
		return cmdname;
	}
	public void setCmdname(String cmdname) {
		this.cmdname = cmdname;
	}
	public ArrayList<H5Model> getData() {
		return data;
	}
	public void setData(ArrayList<H5Model> data) {
		this.data = data;
	}


}
