/*
 * Object-returning counterpart of the envelope proxy. It checks resp_code, records the service
 * call time the same way, decodes the Base64 inner body, and hands it to the wrapped parser only
 * when the inner errorid is 0. Every other path yields null, so callers cannot tell apart a null
 * body, an envelope failure and an inner error code.
 */
package com.galnelor.abroad.json;

import android.content.Context;

import com.galnelor.abroad.SQLiteTable.TB_httprequest;
import com.galnelor.abroad.biz.httprequest.HttpRequestBiz;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseProxyObject implements IJsonParseObject
{
	private IJsonParseObject jsonParseObject;

	public JsonParseProxyObject(IJsonParseObject jsonParseObject)
	{
		this.jsonParseObject = jsonParseObject;
	}

	@Override
	public <T> T parse(Context ctx, String jsonPlainText) throws JSONException
	{
		// A null body returns null before any parsing or database work.
		if( jsonPlainText == null )
			return null;
		
		JSONObject dataJson;
		dataJson = new JSONObject(jsonPlainText);

		// A non-numeric resp_code throws NumberFormatException here.
		int resp_code = Integer.parseInt(dataJson.getString("resp_code"));
		
		if (resp_code == 0)
		{
			String service = dataJson.getString("service");
			TB_httprequest mTB_httprequest = new TB_httprequest();
			mTB_httprequest.setUid( UserConfig.getInstance( ctx ).getNewUID() );
			mTB_httprequest.setServerName( service );
			mTB_httprequest.setTime( System.currentTimeMillis() );
			mTB_httprequest.setUpload( 1 );
			// The service time is updated if a row exists and saved as new otherwise. This happens
			// before errorid is read, so it runs even when the inner body reports an error.
			boolean existsData = HttpRequestBiz.getInstance().queryServerExists( UserConfig.getInstance( ctx ).getNewUID(), service, 1 );
            if (existsData)
			{
				// 更新这个记录
				HttpRequestBiz.getInstance().uploadServerTime( UserConfig
						.getInstance(ctx).getNewUID(), mTB_httprequest );
			} else
			{
				mTB_httprequest.save();
			}

            String resp_text = dataJson.getString("resp_text");
            // The decode uses the platform default charset, just as the int-returning proxy does.
            resp_text = new String(Base64.decode(resp_text));
            JSONObject temp = new JSONObject(resp_text);
            int errorid = Integer.parseInt(temp.getString("errorid"));
            // Only errorid 0 with a non-null wrapped parser produces a value. The cast is
            // unchecked, so a type mismatch surfaces at the caller's assignment, not here.
            if(errorid == 0){
			
			if (this.jsonParseObject != null)
				return (T) this.jsonParseObject.parse(ctx, resp_text );
            }
		}
		
		return null;
	}

}
