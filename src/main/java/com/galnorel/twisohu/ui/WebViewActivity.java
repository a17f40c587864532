/*
 * Shows a web page through a transcoding gateway. The page URL and optional title come from the
 * intent, and the original URL is encoded into a gateway URL that the WebView loads. initActivity
 * reads the extras, then calls initWebView and initViews; the WebView callbacks later update the
 * title, the progress bar and the back/forward buttons after each page. setButtonStatus picks
 * light or night resources from the theme helper and enables back/forward according to WebView
 * history. applyTheme runs it again after a theme change. The open-in-browser button uses the
 * original URL, not the gateway one.
 */
package com.galnorel.twisohu.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.ui.view.TitleButton;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.SToast;

import java.util.List;

public class WebViewActivity extends BaseActivity{
	//返回按钮
	private TitleButton back;
	//刷新按钮
	private TitleButton refresh;
	//页面标题
	private TextView title;
	
	private LinearLayout titleLinear;
	
	//后退按钮
	private Button retreat;
	//前进按钮
	private Button advance;
	//在浏览器中打开
	private Button open;
	
	private ProgressBar progressBar;
	
	private WebView mWebView;
	
	/**
	 * Log tag for the page-start and link-override messages.
	 */
	private final String TAG = "WebViewActivity";
	/**
	 * 页面地址
	 */
	private String originalUrl;
	
	/**
	 * 转码整理工具url
	 */
	private String transformUrl;
	
