/*
 * Hosts a login web page in a WebView, catches the callback URL it redirects to, and turns that
 * callback into a signed-in user through two chained HTTP requests. onCreate loads the login
 * request page. When a URL beginning with the host-mapped callback prefix starts loading,
 * checkResult shows a dialog and sends that URL in a request tagged for login. parseResult for
 * that tag reads a token, publishes a provisional user and starts a credentials request whose
 * parse fills in the full user, after which onRefreshUi saves it and moves on. The token field and
 * the success flag carry state between these callbacks, and a failure at either step finishes the
 * activity.
 */
package com.galnorel.twisohu.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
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
import com.galnorel.twisohu.bussiness.net.api.JsonParser;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.HttpReturnCode;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.model.pojo.QQLoginToken;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.utils.LoginUtil;
import com.galnorel.twisohu.utils.MobileUtil;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.SToast;

public class WebActivity extends Activity implements HttpDataResponse {

	/**
	 * QQ登陆流程中会回调这个url
	 */
	public static final String URL_PRE = "http://login.example/openlogin/callback";

	/**
	 * WebView承接QQ登陆
	 */
	private WebView mWebView = null;
	// 实现进度条效果
	private ProgressBar progressBar;

	/**
	 * WebView元素的容器
	 */
	private LinearLayout webContainer = null;

	/**
	 * Each request carries one of these tags, and parseResult, onRefreshUi and onRefreshUiError
	 * all branch on it to tell the login step from the verification step.
	 */
	private String VERIFY_CREDENTIALS_TAG = "verify_credentials";
	private String QQ_LOGIN_TAG = "qq_login";

	/**
	 * 启动本页面的Intent
	 */
	Intent intent;
	/**
	 * QQ登录返回的token
	 */
	QQLoginToken token;

	/**
	 * 登录是否成功
	 */
	boolean success = true;
	/**
	 * 显示对话框的提示文字
	 */
	private String hint8 = "正在登录…";;
	/**
	 * 显示登录提示的对话框
	 */
	private ProgressDialog progressDialog;

	/**
	 * 标记这个Activity是否存活
	 */
	private boolean isActive;

