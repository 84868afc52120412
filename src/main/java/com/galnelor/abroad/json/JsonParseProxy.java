/*
 * Unwraps a server envelope and passes the decoded inner JSON to the wrapped parser. The inner
 * body is handed on only when the envelope succeeds and its inner errorid is 0. On envelope
 * success it first records the service call time for the signed-in user, updating the row if one
 * exists and inserting one otherwise. The result is the inner errorid, the wrapped parser's own
 * result, or a fixed fallback code.
 */
package com.galnelor.abroad.json;

import android.content.Context;

import com.galnelor.abroad.SQLiteTable.TB_httprequest;
import com.galnelor.abroad.biz.httprequest.HttpRequestBiz;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.util.Base64;
import com.galnelor.abroad.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseProxy implements IJsonParse
{
	/**
	 * This may be null, in which case an inner errorid of 0 is returned unchanged.
	 */
	private IJsonParse jsonParse;

	public JsonParseProxy(IJsonParse jsonParse)
	{
		this.jsonParse = jsonParse;
	}

	@Override
	public int parse(Context ctx, String jsonPlainText) throws JSONException
	{
		// A null body returns -10000 without touching the database.
		int errorid = -10000;
		if( jsonPlainText == null )
			return errorid;
		JSONObject dataJson;
		dataJson = new JSONObject(jsonPlainText);

		// resp_code is read as a string and parsed. A non-numeric value throws
		// NumberFormatException, which is not covered by the declared JSONException.
		int resp_code = Integer.parseInt(dataJson.getString("resp_code"));
		// 7 is what callers receive whenever resp_code is not 0, because the branch below that
		// overwrites it is then skipped.
		errorid = 7;
		if (resp_code == 0) {
			String service = dataJson.getString("service");
			TB_httprequest mTB_httprequest = new TB_httprequest();
			mTB_httprequest.setUid(UserConfig.getInstance(ctx).getNewUID());
			mTB_httprequest.setServerName(service);
			mTB_httprequest.setTime(System.currentTimeMillis());
			mTB_httprequest.setUpload(1);
			// The lookup uses the same UID, service and upload flag 1 that the new record carries.
			boolean existsData = HttpRequestBiz.getInstance()
					.queryServerExists(UserConfig.getInstance(ctx).getNewUID(),
							service, 1);
			if (existsData) {
				// 更新这个记录
				HttpRequestBiz.getInstance().uploadServerTime(
						UserConfig.getInstance(ctx).getNewUID(),
						mTB_httprequest);
			} else {
				mTB_httprequest.save();
			}
            String resp_text = dataJson.getString("resp_text");
            // resp_text holds Base64 text wrapping a second JSON object. It is decoded to bytes
            // and turned into a String with the platform's default charset.
            resp_text = new String(Base64.decode(resp_text));
            JSONObject temp = new JSONObject(resp_text);
			// From here on the inner errorid, not the envelope code, decides the result.
			errorid = Integer.parseInt(temp.getString("errorid"));
			// Only errorid 0 reaches the wrapped parser, and that parser's return value replaces
			// errorid. The other listed codes are logged with the raw envelope and returned as
			// they are; unlisted codes are returned without logging.
			if(errorid == 0){
			if (this.jsonParse != null)
				errorid = this.jsonParse.parse( ctx, resp_text );
			} else if (errorid == 102) {
				LogUtil.i("service_respose_error_code", "用户名或密码是空值" + errorid
						+ jsonPlainText);
			} else if (errorid == 203) {
				LogUtil.i("service_respose_error_code", "无法获取json数据" + errorid
						+ jsonPlainText);
			} else if (errorid == 301) {

				LogUtil.i("service_respose_error_code", "字段为空" + errorid
						+ jsonPlainText);

			} else if (errorid == 302) {

				LogUtil.i("service_respose_error_code", "字段值错误" + errorid
						+ jsonPlainText);

			} else if (errorid == 401) {
				LogUtil.i("service_respose_error_code", "自己好友已达上线"
						+ errorid + jsonPlainText);

			} else if (errorid == 402) {
				LogUtil.i("service_respose_error_code", "对方好友已达上线"
						+ errorid + jsonPlainText);

			} else if (errorid == 500) {
				LogUtil.i("service_respose_error_code", "邮件地址不存在"
						+ errorid + jsonPlainText);

			} else if (errorid == 600) {
				LogUtil.i("service_respose_error_code", "已经是好友" + errorid
						+ jsonPlainText);

			} else if (errorid == 2001) {

				LogUtil.i("service_respose_error_code", "签名错误" + errorid
						+ jsonPlainText);

			} else if (errorid == 2004) {

				LogUtil.i("service_respose_error_code", "用户不存在，或密码错误"
						+ errorid + jsonPlainText);

			} else if (errorid == 4000) {

				LogUtil.i("service_respose_error_code", "上传文件过大" + errorid
						+ jsonPlainText);

			} else if (errorid == 5000) {

				LogUtil.i("service_respose_error_code", "未知错误" + errorid
						+ jsonPlainText);

			} else if (errorid == 6000) {

				LogUtil.i("service_respose_error_code", "请求错误" + errorid
						+ jsonPlainText);

			} else if (errorid == 2012) {

				LogUtil.i("service_respose_error_code", "密码错误" + errorid
						+ jsonPlainText);

			} else if(errorid == -10001){
				LogUtil.i("service_respose_error_code", "服务器异常" + errorid
						+ jsonPlainText);
			}

		}
		// The value is one of -10000, 7, the inner errorid, or the wrapped parser's result.
		return errorid;
	}

}
