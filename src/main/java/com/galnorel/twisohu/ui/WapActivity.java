/*
 * Opens a URL taken from the intent extras in an in-app WebView with its own title bar.
 * getTitleAndURL reads and completes the URL and title, and onCreate appends the referrer
 * parameter and sets up the WebView. For http or https hosts under sohu.com, onCreate also sets a
 * login cookie from the current user's token before loading. After each page loads, injected
 * JavaScript passes document.title back to the title bar through TitleJavaScriptInterface.
 */
package com.galnorel.twisohu.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.model.pojo.InitObject;
import com.galnorel.twisohu.model.pojo.TipsContainer;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.ui.view.TitleButton;
import com.galnorel.twisohu.utils.MobileUtil;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.SToast;
import com.galnorel.twisohu.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * Wap页活动，用户将在app中查看wap页
 */
public class WapActivity extends Activity {

	private WebView mWebView = null;

	private TitleButton back;
	private TextView title;
	private TitleButton close;

	CookieManager cookieManager;

	private ProgressBar progressBar;

	protected String wapTitle;
	protected String wapUrl;
	protected static String newsPaperTitle = "微博早晚报";
	@Override
	public void onCreate(Bundle icicle) {
		SLog.v("sohu_activity_log", SLog.getTraceInfo());
		super.onCreate(icicle);
		setContentView(R.layout.wap);
		getTitleAndURL();
		// Worked example: a trimmed extra URL U on a 480 px wide screen ends up as U +
		// "&sid=12&referSite=sohuMBlog", with the width code 12 coming from makeURL.
		wapUrl = wapUrl + "&referSite=sohuMBlog";

		title = (TextView) findViewById(R.id.wap_tv_title);
		title.setText(wapTitle);
		back = (TitleButton) findViewById(R.id.wap_btn);
		back.setOnButtonClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					finishAndGoHome();
				}
			}
		});
		close = (TitleButton) findViewById(R.id.wap_close);
		close.setOnButtonClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishAndGoHome();
			}
		});
		progressBar = (ProgressBar) findViewById(R.id.web_title_progressbar);
		progressBar.setMax(100);
		WebView.enablePlatformNotifications();
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setAllowFileAccess(false);
		// Exposes the interface to page scripts as the global object title, which the script run
		// in onPageFinished calls.
		mWebView.addJavascriptInterface(new TitleJavaScriptInterface(), "title");
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
				}
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling aborts the load of any page whose certificate has an error, instead
				// of proceeding.
				handler.cancel();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Reads the finished page's document.title inside the page and hands it to the
				// title interface, which updates the header.
				mWebView.loadUrl("javascript:var varTitle = document.title;title.getTitle(varTitle);");
				super.onPageFinished(view, url);
			}
		});
		mWebView.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads are not handled in the WebView; the URL is passed to whichever app can
				// view it, and if there is none the failure is only logged.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Log.w("YourLogTag", "Couldn't find activity to view mimetype: "
							+ mimetype);
				}

			}
		});

		// 设置cookie到wap页面中
		User user = UserObservable.getInstance().getData();
		if(user != null) {
			InitObject initObj = user.getInitObject();
			if(initObj != null) {
				TipsContainer tips = initObj.getTipsContainer();
				if(tips != null) {
					String token = tips.getToken();
					// The token is sent only to http or https URLs on sohu.com or its subdomains,
					// as checked by isCookieDomainUrl.
					if(token != null && !"".equals(token) && isCookieDomainUrl(wapUrl)) {
						try {
							token = StringUtil.urlDecode(token);
							String cookie = "s_m_u=" + token + "; path=/; domain=.sohu.com; version=0";
							// The sync manager is created before the cookie is set and synced
							// afterwards, so the cookie is stored before the page is loaded.
							CookieSyncManager.createInstance(this);
							cookieManager = CookieManager.getInstance();
							cookieManager.setCookie(wapUrl, cookie);
							CookieSyncManager.getInstance().sync();
						} catch (UnsupportedEncodingException e) {
							SLog.e(e.toString(), e);
						}
					}
				}
			}
		}

		SLog.d("wapUrl: " + wapUrl);
		mWebView.loadUrl(wapUrl);
	}

	/**
	 * Overload taking a String; it sets the custom header text view, not the window title, and it
	 * is what the script callback uses.
	 */
	public void setTitle(String strTitle) {
		title.setText(strTitle);
	}

	private static boolean isCookieDomainUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		if (scheme == null || host == null) {
			return false;
		}
		if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
			return false;
		}
		// Lower-casing with a fixed locale makes the match case-insensitive whatever the device
		// locale is. Because of the dot in .sohu.com, a host name that merely ends in the letters
		// sohu.com, without the dot before them, is rejected.
		host = host.toLowerCase(Locale.US);
		return host.equals("sohu.com") || host.endsWith(".sohu.com");
	}

	/**
	 * 根据屏宽在url后追加对应的编号
	 */
	protected String makeURL(String url) {
		String _wc = "12";
		int width = MobileUtil.getScreenWidthIntPx();
		// The width checks run in order: exactly 320 gives 2, 640 or more gives 18, exactly 240
		// gives 13, and any other width, such as 480 or 600, keeps 12.
		if (width == 320)
			_wc = "2";
		else if (width >= 640)
			_wc = "18";
		else if (width == 240)
			_wc = "13";
		else
			_wc = "12";
		return url + _wc;
	}

	@Override
	protected void onDestroy() {
		// Set only when a login cookie was written in onCreate; removeAllCookie then clears every
		// WebView cookie, not only that one.
		if (cookieManager != null) {
			cookieManager.removeAllCookie();
		}
		super.onDestroy();
	}

	final class TitleJavaScriptInterface {
		public void getTitle(final String title) {
			// Calls from page JavaScript arrive off the main thread, so the header update is
			// posted to the UI thread; a null or empty title keeps the current header.
			runOnUiThread(new Runnable() {
				public void run() {
					if (title != null && title.length() > 0) {
						setTitle(title);
					}
				}
			});
		}
	}

	private void finishAndGoHome() {
		Intent intent = new Intent(this, MainActivity.class);
		// CLEAR_TOP returns to an existing MainActivity by closing any activities above it, and
		// then this activity finishes.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	protected void getTitleAndURL() {
		Intent intent = getIntent();
		wapUrl = intent.getStringExtra("push.newspaper.extras.data.url");
		wapTitle = intent.getStringExtra("push.newspaper.extras.data.title");
		if (wapUrl == null || "".equals(wapUrl)) {
			finishAndGoHome();
			SToast.ToastShort("页面加载出错");
			return;
		}

		// A missing or blank title falls back to newsPaperTitle; otherwise the trimmed title is
		// used.
		if (wapTitle != null) {
			wapTitle = wapTitle.trim();
			if (wapTitle.length() == 0){
				wapTitle = newsPaperTitle;
			}
		}else{
			wapTitle = newsPaperTitle;
		}

		wapUrl = wapUrl.trim();
		wapUrl = wapUrl + "&sid=";
		wapUrl = makeURL(wapUrl);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handler = true;
		// A Back with no history left leaves to MainActivity; other keys keep their default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishAndGoHome();
			handler =  super.onKeyDown(keyCode, event);
		} else {
			handler = super.onKeyDown(keyCode, event);
		}
		return handler;
	}
	
}