	/**
	 * Shows the URL being opened while a page loads; it is hidden and cleared when the page
	 * finishes or fails.
	 */
	TextView textView;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle icicle) {
		SLog.v("sohu_activity_log", SLog.getTraceInfo());
		super.onCreate(icicle);
		setContentView(R.layout.web);

		intent = getIntent();
		progressBar = (ProgressBar) findViewById(R.id.web_title);
		progressBar.setMax(100);

		textView = ((TextView) findViewById(R.id.webview_state_hint));
		// Paired with disablePlatformNotifications in onDestroy.
		WebView.enablePlatformNotifications();
		mWebView = (WebView) findViewById(R.id.webview);
		webContainer = (LinearLayout) findViewById(R.id.web_container);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		// 监听进度条
		mWebView.setWebChromeClient(new WebChromeClient() {
			// Progress runs from 0 to 100; the bar is hidden only at exactly 100 and shown for
			// every other value.
			public void onProgressChanged(WebView view, int progress) {
				progressBar.setProgress(progress);
				if (progress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
				}
			}
		});
		// 添加自定义的WebViewClient
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				
				textView.setVisibility(View.VISIBLE);
				textView.setText("正在打开："+url);
				
				SLog.d("url: " + url);
				// 回调url且尚未在处理登录时，拦截并检查认证结果
				if (url.startsWith(com.galnorel.twisohu.config.Constants.host(URL_PRE))
						&& (progressDialog == null || !progressDialog.isShowing())) {
					// Stopping here keeps the callback page from loading; the intercepted URL,
					// query included, is what checkResult forwards to the server.
					view.stopLoading();
					// 检查是否认证成功
					checkResult(url);
					// Takes the WebView off screen while the dialog is up; the WebView itself is
					// only destroyed in onDestroy.
					webContainer.removeAllViews();
				} else {
					super.onPageStarted(view, url, favicon);
				}
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				textView.setVisibility(View.GONE);
				textView.setText("");
				
				String sysVersion = MobileUtil.getSystemVersion();
				// Only on system versions starting with "2.1" does it inject script that sets
				// every input to 24px high, 12px font and no padding.
				if(sysVersion != null && sysVersion.startsWith("2.1")){//使输入框尺寸变小
					mWebView.loadUrl("javascript:var inputCollection = document.getElementsByTagName(\"input\");"+
					"for (var i=0; i<inputCollection.length; i++) {"+
					"    inputCollection[i].style.height = '24px';"+
					"    inputCollection[i].style.fontSize = '12px';"+
					"    inputCollection[i].style.padding = '0px';"+
					"}");
				}
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				textView.setVisibility(View.GONE);
				textView.setText("");
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling makes any page with a certificate error fail to load instead of
				// continuing.
				handler.cancel();
			}
		});

		// The time parameter is the current milliseconds, so each load asks for a different URL.
		mWebView.loadUrl(com.galnorel.twisohu.config.Constants.host("http://login.example/openlogin/request")
				+ "?appId=" + "YOUR_APP_ID" + "&key=" + "YOUR_APP_KEY"
				+ "&format=json&time=" + System.currentTimeMillis());
		// Set true only here and false in onDestroy; checkResult does nothing once the activity is
		// no longer active.
		isActive = true;
	}

	/**
	 * 给mblog-server发送请求转发url，验证是否认证成功
	 * 
	 * @param url
	 */
	private void checkResult(String url) {
		if (isActive) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle("登录提示");
			progressDialog.setMessage(hint8);
			// Not cancelable, so the user cannot dismiss it while the requests run; onRefreshUi
			// dismisses it, and onRefreshUiError does so only for the verification tag.
			progressDialog.setCancelable(false);
			progressDialog.show();

			HttpDataRequest request = MBlog.getInstance().getQQLoginRequest(url);
			request.setTag(QQ_LOGIN_TAG);
			TaskManager.startHttpDataRequset(request, this);
		}
	}

	@Override
	protected void onDestroy() {
		mWebView.destroy();
		WebView.disablePlatformNotifications();
		this.isActive = false;
		super.onDestroy();
	}

	@Override
	public void onRefreshUi(String tag, int httpReturnCode) {
		if (VERIFY_CREDENTIALS_TAG.equals(tag)) {// 登录成功
			// The verification parse has already published the full user, so this saves it and
			// continues using the intent that launched the page.
			LoginUtil.saveUserAndGoNext(this, intent);
		} else if (QQ_LOGIN_TAG.equals(tag)) {
			// success starts true and becomes false when the parsed token is null or has an empty
			// or null token or secret. A false value, or an empty answer that was not parsed,
			// closes the page.
			if (!success || httpReturnCode != HttpReturnCode.STATUS_OK) {
				SToast.ToastShort("登录失败，请重试");
				finish();
			}
		}
		// Runs for either tag, after finish() in the failure case.
		progressDialog.dismiss();
	}

	@Override
	public boolean onRefreshUiError(String tag, int httpReturnCode, String msg) {
		if (VERIFY_CREDENTIALS_TAG.equals(tag)) {// 登录失败
			progressDialog.dismiss();// 关闭登录提示
		}
		// Any error, for either tag, closes the page; the return value is false in every case.
		finish();
		return false;
	}

	/**
	 * 根据返回结果进行设置 QQ_LOGIN_TAG：解析QQ登录token并验证 VERIFY_CREDENTIALS_TAG：设置登录用户
	 */
	@Override
	public void parseResult(String json, String tag) throws Exception {
		// This branch depends on token, which was set by the earlier login-tag parse.
		if (VERIFY_CREDENTIALS_TAG.equals(tag)) {
			JsonParser.parseUser(json);
			User tempUser = JsonParser.parseUser(json);
			if (tempUser == null) {
				return;
			} else {
				tempUser.setDefaultUser(true);
				// Copies the credentials from the login step into the full user, because the
				// parsed user does not supply them here.
				tempUser.setAuthToken(token.getToken());
				tempUser.setAuthTokenSecret(token.getSecret());
				tempUser.setQqLogin(true);
				UserObservable.getInstance().setData(tempUser);
				Application app = Application.getInstance();
				app.setRegisted(true);
				return;
			}
		} else if (QQ_LOGIN_TAG.equals(tag)) {
			SLog.d("json : " + json);
			// A null result means the answer could not be read as a token.
			token = JsonParser.parseQQToken(json);
			if (token == null) {
				success = false;// 未认证
			}
			if (token != null) {
				String strToken = token.getToken();
				String secret = token.getSecret();
				// For example, token "abc" with secret "" sets success to false and returns
				// without starting verification, so onRefreshUi then shows the failure toast and
				// finishes.
				if (strToken == null || "".equals(token.getToken())
						|| secret == null || "".equals(secret)) {
					success = false;// 未认证
					return;
				} else {
					User user = new User();
					user.setAuthToken(strToken);
					user.setAuthTokenSecret(secret);

					// 释放可能的旧用户占用的资源
					LoginUtil.setApplicationReLogin();
					
					// The provisional user, holding only token and secret, is published before the
					// verification request starts; the verification parse later replaces it with
					// the full user.
					UserObservable.getInstance().setData(user);
					Application.getInstance().setRegisted(true);
					HttpDataRequest request = MBlog.getInstance()
							.getVerifyCredentials();
					request.setTag(VERIFY_CREDENTIALS_TAG);
					TaskManager.startHttpDataRequset(request, this);
				}
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView history first and leaves the page only when there is
		// nothing to go back to.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
