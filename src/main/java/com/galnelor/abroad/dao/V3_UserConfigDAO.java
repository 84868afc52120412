/*
 * Persists a V3_userConfig in a private SharedPreferences file. saveUserConfig writes each field
 * under a fixed key and commits synchronously, and readUserConfig copies the stored values back
 * into an object the caller supplies. When reading, each field's current value is the default, so
 * a key that was never saved leaves that field unchanged. Both methods must use identical key
 * names and value types, because a key written with one type and read with another makes the
 * getter throw ClassCastException.
 */
package com.galnelor.abroad.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnelor.abroad.moldel.version_3.userconfig.V3_userConfig;

public class V3_UserConfigDAO {

    /**
     * 存放信息的SharedPreferences文件名称
     */
    private static final String PREFERENCE_FILE_NAME = "V3_UserConfig_Preferences";

    /**
     * MODE_PRIVATE makes the file readable only by this app. Within a process, Android hands back
     * the same SharedPreferences instance for this name on every call.
     */
    private static SharedPreferences getDefaultSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_FILE_NAME,
                Context.MODE_PRIVATE);
    }

    //读取数据
    public static void readUserConfig(Context context, V3_userConfig v3_userConfig) {
        // Each field below is an independent lookup, so their order does not matter. For example,
        // if only DEVICE_MAC was ever saved, the config takes the stored address and every other
        // field keeps what the caller had set.
        SharedPreferences sharedRead = getDefaultSharedPreferences(context);
        //下拉最后一次更新时间
        v3_userConfig.setPullView_timeStamp(sharedRead.getString("com.kunekt.healthy.lingyi.v3.PULLVIEW_LAST_TIMESTAMP", v3_userConfig.getPullView_timeStamp()));
        //0X28索引
        v3_userConfig.setIndex(sharedRead.getInt("com.kunekt.healthy.DATA_0X28_INDEX", v3_userConfig.getIndex()));
        //设备标志
        v3_userConfig.setSameDevice(sharedRead.getBoolean("com.kunekt.healthy.IS_SAME_DEVICE", v3_userConfig.isSameDevice()));
        //设置mac地址
        v3_userConfig.setMac(sharedRead.getString("com.kunekt.healthy.DEVICE_MAC", v3_userConfig.getMac()));
        //检测用户是否存在
        v3_userConfig.setUserExist(sharedRead.getBoolean("com.kunekt.healthy.USER_EXIST", v3_userConfig.isUserExist()));
        //设置计划体重
        v3_userConfig.setTagetWeight(sharedRead.getString("com.kunekt.healthy.TAGET_WEIGHT", v3_userConfig.getTagetWeight()));
        //心跳数据
        v3_userConfig.setHeartrateStr(sharedRead.getString("com.kunekt.healthy.HEARTRATE_PARAMS_JSON", v3_userConfig.getHeartrateStr()));
        //是否微信登录
        v3_userConfig.setIsWx(sharedRead.getInt("com.kunekt.healthy.WX_LOGIN_ACTION", v3_userConfig.getIsWx()));
        // The int keys WX_LOGIN_ACTION and WX_BIND_OR_LOGIN must be written with putInt, since a
        // value stored under either key as another type would throw on read.
        v3_userConfig.setTicker(sharedRead.getString("com.kunekt.healthy.TICKER_URL", v3_userConfig.getTicker()));
        //微信登录或者绑定
        v3_userConfig.setWxLoingOrBind(sharedRead.getInt("com.kunekt.healthy.WX_BIND_OR_LOGIN", v3_userConfig.getWxLoingOrBind()));
        //OPENDID
        v3_userConfig.setWechatOpenId(sharedRead.getString("com.kunekt.healthy.WX_OPEND_ID", v3_userConfig.getWechatOpenId()));
        //日期
        v3_userConfig.setDate(sharedRead.getString("com.kunekt.healthy.DATE_SOFT_PUSH", v3_userConfig.getDate()));
        //蓝牙调试flag
        v3_userConfig.setBleFlag(sharedRead.getBoolean("com.kunekt.healthy.DEV_BLE_LOG", v3_userConfig.isBleFlag()));
        //开发者flag
        v3_userConfig.setAppFlag(sharedRead.getBoolean("com.kunekt.healthy.DEV_APP_LOG", v3_userConfig.isAppFlag()));
        //广告flag
        v3_userConfig.setAdsFlag(sharedRead.getBoolean("com.kunekt.healthy.ADS_URL_CHANGE", v3_userConfig.isAdsFlag()));
        //固件升级mac
        v3_userConfig.setFm_mac(sharedRead.getString("com.kunekt.healthy.FM_UPDATE_MAC", v3_userConfig.getFm_mac()));
        //login name
        v3_userConfig.setLoginName(sharedRead.getString("com.kunekt.healthy.LOGIN_NAME", v3_userConfig.getLoginName()));
        //是否是更新用户数据
        v3_userConfig.setIsUpdate(sharedRead.getBoolean("com.kunekt.healthy.IS_UPDATE", v3_userConfig.isUpdate()));

    }

    //写数据
    public static void saveUserConfig(Context context, V3_userConfig v3_userConfig) {
        // Every field is written on each save and overwrites the earlier value, so saving a partly
        // filled object replaces stored data with that object's defaults.
        SharedPreferences sharedSave = getDefaultSharedPreferences(context);
        // All puts go into one editor, so the whole configuration is applied together when it is
        // committed.
        SharedPreferences.Editor editor = sharedSave.edit();
        //下拉最后一次更新时间
        editor.putString("com.kunekt.healthy.lingyi.v3.PULLVIEW_LAST_TIMESTAMP", v3_userConfig.getPullView_timeStamp());
        //0X28索引
        editor.putInt("com.kunekt.healthy.DATA_0X28_INDEX", v3_userConfig.getIndex());
        //设备标志
        editor.putBoolean("com.kunekt.healthy.IS_SAME_DEVICE", v3_userConfig.isSameDevice());
        //设置mac地址
        editor.putString("com.kunekt.healthy.DEVICE_MAC", v3_userConfig.getMac());
        //检测用户是否存在
        editor.putBoolean("com.kunekt.healthy.USER_EXIST", v3_userConfig.isUserExist());
        //设置计划体重
        editor.putString("com.kunekt.healthy.TAGET_WEIGHT", v3_userConfig.getTagetWeight());
        //心跳数据
        editor.putString("com.kunekt.healthy.HEARTRATE_PARAMS_JSON", v3_userConfig.getHeartrateStr());
        //是否微信登录
        editor.putInt("com.kunekt.healthy.WX_LOGIN_ACTION", v3_userConfig.getIsWx());
        // putString with a null value removes the key, so a later read falls back to the object's
        // current value instead of returning null.
        editor.putString("com.kunekt.healthy.TICKER_URL", v3_userConfig.getTicker());
        //微信登录或者绑定
        editor.putInt("com.kunekt.healthy.WX_BIND_OR_LOGIN", v3_userConfig.getWxLoingOrBind());
        //OPENDID
        editor.putString("com.kunekt.healthy.WX_OPEND_ID", v3_userConfig.getWechatOpenId());
        //日期
        editor.putString("com.kunekt.healthy.DATE_SOFT_PUSH", v3_userConfig.getDate());
        //蓝牙调试flag
        editor.putBoolean("com.kunekt.healthy.DEV_BLE_LOG", v3_userConfig.isBleFlag());
        //开发者flag
        editor.putBoolean("com.kunekt.healthy.DEV_APP_LOG", v3_userConfig.isAppFlag());
        //广告flag
        editor.putBoolean("com.kunekt.healthy.ADS_URL_CHANGE", v3_userConfig.isAdsFlag());
        //固件升级mac
        editor.putString("com.kunekt.healthy.FM_UPDATE_MAC", v3_userConfig.getFm_mac());
        //login name
        editor.putString("com.kunekt.healthy.LOGIN_NAME", v3_userConfig.getLoginName());
        //是否是更新用户数据
        editor.putBoolean("com.kunekt.healthy.IS_UPDATE", v3_userConfig.isUpdate());

        // commit blocks the calling thread until the file is written, so a readUserConfig call
        // after this returns sees the new values.
        editor.commit();
    }

}
