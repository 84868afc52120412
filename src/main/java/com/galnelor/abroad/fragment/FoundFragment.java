/*
 * Hosts a WebView page and handles JSON commands that its JavaScript sends over a
 * WVJBWebViewClient bridge. onCreateView injects views, registers with EventBus and calls
 * initView. initView configures the WebView, ties load progress to the progress bar and loads the
 * start page. The bridge handler answers preload_param_setting with the user's UID and photo URL.
 * For pagetitle it sets the title, the two back buttons and the H5bottomBar event by page id. Both
 * the back button and Onkeydown events step back through WebView history first.
 */
package com.galnelor.abroad.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galnelor.abroad.R;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.moldel.eventbus.H5bottomBar;
import com.galnelor.abroad.moldel.eventbus.Onkeydown;
import com.galnelor.abroad.moldel.version_3.H5Model;
import com.galnelor.abroad.moldel.version_3.h5.H5cmd;
import com.galnelor.abroad.util.JsonUtil;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.webview.WVJBWebViewClient;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FoundFragment extends Fragment {
	@ViewInject(R.id.progressbar)
	private ProgressBar mProgressBar;
	@ViewInject(R.id.button_back_menu)
	private Button backto;
	@ViewInject(R.id.button_back_menu_found)
	private Button backtoFound;
	@ViewInject(R.id.base_titlebar_text)
	private TextView titleBar;
	@ViewInject(R.id.webview)
	private WebView webView;

	private int index;
	private View v;
	private Context mContext;
	private WVJBWebViewClient webViewClient;
	/**
	 * Time in ms of the last key press that showed the exit toast; 0 until the first one.
	 */
	long exitTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_found_h5, null);
		ViewUtils.inject(this, v);
		EventBus.getDefault().register(this);
		mContext = getActivity();
		initView();
		return v;
	}

	private void initView() {
		titleBar.setText(R.string.activity_title_found);
		WebSettings websettings = webView.getSettings();
		websettings.setBuiltInZoomControls(false);
		// JavaScript must be on for the page to send bridge commands to the handler below.
		websettings.setJavaScriptEnabled(true);
		websettings.setDomStorageEnabled(true);
		websettings.setUseWideViewPort(true);
		websettings.setLoadWithOverviewMode(true);
		webViewClient = new MyWebViewClient(webView);
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
			}
		});
		webViewClient.enableLogging();
		webView.setWebViewClient(webViewClient);
		webView.loadUrl(com.galnelor.abroad.util.Constants.address("http://192.168.0.16:8080/app/page/find/find.html"));
	}

	class MyWebViewClient extends WVJBWebViewClient {

		public MyWebViewClient(WebView webView) {
			super(webView, new WVJBHandler() {
				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					JSONArray jsonArray;
					JSONObject jsonObject;
					LogUtil.i("info", "<<<<<<<<<<<<<<<" + data
							+ ">>>>>>>>>>>>>>>>>>>>>");
					// Data is turned into a string with "" + data, and only messages in which
					// JsonUtil.isFound finds cmdname are parsed; other messages get no reply.
					try {
						if (JsonUtil.isFound("cmdname", "" + data)) {
							jsonObject = new JSONObject("" + data);
							String cmd = jsonObject.getString("cmdname");
							// Command names match case-insensitively, and an unknown name falls
							// through with no reply and no view change.
							if (cmd.equalsIgnoreCase("preload_param_setting")) {
								H5cmd h5cmd = new H5cmd();
								h5cmd.setCmdname("preload_param_setting");
								H5Model h5 = new H5Model(
										com.galnelor.abroad.util.Constants.address("http://203.0.113.10:9999/web/test.action"),
										UserConfig.getInstance(mContext)
												.getNewUID(), UserConfig
												.getInstance(mContext)
												.getPhotoURL());
								ArrayList<H5Model> list = new ArrayList<H5Model>();
								list.add(h5);
								h5cmd.setData(list);
								// Replies to the page with h5cmd serialized by toJson, whose data
								// is a one-item list holding the H5Model.
								callback.callback(h5cmd.toJson());
								LogUtil.i("h5cmd" + h5cmd.toJson());
							} else if (cmd.equalsIgnoreCase("pagetitle")) {
								// A missing data array or bad entry throws, which lands in the
								// catch below.
								jsonArray = jsonObject.getJSONArray("data");
								String title = "";
								// Entries are applied in order, so with several entries the last
								// one's button and bar settings win; a pageid other than 1, 2 or 3
								// changes nothing.
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObj = jsonArray
											.getJSONObject(i);
									title = jsonObj.getString("title");
									int pageId = jsonObj.getInt("pageid");
									// Page 1 posts true, hides backto and shows backtoFound; pages
									// 2 and 3 post false and swap the buttons.
									if (pageId == 1) { // 发现
										EventBus.getDefault().post(
												new H5bottomBar(true));
										backto.setVisibility(View.GONE);
										backtoFound
												.setVisibility(View.VISIBLE);
									} else if (pageId == 2) { // 一级网页

										EventBus.getDefault().post(
												new H5bottomBar(false));
										backto.setVisibility(View.VISIBLE);
										backtoFound.setVisibility(View.GONE);
									} else if (pageId == 3) {// 二级网页
										EventBus.getDefault().post(
												new H5bottomBar(false));
										titleBar.setText(URLDecoder.decode(
												title, "utf-8"));
										backto.setVisibility(View.VISIBLE);
										backtoFound.setVisibility(View.GONE);
									}
								}
								// The title comes from the last entry, URL-decoded as UTF-8, e.g.
								// "Hello%20World" becomes "Hello World"; an empty array sets an
								// empty title.
								titleBar.setText(URLDecoder.decode(title,
										"utf-8"));
								// The progress bar is hidden only once a pagetitle command has
								// been handled.
								mProgressBar.setVisibility(View.GONE);
							}
						}
					} catch (Exception e) {
						// Any parse or decode failure stops the command here and posts
						// H5bottomBar(true).
						EventBus.getDefault().post(new H5bottomBar(true));
						e.printStackTrace();
					}
				}
			});
		}
	}

	@OnClick(R.id.button_back_menu_found)
	public void backtoFound(View v) {
		// Broadcasts com.kunket.ACTION_SHOW_MENU with no extras, the same action the chat screen's
		// listener sends.
		getActivity().sendBroadcast(new Intent("com.kunket.ACTION_SHOW_MENU"));
	}

	@OnClick(R.id.button_back_menu)
	public void backToMenu(View v) {
		// Acts only when index is not 1: it goes back in web history if it can, otherwise it
		// finishes the host activity.
		if (index != 1) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				getActivity().finish();
			}
		}
	}

	@OnClick(R.id.button_right)
	public void buttonRight(View v) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreateView, so Onkeydown is no longer delivered to a
		// destroyed fragment.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus runs this on the main thread for each posted Onkeydown. With no web history left,
	 * two presses within 2000 ms finish the activity. Since exitTime starts at 0, a first press at
	 * t shows the toast and sets exitTime. A second press at t+1500 finishes the activity, while
	 * one at t+2500 shows the toast again.
	 */
	public void onEventMainThread(Onkeydown event) {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getActivity(), "再按一次零一进入后台", Toast.LENGTH_SHORT)
						.show();
				exitTime = System.currentTimeMillis();
			} else {
				getActivity().finish();
			}
		}
	}

	/**
	 * Follows WebView's mWebViewCore field, then mBrowserFrame, to the static sConfigCallback by
	 * reflection and sets that object's mWindowManager to the given manager. It returns early when
	 * the static value is null. Any reflection failure, such as a missing field, is swallowed, so
	 * the call then does nothing.
	 */
	public void setConfigCallback(WindowManager windowManager) {
		try {
			Field field = WebView.class
					.getDeclaredField("mWebViewCore");
			field = field.getType().getDeclaredField("mBrowserFrame");
			field = field.getType().getDeclaredField("sConfigCallback");
			field.setAccessible(true);
			Object configCallback = field.get(null);

			if (null == configCallback) {
				return;
			}

			field = field.getType().getDeclaredField("mWindowManager");
			field.setAccessible(true);
			field.set(configCallback, windowManager);

		} catch (Exception e) {
		}

	}




}
