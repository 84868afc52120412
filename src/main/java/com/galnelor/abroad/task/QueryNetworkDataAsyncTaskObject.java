/*
 * Object-returning twin of QueryNetworkDataAsyncTask. It posts to the common URL, logs the raw
 * response and picks an IJsonParseObject by request name. The parsed object goes straight to the
 * listener. Failures still come back as a boxed Integer, -3 for network errors and -4 for JSON
 * errors, so listeners must check the result's type before using it.
 */
package com.galnelor.abroad.task;

import android.content.Context;

import com.galnelor.abroad.R;
import com.galnelor.abroad.json.HxAddFriendsSuccessParse;
import com.galnelor.abroad.json.HxFriendAdded;
import com.galnelor.abroad.json.HxFriendListParse;
import com.galnelor.abroad.json.HxFriendSearchParse;
import com.galnelor.abroad.json.IJsonParseObject;
import com.galnelor.abroad.json.JsonParseProxyObject;
import com.galnelor.abroad.json.OtherLoginJsonParse;
import com.galnelor.abroad.json.PhoneModelJsonParse;
import com.galnelor.abroad.network.Caller;
import com.galnelor.abroad.util.Constants;
import com.lidroid.xutils.util.LogUtils;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class QueryNetworkDataAsyncTaskObject extends LoadingAsyncTask<QueryNetworkDataAsyncTaskObject.QueryNetworkDataParamObject, Object> {
	private OnTaskEndedObjectListener listener;
	private int successMsg;
	
	/**
	 * Receives the parsed object, or an Integer error code.
	 */
	public static interface OnTaskEndedObjectListener {
		public void onTaskEnded(Object result);
	}
	
	public QueryNetworkDataAsyncTaskObject(Context context, int loadingMsg, int successMsg, boolean isProgressShow, OnTaskEndedObjectListener listener){
		this(context, loadingMsg, R.string.message_task_cancel, successMsg, isProgressShow, listener);
	}
	
	/**
	 * This constructor leaves the listener null and successMsg at 0, so results are never
	 * delivered to anyone.
	 */
	public QueryNetworkDataAsyncTaskObject(Context context, int loadingMsg,
			int cancelMsg, boolean isPorgressDialogShow) {
		super(context, loadingMsg, cancelMsg, isPorgressDialogShow);
	}

	public QueryNetworkDataAsyncTaskObject(Context context, int loadingMsg, int cancelMsg, int successMsg, boolean isProgressShow, OnTaskEndedObjectListener listener){
		super(context, loadingMsg, cancelMsg, isProgressShow);
		this.successMsg = successMsg;
		this.listener = listener;
	}
	
	@Override
	public Object doInBackground(QueryNetworkDataParamObject... params) {
		// Boxed Integer default, used when a transport or JSON exception is caught.
		Object result = -3;
		// params must hold at least one element; only the first is used, and a null or empty array
		// throws.
		QueryNetworkDataParamObject param = params[0];
		try {
			String url = Constants.COMMON_URL;
			String responseText = Caller.doPost(url, param.params);
			LogUtils.i(param.url + ":" + responseText);
			IJsonParseObject jsonParse = null;
			// 好友列表搜索
			if (param.url.equals("getProfile#profileList"))
			{
				jsonParse = new HxFriendSearchParse();
			}
			// friendlist
			else if(param.url.equals("userFriend#friendList")){
				jsonParse = new HxFriendListParse();
			}
			// 添加到环信好友列表
			else if(param.url.equals("userFriend#addFriendSuccess")){
				jsonParse = new HxAddFriendsSuccessParse();
			}
			// 添加好友
			else if(param.url.equals("getProfile")){
				// The same request name getProfile is parsed with UserInfoParse by the int
				// variant, but with HxFriendAdded here.
				jsonParse = new HxFriendAdded();
			}
			// 登录后其他终端登录操作
			else if(param.url.equals("user_login_other_action")){
				jsonParse = new OtherLoginJsonParse();
			}
			// APP获取到的手机型号的Logo
			else if(param.url.equals("PHONE_MODEL_LOGO")){
				jsonParse = new PhoneModelJsonParse();
			}
			
			// Names that match no branch hand a null parser to JsonParseProxyObject.
			result = new JsonParseProxyObject(jsonParse)
					.parse(context, responseText);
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
		return result;
	}

	@Override
	public void doStuffWithResult(Object result) {
		// The dialog is dismissed first here, so it closes even for a null result.
		if(isPorgressDialogShow){
			progressDialog.dismiss();
		}
		// Null results and a missing listener are dropped silently. A cancelled task never reaches
		// this method, and this class sends no cancel notice.
		if(result == null || listener == null){
			return;
		}else{
			listener.onTaskEnded(result);
			
		}
	}

	/**
	 * url is the request name used for parser selection, and params is the POST body.
	 */
	public static class QueryNetworkDataParamObject {
		public String url;
		public HashMap<String, Object> params;
		
		public QueryNetworkDataParamObject(String url, HashMap<String, Object> params){
			this.url = url;
			this.params = params;
		}
	}
}
