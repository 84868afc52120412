/*
 * Pairs a user id with a getFriendTime value. It is built empty or from both values and is changed
 * through setters, with no checks.
 */
package com.galnelor.abroad.moldel;

/*	
 * 数据同步 
 * 好友列表*/
public class HxFriendList {
	private long uid;    //用户id
	private long getFriendTime;   //修改时间
	
	public HxFriendList() {
		super();
	}

	public HxFriendList(long uid, long getFriendTime) {
		super();
		this.uid = uid;
		this.getFriendTime = getFriendTime;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public long getGetFriendTime() {
		return getFriendTime;
	}

	public void setGetFriendTime(long getFriendTime) {
		this.getFriendTime = getFriendTime;
	}

	
	
	
}
