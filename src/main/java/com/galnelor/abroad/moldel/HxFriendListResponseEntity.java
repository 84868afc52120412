/*
 * Pairs a getFriendTime value with a list of HxFriendListResponse entries.
 */
package com.galnelor.abroad.moldel;

import java.util.ArrayList;
import java.util.List;

/*好友列表
 * 返回的实体*/
public class HxFriendListResponseEntity {
	private long getFriendTime; //用户好友获取时间
	/**
	 * Starts as an empty ArrayList, so getList returns null only after setList(null). setList
	 * keeps the caller's list itself, not a copy.
	 */
	private List<HxFriendListResponse> list=new ArrayList<HxFriendListResponse>(); //好友列表
	
	public long getGetFriendTime() {
		return getFriendTime;
	}

	public void setGetFriendTime(long getFriendTime) {
		this.getFriendTime = getFriendTime;
	}

	public List<HxFriendListResponse> getList() {
		return list;
	}

	public void setList(List<HxFriendListResponse> list) {
		this.list = list;
	}

	
	
}
