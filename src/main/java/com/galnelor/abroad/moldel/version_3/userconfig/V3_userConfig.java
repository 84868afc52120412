/*
 * Keeps one process-wide user configuration object in memory, filled from storage when it is first
 * created. getInstance creates the instance lazily under a class lock, and the private constructor
 * asks V3_UserConfigDAO.readUserConfig to load values into it. Later calls return that same object
 * and ignore the Context they pass. Setters change only the in-memory copy, so save must run to
 * hand the current state to V3_UserConfigDAO. clear goes to UserConfigDAO instead and changes no
 * field here.
 */
package com.galnelor.abroad.moldel.version_3.userconfig;

import android.content.Context;

import com.galnelor.abroad.dao.UserConfigDAO;
import com.galnelor.abroad.dao.V3_UserConfigDAO;

public class V3_userConfig
{
	//注册了还是没注册
	private boolean isUserExist;
	//手环的是否与app的一致
	private boolean sameDevice;

	//开始蓝牙同步数据时候的到的心率数据
	private String heartrateStr;
	
	private int index;
	
	//workplan的weight
	private String tagetWeight = "50";

	//封装到后台的mac地址
	private String mac = "";

	private String date = "";

	//微信用的
	private String wechatOpenId;
	private int wxLoingOrBind;
	
	private String ticker;

	//app是否同步拿到的json数据
	private boolean adsFlag;
	//是否初始化和同步数据到bin文件
	private boolean bleFlag;
	private boolean appFlag;
	//是否第一次添加fm设备
	private boolean isUpdate;

	//用户名，用来和相应的bin文件对应
	private String loginName;

	private String fm_mac;
	
	//下拉列表的时间戳
	private String pullView_timeStamp;

	//微信登录判断，0位表示未登录，1表示已登录
	private int isWx;

	/**
	 * The single shared instance; it is assigned only inside the synchronized getInstance, so
	 * concurrent first calls still create just one object.
	 */
	private static V3_userConfig instance;

	
	
	public boolean isUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getFm_mac() {
		return fm_mac;
	}

	public void setFm_mac(String fm_mac) {
		this.fm_mac = fm_mac;
	}

	public boolean isAdsFlag() {
		return adsFlag;
	}

	public void setAdsFlag(boolean adsFlag) {
		this.adsFlag = adsFlag;
	}

	public boolean isBleFlag() {
		return bleFlag;
	}

	public void setBleFlag(boolean bleFlag) {
		this.bleFlag = bleFlag;
	}
	
	public boolean isAppFlag() {
		return appFlag;
	}

	public void setAppFlag(boolean appFlag) {
		this.appFlag = appFlag;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	

	public String getWechatOpenId() {
		return wechatOpenId;
	}

	public void setWechatOpenId(String wechatOpenId) {
		this.wechatOpenId = wechatOpenId;
	}

	public int getWxLoingOrBind() {
		return wxLoingOrBind;
	}


	public void setWxLoingOrBind(int wxLoingOrBind) {
		this.wxLoingOrBind = wxLoingOrBind;
	}

	public int getIsWx() {
		return isWx;
	}

	public void setIsWx(int isWx) {
		this.isWx = isWx;
	}

	public String getTicker() {
		return ticker;
	}

	public void setTicker(String ticker) {
		this.ticker = ticker;
	}

	public String getHeartrateStr() {
		return heartrateStr;
	}

	public void setHeartrateStr(String heartrateStr) {
		this.heartrateStr = heartrateStr;
	}

	/**
	 * Writes the same field as setUserExist below; both setter names update isUserExist.
	 */
	public void setIsUserExist(boolean isUserExist) {
		this.isUserExist = isUserExist;
	}

	public String getTagetWeight() {
		return tagetWeight;
	}

	public void setTagetWeight(String tagetWeight) {
		this.tagetWeight = tagetWeight;
	}

	public boolean isUserExist() {
		return isUserExist;
	}

	public void setUserExist(boolean isUserExist) {
		this.isUserExist = isUserExist;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public boolean isSameDevice() {
		return sameDevice;
	}

	public void setSameDevice(boolean sameDevice) {
		this.sameDevice = sameDevice;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	
	public String getPullView_timeStamp() {
		return pullView_timeStamp;
	}

	public void setPullView_timeStamp(String pullView_timeStamp) {
		this.pullView_timeStamp = pullView_timeStamp;
	}



	/**
	 * The lock is the class object, and only the Context given on the first call is used to read
	 * the stored config.
	 */
	public static synchronized V3_userConfig getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new V3_userConfig(context);
		}
		
		return instance;
	}
	
	public void save(Context context)
	{
		V3_UserConfigDAO.saveUserConfig(context, this);
	}
	
	/**
	 * Unlike save and the constructor, this delegates to UserConfigDAO and leaves the singleton
	 * and its fields untouched, so getInstance keeps returning the old in-memory values.
	 */
	public void clear(Context context)
	{
		UserConfigDAO.clearUserConfig(context);
	}

	private V3_userConfig(Context context)
	{
		V3_UserConfigDAO.readUserConfig(context, this);
	}
}
