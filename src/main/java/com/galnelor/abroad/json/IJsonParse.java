/*
 * Contract for parsers that act on a decoded response and report a server status code.
 */
package com.galnelor.abroad.json;

import android.content.Context;

import org.json.JSONException;

public interface IJsonParse
{
	// 返回值为服务器的errorid，0表示成功
	public int parse(Context ctx, String jsonPlainText) throws JSONException;
}
