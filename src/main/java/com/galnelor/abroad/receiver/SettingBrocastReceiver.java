/*
 * Runs hourly and per-minute wristband upkeep from a timer broadcast, and also handles boot,
 * insert and new-day step-reset broadcasts. While the band is connected, static latch flags make
 * sure each command is queued once per qualifying minute or per foreground/background change, not
 * once per broadcast. Commands are built by WristBandDevice and queued as WriteOneDataTask objects
 * on NewAgreementBackgroundThreadManager. When the band is disconnected, it restarts the timer
 * service if needed and starts StartLeScanService.
 */
package com.galnelor.abroad.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galnelor.abroad.moldel.DateUtil;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.abroad.service.StartLeScanService;
import com.galnelor.abroad.task.NewAgreementBackgroundThreadManager;
import com.galnelor.abroad.task.WriteOneDataTask;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.util.ServiceUtil;
import com.galnelor.abroad.util.Util;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;

import java.util.Calendar;
import java.util.Date;

public class SettingBrocastReceiver extends BroadcastReceiver {

	private static boolean flag = true;
	/**
	 * Latch for the hourly time write: cleared after writing in minute 4 and set again in any
	 * other minute.
	 */
	private static boolean timeFlag = true;
	/**
	 * True when a sync-off command may be sent in the background; set by every sync-on write.
	 */
	private static boolean wristbandFlag = true;
	 /**
     * 这里用来标识是否需要向手环写入同步指令的状态值
     */
    public static boolean openSync = true;
    /**
     * 定点同步手环数据的状态值，防止同一分钟内重复写入
     */
    public static boolean datasync = true;
	@Override
	public void onReceive(Context context, Intent intent) {
		
		  if(intent.getAction().equalsIgnoreCase("com.kunket.healthy.version_v3.ACTION_TIME_SERVICE")){
	        	//定时器服务启动需要
          
	        	 if(WristBandDevice.getInstance(context).isConnected()){
	        		 	//防止时间误差
	        		 	Calendar ca = Calendar.getInstance();  
	        	        ca.setTime(new Date());     
	        	        // A broadcast at 10:04 queues the time write and clears timeFlag, so later
	        	        // broadcasts at 10:04 skip it; the first one at 10:05 sets it again.
	        	        if(ca.get(Calendar.MINUTE) == 4){//每小时同步一次手环的时间
	        	        		 if(timeFlag ){
	        	        			 byte[] data = WristBandDevice.getInstance(context).writeWristBandDateNew();//校准手环时间
	        	    				 WriteOneDataTask task = new WriteOneDataTask(context, data);
	        	    				 NewAgreementBackgroundThreadManager.getInstance().addTask(task);
	        	                	 timeFlag = false;
	        	    			}
	   	        		}else{
	   	        			timeFlag = true;
	   	        		}
	        	        
	        	        // Scheduled sync happens at five fixed minutes each hour; datasync limits
	        	        // it to one write per minute, the same way timeFlag does.
	        	        boolean syncMinute = ca.get(Calendar.MINUTE)== 2 || ca.get(Calendar.MINUTE)== 13|| ca.get(Calendar.MINUTE)== 29|| ca.get(Calendar.MINUTE)== 46|| ca.get(Calendar.MINUTE)== 58;
	        	        if(syncMinute && datasync){
		            			 byte[] data = WristBandDevice.getInstance(context).setWristBand_3BVersion_DialydataCurr(1);	
	    						 WriteOneDataTask task = new WriteOneDataTask(context, data);
	    						 NewAgreementBackgroundThreadManager.getInstance().addTask(task );
		            			 // Setting wristbandFlag lets the next background broadcast send
		            			 // the sync-off command again.
		            			 wristbandFlag = true;
		            			 datasync= false;
	        	        }else if(!syncMinute){
	        	        	datasync = true;
	        	        }
	        	        
	        	        /**根据手环的状态向手环写入同步指令，下面是防止应用在后台的时候，
	        	         * 手环同步数据状态处理*/
	        	        boolean isBackground = Util.isApplicationBroughtToBackground(context);
	        			// openSync and wristbandFlag flip in opposite directions, so only a
	        			// foreground/background change sends a new command. Going to the
	        			// background queues argument 0 once; coming back queues argument 1 once.
	        			if(!isBackground){
	        				if(openSync){//手环同步数据开
	        					 byte[] data = WristBandDevice.getInstance(context).setWristBand_3BVersion_DialydataCurr(1);	
	    						 WriteOneDataTask task = new WriteOneDataTask(context, data);
	    						 NewAgreementBackgroundThreadManager.getInstance().addTask(task );
	    						 wristbandFlag = true;
	    						 openSync = false;
		            		}
		            	}else{
		            		if(wristbandFlag){//手环同步数据关
		            			 byte[] data = WristBandDevice.getInstance(context).setWristBand_3BVersion_DialydataCurr(0);	
	    						 WriteOneDataTask task = new WriteOneDataTask(context, data);
	    						 NewAgreementBackgroundThreadManager.getInstance().addTask(task );
		            			 openSync= true;
		            			 wristbandFlag = false;
		            		}
		            	}
	        	        LogUtil.i("状态值前台开关"+openSync +"后台开关"+wristbandFlag);
	        	 }else{
	        		 // Reconnection is tried only when a device address is stored and
	        		 // V3_userConfig.isUpdate() is false.
	        		 if(!TextUtils.isEmpty(UserConfig.getInstance(context).getDerviceAddress()) &&  !V3_userConfig.getInstance(context).isUpdate()){
	        			 if(!ServiceUtil.isServiceRunning(context, "com.kunekt.healthy.timeservice")){
	      	  				ServiceUtil.invokeTimerPOIService(context);
	      	             }
	        			 // The received intent, with its action unchanged, is redirected to
	        			 // StartLeScanService rather than building a new one.
	        			 intent.setClass(context, StartLeScanService.class);
	        			 context.startService(intent);
	        		 }
	        	 }
	        }else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())){

            // After boot only the timer service is started if needed; its broadcasts then drive
            // the branch above.
            if(!ServiceUtil.isServiceRunning(context, "com.kunekt.healthy.timeservice")){
            	//检查定时器服务是否存在
            	ServiceUtil.invokeTimerPOIService(context);
            }
        }else if("com.kunekt.healthy.ACTION_SERVICE_INSERT".equals(intent.getAction())){
        	//插入步数的广播不做处理
            
        }else if("com.kunekt.healthy.ACTION_SERVICE_PHONE_STEPZERONER".equals(intent.getAction())){
        	//手机计步在新的一天时步数计零
        	UserConfig.getInstance(context).setPhoneStepTime(new DateUtil(new Date()).getDay());
        	// Without save the new step date stays only in the in-memory UserConfig.
        	UserConfig.getInstance(context).save(context);
        }
	}

}
