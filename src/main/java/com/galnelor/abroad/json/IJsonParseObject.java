/*
 * Contract for parsers that turn a decoded response into one typed object.
 */
package com.galnelor.abroad.json;

import android.content.Context;

import org.json.JSONException;

public interface IJsonParseObject
{
	// 该函数返回单个对象，服务器返回错误时为null
	public <T extends Object> T parse(Context ctx, String jsonPlainText)
			throws JSONException;
}
