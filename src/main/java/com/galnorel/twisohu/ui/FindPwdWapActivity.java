package com.galnorel.twisohu.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.utils.SLog;

/**
 * Activity that shows a web page in a WebView with JavaScript enabled and a progress bar that
 * hides itself at 100. It sets the toolbar title from each finished page. When the page navigates
 * to one fixed sms: address, loading stops and the system SMS composer opens with an empty body.
 * On an SSL error the load is cancelled. The back key walks back through the web history before
 * leaving. Of the HttpDataResponse callbacks, only the error one acts: it closes the screen.
 */
public class FindPwdWapActivity extends Activity implements HttpDataResponse,
		View.OnClickListener {

	/**
	 * The address goes through Constants.host before loading, so the URL actually loaded can
	 * differ from this value.
	 */
	private static final String PASSWORD_URL = "https://m.passport.sohu.com/f";
	private static final String SEND_MSG_ULR = "sms:1069019522822";
	private WebView mWebView = null;
	private LinearLayout webContainer = null;
	/**
	 * Set only once, and not read again anywhere in this class.
	 */
	boolean success = true;
	/**
	 * True from the end of onCreate until onDestroy.
	 */
	private boolean isActive;
	private Handler mHandler = new Handler();
	LinearLayout ly_back;
	TextView title;
	private ProgressBar progressBar;
	Intent intent;

	public void onCreate(Bundle icicle) {
		SLog.v("sohu_activity_log", SLog.getTraceInfo());
		super.onCreate(icicle);
		setContentView(R.layout.find_pwd_web);
		intent = this.getIntent();
		title = (TextView) findViewById(R.id.wap_tv_title);
		progressBar = (ProgressBar) findViewById(R.id.web_find_pwd_title_progressbar);
		progressBar.setMax(100);
		ly_back = (LinearLayout) findViewById(R.id.ly_back);
		ly_back.setOnClickListener(this);
		WebView.enablePlatformNotifications();
		mWebView = (WebView) findViewById(R.id.find_pwd_webview);
		webContainer = (LinearLayout) findViewById(R.id.web_container);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				progressBar.setProgress(progress);
				if (progress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
				}
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Matched by exact string equality, so any other URL, including one with extra
				// query text, loads normally.
				if (url != null && url.equals(SEND_MSG_ULR)) {
					mWebView.stopLoading();
					Uri smsToUri = Uri.parse(SEND_MSG_ULR);
					Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
					mIntent.putExtra("sms_body", "");
					startActivity(mIntent);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Stops the load for the sms: address but still returns the superclass result, so
				// the WebView handles the decision on every URL.
				if (url != null && url.equals(SEND_MSG_ULR)) {
					mWebView.stopLoading();
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

			public void onPageFinished(WebView view, String url) {
				title.setText(mWebView.getTitle());
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);

			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load, and no page is shown for it.
				handler.cancel();
			}

		});

		mWebView.loadUrl(com.galnorel.twisohu.config.Constants.host(PASSWORD_URL));
		isActive = true;
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before platform notifications are switched off, matching the
		// call to enablePlatformNotifications in onCreate.
		mWebView.destroy();
		// Important: need to call this method for notifying system.
		WebView.disablePlatformNotifications();
		isActive = false;
		super.onDestroy();
	}

	@Override
	public void onRefreshUi(String tag, int httpReturnCode) {

	}

	@Override
	public boolean onRefreshUiError(String tag, int httpReturnCode, String error) {
		finish();
		return false;
	}

	@Override
	public void parseResult(String responseString, String tag) throws Exception {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retvalue = false;
		// Back navigates inside the WebView while it has history; once the first page is reached,
		// the key goes to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			retvalue = true;
		} else {
			retvalue = super.onKeyDown(keyCode, event);
		}
		return retvalue;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_back:
			// Steps the WebView back, then closes the activity anyway.
			mWebView.goBack();
			finish();
			break;
		}
	}
}
