/*
 * Handles a login reply. It stores the uid and chat password in the user configuration and sets a
 * shared upload index from upload_flag. When the optional exists, isWX and ticker keys are found,
 * it updates the newer configuration and saves it. Email and phone are written and saved last.
 */
package com.galnelor.abroad.json;

import android.content.Context;

import com.galnelor.abroad.common.ZeronerApplication;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.abroad.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginJsonParse implements IJsonParse
{

	@Override
	public int parse( Context ctx, String jsonPlainText )
			throws JSONException
	{
		JSONObject dataJson = null;

		dataJson = new JSONObject( jsonPlainText );

		// getLong throws if uid is missing, so nothing below runs for such a reply.
		long newuid = dataJson.getLong( "uid" );
		UserConfig.getInstance( ctx ).setNewUID( newuid );
		
		String hxpassword = dataJson.getString( "password" );
		UserConfig.getInstance( ctx ).setHxPassword( hxpassword );
		String iwownindex = dataJson.getString( "upload_flag" );
		// upload_flag arrives as a string and is parsed into a static field shared app-wide. A
		// non-numeric value throws NumberFormatException.
		ZeronerApplication.iwownlibindex= Integer.parseInt(iwownindex);
		// Email and phone are read before the optional blocks. If either is missing, JSONException
		// is thrown before UserConfig.save runs.
		String    email = dataJson.getString( "email" );
		String    phone = dataJson.getString( "phone" );
		
		if(JsonUtil.isFound("exists", jsonPlainText))
	      {
	      
	       // The comparison ignores case, so NO or no sets userExist to true, and any other value
	       // sets it to false.
	       if(dataJson.getString("exists").equalsIgnoreCase("NO"))
	        {
	         V3_userConfig.getInstance(ctx).setUserExist(true);
	         V3_userConfig.getInstance(ctx).save(ctx);
	        }
	       else
	        {
	         V3_userConfig.getInstance(ctx).setUserExist(false);
	         V3_userConfig.getInstance(ctx).save(ctx);
	        }
	       
	      }
	    // Both keys must be found, or neither isWX nor ticker is stored.
	    if(JsonUtil.isFound("isWX", jsonPlainText)&&JsonUtil.isFound("ticker", jsonPlainText))
	    {
	     int isWx = dataJson.getInt("isWX");
	     String ticker = dataJson.getString("ticker"); 
	     
	        V3_userConfig.getInstance(ctx).setIsWx(isWx);
	        V3_userConfig.getInstance(ctx).setTicker(ticker);
	        V3_userConfig.getInstance(ctx).save(ctx);
	    }
	    
		UserConfig.getInstance( ctx ).setEmail( email );
		UserConfig.getInstance( ctx ).setPhone( phone );

		// This is the only save of UserConfig here. It persists uid, password, email and phone
		// together.
		UserConfig.getInstance( ctx ).save( ctx );
		return 0;
	}

}
