/*
 * Checks the server for a newer heart-rate firmware for the connected wristband, downloads it to
 * external storage, and lets the user start the update by tapping the progress view. initView
 * loads the device info and the stored heart-rate params, then checkFmVersion sends a
 * Base64-encoded JSON request. FmVersonListener reads the reply JSON from UserConfig, downloads
 * the hex file and makes the view clickable on success. A tap queues two writes to the band and
 * starts the update from that file, while MyCallbackHandler turns progress callbacks into a
 * percentage. The download handle is kept so backToMenu can cancel it.
 */
package com.galnelor.abroad.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galnelor.abroad.R;
import com.galnelor.abroad.biz.BluetoothDataParseBiz;
import com.galnelor.abroad.common.FileUtils;
import com.galnelor.abroad.moldel.FMdeviceInfo;
import com.galnelor.abroad.moldel.FwupdateResponse;
import com.galnelor.abroad.moldel.Fwupdaterequest;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.moldel.version_3.Result;
import com.galnelor.abroad.moldel.version_3.heartrate.HeartRateParams;
import com.galnelor.abroad.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.abroad.task.QueryNetworkDataAsyncTask;
import com.galnelor.abroad.util.Base64;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.util.Utils;
import com.galnelor.abroad.view.TasksCompletedView;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;
import com.pelmenex.android_pelmenex_ble.bluetooth.task.NewAgreementBackgroundThreadManager;
import com.pelmenex.android_pelmenex_ble.bluetooth.task.WriteOneDataTask;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class HeartrateUpdateActivity extends BaseActivity{
	private Context mContext;
	private MyCallbackHandler myCallbackHandler;
	private FMdeviceInfo fMdeviceInfo;
	private HeartRateParams params;
	
	@ViewInject(R.id.tasks_view)
	private TasksCompletedView mProgressBar;
	
    private HttpHandler httpHandler ;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hardware);
        setTitleText(R.string.heart_fm_uptitle);
        mContext = this;
        // Injection must follow setContentView so the ids resolve, and must precede initView,
        // which uses mProgressBar.
        ViewUtils.inject(this);
        myCallbackHandler  = new MyCallbackHandler(mContext);
        initView();
    }
      
    private void initView()
    {
    	mProgressBar.setOnClickListener(startUpdateListener);
    	// Taps stay disabled until the download succeeds, so the update cannot start before the
    	// hex file exists.
    	mProgressBar.setClickable(false);
    	
    	if(!TextUtils.isEmpty(UserConfig.getInstance(mContext).getDevicesInfo())){
			fMdeviceInfo = jsonToFMdeviceInfo(UserConfig.getInstance(mContext).getDevicesInfo());
		}else if(WristBandDevice.getInstance(mContext).isConnected()){
			byte[] data5 = WristBandDevice.getInstance(mContext).getFmVersionInfo();
	        WriteOneDataTask task6 = new WriteOneDataTask(mContext,data5);
	        NewAgreementBackgroundThreadManager.getInstance().addTask(task6); 
	        
	        fMdeviceInfo = new FMdeviceInfo();
		}
		if(!TextUtils.isEmpty(V3_userConfig.getInstance(mContext).getHeartrateStr())){
			// params stays null when no heart-rate string is stored, which makes checkFmVersion
			// skip the network request.
			params = Result.parse(V3_userConfig.getInstance(mContext).getHeartrateStr(), HeartRateParams.class);
		}
		checkFmVersion();
    }
    
    private void checkFmVersion(){
    	mProgressBar.setProgressText(getString(R.string.dfu_version_check));
    	
    	// The task is built up front but only executed when the band is connected and params
    	// exist; otherwise the screen keeps showing the version-check text.
    	QueryNetworkDataAsyncTask task = new QueryNetworkDataAsyncTask(this, R.string.message_login_loading, R.string.message_login_success, false, FmVersonListener);
    	Fwupdaterequest request = new Fwupdaterequest();
        request.setUid(UserConfig.getInstance(mContext).getNewUID());
        request.setPassword(UserConfig.getInstance(mContext).getPassword());
        // isConnected is tested first, so a null fMdeviceInfo is never dereferenced while the band
        // is disconnected.
        if(WristBandDevice.getInstance(mContext).isConnected() && TextUtils.isEmpty(fMdeviceInfo.getModel())){
        	mProgressBar.setProgressText(getString(R.string.dfu_version_check_error_model_null));
        	return;
        }
        if(WristBandDevice.getInstance(mContext).isConnected() && this.params != null){
        	request.setDevicemodel(fMdeviceInfo.getModel().trim());
        	request.setNeedFW(1);
        	request.setPlatform("HeartRate");
        	request.setDeviceversion(this.params.getVersion());
        	String requestJson = request.toJson();
            // The JSON is Base64-encoded and wrapped by Utils.getRequestMap under the same
            // "fwupdaterequest" name used for the task parameter.
            String encodedRequest = Base64.encode(requestJson.getBytes()); 
            HashMap<String, Object> requestParams =  Utils.getRequestMap("fwupdaterequest", encodedRequest);
            
            QueryNetworkDataAsyncTask.QueryNetworkDataParam params = new QueryNetworkDataAsyncTask.QueryNetworkDataParam("fwupdaterequest", requestParams);
            task.execute(params);
        }
        
    }
    
    private QueryNetworkDataAsyncTask.OnTaskEndedListener FmVersonListener = new QueryNetworkDataAsyncTask.OnTaskEndedListener(){

	@Override
	public void onTaskEnded(int result)
	{
		// Only 0 leads to the download and 2001 to a toast; any other result leaves the screen
		// unchanged.
		if(result == 0){
			FwupdateResponse fwupdateResponse = jsonToObj(UserConfig.getInstance(mContext).getFmVersionInfo());
			// Any needupdate value other than 1 shows the already-latest text instead of
			// downloading.
			int update = fwupdateResponse.getNeedupdate();
			if(update == 1){
				String url = fwupdateResponse.getFw();
				HttpUtils http = new HttpUtils();
				// For model " ABC " the target is "/Zeroner/ABChr.hex" under the external storage
				// root; onClick passes the same relative path to startHeartrateUpdate, so both
				// must change together.
				File fir = new File(Environment.getExternalStorageDirectory(), "/Zeroner/"+fMdeviceInfo.getModel().trim()+"hr.hex");
				boolean isDownLoad = false;
				try {
	                // Both branches end with a fresh empty file and isDownLoad set, so the
	                // download always runs unless createNewFile throws.
	                if (fir.exists()) {
	                	FileUtils.deleteFile("/Zeroner/"+fMdeviceInfo.getModel().trim()+"hr.hex");
	                	fir.createNewFile();
	                	isDownLoad = true;
	                } else {
	                	fir.createNewFile();
	                	isDownLoad = true;
	                }
	                if (isDownLoad) {
	                	// The handler is stored so leaving the screen can cancel an unfinished
	                	// download.
	                	httpHandler  = http.download(url, fir.getPath(), null, false, true, new RequestCallBack<File>() {
	                		
	                		@Override
	                		public void onLoading(long total, long current, boolean isUploading) {
	                			LogUtil.i("总文件大小："+total+"=======================当前:"+current);
	                		}
	                		
	                		@Override
	                		public void onFailure(HttpException error, String msg) {
	                			LogUtil.i("错误信息"+msg);
	                			mProgressBar.setProgressText(getString(R.string.activity_update_error));
	                			// A failed download keeps the update tap disabled.
	                			mProgressBar.setClickable(false);
	                		}
	                		
	                		@Override
	                		public void onSuccess(ResponseInfo<File> arg0) {
	                			mProgressBar.setProgressText(getString(R.string.activity_update_text));
	                			// Only a completed download enables the tap that starts the
	                			// update.
	                			mProgressBar.setClickable(true);
	                		}
	                	});
	                }
	            } catch (IOException e) {
	                e.printStackTrace();
	                mProgressBar.setProgressText(getString(R.string.activity_update_error));
	            }
			}else{
				mProgressBar.setProgressText(getString(R.string.dfu_version_more));
			}
		// 2001: login failed
		}else if(result == 2001){
		    Toast.makeText(mContext, R.string.message_login_error, Toast.LENGTH_SHORT).show();
		}
	}
   };
   
   /**
    * Subclasses the Bluetooth parse logic only to mirror update progress on the view.
    */
   class MyCallbackHandler extends BluetoothDataParseBiz{
		public MyCallbackHandler(Context mContext){
			super(mContext);
		}
		@Override
		public void heartTotalAndCur(int total,int curr) {
			super.heartTotalAndCur(total, curr);
			LogUtil.i("已经升级多少次===============》"+curr);
			// Integer percentage, for example 37 of 120 gives 3700/120 = 30; total must be
			// non-zero because integer division by zero throws.
			mProgressBar.setProgress(curr*100/total);
			
			// Once curr reaches total, the finished text replaces the progress text.
			if(curr>=total){
				mProgressBar.setProgressText(getString(R.string.activity_update_over));
			}
		}
   };
   
   
   private View.OnClickListener startUpdateListener = new View.OnClickListener(){

	@Override
	public void onClick(View arg0)
	{
		// The two writes join the same background queue as the version query and are queued in
		// this order before the update begins.
		byte[] data4 = WristBandDevice.getInstance(mContext).setWristBand_3BVersion_Dialydata(0, true, 0);
        WriteOneDataTask task5 = new WriteOneDataTask(mContext,data4);
        NewAgreementBackgroundThreadManager.getInstance().addTask(task5);
        
        byte[] data5 = WristBandDevice.getInstance(mContext).setWristBand_3BVersion_DialydataCurr(0);
        WriteOneDataTask task6 = new WriteOneDataTask(mContext,data5);
        NewAgreementBackgroundThreadManager.getInstance().addTask(task6);
               
        // Uses the relative path the download wrote to, built from the trimmed model.
        WristBandDevice.getInstance(mContext).startHeartrateUpdate("/Zeroner/"+fMdeviceInfo.getModel().trim()+"hr.hex");
        mProgressBar.setProgressText(getString(R.string.activity_update_loading));
	}
	   
   };
   
   @OnClick(R.id.button_back_menu)
	public void backToMenu(View v)
	{
		// httpHandler is null when no download was started.
		if (httpHandler != null) {
			httpHandler.cancel();
		}
		finish();
		
	}
   
   /**
    * Gson maps the reply's field names onto FwupdateResponse.
    */
   private FwupdateResponse jsonToObj(String jsonString){
		Gson gson = new Gson();
		return gson.fromJson(jsonString, FwupdateResponse.class);
	}
   
   /**
    * Gson maps the stored device JSON onto FMdeviceInfo.
    */
   private FMdeviceInfo jsonToFMdeviceInfo(String jsonString){
		Gson gson = new Gson();
		return gson.fromJson(jsonString, FMdeviceInfo.class);
	}
}
