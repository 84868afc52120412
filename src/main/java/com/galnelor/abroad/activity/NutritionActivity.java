/*
 * Loads one H5 page into a WebView whose client, MyWebViewClient, wraps a bridge handler. Every
 * message the page sends arrives in request as an untyped object, is turned into a string, parsed
 * as JSON and routed on its "cmdname". The answer to "preload_param_setting" is built fresh from
 * UserConfig on each request, so it reflects the settings at that moment. Progress is drawn by the
 * chrome client, but the bar is hidden only when the bridge client sees the page finish.
 */
package com.galnelor.abroad.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.galnelor.abroad.R;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.moldel.version_3.h5.H5Nutrition;
import com.galnelor.abroad.util.JsonUtil;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.webview.WVJBWebViewClient;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Nutrition advice, an H5 page on the app's H5 host, from the home dashboard's nutrition card.
 * Over the page's bridge (as FindTestActivity's) it asks "preload_param_setting" and gets the
 * user's H5Nutrition: sex (1 male, 0 female) and target_type (UserConfig sport purpose: 0 keep
 * healthy, 1 lose weight); "pagetitle" sets the title.
 */
public class NutritionActivity extends BaseActivity {
	private final String TAG = "NutritionActivity";

	private static final String URL_NUTRITION = com.galnelor.abroad.util.Constants.address("http://203.0.113.10/app/page/nutrition/nutrition.html");

	private WebView mWebView;
	private ProgressBar mProgressBar;
	private WVJBWebViewClient webViewClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_page);
		setTitleText(R.string.scr_nutrition_title);
		mWebView = (WebView) findViewById(R.id.web_page_webview);
		mProgressBar = (ProgressBar) findViewById(R.id.web_page_progress);

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setBuiltInZoomControls(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
			}
		});
		// Kept in a field as well as installed, and set before loadUrl below.
		webViewClient = new MyWebViewClient(mWebView);
		mWebView.setWebViewClient(webViewClient);
		mWebView.loadUrl(URL_NUTRITION);
	}

	private H5Nutrition nutritionParams() {
		// Any gender other than exactly "male", including null, maps to 0, the female value.
		int sex = "male".equals(UserConfig.getInstance(this).getGender()) ? 1 : 0;
		return new H5Nutrition(sex, UserConfig.getInstance(this).getSportPurpose());
	}

	class MyWebViewClient extends WVJBWebViewClient {

		public MyWebViewClient(WebView webView) {
			super(webView, new WVJBHandler() {
				@Override
				public void request(Object data, WVJBResponseCallback jsCallback) {
					try {
						// A message for which JsonUtil.isFound reports no "cmdname" gets no reply
						// at all.
						if (JsonUtil.isFound("cmdname", data + "")) {
							JSONObject jsonStr = new JSONObject(data + "");
							String cmdname = jsonStr.getString("cmdname");
							// Command names match ignoring case; any other name falls through with
							// no callback.
							if (cmdname.equalsIgnoreCase("preload_param_setting")) {
								jsCallback.callback(nutritionParams().toJson());
							} else if (cmdname.equalsIgnoreCase("pagetitle")) {
								JSONArray dataArray = jsonStr.getJSONArray("data");
								// Only the first element's "title" is used; an empty array leaves
								// the current title unchanged.
								if (dataArray.length() > 0) {
									String title = dataArray.getJSONObject(0).getString("title");
									// The title arrives URL-encoded and is decoded as UTF-8; for
									// example "Diet%20Plan" becomes "Diet Plan".
									setTitleText(URLDecoder.decode(title, "utf-8"));
								}
							}
						}
					} catch (Exception e) {
						// Any JSON or decoding failure is only logged, and the page receives no
						// reply.
						LogUtil.e(TAG, "bridge " + e);
					}
				}
			});
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// The bar is hidden here rather than when progress reaches 100, and the chrome client
			// never shows it again, so later navigations load without a visible bar.
			mProgressBar.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}
	}
}
