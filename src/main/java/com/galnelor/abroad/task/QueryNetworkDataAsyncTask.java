/*
 * Posts one request to the common server URL, picks a JSON parser by the request's name and
 * reduces the outcome to an integer status code. doInBackground does the POST and the parsing off
 * the UI thread. doStuffWithResult then shows a toast for the -1, -2 and -5 codes, closes the
 * dialog and passes the code to the listener. Cancellation instead reports -999 to the listener.
 * Network failures become -3 and JSON failures -4.
 */
package com.galnelor.abroad.task;

import android.content.Context;
import android.widget.Toast;

import com.galnelor.abroad.R;
import com.galnelor.abroad.json.DownloadSleepDataJsonParse;
import com.galnelor.abroad.json.DownloadSportDataJsonParse;
import com.galnelor.abroad.json.DownloadWeightDataJsonParse;
import com.galnelor.abroad.json.FMVersionJsonParse;
import com.galnelor.abroad.json.HxDelFriendParse;
import com.galnelor.abroad.json.HxFriendApplyParse;
import com.galnelor.abroad.json.IJsonParse;
import com.galnelor.abroad.json.JsonParseProxy;
import com.galnelor.abroad.json.LoginJsonParse;
import com.galnelor.abroad.json.MenberPhotoParse;
import com.galnelor.abroad.json.RegisterJsonParse;
import com.galnelor.abroad.json.UserInfoParse;
import com.galnelor.abroad.json.VersionJsonParse;
import com.galnelor.abroad.json.WeiXinParse;
import com.galnelor.abroad.json.gradeJsonParse;
import com.galnelor.abroad.network.Caller;
import com.galnelor.abroad.util.Constants;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class QueryNetworkDataAsyncTask extends LoadingAsyncTask<QueryNetworkDataAsyncTask.QueryNetworkDataParam, Integer> {
	private OnTaskEndedListener listener;
	private int successMsg;
	
	/**
	 * Receives the final status code, or -999 when the task was cancelled.
	 */
	public static interface OnTaskEndedListener {
		/**
		 * Caution: if the value of result equals -999(namely, task is cancelled), not to make a toast for end of task. 
		 */
		public void onTaskEnded(int result);
	}
	
	/**
	 * Leaves the listener null, so only toasts and dialog dismissal follow the request.
	 */
	public QueryNetworkDataAsyncTask(Context context, int loadingMsg, int successMsg, boolean isProgressShow){
		this(context, loadingMsg, successMsg, isProgressShow, null);
	}
	
	public QueryNetworkDataAsyncTask(Context context, int loadingMsg, int successMsg, boolean isProgressShow, OnTaskEndedListener listener){
		// Uses the standard cancel message resource.
		this(context, loadingMsg, R.string.message_task_cancel, successMsg, isProgressShow, listener);
	}
	
	public QueryNetworkDataAsyncTask(Context context, int loadingMsg, int cancelMsg, int successMsg, boolean isProgressShow, OnTaskEndedListener listener){
		super(context, loadingMsg, cancelMsg, isProgressShow);
		this.successMsg = successMsg;
		this.listener = listener;
	}
	
	@Override
	public void onCancelled() {
		super.onCancelled();
		
		// Send -999 if task was cancelled.
		if(listener != null){
			// AsyncTask skips onPostExecute for a cancelled task, so this is the listener's only
			// notice in that case.
			listener.onTaskEnded(-999);
		}
	}
	

	@Override
	public Integer doInBackground(QueryNetworkDataParam... params){
		// Stays -3 when params is null or does not hold exactly one element.
		int result = -3;
		
		if (params != null && params.length == 1) {
			QueryNetworkDataParam networkDataParam = params[0];
			try {
				String url = Constants.COMMON_URL;
				// Every request posts to the same URL; the request name in url only selects the
				// parser below.
				String responseText = Caller.doPost(url, networkDataParam.params);
				IJsonParse jsonParser = null;
				
				// 登录
				if(networkDataParam.url.equals("login")){
					jsonParser = new LoginJsonParse();
				}else if(networkDataParam.url.equals("dlPedoData")){
				}
				// 获取个人信息
				else if(networkDataParam.url.equals("getProfile")){
					jsonParser = new UserInfoParse();
				}
				// 获取个人头像的路径
				else if(networkDataParam.url.equals("edtProfileUserphoto")){
					jsonParser = new MenberPhotoParse();
				}
				// 获取APP的版本
				else if(networkDataParam.url.equals("appUpdate")){
					jsonParser = new VersionJsonParse();
				}
				// 获取睡眠的数据时间
				else if(networkDataParam.url.equals("user_download_sleep_data")){
					jsonParser = new DownloadSleepDataJsonParse();
				}
				// 获取等级的信息
				else if(networkDataParam.url.equals("getgrade")){
					jsonParser = new gradeJsonParse();
				}
				// 获取手环版本从服务器请求版本
				else if(networkDataParam.url.equals("fwupdaterequest")){
					jsonParser = new FMVersionJsonParse();
				}
				// 注册接口
				else if(networkDataParam.url.equals("register")){
					jsonParser = new RegisterJsonParse();
				}
				// 微信绑定
				else if(networkDataParam.url.equals("WX_BIND_INTENT")){
					jsonParser = new WeiXinParse();
				}
				// 好友申请
				else if(networkDataParam.url.equals("userFriend#addFriend")){
					jsonParser = new HxFriendApplyParse();
				}
				// 好友删除
				else if(networkDataParam.url.equals("userFriend#delFriend")){
					jsonParser = new HxDelFriendParse();
				}
				// 体重信息下载
				else if(networkDataParam.url.equals("downloadweightdata")){
					jsonParser = new DownloadWeightDataJsonParse();
				}
				// 下载运动的数据
				else if(networkDataParam.url.equals("downloadsporthistorydata")){
					jsonParser = new DownloadSportDataJsonParse();
				}
				
				// Whatever status JsonParseProxy returns becomes the task result.
				result = new JsonParseProxy(jsonParser).parse(context, responseText);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				result = -3;
			} catch (IOException e) {
				e.printStackTrace();
				result = -3;
			} catch (JSONException e) {
				e.printStackTrace();
				result = -4;
			}
		}
		return result;
	}

	@Override
	public void doStuffWithResult(Integer result) {
		// A null result returns here, before the dialog is dismissed or the listener is told.
		if (result == null){
			return;
		} else {
			if (result == 0) {
				if (successMsg != 0) {
				}
			} else if (result == -1) {
				Toast.makeText(context, R.string.message_db_error, Toast.LENGTH_SHORT).show();
			} else if (result == -2) {
				Toast.makeText(context, R.string.message_file_error, Toast.LENGTH_SHORT).show();
			} else if (result == -3) {
			} else if (result == -4) {
			} else if (result == -5) {
				Toast.makeText(context, R.string.message_unkown_error, Toast.LENGTH_SHORT).show();
			}
		}
		// Checked because progressDialog exists only when the dialog was shown.
		if(isPorgressDialogShow){
			progressDialog.dismiss();
		}
		
		if(listener != null){
			// The listener gets the same code as the toast logic, for example 0 on success.
			listener.onTaskEnded(result);
		}
	}
	
	/**
	 * url holds the request name used for parser selection, and params holds the POST body fields.
	 */
	public static class QueryNetworkDataParam {
		public String url;
		public HashMap<String, Object> params;
		
		public QueryNetworkDataParam(String url, HashMap<String, Object> params){
			this.url = url;
			this.params = params;
		}
	}
}
