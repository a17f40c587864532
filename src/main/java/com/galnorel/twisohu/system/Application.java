/*
 * Process-wide Android Application that keeps a static reference to itself for global access and
 * holds state shared across screens, such as the login and main activities, picked image URIs and
 * several flags. onCreate records the initial network and SD card state and registers receivers
 * for both. It then publishes a saved signed-in user to UserObservable, installs CrashHandler for
 * uncaught exceptions, seeds CheckObservable with a new Check, loads emotions on a background
 * task, starts BackService and listens for minute ticks. Registration status is cached in registed
 * and rechecked from the stored user while false. Helpers for the soft keyboard, location and the
 * UI thread fetch system services lazily.
 */
package com.galnorel.twisohu.system;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.model.pojo.Check;
import com.galnorel.twisohu.model.pojo.EmailUserClick;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.pattern.observable.CheckObservable;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.ui.MainActivity;
import com.galnorel.twisohu.utils.MobileUtil;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.SToast;
import com.galnorel.twisohu.utils.UserInfoUtil;
import com.galnorel.twisohu.utils.WxShareUtils;

import java.util.ArrayList;
import java.util.List;

public class Application extends android.app.Application {
	/**
	 * Assigned in the constructor, so getInstance returns null until the framework has created the
	 * Application.
	 */
	private static Application instance = null;
	/**
	 * A no-argument Handler binds to the Looper of the thread constructing the Application, which
	 * Android does on the main thread; runOnUIThread posts through it.
	 */
	private Handler handler = new Handler();
	private InputMethodManager inputMethodManager;
	Activity loginActivity;

	private float scaleDensity;
	public long startSendTime = 0;
	private MainActivity mainActivity;
	private boolean registed = false;
	private EmailUserClick emailUserClick = new EmailUserClick();
	private List<Uri> multiImgUri = new ArrayList<Uri>();
	private LocationManager locationManager = null;// 位置相关
	private int openAppNum;
	public boolean backToSendForVote;
	public boolean isShareFriend = false;
	public String uId = null;
	private boolean reLogin;

	public Application() {
		instance = this;
	}

	public boolean isReLogin() {
		return reLogin;
	}

	public void setReLogin(boolean reLogin) {
		this.reLogin = reLogin;
	}
	public List<Uri> getMultiImgUri() {
		return multiImgUri;
	}

	public void setMultiImgUri(List<Uri> multiImgUri) {
		this.multiImgUri = multiImgUri;
	}

	public EmailUserClick getEmailUserClick() {
		return emailUserClick;
	}

	public void setEmailUserClick(EmailUserClick emailUserClick) {
		this.emailUserClick = emailUserClick;
	}

	/**
	 * Once true the value stays true. While false, each call rereads the default user; a non-empty
	 * auth token publishes that user to UserObservable and sets the flag. A user with a null or
	 * empty token leaves it false.
	 */
	public boolean isRegisted() {
		if (!registed) {
			User user = UserInfoUtil.getDefaultUser();
			if (user != null && user.getAuthToken() != null
					&& !user.getAuthToken().equals("")) {
				UserObservable.getInstance().setData(user);
				registed = true;
			}
		}
		return registed;
	}

	/**
	 * Setting false makes the next isRegisted call check the stored user again.
	 */
	public void setRegisted(boolean registed) {
		this.registed = registed;
	}

	@Override
	public void onCreate() {
		SLog.v("sohu_activity_log", SLog.getTraceInfo());
		super.onCreate();
		//获取手机以及SDCARD状态
		setNetAndSDCard();
		// Publishes a saved user with a token to UserObservable at start-up.
		initRegister();
		CrashHandler handler = CrashHandler.getInstance();
		handler.init(getApplicationContext());
		// From here on, any exception not caught by its thread goes to
		// CrashHandler.uncaughtException.
		Thread.setDefaultUncaughtExceptionHandler(handler);
		// Cached density factor, for example 2.0 on a 320 dpi screen, since density is dpi divided
		// by 160.
		scaleDensity = MobileUtil.getDeviceDisplayMetrics(this).density;
		// Gives CheckObservable a newly created Check as its starting data.
		initObservable();
		initEmotions();

		Intent intent1 = new Intent(this, BackService.class);
		startService(intent1);

		// ACTION_TIME_TICK is delivered once a minute, and only to receivers registered in code
		// like this one.
		IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
		TimeTickBroadReceiver receiver = new TimeTickBroadReceiver();
		this.registerReceiver(receiver,filter);
		
		// Registers this instance with the share helper; onTerminate unregisters it.
		WxShareUtils.getInstance().register(getInstance());

	}

	/**
	 * Uses the same token check as isRegisted, but it only ever sets the flag to true and never
	 * clears it.
	 */
	private void initRegister() {
		User user = UserInfoUtil.getDefaultUser();
		if (user != null && user.getAuthToken() != null
				&& !user.getAuthToken().equals("")) {
			UserObservable.getInstance().setData(user);
			setRegisted(true);
		}
	}

	private void initObservable() {
		Check check = new Check();
		CheckObservable.getInstance().setData(check);
	}

	public static Application getInstance() {
		return instance;
	}

