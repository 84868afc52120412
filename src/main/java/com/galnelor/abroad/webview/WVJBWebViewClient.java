package com.galnelor.abroad.webview;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A message bridge between the page's JavaScript and the app, for a WebView that uses this client.
 *
 * When a page has loaded, the client adds window.WebViewJavascriptBridge to it:
 * send(data, responseCallback) hands data to the WVJBHandler given to the constructor, and
 * whatever the handler passes to its WVJBResponseCallback comes back to responseCallback. On
 * being added, the bridge fires the document event "WebViewJavascriptBridgeReady". The data
 * reaches the handler as JSON text (a string stays as it is); the response is given to the page
 * as the value passed to callback(), so a JSON string arrives as a string.
 *
 * On the wire every message is a JSON object: {data, callbackId} from the page, {responseId,
 * responseData} back to it. Page messages arrive through the JavaScript interface object
 * "WVJBInterface" and are handled on the main thread.
 */
public class WVJBWebViewClient extends WebViewClient {

	private static final String TAG = "WVJBWebViewClient";
	private static final String INTERFACE = "WVJBInterface";

	private static final String BRIDGE_JS = "(function(){"
			+ "if(window.WebViewJavascriptBridge){return;}"
			+ "var callbacks={};var uniqueId=1;"
			+ "function send(data,responseCallback){"
			+ "var message={data:data};"
			+ "if(responseCallback){var id='cb_'+(uniqueId++)+'_'+new Date().getTime();"
			+ "callbacks[id]=responseCallback;message.callbackId=id;}"
			+ INTERFACE + ".send(JSON.stringify(message));}"
			+ "function _handleMessageFromJava(json){"
			+ "var message=JSON.parse(json);"
			+ "if(message.responseId){var cb=callbacks[message.responseId];"
			+ "if(cb){cb(message.responseData);delete callbacks[message.responseId];}}}"
			+ "window.WebViewJavascriptBridge={send:send,_handleMessageFromJava:_handleMessageFromJava};"
			+ "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
			+ "document.dispatchEvent(e);"
			+ "})();";

	public interface WVJBHandler {
		void request(Object data, WVJBResponseCallback callback);
	}

	public interface WVJBResponseCallback {
		void callback(Object data);
	}

	private final WebView webView;
	private final WVJBHandler messageHandler;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean logging;

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	public WVJBWebViewClient(WebView webView, WVJBHandler messageHandler) {
		this.webView = webView;
		this.messageHandler = messageHandler;
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JsInterface(), INTERFACE);
	}

	/**
	 * Logs every message in both directions.
	 */
	public void enableLogging() {
		logging = true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		view.evaluateJavascript(BRIDGE_JS, null);
	}

	/**
	 * Handles one message from the page: {data, callbackId}.
	 */
	private void dispatch(String json) {
		if (logging) {
			Log.d(TAG, "RCVD " + json);
		}
		try {
			JSONObject message = new JSONObject(json);
			Object data = message.opt("data");
			final String callbackId = message.optString("callbackId", null);
			WVJBResponseCallback callback = new WVJBResponseCallback() {
				@Override
				public void callback(Object responseData) {
					if (callbackId == null) {
						return;
					}
					Map<String, Object> response = new HashMap<String, Object>();
					response.put("responseId", callbackId);
					response.put("responseData", responseData);
					sendToPage(new JSONObject(response).toString());
				}
			};
			messageHandler.request(data == null || data == JSONObject.NULL ? null : data.toString(), callback);
		} catch (JSONException e) {
			Log.e(TAG, "bad message " + json, e);
		}
	}

	private void sendToPage(String json) {
		if (logging) {
			Log.d(TAG, "SEND " + json);
		}
		final String script = "WebViewJavascriptBridge._handleMessageFromJava(" + JSONObject.quote(json) + ");";
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				webView.evaluateJavascript(script, null);
			}
		});
	}

	/**
	 * The object the page calls; WebView runs it off the main thread, so the message is passed on.
	 */
	public class JsInterface {

		@JavascriptInterface
		public void send(final String json) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					dispatch(json);
				}
			});
		}
	}
}
