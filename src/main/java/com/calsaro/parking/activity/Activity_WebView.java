package com.calsaro.parking.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.calsaro.parking.utils.PreferenceUtils;
import com.evnolix.activity.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 网页
 * 
 * @ClassName: Activity_WebView
 */
public class Activity_WebView extends Activity implements View.OnClickListener {

	/**
	 * Message codes sent to mHandler from the WebView callbacks; both simply cancel the progress
	 * dialog.
	 */
	static final int URL_LOAD_FAIL = 0;
	static final int URL_LOAD_SUCCESS = 1;
	
	private ProgressDialog mProgressDialog = null;
	private WebView mWebView = null;
	
	private Context context;
	private String URL = null;
	private TextView tv_title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		context = this;
		// Neither the back key nor an outside touch cancels the dialog, so it stays until mHandler
		// cancels it after the page finishes or fails.
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//圆形进度条样式
		mProgressDialog.setMessage("加载中...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		
		mWebView = (WebView) findViewById(R.id.webView);
		tv_title = (TextView) findViewById(R.id.tv_title);

		/** 页面跳转，截取url**/
		Uri uri = getIntent().getData();
		if(uri != null){
			URL = uri.getQueryParameter("url");
			// A data URI without a usable url parameter falls back to the main screen and returns
			// here, so nothing below runs.
			if(TextUtils.isEmpty(URL)){
				Intent i = new Intent(this,MainActivity.class );
				startActivity(i);
				finish();
				return;
			}
		}else{
			URL = getIntent().getExtras().getString("URL");
		}
		
		if(!URL.startsWith("http://") && !URL.startsWith("https://")){
			URL = "http://" + URL;
		}
		initWebView();
		mWebView.loadUrl(URL);
		mProgressDialog.show();	
		
		findViewById(R.id.view_return).setOnClickListener(this);
	}
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case URL_LOAD_FAIL:
				mProgressDialog.cancel();
				break;
			case URL_LOAD_SUCCESS:	
				mProgressDialog.cancel();
			}
		}
	};	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bReturn = false;
		// The first back press closes the whole screen rather than stepping back through web
		// history; held-key repeats and other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			bReturn = true;
		} else {
			bReturn = super.onKeyDown(keyCode, event);
		}
		return bReturn;
	}
	
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initWebView() {
		WebSettings webSettings = mWebView.getSettings();		
		// Registered here, before onCreate calls loadUrl, so the first page's scripts can already
		// call androidNativeObject.
		mWebView.addJavascriptInterface(new javaScriptObject(context), "androidNativeObject");
		
		//设置user-agent可以用于网页识别用户设备类型
		webSettings.setUserAgentString("limading_android/1.5.3");		
		webSettings.setAppCacheEnabled(false);// 禁用appcache
		webSettings.setJavaScriptEnabled(true);// 启用JavaScript
		webSettings.setDomStorageEnabled(true);
		webSettings.setBuiltInZoomControls(true);// 启用内置缩放
		webSettings.setDisplayZoomControls(false); // 不显示缩放按钮
		webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
		// 调整到适合webview大小
		webSettings.setUseWideViewPort(true);
		webSettings.setDatabaseEnabled(true);
		
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 取消滚动条白边
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		// 设置Web视图
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// 网页加载失败
				super.onReceivedError(view, errorCode, description, failingUrl);
				mHandler.sendEmptyMessage(URL_LOAD_FAIL);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}			
		});

		// Full progress (100) counts as a finished load for mHandler, and each received title is
		// copied into the header text.
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (100 == newProgress) {
					// 网页加载完成
					mHandler.sendEmptyMessage(URL_LOAD_SUCCESS);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {				
				super.onReceivedTitle(view, title);
				// 获取网站名称
				tv_title.setText(title);
			}
		});
	}

	public class javaScriptObject {
		Context mContxt;
		public javaScriptObject(Context mContxt) {
			this.mContxt = mContxt;
		}
		
		@JavascriptInterface
		public String getClientId(){
			// The page gets the stored user ID, or null when the saved ID is an empty string.
			String strClientId = null;
			if(!PreferenceUtils.getInstance().getUserID().isEmpty()){
				strClientId = PreferenceUtils.getInstance().getUserID();
			}
			return strClientId;
		}
		
		@JavascriptInterface
		public void openLogin(){
			Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		/** 返回 **/
		case R.id.view_return:
			finish();
			break;
			
		default: break;
		
		}
	}

	/**
	 * onPageStart and onPageEnd are paired across onResume and onPause under the same page name,
	 * and the WebView is resumed and paused along with the activity.
	 */
	@Override
	public void onResume() {			
		super.onResume();
		mWebView.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		mWebView.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A spinner that is still showing is dismissed before the window goes away, then the
		// WebView's resources are released.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.destroy();
		System.gc();
	}
	
}