	/**
	 * Sets NetStatusReceiver.netStatus to 0 for none, 1 for wifi, 2 for mobile. With no active
	 * network, mobile wins when both report connected; otherwise the active network's type counts.
	 */
	public void setNetAndSDCard() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo mobileNetInfo = manager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = manager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Null when no network is active; that case falls back to checking mobile first, then
		// wifi.
		NetworkInfo allNetInfo = manager.getActiveNetworkInfo();
		// 当前网络状态
		if (allNetInfo == null) {
			// isConnectedOrConnecting also covers isConnected, so a network that is still
			// connecting already counts as usable.
			if (mobileNetInfo != null
					&& (mobileNetInfo.isConnected() || mobileNetInfo
							.isConnectedOrConnecting())) {
				// 没网的情况下手机网络有效
				NetStatusReceiver.netStatus = NetStatusReceiver.NETSTATUS_MOBILE;
			} else if (wifiNetInfo != null
					&& (wifiNetInfo.isConnected() || wifiNetInfo
							.isConnectedOrConnecting())) {
				// 没网的情况下wifi网络有效
				NetStatusReceiver.netStatus = NetStatusReceiver.NETSTATUS_WIFI;
			} else {
				// 没网的情况下网络无效，wifi网络无效
				NetStatusReceiver.netStatus = NetStatusReceiver.NETSTATUS_INAVAILABLE;
			}
		} else {
			// Any connected active type other than mobile, for example ethernet, is recorded as
			// wifi.
			if (!(allNetInfo.isConnected() || allNetInfo
					.isConnectedOrConnecting())) {
				// all网络无效，wifi网络无效
				NetStatusReceiver.netStatus = NetStatusReceiver.NETSTATUS_INAVAILABLE;
			} else if (allNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				// 有网的情况下手机网络有效
				NetStatusReceiver.netStatus = NetStatusReceiver.NETSTATUS_MOBILE;
			} else {
				// 有网的情况下手机网络无效，wifi网络一定是有效的
				NetStatusReceiver.netStatus = NetStatusReceiver.NETSTATUS_WIFI;
			}
		}
		// Initial snapshot taken before the storage receiver below is registered.
		ExternalStorageReceiver.isSDCardMounted = Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState());

		// Called from onCreate; every call registers a new receiver instance.
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		NetStatusReceiver receiver = new NetStatusReceiver();
		registerReceiver(receiver, intentFilter);

		// 监听SD卡状态
		IntentFilter external_filter = new IntentFilter(
				Intent.ACTION_MEDIA_MOUNTED);
		// Media broadcasts carry a file: URI, so without this data scheme the filter would match
		// none of them.
		external_filter.addDataScheme("file");
		external_filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		external_filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		external_filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		ExternalStorageReceiver external_sdcard = new ExternalStorageReceiver();
		this.registerReceiver(external_sdcard, external_filter);
	}
	
	//软键盘操作
	public void hideSoftInputFromWindow(IBinder ibinder){
		// Looked up on first use and reused by both keyboard helpers.
		if(inputMethodManager == null){
			inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		}
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(ibinder, 0);
		}
	}
	
	public void showSoftInput(final View view){
		if(inputMethodManager == null){
			inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		}
		inputMethodManager.showSoftInput(view, 0);
	}

	public float getScaleDensity() {
		return scaleDensity;
	}

	/**
	 * Always posts, even from the main thread, so the runnable runs on a later pass of the loop
	 * rather than synchronously.
	 */
	public void runOnUIThread(Runnable runable) {
		handler.post(runable);

	}

	// get system location management
	public LocationManager getLocationManager() {
		if (locationManager == null)
			locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		return locationManager;
	}

	@Override
	public void onTerminate() {
		SLog.d("application onterminate");
		super.onTerminate();
		// The platform calls onTerminate only in emulated processes, so on a real device this
		// unregister does not run through this path.
		WxShareUtils.getInstance().unRegister();
	}

	public MainActivity getMainActivity() {
		return mainActivity;
	}

	public void setMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	/**
	 * isInitSuccess is checked before scheduling and again inside the task, because loading may
	 * have finished in between. On failure, the toast is posted to the UI thread instead of being
	 * shown from the worker thread.
	 */
	private void initEmotions() {
		if (!EmotionLoad.getInstance().isInitSuccess()) {
			TaskManager.startRunnableRequest(new Runnable() {

				@Override
				public void run() {
					if (!EmotionLoad.getInstance().isInitSuccess()) {
						if (!EmotionLoad.getInstance().initEmotion()) {
							Application.getInstance().runOnUIThread(
									new Runnable() {
										@Override
										public void run() {
											SToast.ToastShort("表情加载失败，无法请用表情功能");
										}
									});
						}
					}
				}
			});
		}
	}
	public void setLoginActivity(Activity loginActivity) {
		this.loginActivity = loginActivity;
	}

	public Activity getLoginActivity() {
		return loginActivity;
	}

	public void setOpenAppNum(int openAppNum) {
		this.openAppNum = openAppNum;
	}

	public int getOpenAppNum() {
		return openAppNum;
	}


	public boolean isBackToSendForVote() {
		return backToSendForVote;
	}

	public void setBackToSendForVote(boolean backToSendForVote) {
		this.backToSendForVote = backToSendForVote;
	}

	public boolean isShareFriend() {
		return isShareFriend;
	}

	public void setShareFriend(boolean isShareFriend) {
		this.isShareFriend = isShareFriend;
	}

	public String getuId() {
		return uId;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}

}
