/*
 * Splash screen that decides which screen the launch goes to. When started with shared text or a
 * shared stream Uri, SelectSkip forwards that same intent to login or writing and finishes at
 * once. Otherwise onCreate shows the splash, sets its background, may ask the launcher for a
 * shortcut, runs init and checks for a pending error log. init loads the default user through
 * TaskManager: a user with a token goes straight to MainActivity, while one with only email and
 * password triggers a login request. Its response passes through parseResult and then onRefreshUi
 * by tag, and on success leads to a credentials request and finally MainActivity. The fields
 * intent, user, token, secret, currentUser and tempUser carry state between these callbacks.
 */
package com.galnorel.twisohu;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.galnorel.twisohu.bussiness.net.api.JsonParser;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.config.SharedPrefManager;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.LoginActivity;
import com.galnorel.twisohu.ui.MainActivity;
import com.galnorel.twisohu.ui.WritingActivity;
import com.galnorel.twisohu.utils.FileUtil;
import com.galnorel.twisohu.utils.ImageCacheNameUtil;
import com.galnorel.twisohu.utils.ImageUtil;
import com.galnorel.twisohu.utils.MobileUtil;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.SToast;
import com.galnorel.twisohu.utils.SharePrefrenceUtil;
import com.galnorel.twisohu.utils.StringUtil;
import com.galnorel.twisohu.utils.UserInfoDB;
import com.galnorel.twisohu.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

/*
 * <pre>
 * 闪屏页面
 * </pre>
 */
public class main extends Activity implements HttpDataResponse {
	
	/**
	 * Request tags route each HTTP response to its branch in parseResult, onRefreshUi and
	 * onRefreshUiError.
	 */
	private static final String GET_TOKEN_TAG = "getLoginRequest";

	private static final String VERIFY_CREDENTIALS_TAG = "verifyCredentials";
	private static final String UPLOAD_ERROR_LOG = "uploadErrorLog";
	
	/**
	 * Read in checkApplicationError and captured by its upload runnable.
	 */
	private String errorLog;
	/**
	 * Receives the OAuth token and secret in parseResult; after credentials are verified it is
	 * replaced by the observable's data and stored in UserInfoDB.
	 */
	private User currentUser = new User();
	/**
	 * Set true when a login request is pending, which stops init's runnable from navigating so the
	 * HTTP callbacks navigate instead.
	 */
	boolean upgrade = false;
	/**
	 * Starts empty here; onRefreshUi puts the current email first and commitUsername stores at
	 * most five entries.
	 */
	List<String> usernames = new ArrayList<String>();

	// 前后台
	private static final int ACTIVITY_DIRECT_HOME = 1;
	/**
	 * All three direction values currently lead to MainActivity, because every branch in init
	 * calls comeInCoverOrMainActivity.
	 */
	private static final int ACTIVITY_DIRECT_HELP = 2;
	private static final int ACTIVITY_DIRECT_HOBBY = 3;
	
	/**
	 * Filled in parseResult from the login response and copied onto tempUser once the credentials
	 * arrive.
	 */
	private String token;
	private String secret;
	private int activityDirect;

	/**
	 * Both flags are read in init from the not-first-load preferences and decide activityDirect in
	 * gotoHelpOrHome.
	 */
	boolean notFirstIntall;
	private boolean notShowHobby;
	/**
	 * Parsed from the credentials response; null tells onRefreshUi that fetching the user failed.
	 */
	private User tempUser;
	
	/**
	 * Default user loaded in SelectSkip or in init's runnable; its email and password are reused
	 * after login.
	 */
	User user;
	
