/*
 * Hosts a test page in a WebView and exchanges messages with it through a JavaScript bridge.
 * onCreate configures the WebView, ties the progress bar to load progress, installs
 * MyWebViewClient and only then loads URL_FIND_TEST. The bridge handler answers a
 * "preload_param_setting" command with the user's id and photo URL. It answers a "pagetitle"
 * command by updating the screen title and the isInFoundMain flag. The back button reads that flag
 * to decide between closing the screen and stepping back in WebView history.
 */
package com.galnelor.abroad.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.galnelor.abroad.R;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.moldel.version_3.H5Model;
import com.galnelor.abroad.moldel.version_3.h5.H5cmd;
import com.galnelor.abroad.util.JsonUtil;
import com.galnelor.abroad.util.LogUtil;
import com.galnelor.abroad.webview.WVJBWebViewClient;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindTestActivity extends BaseActivity {
    private final String TAG = "FindTestActivity";

    private static final String URL_FIND_TEST = com.galnelor.abroad.util.Constants.address("http://203.0.113.10/app/page/find/find.html");
    private Context mContext;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    /**
     * Written by the bridge callback and read by backTomenu. A pageid of 1 sets it true, 2 or 3
     * set it false, and any other pageid leaves it as it was.
     */
    private boolean isInFoundMain; //是否进入测评主界面
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_test);
        ViewUtils.inject(this);
        mContext = this;
        setTitleText("测评");
        mWebView = (WebView) findViewById(R.id.webViewFindTest);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbarFindTest);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        // The page and its bridge run script, so JavaScript must be on; wide viewport with
        // overview mode fits the page width to the screen.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // newProgress runs from 0 to 100. The bar is hidden either by onPageFinished or by a
        // pagetitle command, whichever comes first.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
            }
        });
        // The client with its bridge handler is installed before loadUrl, so the first page's
        // messages already reach the handler.
        webViewClient =  new MyWebViewClient(mWebView);
        webViewClient.enableLogging();
        mWebView.setWebViewClient(webViewClient);
        mWebView.loadUrl(URL_FIND_TEST);
        // Treats the first loaded page as the main test page until a pagetitle command says
        // otherwise.
        isInFoundMain = true;
    }
    @OnClick(R.id.button_back_menu)
    public void backTomenu(View view) {
        // On the main page back always closes the screen, even when WebView history exists. On
        // inner pages it goes back one history entry, and finishes only when there is none.
        if (isInFoundMain){
            LogUtil.d(TAG,"isInFoundMain");
            finish();
        }else {
            if (mWebView.canGoBack()){
                LogUtil.d(TAG,"canGoBack true");
                mWebView.goBack();
            }else{
                LogUtil.d(TAG,"canGoBack false");
                finish();
            }
        }
    }

    class MyWebViewClient extends WVJBWebViewClient {

        public MyWebViewClient(WebView webView) {
            // Each page message arrives as data and is handled only when its string form contains
            // "cmdname" per JsonUtil.isFound; it is then parsed as a JSONObject. Unknown command
            // names are ignored. A parse error or missing key is caught at the bottom and only
            // printed, so the page gets no reply in that case.
            super(webView, new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) {
                    try{
                        if (JsonUtil.isFound("cmdname", data + "")) {
                            JSONObject jsonStr = new JSONObject(data + "");
                            String cmdname = jsonStr.getString("cmdname");
                            if (cmdname.equalsIgnoreCase("preload_param_setting")) {
                                // The reply is an H5cmd carrying the same command name and a
                                // one-element list. That element holds the server address, the
                                // UserConfig user id and photo URL, and is serialized by toJson
                                // and returned through jsCallback.
                                H5cmd h5cmd = new H5cmd();
                                h5cmd.setCmdname("preload_param_setting");
                                H5Model h5Model = new H5Model(com.galnelor.abroad.util.Constants.address("http://203.0.113.11:9999/web/test.do"), UserConfig.getInstance(mContext).getNewUID(), UserConfig.getInstance(mContext).getPhotoURL());
                                ArrayList<H5Model> h5Model_list = new ArrayList<>();
                                h5Model_list.add(h5Model);
                                h5cmd.setData(h5Model_list);
                                jsCallback.callback( h5cmd.toJson());
                                LogUtil.d(TAG, "cmdname");
                            }else if (cmdname.equalsIgnoreCase("pagetitle")){
                                // title and pageid are overwritten for each element, so with
                                // several entries only the last title is shown, while each pageid
                                // updates isInFoundMain in turn. Example: [{title:"A",pageid:2}]
                                // sets the flag false and the title to "A". An empty array leaves
                                // title "" and pageid 0.
                                JSONArray data_array = jsonStr.getJSONArray("data");
                                String title = "";
                                int pageid =0;
                                for (int i=0;i<data_array.length();i++){
                                    JSONObject data_json = data_array.getJSONObject(i);
                                    title = data_json.getString("title");
                                    pageid = data_json.getInt("pageid");
                                    if (pageid == 1){
                                        isInFoundMain = true;
                                    }else if (pageid == 2){
                                        isInFoundMain = false;
                                    }else if (pageid == 3){
                                        isInFoundMain = false;
                                    }
                                }
                                mProgressBar.setVisibility(View.GONE);
                                // The title is URL-decoded as UTF-8 before display. A malformed
                                // encoding throws into the catch below, keeping the previous
                                // title, though the bar is already hidden.
                                setTitleText(URLDecoder.decode(title,"utf-8"));
                                LogUtil.d(TAG,"pagetitle:title = "+title+",pageId = "+pageid);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the bar when loading ends, whether or not the page ever sent a pagetitle
            // command.
            mProgressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }
    }
    private WVJBWebViewClient webViewClient;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