	/**
	 * 转码地址baseurl
	 */
	private static final String BASE_URL = "http://gate.example/trans.do";
	
	
	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.layout_webview);
		
		Intent intent = this.getIntent();
		
		// A missing extra or an empty URL shows a toast and finishes with RESULT_CANCELED;
		// finish() does not stop this method, so the setup below still runs.
		if (intent != null && intent.hasExtra("com.galnorel.twisohu.webview.url")) {
			originalUrl = intent.getStringExtra("com.galnorel.twisohu.webview.url");
			if (originalUrl != null && originalUrl.length() > 0) {
				String urlParams = "plat=client&url=" + Uri.encode(originalUrl);
				transformUrl = buildURL(com.galnorel.twisohu.config.Constants.host(BASE_URL), urlParams);
			} else {
				Toast.makeText(this, "传入参数错误", Toast.LENGTH_SHORT).show();
				closeActivity(false);
			}
		} else {
			Toast.makeText(this, "传入参数错误", Toast.LENGTH_SHORT).show();
			closeActivity(false);
		}
		
		String headTitle = null;
		
		// The title is optional; when it is null, onPageFinished shows the loaded page's own
		// title.
		if(intent != null){
			if (intent.hasExtra("com.galnorel.twisohu.webview.title")) {
				headTitle = intent.getStringExtra("com.galnorel.twisohu.webview.title");
			} 
		}

		// initWebView comes first but its callbacks touch title and progressBar; those fields are
		// assigned by initViews before the WebView delivers any callback on the main thread.
		initWebView(headTitle);

		initViews();
	}
	
	/**
	 * 初始化WebView
	 */
	private void initWebView(final String headTitle) {
		WebView.enablePlatformNotifications();
		mWebView = (WebView) findViewById(R.id.wv_webview_content);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// File access is off and the cache is bypassed, so every load fetches the page again.
		mWebView.getSettings().setAllowFileAccess(false);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.loadUrl(transformUrl);
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				SLog.i(TAG, "-------->1 " + url);
				title.setText("正在加载...");
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				SLog.i(TAG, "-------->2 " + url);
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (headTitle != null) {
					title.setText(headTitle);
				} else {
					title.setText(mWebView.getTitle());
				}
				// History may have changed with this page, so the back/forward buttons are
				// refreshed here.
				setButtonStatus();
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				progressBar.setProgress(newProgress);
				// Hidden at 100 or above and shown below that.
				if(newProgress >= 100){
					progressBar.setVisibility(View.GONE);
				}else{
					progressBar.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		
		titleLinear = (LinearLayout) findViewById(R.id.lay_title_whole);
		
		title = (TextView) findViewById(R.id.tv_title_text);
		progressBar = (ProgressBar) findViewById(R.id.web_title);
		progressBar.setMax(100);
		
		back = (TitleButton) findViewById(R.id.tb_title_back);
		refresh = (TitleButton) findViewById(R.id.tb_title_refresh);
		advance = (Button) findViewById(R.id.btn_webview_advance);
		retreat = (Button) findViewById(R.id.btn_webview_retreat);
		open = (Button) findViewById(R.id.btn_webview_open);
		
		
		back.setOnButtonClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The back title button closes the page without setting a result.
				closeActivity();
			}
		});
		
		refresh.setOnButtonClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mWebView.reload();
			}
		});
		
		advance.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mWebView.canGoForward()){
					mWebView.goForward();
				}
			}
		});
		
		retreat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mWebView.canGoBack()){
					mWebView.goBack();
				}
			}
		});
		
		open.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hands the original URL, not the gateway URL, to whatever app can view it.
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(originalUrl));
				if(isIntentAvailable(i)){
					startActivity(i);
				}else{
					SToast.ToastShort("没有找到浏览器");
				}
			}
		});
		// Gives the navigation buttons their look before any page has finished.
		setButtonStatus();
	}
	
	/**
	 * The light and night branches do the same work with different resources. Each button is
	 * clickable only when the WebView can move in its direction, and it gets the enabled color
	 * list and icon or the disabled color and icon.
	 */
	private void setButtonStatus(){
		boolean isLight = this.themeSettingsHelper.isDefaultTheme();
		if (isLight) {
			
			final ColorStateList csl = getResources().getColorStateList(R.drawable.text_navigate_bar_color);
			// Making the button unclickable blocks taps, and the click handlers check canGoBack
			// again anyway.
			if(mWebView.canGoBack() ){
				retreat.setClickable(true);
				retreat.setTextColor(csl);
				retreat.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_web_retreat, 0, 0);
			}else{
				retreat.setTextColor(getResources().getColor(R.color.webview_bt_text));
				retreat.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_retreat_disable, 0, 0);
				retreat.setClickable(false);
			}
			
			if(mWebView.canGoForward()){
				advance.setTextColor(csl);
				advance.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_web_advance, 0, 0);
				advance.setClickable(true);
			}else{
				advance.setTextColor(getResources().getColor(R.color.webview_bt_text));
				advance.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_advance_disable, 0, 0);
				advance.setClickable(false);
			}
			
			open.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_web_open, 0, 0);
			open.setTextColor(csl);
			
		} else {
			final ColorStateList night_csl = getResources().getColorStateList(R.drawable.night_text_navigate_bar_color);
			
			if(mWebView.canGoBack() ){
				retreat.setClickable(true);
				retreat.setTextColor(night_csl);
				retreat.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.night_btn_web_retreat, 0, 0);
			}else{
				retreat.setTextColor(getResources().getColor(R.color.night_webview_bt_text));
				retreat.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.night_btn_retreat_disable, 0, 0);
				retreat.setClickable(false);
			}
			
			if(mWebView.canGoForward()){
				advance.setTextColor(night_csl);
				advance.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.night_btn_web_advance, 0, 0);
				advance.setClickable(true);
			}else{
				advance.setTextColor(getResources().getColor(R.color.night_webview_bt_text));
				advance.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.night_btn_advance_disable, 0, 0);
				advance.setClickable(false);
			}
			
			open.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.night_btn_web_open, 0, 0);
			open.setTextColor(night_csl);
			
		}
	}
	
	// 关闭当前Activity
	private void closeActivity(boolean isLogin) {
		// 参数错误时可能在WebView初始化之前调用
		if (mWebView != null) {
			mWebView.destroy();
		}
		if (isLogin) {
			// RESULT_OK is returned only when isLogin is true; otherwise the caller gets
			// RESULT_CANCELED.
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
	
	private void closeActivity(){
		// Used by the back title button once the WebView exists; unlike the other overload, it
		// sets no result.
		mWebView.destroy();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through page history before falling through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			// 可后退时返回上一页
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/*
	 * 拼装给定的URL
	 */
	private String buildURL(String baseUrl, String urlParams) {
		if (baseUrl.contains("?")) {
			baseUrl += ("&" + urlParams);
		} else {
			baseUrl += ("?" + urlParams);
		}
		return baseUrl;
	}
	
	/*
	 * 判断当前是否已安装能够调用浏览器的程序
	 */
	private boolean isIntentAvailable(Intent intent) {
		final PackageManager packageManager = getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				0);
		// An empty list means no installed activity can handle the intent, so the caller shows a
		// toast instead of starting it.
		return list.size() != 0;
	}
	
	@Override
	public void applyTheme() {
		super.applyTheme();
		// Re-applies the title bar colors and icons, then setButtonStatus swaps the bottom buttons
		// to the matching theme.
		this.themeSettingsHelper.setViewBackgroud(this, titleLinear, R.drawable.title_bar_normal);
		this.themeSettingsHelper.setTextViewColor(this, title, R.color.writing_title_text_color_white);
		back.applyTheme(themeSettingsHelper, R.drawable.titlebar_back);
		refresh.applyTheme(themeSettingsHelper, R.drawable.title_bar_refresh);
		setButtonStatus();
	}
}