	/**
	 * Starts as the launching intent, but init replaces it with an empty Intent; later steps set
	 * its class and flags, then start it.
	 */
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SLog.v("sohu_activity_log", SLog.getTraceInfo());
		// 获取在操作应用程序
		MobileUtil.getImei();
		// 从分享过来
		intent = this.getIntent();
		// A true result means another activity was already started and this one finished, so the
		// splash setup is skipped.
		if(!SelectSkip()){
			// 闪屏
			setContentView(R.layout.layout_splash);
			// 背景图片
			loadBgImg();
			// 判断是否安装过快捷方式
			if(!isShortCutSetted()&&!isInstallShortcut()){
				// Short-circuit: the launcher is queried only when the version check fails.
				// Because that check stores the current version, the next launch of the same
				// version skips both checks.
				createShortCut();
			}
			// 加载程序
			init();
			// 申请异常处理
			checkApplicationError();
		}
	}

	/**
	 * 载入背景
	 */
	private void loadBgImg(){
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.rl_main);
		// Only a true openLoadingImg flag together with a decodable cached image replaces the
		// default splash drawable; every other path falls back to it.
		String fileName = "com.galnorel.twisohu_preferences";
		SharedPreferences ps = Application.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
		if(ps!=null){
			boolean newLoading = ps.getBoolean("openLoadingImg", false);
			if(newLoading){
				Bitmap bm = ImageUtil.FromFileToBitmap(ImageCacheNameUtil.getLoadingImageFileName());
				if(bm!=null){
					layout.setBackgroundDrawable(new BitmapDrawable(bm));
				}else{
					layout.setBackgroundResource(R.drawable.splash);
				}
			}else{
				layout.setBackgroundResource(R.drawable.splash);
			}
		}else{
			layout.setBackgroundResource(R.drawable.splash);
		}
	}
	
	/**
	 * 判断是否安装过快捷图标
	 * @return
	 */
	public boolean isShortCutSetted(){
		// A new app version triggers the shortcut check again.
		String savedVersionCode = SharePrefrenceUtil.getString("ShowShortcut", null);
		// Example: saved "12", current "13" stores "13" and returns false; the next launch then
		// returns true. A missing value (null) behaves the same as a mismatch.
		String currentVersionCode = MobileUtil.getStringVersionCode();
		if(savedVersionCode!=null&&savedVersionCode.equals(currentVersionCode)){
			return true;
		}else{
			SharePrefrenceUtil.putString("ShowShortcut",currentVersionCode);
			SharePrefrenceUtil.commit();
		}
		return false;
	}
	/**
	 * 创建快捷方式图标
	 */
	private void createShortCut(){
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// 快捷方式的名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		// Asks the launcher not to add a second shortcut with the same name.
		shortcut.putExtra("duplicate", false); // 不允许重复创建
		
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN,null);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// 点击快捷方式要启动的界面
		shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		String pkg = this.getPackageName();
		// getLocalClassName gives the name relative to the package, so this rebuilds the full
		// class name of this activity for the shortcut target.
		String cls = pkg+"."+this.getLocalClassName();
		
		shortcutIntent.setComponent(new ComponentName(pkg, cls));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		
		// 快捷方式的图标
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(
				main.this, R.drawable.icon);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
		// 广播通知桌面创建快捷方式
		sendBroadcast(shortcut);
	}
	/**
	 * 
	 * @return true 手机上已有快捷方式
	 */
	private boolean isInstallShortcut(){
		// True when either launcher favorites provider has a row titled with the app name; both
		// providers are queried before either result is checked.
		boolean hasInstallShortcut = false;
		final ContentResolver cr = this.getContentResolver();
		// 2.2以下系统的Launcher访问
		final String AUTHORITY = "com.android.launcher.settings";
		final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
				+ "/favorites?notify=true");
		
		String title = "";
		// 2.2以上系统的Launcher访问
		final String AUTHORITY2 = "com.android.launcher2.settings";
		final Uri CONTENT_URI2 = Uri.parse("content://" + AUTHORITY2
				+ "/favorites?notify=true");
		title = this.getResources().getString(R.string.app_name);
		Cursor c = cr.query(CONTENT_URI, new String[] { "title",
			"iconResource" }, "title=?", new String[] { title }, null);

		Cursor c2=cr.query(CONTENT_URI2, new String[] { "title",
		"iconResource" }, "title=?", new String[] { title }, null);
		// Either query may return null when its provider is absent, so each cursor is null-checked
		// before counting and again before closing.
		if (c != null && c.getCount() > 0) {
			hasInstallShortcut = true;
		} else if(c2 != null && c2.getCount() > 0){
			hasInstallShortcut = true;
		}
		if(c!=null&&!c.isClosed()){
			c.close();
		}
		if(c2!=null&&!c2.isClosed()){
			c2.close();
		}
		
		return hasInstallShortcut;
	}

	/*
	 * 从分享键进入的跳过启动界面
	 */
	private boolean SelectSkip() {
		// True when the extras carry shared text, or else a stream Uri.
		boolean leavedirect = false;
			// 从分享键进入的跳转到新界面
			if ((intent != null) && (intent.getExtras() != null)) {
				String text = this.getIntent().getStringExtra(Intent.EXTRA_TEXT);
					// 文字判断
					if (text != null) {
						leavedirect = true;
					} else { // 图片判断
						 Uri uri = (Uri)intent.getExtras().get(Intent.EXTRA_STREAM); 
						 if(uri!=null){
							leavedirect = true;
						 }
					}
			}

		if (leavedirect) {
			user = UserInfoUtil.getDefaultUser();
			// Without a default user or its token the share goes to login; otherwise the user is
			// published and marked registered before opening the writing screen.
			if (null == user || null == user.getAuthToken()) {
				intent.setClass(main.this,LoginActivity.class);
			} else {
				UserObservable.getInstance().setData(user);
				Application.getInstance().setRegisted(true);
				intent.setClass(main.this, WritingActivity.class);
			}
			// The original intent is forwarded, so the shared extras reach the target together
			// with this marker.
			intent.putExtra("from", "share");
			startActivity(intent);
			finish();
		}
		return leavedirect;
	}

	/**
	 * 加载程序
	 */
	private void init() {

		SLog.logSwitch(); // 初始化log日志开关
		// 应用程序首次安装
		/*
		 * 第一次进入应用程序
		 */
		SharedPrefManager sm = SharedPrefManager.getInstance();
		SharedPreferences sp = sm.getNotFirstLoadPref();
		// The two flags default to false, so a fresh install goes to the help direction.
		notFirstIntall = sp.getBoolean("not_first_install_291", false);
		notShowHobby = sp.getBoolean("not_show_hobby", false);
		SLog.d("notShowHobby : " + notShowHobby);
		
		// Discards the launching intent and its extras before the navigation below builds on it.
		intent = new Intent();
		
		
		TaskManager.startRunnableRequest(new Runnable() {
			public void run() {
				long time1 = System.currentTimeMillis();	
				user = UserInfoUtil.getDefaultUser();
				// A missing user counts an app open and picks a direction without logging in.
				if (null == user ) {
					SLog.d("shit");
					openApplicationNum();
					// 打开前后台
					gotoHelpOrHome();
				}
				else if (null != user) {
					// Both a null and an empty token count as not logged in.
					if (null == user.getAuthToken() || 
									user.getAuthToken().equals("")) {
						if (null != user.getPassword() &&
								null != user.getEmail()) { // 如果密码和邮箱不为空的话就用这两个用户名登录网络
														   // 获取授权
							upgrade = true;
							// Sets upgrade so the navigation below is skipped; the response
							// returns under GET_TOKEN_TAG to parseResult and onRefreshUi.
							HttpDataRequest request = MBlog.getInstance().getLoginRequest(user.getEmail(), 
									user.getPassword());
							request.setTag(GET_TOKEN_TAG);
							TaskManager.startHttpDataRequset(request,main.this);
						} else { // user异常
							gotoHelpOrHome();
							upgrade = false;
						}
					} else {
						// A stored token is enough: old-format user info is cleared and the user
						// is published as registered without any network call.
						gotoHelpOrHome();
						UserInfoUtil.clear2_3_1UserInfo();  // 清除旧版用户信息
						UserObservable.getInstance().setData(user);
						Application.getInstance().setRegisted(true);
					}
				}

				if (upgrade == false) { // 如果不是升级版本就直接跳转，否则要验证
					if (activityDirect == ACTIVITY_DIRECT_HOME) { // 主页
						
						comeInCoverOrMainActivity();
						
					} else if (activityDirect == ACTIVITY_DIRECT_HELP){ // 说明界面
						
						comeInCoverOrMainActivity();
						
					} else {
						comeInCoverOrMainActivity();
					}

					long time2 = System.currentTimeMillis();
					// Example: loading in 120 ms is under 500, so the thread sleeps a full 500 ms
					// rather than the remaining 380, about 620 ms in total.
					if(time2 - time1 < 500) { // 提高用户体验,闪屏现实最少保持0.5s
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {		
							e.printStackTrace();
						}
					}
	            	// setFlags replaces any flags set earlier, including the one from
	            	// gotoHelpOrHome.
	            	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();	
					// time2 is taken before the sleep, so the logged time leaves the sleep out.
					SLog.a("SplashActivity总共加载耗时为：" + (time2 - time1) + "ms");
				}
			}
		});
	}
	
	/**
	 * 进入主页面
	 */
	private void comeInCoverOrMainActivity () {
		
		intent.setClass(main.this, MainActivity.class);
	}
	
	/**
	 * 打开前后台
	 */
	private void gotoHelpOrHome() {
		// 第一次打开应用程序的说明界面
		if (false == notFirstIntall) {
			// First install is checked before the hobby flag; only the home branch also sets
			// CLEAR_TOP on the intent.
			activityDirect = ACTIVITY_DIRECT_HELP;

		}  else if (false == notShowHobby) {
			activityDirect = ACTIVITY_DIRECT_HOBBY;
		}  else { // 直接进入主页面
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activityDirect = ACTIVITY_DIRECT_HOME;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	/**
	 * 事故
	 */
	private void goToWelcome() {
		// Keeps the current intent only when it carries extras plus shared text (checked on the
		// launching intent) or a stream Uri (checked on this field); otherwise it starts from an
		// empty Intent.
		if (!(null != intent.getExtras() && 
			((null != getIntent().getStringExtra(Intent.EXTRA_TEXT)
			|| null != (Uri)(intent.getExtras().get(Intent.EXTRA_STREAM)))))) {
            intent = new Intent(); //如果启动进第三方删除intent			
		}
		
		comeInCoverOrMainActivity();
        
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// Old-format user info is cleared after the next screen has been started.
		UserInfoUtil.clear2_3_1UserInfo();        
		finish();
	}
	
	/**
	 * 提交用户名的list
	 */
	public void commitUsername() {
		// Always writes five slots, user0 to user4. Example: ["a","b"] stores user0=a, user1=b and
		// an empty string in user2 to user4.
		int size = usernames.size();
		for(int i = 0; i < 5; ++i) {
			if(i >= size) {
				SharePrefrenceUtil.putString("user" + i, "");
			} else {
				SharePrefrenceUtil.putString("user" + i, usernames.get(i));
			}
		}
		SharePrefrenceUtil.commit();
	}

	@Override
	public void onRefreshUi(String tag, int httpReturnCode) {
		// A token or secret that is null or empty after login counts as an auth failure and falls
		// back to the main screen.
		if (GET_TOKEN_TAG.equals(tag)) {
			String token = currentUser.getAuthToken();
			String secret = currentUser.getAuthTokenSecret();
			
			if(null == token || "".equals(token) 
					|| null == secret || "".equals(secret)) {
				//错误处理
				SToast.ToastShort(Application.getInstance().getString(R.string.login_get_auth_fail));
				goToWelcome();
				return;
			}
		}

		// After a credentials response, a null tempUser means parseResult could not parse a user.
		if (VERIFY_CREDENTIALS_TAG.equals(tag)
				&& null == tempUser) { // 获取uid失败
			SToast.ToastShort(Application.getInstance().getString(R.string.login_get_user_fail));
			goToWelcome();

		} else if (VERIFY_CREDENTIALS_TAG.equals(tag)) {
				// Moves the email to the front without duplicates; example ["x","y"] with "y"
				// becomes ["y","x"].
				String currentUsername = user.getEmail();
				if (true == usernames.contains(currentUsername))
					usernames.remove(currentUsername);
				usernames.add(0, currentUsername); // 更新用户名列表
				commitUsername(); // 提交用户名列表

				// The observable holds the tempUser set in parseResult, so the stored user carries
				// the token, secret and password.
				currentUser = UserObservable.getInstance().getData();

				UserInfoDB userInfoDb = UserInfoDB.getInstance();
				userInfoDb.add(currentUser);

			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("com.galnorel.twisohu.first.load",true );
			
			if(false == notFirstIntall) { 
				
				comeInCoverOrMainActivity();
			} 
			else {
				
				comeInCoverOrMainActivity();
			}						
			startActivity(intent);
			finish();			
 		} else {
 			// Any other tag, including a successful login response, only sets the direction; that
 			// login path goes on through the credentials request.
 			activityDirect = ACTIVITY_DIRECT_HOME;
		}
	}
	@Override
	public boolean onRefreshUiError(String tag, int httpReturnCode, String msg) {
		// A failed error-log upload is ignored; any other request error leads to navigation and finish.
		if (UPLOAD_ERROR_LOG.equals(tag)) {
			// An upload failure neither navigates nor finishes the splash; every other failure
			// goes to the main screen.
			return false;
		}
		goToWelcome();
		return false;
	}

	@Override
	public void parseResult(String result, String tag) throws Exception {
		if (GET_TOKEN_TAG.equals(tag)) {
			// Both values are extracted from the login response text; either may be null or empty,
			// which onRefreshUi treats as failure.
			token = StringUtil.getOAuthInfo(result, "oauth_token");
			secret = StringUtil.getOAuthInfo(result, "oauth_token_secret");

			currentUser.setAuthToken(token);

			currentUser.setAuthTokenSecret(secret);

			// The verify request is sent only when both OAuth values are non-empty. The user is
			// published and marked registered only in that case.
			if(null != token && !"".equals(token) 
					&& null != secret && !"".equals(secret)) { //获取验证成功
				UserObservable.getInstance().setData(currentUser);
				Application.getInstance().setRegisted(true);
				// get_Account信息
				HttpDataRequest credentRequest = MBlog.getInstance().getVerifyCredentials();
				credentRequest.setTag(VERIFY_CREDENTIALS_TAG);
				TaskManager.startHttpDataRequset(credentRequest, main.this);
				
				return;
			}
		} else if(VERIFY_CREDENTIALS_TAG.equals(tag)) {
			tempUser = JsonParser.parseUser(result);
			
			if(null != tempUser) {
				
				// Fields the credentials response lacks are filled from the stored user and the
				// new token pair, and the user becomes the default user.
				if(null == tempUser.getEmail() || "".equals(tempUser.getEmail())) {
					tempUser.setEmail(user.getEmail());
				}
				tempUser.setPassword(user.getPassword());
				tempUser.setDefaultUser(true);
				tempUser.setAuthToken(token);
				tempUser.setAuthTokenSecret(secret);
				UserObservable.getInstance().setData(tempUser);
			}
		}
	}
	private void checkApplicationError() {
		//错误信息提交
		errorLog = FileUtil.file2Json("/data/data/com.galnorel.twisohu/log/ERRORLOG");
		if(null != errorLog && errorLog.trim().length()>0) {
			TaskManager.startRunnableRequest(new Runnable(){
				@Override
				public void run() {
					//发送异常信息到服务器
					SLog.d("TAG", "upload error log");
					HttpDataRequest  request = MBlog.getInstance().uploadErrorLog(errorLog);
					request.setTag(UPLOAD_ERROR_LOG);
					TaskManager.startHttpDataRequset(request, com.galnorel.twisohu.main.this);
					// The file is emptied right after the request starts, without waiting for the
					// upload result.
					FileUtil.writeString("/data/data/com.galnorel.twisohu/log/ERRORLOG", "");
				}
			});
		}
	}
	/**
	 * 记录应用程序打开次数
	 */
	public void openApplicationNum () {
	    // Counts opens up to a cap of 7; example: a stored 7 becomes 8, is cut back to 7 and
	    // saved.
	    int num = SharePrefrenceUtil.getInt("openAppNum", 0);
	    num++;
	    if(num > 7)
	        num = 7;
	    SharePrefrenceUtil.putInt("openAppNum", num);
	    SharePrefrenceUtil.commit();
	    SLog.d( "openAppNum: " + num);
	    Application.getInstance().setOpenAppNum(num);
	}
}
