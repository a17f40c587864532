/*
 * Hosts the app's four tabbed screens (home, messages, own profile, square) inside a TabHost and
 * runs the app-wide background work that starts with them. onCreate loads settings into
 * SettingObservable, builds the views and navigation bar, adds the tabs and queues delayed Handler
 * messages. Those messages drive periodic notice polling, user verification, init-model loading,
 * cache cleanup and loading-image refresh. Each HTTP request carries a string tag, and
 * parseResult, onRefreshUi and onRefreshUiError branch on that tag. Parsed notice counts go into
 * CheckObservable, which calls back updateCheck to refresh the navigation badges. Login, logout
 * and relogin arrive through onNewIntent and rebuild the tab activities through the
 * LocalActivityManager.
 */
package com.galnorel.twisohu.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.net.api.JsonParser;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.GetImageRequest;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.response.DownloadResponse;
import com.galnorel.twisohu.bussiness.task.response.GetImageResponse;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.config.Constants;
import com.galnorel.twisohu.config.SharedPrefManager;
import com.galnorel.twisohu.model.pojo.Check;
import com.galnorel.twisohu.model.pojo.ImageCover;
import com.galnorel.twisohu.model.pojo.ImageCoverList;
import com.galnorel.twisohu.model.pojo.ImageType;
import com.galnorel.twisohu.model.pojo.InitObject;
import com.galnorel.twisohu.model.pojo.LoadingImgUrl;
import com.galnorel.twisohu.model.pojo.SettingInfo;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.model.pojo.VersionInfo;
import com.galnorel.twisohu.pattern.observable.CheckObservable;
import com.galnorel.twisohu.pattern.observable.SettingObservable;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.pattern.observer.CheckObserver;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.system.EmotionLoad;
import com.galnorel.twisohu.ui.view.CoverSlideView;
import com.galnorel.twisohu.ui.view.NavigationBar;
import com.galnorel.twisohu.ui.view.dialog.LoginOrRegisterDialog;
import com.galnorel.twisohu.ui.view.dialog.VersionUpgradeDialog;
import com.galnorel.twisohu.utils.CoversManager;
import com.galnorel.twisohu.utils.FileUtil;
import com.galnorel.twisohu.utils.GroupUtil;
import com.galnorel.twisohu.utils.ImageCacheNameUtil;
import com.galnorel.twisohu.utils.LoginUtil;
import com.galnorel.twisohu.utils.MobileUtil;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.SToast;
import com.galnorel.twisohu.utils.SharePrefrenceUtil;
import com.galnorel.twisohu.utils.StatisticsUtil;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;
import com.galnorel.twisohu.utils.UserInfoDB;
import com.galnorel.twisohu.utils.VersionUpgradeUtil;
import com.galnorel.twisohu.utils.ViewModelUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 主界面Activity，控制Home等各个子Activity的切换
 *
 */
public class MainActivity extends TabActivity implements HttpDataResponse, CheckObserver, DownloadResponse,
		ThemeSettingsHelper.ThemeCallback {

	/** 清理缓存的延迟:180秒 */
	private static final int DELETE_CACHE_DELAY = 180;

	/** 最小的缓存大小20M */
	private static final long DELETE_CACHE_MIN_SIZE = 20 * 1024 * 1024;

	/** 获取Loading图的延迟 */
	private static final long GET_LOADING_IMG_DELAY = 5000;

	/** TabHost */
	private TabHost mTabHost;
	/** Navigation标签栏 */
	private NavigationBar mNavigationBar;

	/**
	 * Static, so it outlives the activity instance; addGuideImageView replaces it each time it
	 * runs.
	 */
	private static ImageView ivGuide = null;
	/**
	 * Key in the guide preferences that counts how many times the guide image has been dismissed;
	 * 0 means it has not been seen yet.
	 */
	public static final String SHOW_IMG_FLAG = "show_img_flag";
	private static final String IV_GUIDE = "ivGuide";

	/**
	 * Cached singleton manager; onCreate uses it to open the guide preferences read later by
	 * addGuideImageView.
	 */
	private SharedPrefManager sharedPredManager = null;
	/**
	 * Guide preferences holding SHOW_IMG_FLAG; it must be set in onCreate before addGuideImageView
	 * reads or writes it.
	 */
	private SharedPreferences sharePre_guide = null;
	/**
	 * In-memory copy of SHOW_IMG_FLAG; the guide's click listener increments it and writes it
	 * back.
	 */
	private int show_img_flag;

	/**
	 * User parsed from the verify-credentials response and merged into the current user in
	 * UserObservable.
	 */
	private User updateUser;
	/**
	 * Set by showRemindDialog and showRemindDialogOnlyOneKey before the login dialogs are built;
	 * it also decides whether the success screen gets the "statistics" extra.
	 */
	private boolean ugc;
	/**
	 * User parsed from a one-key registration response; saveUserAfterRegister reads it once
	 * onRefreshUi sees the same tag.
	 */
	private User registerUser;
	/**
	 * Set to true when the wait dialog is cancelled, so a late one-key registration response is
	 * ignored; the register button resets it to false.
	 */
	private boolean cancel;
	/**
	 * Snapshot of saved login names taken when registration starts; saveUserAfterRegister puts the
	 * new account first in this list.
	 */
	private List<String> usernames;
	
	/**更新时的初始化信息，包括用户信息、组、版本等信息*/
	private InitObject updateInitObj;

	/**
	 * In-layout text view used as a toast; showToast and hideToast toggle its visibility through
	 * HIDE_CUSTOM_TOAST messages.
	 */
	private TextView customToast;

	/**
	 * Overlay container that holds the guide image above the tabs.
	 */
	FrameLayout fl_img_dialog;

	/** 初始化版本信. */
	private VersionInfo version;

    /**
     * Handler message ids; each one must stay unique among the what codes that mHandler checks,
     * Constants.CHECK_NEW included.
     */
    private static final int DELETE_CACHE = 102;
	private static final int EMOTION_UPDATE_NEW_VERSION = 110;
	private static final int DIALOG_ONE_KEY_REGISTER = 305;
	private static final int DIALOG_REMIND_REGISTER = 304;
	private static final int DIALOG_REMIND_REGISTER_ONLY_ONE_KEY = 306;

	/**
	 * Shared holder of notice counts; this activity both writes it in parseResult and observes it
	 * through updateCheck.
	 */
	private CheckObservable checkObservable;
	private SettingObservable settingObservable;

	/** 更新错误标志 */
	private static final int DIALOG_UPDATE_FAIL = 303;
	/** 更新版本标志 */
	private static final int DIALOG_NEW_VERSION = 302;

	/**
	 * Message shown by the update-failure dialog; it is read when that dialog is first built.
	 */
	private String upgradeMsg;

	/** 改变View Mode的提示框. */
	private static final int DIALOG_CHANGE_MODE_TO_SMALL_IMAGEMODE = 300;
	private static final int DIALOG_CHANGE_MODE_TO_LARGE_IMAGEMODE = 301;

	/**
	 * Id for the progress dialog shown while one-key registration runs.
	 */
	protected static final int DIALOG_WAIT = 311;

	/** 新的Loading图下载需要触发更新 */
	private static final int MSG_GET_LOADING_IMG = 105;

	/** 退出 */
	private static final int CREATE_DIALOG_QUIT = 355;

	/** 更新emotion的延迟(秒) */
	private static final int EMOTION_UPDATE_NEW_VERSION_DELAY = 60;

	/** 用户检查时间，默认30秒 */
	private static final int GET_USER_VERIFY_DELAY = 30 * 1000;
	/** 用户初始化信息时间, 15秒 */
	private static final int GET_USER_INIT_MODEL_DELAY = 15 * 1000;

	/**
	 * Progress dialog built under DIALOG_WAIT; the registration result paths cancel it, and so
	 * does onDestroy.
	 */
	private ProgressDialog waitDialog;

	/**
	 * Request tags; callbacks compare them to the tag of the finished request to pick a branch.
	 */
	private static final String CHECK_TAG = "check_new_notice";
	private static final String VERIFY_CREDENTIALS_TAG = "verifyCredentials";
	private static final int MSG_USER_VERIFY = 101;
	private static final int MSG_GET_INIT_MODEL = 103;

	private static final String GET_HOME_USER_INIT_MODEL = "getHomeUserInitModel";

	private static final String GET_LOADING_IMG = "getLoadingImg";

	private static final String LOADING_IMG_TIMESTAMP = "loadingImgTimestamp";

	/** 每次提示是否需要登陆、 */
	private static final int MSG_GET_APP_TIMES = 104;

	protected static final String ONE_KEY_REGISTER_WITH_DIALOG = "one_key_register_with_dialog";
	/**
	 * Last message queued for the polling loop; it is replaced each time the loop reschedules
	 * itself.
	 */
	private Message checkMsg;

	/**
	 * These strings must match the tab specs added in setupTabs, because LocalActivityManager
	 * looks up child activities by these ids.
	 */
	public final String INDEX_HOME = "HomeActivity";
	public final String INDEX_MESSAGE = "MessageActivityNew";
	public final String INDEX_PROFILE = "SelfProfileActivity";
	public final String INDEX_SQUARE = "SquareActivityNew";
	/**
	 * True when the current intent marked this as the first load; it holds back the immediate
	 * credential check in initUserInfo and lets checkForUpgrade prompt again even after a cancel.
	 */
	private boolean isFirstLoad = false;
	private CoverSlideView coverSlideView;
	private ThemeSettingsHelper themeSettingsHelper;

	private static final int HIDE_CUSTOM_TOAST = 201;
	/**
	 * Cleared in onStop and set in onStart, so polling sends no requests while the activity is not
	 * visible.
	 */
	private boolean reCheck = true;
	/**
	 * False while a notice request is in flight; both the success and the error callback set it
	 * back, so only one poll runs at a time.
	 */
	private boolean finishedCheck = true;
	/**
	 * Set in onDestroy; the error paths check it before scheduling retries, and
	 * noticeNetStatusChanged checks it before showing a dialog.
	 */
	private boolean isDestroy = false;

	/**
	 * Main-thread dispatcher for every delayed job in this activity; each branch tests msg.what in
	 * turn, and only one branch matches a given message.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			/** 定时检查新消息 */
			if (msg.what == Constants.CHECK_NEW) {
				// A poll is sent only when the previous one has finished, the activity is started
				// and a user is registered. The loop below is rescheduled either way, so it keeps
				// ticking until onDestroy removes it.
				if (finishedCheck && reCheck && Application.getInstance().isRegisted()) {
					HttpDataRequest request = MBlog.getInstance().check();
					request.setTag(CHECK_TAG);
					TaskManager.startHttpDataRequset(request, MainActivity.this);
					finishedCheck = false;
				}
				// Removing pending CHECK_NEW first leaves exactly one queued poll, even if the
				// loop was started again. The delay comes from getTime, e.g. remind setting "2"
				// gives 60 seconds.
				mHandler.removeMessages(Constants.CHECK_NEW);
				checkMsg = Message.obtain();
				checkMsg.what = Constants.CHECK_NEW;
				mHandler.sendMessageDelayed(checkMsg, getTime());
			}

			/** 获取用户校验信息 */
			if (msg.what == MSG_USER_VERIFY) {
				// Starts the request and clears isFirstLoad, so later verify and init-model runs
				// do not count as a first load.
				startVerifyCredentialsTask();
				isFirstLoad = false;
			}

			/** 获取用户初始化信息 */
			if (msg.what == MSG_GET_INIT_MODEL) {
				startGetInitModelTask();
				isFirstLoad = false;
			}
			// Sent from parseResult, 60 seconds after a different emotion version is seen in the
			// init model.
			if (msg.what == EMOTION_UPDATE_NEW_VERSION) {
				EmotionLoad.getInstance().updateInTask();
			}
			if (msg.what == DELETE_CACHE) {

				// File scanning and deletion run on a TaskManager worker, not on the main thread.
				TaskManager.startRunnableRequest(new Runnable() {

					@Override
					public void run() {
						SLog.v("KCSTEST", "start thread to clear cache");
						// getDirFiles fills this list with the files under the delete-cache
						// directory and returns their total size.
						List<File> files = new ArrayList<File>();
						File allCache = ImageCacheNameUtil.getImageDeleteCacheDir();
						/** 获取大小失败时按达到阈值处理 */
						long size = DELETE_CACHE_MIN_SIZE;
						// If sizing fails with OutOfMemoryError, size keeps the threshold value,
						// so whatever files were collected are still deleted.
						try {
							size = FileUtil.getDirFiles(files, allCache);
						} catch (OutOfMemoryError e) {

						}
						// Files are deleted only at 20 MB or more, e.g. 25 MB of cache clears
						// every listed file, while 10 MB leaves them all.
						if (size >= DELETE_CACHE_MIN_SIZE) {
							for (File temp : files) {
								if (temp.exists())
									temp.delete();
								else
									continue;
							}
						}
					}
				});
			}
			/** 改变ViewModel **/
			if (msg.what == MSG_CHANGE_VIEW_MODE) {
				// Sent by the positive button of the view-mode dialogs; it flips the current mode
				// rather than setting a fixed one.
				NewHomeActivity home = (NewHomeActivity) localManager.getActivity("HomeActivity");
				if (home != null) {
					// Large mode switches home to mode 1 and stores large=false; small mode
					// switches to mode 2 and stores large=true.
					boolean isLargeMode = ViewModelUtil.isLargeImageMode();
					if (isLargeMode) {
						home.switchImageMode(1);
						ViewModelUtil.commitLargeImageMode(false);
					} else {
						home.switchImageMode(2);
						ViewModelUtil.commitLargeImageMode(true);
					}
				} else
					SToast.ToastShort(getResources().getString(R.string.smart_notice_fail));
			}

			if (msg.what == HIDE_CUSTOM_TOAST) {
				hideToast();
			}

			// The registration reminder fires only while no user is registered; remindOrRegister
			// then checks the open count.
			if (msg.what == MSG_GET_APP_TIMES && !Application.getInstance().isRegisted()) {
				remindOrRegister();
			}

			// Queued by onCreate after GET_LOADING_IMG_DELAY (5 seconds).
			if (msg.what == MSG_GET_LOADING_IMG) {
				startGetLoadingImg();
			}

			// Falls through to the default Handler behaviour after the checks above.
			super.handleMessage(msg);
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SLog.v("sohu_activity_log", SLog.getTraceInfo());
		// getSetting must run before anything that reads SettingObservable, because the polling
		// delay in getTime and the badge masks in parseResult depend on it.
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.main_activity_layout);
		// 从配置文件获取设置信息
		getSetting();
		// localManager must be set before initListeners, because the navigation callbacks use it
		// to reach the child activities.
		localManager = this.getLocalActivityManager();
		initViews();
		initListeners();

		// 判断首页addGuideImageView显示标志位
		sharedPredManager = SharedPrefManager.getInstance();
		// The flag is read here so that a newspaper jump or an earlier dismissal can skip the
		// guide image below.
		sharePre_guide = sharedPredManager.getGuideSettingSharedPref();
		show_img_flag = sharePre_guide.getInt(SHOW_IMG_FLAG, 0);

		// Registers this activity with Application, and registers it as an observer of an empty
		// Check so the badges start from zero.
		Application.getInstance().setMainActivity(this);
		checkObservable = CheckObservable.getInstance();
		Check check = new Check();
		checkObservable.setData(check);
		checkObservable.registerObserver(this);

		// setValueInApplication returns false on every path, so onCreate goes on to load the user
		// and build the tabs.
		if (setValueInApplication(savedInstanceState))
			return;

		SLog.i("CJZTEST", "savedInstanceState" + savedInstanceState);

		// Loads user data before setupTabs creates the tab activities.
		initUserInfo();
		setupTabs();

		// Tabs must exist before this call, since a newspaper jump to home switches tabs and calls
		// into the home activity.
		boolean isJumped = gotoNewsPaper(getIntent());
		// The guide is shown only when the intent did not jump and the guide has never been
		// dismissed.
		if (!isJumped && show_img_flag == 0) {
			// 显示帮助图片
			addGuideImageView();
		}

		// Cache cleanup runs 180 seconds after start; the loading-image lookup runs after 5
		// seconds.
		mHandler.sendEmptyMessageDelayed(DELETE_CACHE, DELETE_CACHE_DELAY * 1000L);
		mHandler.sendEmptyMessageDelayed(MSG_GET_LOADING_IMG, GET_LOADING_IMG_DELAY);

		// Any non-null "from" value other than "share" marks first install and hobby prompts as
		// done in the not-first-load preferences.
		String intentFrom = getIntent().getStringExtra("from");
		if (intentFrom != null && "share".equals(intentFrom) == false) {
			// 添加设置发微博时判断用到的变量
			SLog.d("set not_first_install and not_show_hobby true ");
			SharedPrefManager sm = SharedPrefManager.getInstance();
			SharedPreferences sp = sm.getNotFirstLoadPref();
			sp.edit().putBoolean("not_first_install_291", true).commit();

			sp.edit().putBoolean("not_show_hobby", true).commit();
		}

		// The first notice poll starts after 500 ms; later polls use the interval from getTime.
		checkMsg = Message.obtain();
		checkMsg.what = Constants.CHECK_NEW;
		mHandler.sendMessageDelayed(checkMsg, 500);

		// Checks for the registration reminder one second after start.
		mHandler.sendEmptyMessageDelayed(MSG_GET_APP_TIMES, 1000);

		// Registering the callback before loadDefaultTheme lets applyTheme restyle the navigation
		// bar when the theme loads.
		themeSettingsHelper = ThemeSettingsHelper.getThemeSettingsHelper(this);
		themeSettingsHelper.registerThemeCallback(this);
		themeSettingsHelper.loadDefaultTheme(this);

		// The navigation bar is shown only for registered users; onStart repeats this check
		// whenever the activity comes back.
		if (Application.getInstance().isRegisted()) {
			SLog.d("NNN OnCreate isRegisted() is true mNavigationBar View.VISIBLE");
			mNavigationBar.setVisibility(View.VISIBLE);
		} else {
			SLog.d("NNN OnCreate isRegisted() is false mNavigationBar View.GONE");
			mNavigationBar.setVisibility(View.GONE);
		}

		// Counts a subscription event with StatisticsUtil.
		StatisticsUtil.countSubscription();

	}

	/**
	 * Gives other screens access to the cover view, which sits in front of the tab content.
	 */
	public CoverSlideView getCoverSlideView() {
		return coverSlideView;
	}

	/**
	 * 添加帮助图片
	 */
	public void addGuideImageView() {
		// Creates a full-screen image view tagged IV_GUIDE and stores it in the static ivGuide.
		ivGuide = new ImageView(this);
		ivGuide.setTag(IV_GUIDE);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		ivGuide.setLayoutParams(lp);
		// The flag is read again here because this public method can be called after onCreate; it
		// only attaches the image when the flag is still 0.
		show_img_flag = sharePre_guide.getInt(SHOW_IMG_FLAG, 0);
		if (show_img_flag == 0) {
			ivGuide.setBackgroundResource(R.drawable.new_home_zhidao1);
			fl_img_dialog.addView(ivGuide);
		}
		// The listener is set even when the image was not attached; a tap removes it, increments
		// the counter and commits it, so the guide shows once.
		ivGuide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				fl_img_dialog.removeView(ivGuide);
				// 设置首页addGuideImageView显示标志位加1
				show_img_flag++;
				SharedPreferences.Editor editor_guide = sharePre_guide.edit();
				editor_guide.putInt(SHOW_IMG_FLAG, show_img_flag);
				editor_guide.commit();
			}
		});
	}

	/**
	 * Handler id for the view-mode toggle; it has to differ from the other ids tested in mHandler.
	 */
	private static final int MSG_CHANGE_VIEW_MODE = 1000;

	/***
	 * 获取独立Activity管理器
	 */
	private LocalActivityManager localManager;

	/***
	 * 获取loading图
	 */
	private void startGetLoadingImg() {

		// Size code sent to the server: "0" when the screen density is 120 dpi or lower, otherwise
		// "1"; e.g. a 240 dpi screen sends "1".
		String size = "1";

		// 低密度屏幕使用小图
		if (MobileUtil.getDensityDpi() <= 120) {
			size = "0";
		}

		SLog.v("KCSTEST", "dpi is " + MobileUtil.getDensityDpi() + " plat = " + size);

		// The response comes back tagged GET_LOADING_IMG and is handled by parseAndFetchNewImg.
		HttpDataRequest request = MBlog.getInstance().getLoadingImg(size);
		request.setSort("GET");
		request.setTag(GET_LOADING_IMG);
		TaskManager.startHttpDataRequset(request, this);
	}

	/**
	 * 通知中新闻报的跳转. 如果有这个扩展，就去找到相应的Activity，去跳转到该Activity的指定页面.
	 * 
	 * @param intent
	 * @return true 表示有这个扩展，跳转。false表示没有这个删展，不跳转.
	 */
	private boolean gotoNewsPaper(Intent intent) {
		// Returns true whenever the action and extra match, even if the target class cannot be
		// loaded.
		boolean result = true;
		String action = intent.getAction();
		// Both the action string and the jumpto extra must be present; otherwise nothing happens
		// and false is returned.
		if ((action != null) && action.equals("com.galnorel.twisohu.push.newspaper.action")
				&& intent.hasExtra("com.galnorel.twisohu.main.jumpto")) {
			String className = intent.getStringExtra("com.galnorel.twisohu.main.jumpto");
			// 如果是Home，需要将Cover隐藏
			if (!className.equals("NewHomeActivity")) {
				try {
					// The extra holds a simple class name that is resolved inside the
					// com.galnorel.twisohu.ui package, and the same intent is forwarded to it; an
					// unknown name is only logged.
					intent.setClass(this, Class.forName("com.galnorel.twisohu.ui." + className));
					startActivity(intent);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				// For home, the cover is hidden, the navigation bar is synced if needed, tab 0 is
				// selected and the home activity opens its newspaper view.
				coverSlideView.hiddenCover();
				if (mTabHost.getCurrentTab() != 0) {
					mNavigationBar.setDefault(0);
				}
				mTabHost.setCurrentTab(0);
				// Tab 0 was just made current, so the home activity is expected to exist for the
				// call below.
				NewHomeActivity home = (NewHomeActivity) localManager.getActivity(INDEX_HOME);
				home.gotoNewsPaper();
			}
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * Runs when a new intent reaches this running activity; it handles newspaper jumps and login
	 * state changes without recreating it.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		SLog.v("sohu_activity_log", SLog.getTraceInfo());
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls, such as the first-load check in initUserInfo,
		// read this new intent.
		setIntent(intent);
		gotoNewsPaper(intent);
		// Missing extras give -1, which matches no case and leaves the state unchanged.
		int registerType = intent.getIntExtra("register_extra", -1);
		SLog.d("registerType" + registerType);
		switch (registerType) {
		// 注销
		case Constants.REGISTER_EXTRA_LOGOUT:
			SLog.d("MainActivity onNewIntent REGISTER_EXTRA_LOGOUT");
			updateLoginOutChange();
			break;
		// 登录
		case Constants.REGISTER_EXTRA_LOGIN:
			boolean isUGCStatistics = intent.getBooleanExtra("statistics", false);
			if (isUGCStatistics) {
				SLog.d("MainActivity onNewIntent LOGIN from UGC");
			} else {
				SLog.d("MainActivity onNewIntent LOGIN from NULL");
			}
			updateLoginChange(isUGCStatistics);
			break;
		// 重新登录
		case Constants.REGISTER_EXTRA_RELOGIN:
			SLog.d("MainActivity onNewIntent REGISTER_EXTRA_RELOGIN");
			updateReLoginChange();
			break;
		default:
			break;
		}
	}

	/**
	 * 从Bundle中设值.
	 * <p>
	 * 是否需要finish的返回值.
	 */
	private boolean setValueInApplication(Bundle savedInstanceState) {
		// With no saved bundle nothing is restored; otherwise login state and the email-user click
		// state are put back into Application.
		if (savedInstanceState != null) {
			// 登录状态
			boolean register = savedInstanceState.getBoolean("register");
			Application.getInstance().setRegisted(register);
			// 被选中的email用户
			Application.getInstance().getEmailUserClick().setUpdateEmailUser(savedInstanceState.getBoolean("isUpdateEmailUser"));
			Application.getInstance().getEmailUserClick().setGetNew(savedInstanceState.getBoolean("isGetNew"));
			Application.getInstance().getEmailUserClick().setClickUserId(savedInstanceState.getString("clickUserId"));
		}

		// Returns false on every path, so callers never stop early here.
		return false;
	}

	/**
	 * 当进程被意外终止时，重新进入时获得的状态
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate when state was saved, and restores the same Application values again
		// before the tab state.
		super.onRestoreInstanceState(savedInstanceState);
		// 当页面被系统意外销毁的时候，调用此方法，恢复数据将用以前的数据
		setValueInApplication(savedInstanceState);
		resumeState(savedInstanceState);
	}

	/** 恢复Tab的状态 */
	private void resumeState(Bundle savedInstanceState) {
		// "currentTab" holds the tag of the tab TabActivity saved, i.e. one of the INDEX_ values;
		// its navigation index follows the setupTabs order 0 to 3.
		String currentTab = (String) savedInstanceState.get("currentTab");
		// home
		if (INDEX_HOME.equals(currentTab)) {
			mNavigationBar.setDefault(0);
		}
		// message
		else if (INDEX_MESSAGE.equals(currentTab)) {
			mNavigationBar.setDefault(1);
			MessageActivityNew message = (MessageActivityNew) localManager.getActivity(INDEX_MESSAGE);
			int priorityScreenIndex = savedInstanceState.getInt("priorityScreenIndex");
			if (message != null) {
				message.setPriorityScreenIndex(priorityScreenIndex);
				message.switchByPriorityUnRefresh();
			}
		}
		// profile
		else if (INDEX_PROFILE.equals(currentTab)) {
			mNavigationBar.setDefault(2);
		}
		// square
		else if (INDEX_SQUARE.equals(currentTab)) {
			mNavigationBar.setDefault(3);
		}
	}

	/**
	 * 将参数存入bundle
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The superclass saves the current tab; the values below restore the message screen and
		// the Application login state.
		super.onSaveInstanceState(outState);

		// The message screen's priority index is saved only if that child activity exists.
		MessageActivityNew message = (MessageActivityNew) localManager.getActivity(INDEX_MESSAGE);
		if (message != null) {
			outState.putInt("priorityScreenIndex", message.getPriorityScreenIndex());
		}
		outState.putBoolean("register", Application.getInstance().isRegisted());
		outState.putBoolean("isUpdateEmailUser", Application.getInstance().getEmailUserClick().isUpdateEmailUser());
		outState.putBoolean("isGetNew", Application.getInstance().getEmailUserClick().isGetNew());
		outState.putString("clickUserId", Application.getInstance().getEmailUserClick().getClickUserId());
	}

	/**
	 * The bar's visibility is changed only when it differs from the login state, avoiding needless
	 * layout passes.
	 */
	@Override
	protected void onStart() {
		// 根据登录状态显示或隐藏NavigationBar
		SLog.i(SLog.getTraceInfo());
		// Clearing isDestroy and setting reCheck here lets retries and polling resume on every
		// start.
		isDestroy = false;
		reCheck = true;
		if (Application.getInstance().isRegisted()) {
			if (mNavigationBar.getVisibility() != View.VISIBLE)
				mNavigationBar.setVisibility(View.VISIBLE);
		} else {
			if (mNavigationBar.getVisibility() == View.VISIBLE)
				mNavigationBar.setVisibility(View.GONE);
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Stops notice requests while hidden; the CHECK_NEW loop keeps rescheduling itself but
		// sends nothing.
		reCheck = false;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Set first so error callbacks that arrive during teardown do not queue retries.
		isDestroy = true;
		// Ends the polling loop and the CheckObservable callback before the navigation bar is set
		// to null below.
		mHandler.removeMessages(Constants.CHECK_NEW);
		checkObservable.removeObserver(this);
		if (themeSettingsHelper != null) {
			themeSettingsHelper.unRegisterThemeCallback(this);
		}

		if (mNavigationBar != null) {
			SLog.d("NNN onDestroy mNavigationBar destroy");
			mNavigationBar.removeAllViewsInLayout();
			mNavigationBar = null;
		}

		// 退出程序时结束所有的Activity的LocalActivity
		NewHomeActivity home = (NewHomeActivity) localManager.getActivity(INDEX_HOME);
		// Each child activity is destroyed in the local manager and then finished, and only if it
		// exists.
		if (home != null) {
			localManager.destroyActivity(INDEX_HOME, true);
			home.finish();
		}
		MessageActivityNew message = (MessageActivityNew) localManager.getActivity(INDEX_MESSAGE);
		if (message != null) {
			localManager.destroyActivity(INDEX_MESSAGE, true);
			message.finish();
		}
		SelfProfileActivity profile = (SelfProfileActivity) localManager.getActivity(INDEX_PROFILE);
		if (profile != null) {
			localManager.destroyActivity(INDEX_PROFILE, true);
			profile.finish();
		}
		SquareActivityNew square = (SquareActivityNew) localManager.getActivity(INDEX_SQUARE);
		if (square != null) {
			localManager.destroyActivity(INDEX_SQUARE, true);
			square.finish();
		}

		// Dismisses the registration progress dialog if one was ever created.
		if (waitDialog != null) {
			waitDialog.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Only the message and square children receive configuration changes; home and profile are not
	 * forwarded.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// 将配置变化转发给MessageActivity和SquareActivity
		Activity message = localManager.getActivity(INDEX_MESSAGE);
		// Each child is called only if it has been created.
		if (message != null) {
			message.onConfigurationChanged(newConfig);
		}

		Activity square = localManager.getActivity(INDEX_SQUARE);
		if (square != null) {
			square.onConfigurationChanged(newConfig);
		}

		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// Views are looked up once here; later methods use these fields and expect initViews to
		// have run.
		mNavigationBar = (NavigationBar) findViewById(R.id.nb_main_activity);
		customToast = (TextView) findViewById(R.id.tv_main_activity_customtoast);
		fl_img_dialog = (FrameLayout) findViewById(R.id.fl_img_dialog);

		// The cover view is raised above the tab content.
		coverSlideView = (CoverSlideView) findViewById(R.id.cover_slide_view);
		coverSlideView.bringToFront();
		// The cover is shown right away only when every locally cached cover is ready; otherwise
		// it keeps its layout visibility until newer data arrives.
		List<ImageCover> coversList = CoversManager.getInstance().loadLocalCoversData();
		if (CoversManager.getInstance().isAllDataReady(coversList)) {
			ImageCoverList imageCoverList = new ImageCoverList();
			imageCoverList.setList(coversList);
			coverSlideView.updateCovers(imageCoverList);
			coverSlideView.setVisibility(View.VISIBLE);
		}
		// The anonymous Handler is created here on the main thread, so CoversManager's updates
		// arrive on the UI thread.
		CoversManager.getInstance().updateCovers(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 封面列表更新成功
				case CoversManager.COVER_IMAGE_UPDATED:
					@SuppressWarnings("unchecked")
					List<ImageCover> list = (List<ImageCover>) msg.obj;
					// A null or empty list from the update is ignored and the current covers stay
					// in place.
					if (null != list && list.size() > 0) {
						ImageCoverList imageCoverList = new ImageCoverList();
						imageCoverList.setList(list);
						coverSlideView.updateCovers(imageCoverList);
					}
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 初始化各个部分的监听器
	 */
	private void initListeners() {
		// NavigationBar初始化监听器
		mNavigationBar.setOnNavigationBarClickedListener(new NavigationBar.OnNavigationButtonClicked() {

			// Called when a navigation item is tapped, with its index, whether it was already
			// selected, and whether it shows a new-content mark.
			@Override
			public void OnItemClicked(int itemPos, boolean isSelected, boolean hasNew) {

				// The nested tests reduce to one rule: switch tabs only when the tapped item is
				// not already selected.
				if (!isSelected || !hasNew)
					if (!isSelected) {

						// Moving to a higher index slides left and to a lower index slides right;
						// e.g. going from 0 to 2 plays push_left_out on the old view and
						// push_left_in on the new one.
						if (mTabHost.getCurrentTab() < itemPos) {
							// 指定某个资源文件作为动画效果
							Animation outAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.push_left_out);
							Animation inAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.push_left_in);
							mTabHost.getCurrentView().startAnimation(outAnim);
							mTabHost.setCurrentTab(itemPos);
							mTabHost.getCurrentView().startAnimation(inAnim);
						} else if (mTabHost.getCurrentTab() > itemPos) {
							// 指定某个资源文件作为动画效果
							Animation outAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.push_right_out);
							Animation inAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.push_right_in);
							mTabHost.getCurrentView().startAnimation(outAnim);
							mTabHost.setCurrentTab(itemPos);
							mTabHost.getCurrentView().startAnimation(inAnim);
						} else {
							mTabHost.setCurrentTab(itemPos);
						}

					}
				// The home activity is fetched once because both branches below use it to hide its
				// left panel.
				NewHomeActivity home = (NewHomeActivity) localManager.getActivity(INDEX_HOME);
				// With new content, a selected home on its timeline is refreshed, messages refresh
				// or jump to the prioritised page, and profile refreshes and opens fans.
				if (hasNew) {
					switch (itemPos) {
					// home
					case 0:
						if (home != null && isSelected && home.isTimeLine())
							home.refreshAfterButtonClicked();
						break;
					// message
					case 1:
						MessageActivityNew message = (MessageActivityNew) localManager.getActivity(INDEX_MESSAGE);
						if (message != null) {
							// 如果message是选中的，就刷新
							if (isSelected)
								message.forceRefreshData();
							// 如果message未被选中，只是需要切换到对应的页面
							else
								message.switchByPriority();
						}
						break;
					// self profile
					case 2:
						SelfProfileActivity profile = (SelfProfileActivity) localManager.getActivity(INDEX_PROFILE);
						if (profile != null) {
							SLog.d("profile.refreshAndGoFans();");
							profile.refreshAndGoFans(true);
						}
						break;
					// square
					case 3:
						break;
					}

					// Leaving home for any other tab asks home to hide its left panel after a
					// delay.
					if (itemPos != 0 && home != null) {
						home.hideLeftViewDelay();
					}
				} else {
					// With no new content, only an unselected message tab needs to move to its
					// prioritised page.
					switch (itemPos) {
					// message
					case 1:
						MessageActivityNew message = (MessageActivityNew) localManager.getActivity(INDEX_MESSAGE);
						if (message != null) {
							// 如果message未被选中，只是需要切换到对应的页面
							if (!isSelected)
								message.switchByPriority();
						}
						break;
					}

					if (itemPos != 0 && home != null) {
						home.hideLeftViewDelay();
					}
				}
			}
		});
	}

	/**
	 * 新建多个View(每个View是一个Activity)
	 */
	private void setupTabs() {
		// 获得TabHost
		mTabHost = getTabHost();
		// Tab order sets the indexes 0 to 3 that the navigation bar, resumeState and
		// onPrepareOptionsMenu rely on, and each spec tag matches an INDEX_ constant.
		mTabHost.addTab(mTabHost.newTabSpec("HomeActivity").setIndicator("HomeActivity")
				.setContent(new Intent(this, NewHomeActivity.class)));

		mTabHost.addTab(mTabHost.newTabSpec("MessageActivityNew").setIndicator("MessageActivityNew")
				.setContent(new Intent(this, MessageActivityNew.class)));

		mTabHost.addTab(mTabHost.newTabSpec("SelfProfileActivity").setIndicator("SelfProfileActivity")
				.setContent(new Intent(this, SelfProfileActivity.class)));

		mTabHost.addTab(mTabHost.newTabSpec("SquareActivityNew").setIndicator("SquareActivityNew")
				.setContent(new Intent(this, SquareActivityNew.class)));
	}

	/**
	 * Exposes the bar so child screens can update it; it is null after onDestroy.
	 */
	public NavigationBar getNavigationBar() {
		return mNavigationBar;
	}

	/**
	 * 获取用户初始化数据
	 */
	private void startGetInitModelTask() {
		// Response is tagged GET_HOME_USER_INIT_MODEL: parseResult stores it, onRefreshUi pushes
		// it to home, and an error retries after 15 seconds.
		HttpDataRequest request = MBlog.getInstance().getInitModel();
		request.setSort("GET");
		request.setTag(GET_HOME_USER_INIT_MODEL);
		TaskManager.startHttpDataRequset(request, this);
	}

	/**
	 * 验证用户信息之后获取用户详细信息
	 */
	private void startVerifyCredentialsTask() {
		// Response is tagged VERIFY_CREDENTIALS_TAG: parseResult merges the user, and an error
		// retries after 30 seconds while registered.
		HttpDataRequest credentRequest = MBlog.getInstance().getVerifyCredentials();
		credentRequest.setSort("GET");
		credentRequest.setTag(VERIFY_CREDENTIALS_TAG);
		TaskManager.startHttpDataRequset(credentRequest, this);
	}

	/**
	 * 是否是第一次加载，第一次 需要 取完初始化 信息 以后 再去取 用户信息
	 */
	private void initUserInfo() {
		// Pending retries are removed first so that a login change does not leave two copies of
		// either request queued.
		mHandler.removeMessages(MSG_USER_VERIFY);
		mHandler.removeMessages(MSG_GET_INIT_MODEL);
		// The init model is always requested, even when no user is registered.
		mHandler.sendEmptyMessage(MSG_GET_INIT_MODEL);
		if (Application.getInstance().isRegisted()) {
			Intent intent = getIntent();
			// The first-load extra is read only when present; without it isFirstLoad keeps its
			// current value.
			if (intent != null && intent.hasExtra("com.galnorel.twisohu.first.load")) {
				isFirstLoad = intent.getBooleanExtra("com.galnorel.twisohu.first.load", false);
			}
			// Credential verification is started now only for a registered user who is not on a
			// first load.
			if (!isFirstLoad) {
				mHandler.sendEmptyMessage(MSG_USER_VERIFY);
			}
		}
	}

	/** 版本更新检测. */
	private boolean updateCancel;
	/**
	 * Day of the year from the last upgrade check; setCanceled stores it as the cancel date.
	 */
	private int today;

	/**
	 * 检查版本升级
	 * 
	 * @param initObj 初始化对象
	 */
	private void checkForUpgrade(InitObject initObj) {

		// Reads the stored cancel flag and the day it was set, then decides whether to prompt.
		if (initObj != null) {
			SLog.d("检查更新");
			// Day of year runs from 1 to 366, so the cancel lasts only for the same calendar day.
			today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
			updateCancel = SharePrefrenceUtil.getBoolean("update_cancel", false);
			int updateCancelDate = SharePrefrenceUtil.getInt("update_cancel_date", -1);
			SLog.d("isFirst : " + isFirstLoad);
			SLog.d("updateCancel: " + updateCancel);
			// The prompt is suppressed only when cancel is set, the cancel day is today and this
			// is not a first load; e.g. cancelled on day 100, the check on day 101 prompts again.
			if (!updateCancel || updateCancelDate != today || isFirstLoad) {
				if(initObj != null){
					version =  initObj.getVersion();
				}
				// The version is kept in a field because onCreateDialog builds the upgrade dialog
				// from it.
				if (version != null) {
					if (VersionUpgradeUtil.versionUpgrade(version)) {
						// prompt user to upgrade;
						// 渠道号为“47008”时不进入升级
						if (!"47008".equals(MobileUtil.getFrom()))
							showDialog(DIALOG_NEW_VERSION);
					} else {
						// 已经是最新版本，不需要更新.
					}
				} else {
					SLog.d("version为空");
				}
			}
		}
	}

	/** 退出整个程序. */
	private void quit() {
		// 手动退出程序时, 设置当前用户为默认用户.
		User user = UserObservable.getInstance().getData();
		// The current user, if any, is saved as the default user before exiting.
		if (user != null) {
			user.setDefaultUser(true);
			UserInfoDB.getInstance().update(user);
		}
		// Cancels the notification posted under id 1000 and all TaskManager work, then finishes
		// this activity, whose onDestroy tears down the tabs.
		NotificationManager notiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notiManager.cancel(1000);
		TaskManager.cancelAllThread();
		TaskManager.cancelAllStatusTask();
		finish();
	}

	/**
	 * Maps the remind-time setting to the polling interval in milliseconds.
	 */
	private long getTime() {
		String strTime = settingObservable.getData().remindTime;
		if (strTime == null)
			strTime = "0";
		// "1" gives 30 s, "2" gives 60 s, "3" gives 180 s; a null setting becomes "0", and that or
		// any other number falls back to 30 s.
		int time = Integer.parseInt(strTime);
		// Default interval used when the setting matches no case.
		long t = 30 * 1000;
		switch (time) {
		case 1:
			t = 30 * 1000;
			break;
		case 2:
			t = 60 * 1000;
			break;
		case 3:
			t = 180 * 1000;
			break;
		}
		return t;
	}

	/**
	 * Called when the network type changes; it may offer to switch the home image mode to suit the
	 * new network.
	 */
	public void noticeNetStatusChanged(boolean isWiFi) {
		if (localManager != null) {
			NewHomeActivity home = (NewHomeActivity) localManager.getActivity(INDEX_HOME);
			// Home must exist and allow view-mode changes, otherwise no prompt is shown.
			if (home != null && home.allowToChangeViewMode()) {
				boolean autoSwitch = false;

				// Prompts only while the home tab is current and the activity is not destroyed.
				if (!autoSwitch && mTabHost.getCurrentTab() == 0 && !isDestroy) {
					boolean isLargeImageMode = ViewModelUtil.isLargeImageMode();

					// Large images on a non-Wi-Fi network suggest small mode; small images on
					// Wi-Fi suggest large mode; the other two combinations show nothing.
					if (isLargeImageMode && !isWiFi) {
						// 大图模式下网络不再是WIFI，提示切换为小图浏览
						showDialog(DIALOG_CHANGE_MODE_TO_SMALL_IMAGEMODE);
					} else if (!isLargeImageMode && isWiFi) {
						// 小图模式下切换到WIFI，提示切换为大图浏览
						showDialog(DIALOG_CHANGE_MODE_TO_LARGE_IMAGEMODE);
					}
				}
			}
		}
	}

	/**
	 * Returns true for keys handled here and false for all others, so those are left to the
	 * framework.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeated menu presses fall into the empty branch and are consumed; back opens the quit
		// confirmation instead of closing the activity.
		boolean flag = true;
		SLog.d("=============================================onKeyDown");
		// 连续点击，不起作用
		if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() > 0) {

		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 弹出退出确认框
			showDialog(CREATE_DIALOG_QUIT);
		} else {
			flag = false;
		}

		return flag;
	}

	/**
	 * Builds a dialog per id; the Activity keeps it and shows the same instance on later
	 * showDialog calls, so text read here (version, message) is fixed at first creation.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		TextView tv_msg = null;
		View layout = null;
		// First pass: both view-mode ids share one inflated layout and a "never remind" checkbox;
		// the second switch then sets the text and buttons.
		switch(id) {
			case DIALOG_CHANGE_MODE_TO_LARGE_IMAGEMODE:
			case DIALOG_CHANGE_MODE_TO_SMALL_IMAGEMODE:
				LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
				layout = inflater.inflate(R.layout.layout_main_group_dialog, (ViewGroup) findViewById(R.id.layout_root));
				
				tv_msg = (TextView) layout.findViewById(R.id.tv_msg);
				// Checking the box stores the inverse as the view-mode remind setting and commits
				// it, so checked means no more prompts.
				CheckBox cbx_neverRemind = (CheckBox) layout.findViewById(R.id.cb_never_remind);
				cbx_neverRemind.setChecked(false);
				cbx_neverRemind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						//当不再提醒被选中时，设置不再提示
						SettingObservable.getInstance().getData().setIfOnViewModeRemindAndCommit(!isChecked);
					}
				});
				break;
		}
		// Second pass: tv_msg and layout are non-null only for the two view-mode ids set up above.
		switch (id) {
		case DIALOG_CHANGE_MODE_TO_SMALL_IMAGEMODE:
			tv_msg.setText(R.string.smart_notice_message_to_smallmode);
			dialog = new AlertDialog.Builder(this)
					
					.setTitle(R.string.smart_notice_title)
					.setView(layout)
					.setPositiveButton(R.string.smart_notice_button_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// OK posts MSG_CHANGE_VIEW_MODE, whose handler flips the mode
									// based on the current stored setting.
									mHandler.sendEmptyMessage(MSG_CHANGE_VIEW_MODE);
								}
							}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

								}
							}).create();
			dialog.setCanceledOnTouchOutside(true);
			break;
		case DIALOG_CHANGE_MODE_TO_LARGE_IMAGEMODE:
			tv_msg.setText(R.string.smart_notice_message_to_largemode);
			dialog = new AlertDialog.Builder(this)
					
					.setTitle(R.string.smart_notice_title)
					.setView(layout)
					.setPositiveButton(R.string.smart_notice_button_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									mHandler.sendEmptyMessage(MSG_CHANGE_VIEW_MODE);
								}
							}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).create();
			dialog.setCanceledOnTouchOutside(true);
			break;
		// 退出
		case CREATE_DIALOG_QUIT:
			// Confirming calls quit; cancel only closes the dialog.
			dialog = new AlertDialog.Builder(this).setTitle("退出").setMessage("确定退出吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					/* User clicked OK so do some stuff */
					quit();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					/* User clicked Cancel */
				}
			}).create();
			break;
		/** 提示版本新 */
		case DIALOG_NEW_VERSION:
			// Returns null when no version is known, so no dialog is shown for this id.
			VersionUpgradeDialog versionDialog = new VersionUpgradeDialog(this, version);
			if (version != null) {
				versionDialog.setMessage(version.getDesc());
				return versionDialog.create();
			} else {
				SLog.d("onCreateDialog : version is null : " + version);
				return null;
			}

		// Reuses the upgrade dialog with a failure title, a retry button and upgradeMsg as text.
		case DIALOG_UPDATE_FAIL:
			versionDialog = new VersionUpgradeDialog(this, version);
			versionDialog.setTitle("更新失败");
			versionDialog.setOkButtonText("再试一次");
			versionDialog.setMessage(upgradeMsg);
			return versionDialog.create();
		case DIALOG_REMIND_REGISTER:
			// Both reminder dialogs pass ugc to LoginOrRegisterDialog; this one is built with true
			// and the one-key-only variant with false.
			LoginOrRegisterDialog lrDialog = new LoginOrRegisterDialog(MainActivity.this, true, ugc);
			// 设置一键注册按钮的监听器
			lrDialog.setOnRegisterBtnLsn(new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The register button clears cancel, takes the saved user names, shows the
					// wait dialog and starts one-key registration tagged
					// ONE_KEY_REGISTER_WITH_DIALOG.
					cancel = false;
					usernames = LoginUtil.getUserNames();
					showDialog(DIALOG_WAIT);
					HttpDataRequest request = MBlog.getInstance().getOneKeyRegisterRequest();
					request.setTag(ONE_KEY_REGISTER_WITH_DIALOG);
					TaskManager.startHttpDataRequset(request, MainActivity.this);
				}
			});
			// The casts assume LoginOrRegisterDialog.create returns an AlertDialog.
			dialog = (AlertDialog) lrDialog.create();
			break;
		case DIALOG_REMIND_REGISTER_ONLY_ONE_KEY:
			lrDialog = new LoginOrRegisterDialog(MainActivity.this, false, ugc);
			// 设置一键注册按钮的监听器
			lrDialog.setOnRegisterBtnLsn(new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					cancel = false;
					usernames = LoginUtil.getUserNames();
					showDialog(DIALOG_WAIT);
					HttpDataRequest request = MBlog.getInstance().getOneKeyRegisterRequest();
					request.setTag(ONE_KEY_REGISTER_WITH_DIALOG);
					TaskManager.startHttpDataRequset(request, MainActivity.this);
				}
			});
			dialog = (AlertDialog) lrDialog.create();
			break;
		case DIALOG_ONE_KEY_REGISTER:
			// Suggests editing the new profile; the positive button selects tab 2, the own-profile
			// screen.
			dialog = new AlertDialog.Builder(this).setTitle("开通微博").setMessage("你已经拥有了微博账号，可以尽情写微博、转发和评论了~\n快来完善你的个人资料吧").setPositiveButton("修改资料", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// The navigation bar is synced before the tab switch only when the tab
					// actually changes.
					if (mTabHost.getCurrentTab() != 2) {
						mNavigationBar.setActive(2);
					}
					mTabHost.setCurrentTab(2);
				}
			}).setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			}).create();
			break;
		case DIALOG_WAIT:
			// Back can cancel this dialog, which sets cancel so a late registration result is
			// ignored; outside touches are ignored.
			waitDialog = new ProgressDialog(this);
			waitDialog.setMessage(Application.getInstance().getString(R.string.regist_wait));
			waitDialog.setCancelable(true);
			waitDialog.setCanceledOnTouchOutside(false);
			// Cancelling only sets the flag; the request keeps running.
			waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancel = true;
				}
			});
			return waitDialog;
		default:
			break;
		}

		// Ids with no matching case leave dialog null and fall through to the superclass.
		if (dialog != null) {
			return dialog;
		}
		return super.onCreateDialog(id);
	}

	/**
	 * Runs before each menu display, so titles and visibility always follow the current mode,
	 * theme, login and tab.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// Opening the menu also closes home's left panel.
		NewHomeActivity home = (NewHomeActivity) localManager.getActivity(INDEX_HOME);
		if (home != null) {
			home.hideLeftView();
		}

		// Items are taken by position, so this depends on R.layout.menu listing the pattern,
		// settings, account, feedback and theme items in that order.
		MenuItem patternItem = menu.getItem(0);
		MenuItem settingItem = menu.getItem(1);
		MenuItem accountManageItem = menu.getItem(2);
		MenuItem feedBackItem = menu.getItem(3);
		MenuItem nightItem = menu.getItem(4);

		// The pattern title names the mode to switch to; the click listener compares this title to
		// choose the direction.
		if (ViewModelUtil.isLargeImageMode()) {
			patternItem.setTitle("小图浏览");
			patternItem.setIcon(R.drawable.menu_small_pattern);
		} else {
			patternItem.setTitle("大图浏览");
			patternItem.setIcon(R.drawable.menu_big_pattern);
		}

		// The theme item likewise names the theme that will be applied next.
		if (themeSettingsHelper.isDefaultTheme()) {
			nightItem.setTitle("夜间模式");
			nightItem.setIcon(R.drawable.menu_model_night);
		} else {
			nightItem.setTitle("白天模式");
			nightItem.setIcon(R.drawable.menu_model_day);
		}

		// Settings, account management and feedback are shown only to registered users.
		boolean register = Application.getInstance().isRegisted();

		if (register) {
			settingItem.setVisible(true);
			accountManageItem.setVisible(true);
			feedBackItem.setVisible(true);
		} else {
			settingItem.setVisible(false);
			accountManageItem.setVisible(false);
			feedBackItem.setVisible(false);
		}

		// The image-mode item is shown only on the home tab and only when the view-mode setting is
		// not 3.
		int viewMode = SettingObservable.getInstance().getData().getViewMode();
		if (mTabHost.getCurrentTab() == 0 && viewMode != 3) {
			patternItem.setVisible(true);
		} else {
			patternItem.setVisible(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Listeners are set once when the menu is built; onPrepareOptionsMenu updates titles and
	 * visibility on each display.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the options menu resource; the index reads below rely on its item order.
		getMenuInflater().inflate(R.layout.menu, menu);

		// Index 4 is the theme item and index 5 is exit, even though the variable names differ.
		MenuItem patternItem = menu.getItem(0);
		MenuItem settingItem = menu.getItem(1);
		MenuItem accountManageItem = menu.getItem(2);
		MenuItem feedBackItem = menu.getItem(3);
		// 主题切换
		MenuItem upgradeItem = menu.getItem(4);
		MenuItem exitItem = menu.getItem(5);

		settingItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, SettingActivityNew.class);
				MainActivity.this.startActivity(intent);
				return true;
			}
		});

		accountManageItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, UserManageActivity.class);
				MainActivity.this.startActivity(intent);
				return true;
			}
		});

		feedBackItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, FeedbackActivity.class);
				MainActivity.this.startActivity(intent);
				return false;
			}
		});

		// The title set in onPrepareOptionsMenu picks the action: "小图浏览" switches to small mode
		// (1) and stores large=false, anything else to large mode (2) with large=true.
		patternItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				NewHomeActivity home = (NewHomeActivity) localManager.getActivity(INDEX_HOME);
				// Home is used without a null check; the item is shown only when home is the
				// current tab.
				if ("小图浏览".equals(item.getTitle())) {
					home.switchImageMode(1);
					ViewModelUtil.commitLargeImageMode(false);
				} else {
					home.switchImageMode(2);
					ViewModelUtil.commitLargeImageMode(true);
				}
				return true;
			}
		});

		// 主题切换
		upgradeItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Toggles between the default theme and the night theme named here; the change
				// returns to this activity through applyTheme.
				if (themeSettingsHelper.isDefaultTheme()) {
					themeSettingsHelper.changeTheme(MainActivity.this, "night_theme");
				} else {
					themeSettingsHelper.changeTheme(MainActivity.this, "default_theme");
				}
				return true;
			}
		});

		// Exits at once without the confirmation dialog used for the back key.
		exitItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				/* User clicked OK so do some stuff */
				quit();
				return true;
			}
		});

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Success callback for HTTP requests; each tag branch works on state that parseResult stored
	 * for the same tag.
	 */
	public void onRefreshUi(String tag, int httpReturnCode) {
		boolean isRegisted = Application.getInstance().isRegisted();
		// Clears finishedCheck only while registered, so the next poll can be sent.
		if (isRegisted && CHECK_TAG.equals(tag)) {
			// 收到新微博信息
			finishedCheck = true;
		}

		// Skips the home update when parsing left updateInitObj null; the upgrade check runs only
		// after home is refreshed and only for registered users.
		if (GET_HOME_USER_INIT_MODEL.equals(tag) && updateInitObj != null) {
			NewHomeActivity home = (NewHomeActivity) localManager.getActivity(INDEX_HOME);
			if (home != null) {
				home.updateBannerView(updateInitObj);
				home.updateUserAndGroupInfo();
				SLog.a("onRefreshUi：登录后修改用户初始化信息成功！！！");
				if (isRegisted) {
					checkForUpgrade(updateInitObj);
				}
			}
		}

		// A registration result after the wait dialog was cancelled is dropped here, since
		// parseResult did not parse it.
		if (ONE_KEY_REGISTER_WITH_DIALOG.equals(tag)) {
			// With no parsed user, the dialog closes and nothing else happens.
			if (!cancel) {
				waitDialog.cancel();
				if (registerUser != null) {
					saveUserAfterRegister();
					Intent intent = new Intent();
					intent.putExtra("from_extra", getClass().getName());
					intent.setClass(this, OnekeySuccessActivity.class);
					if (ugc)
						intent.putExtra("statistics", true);
					startActivity(intent);
				}
			}
		}

	}

	/**
	 * Puts the new account's name first in the saved login list and stores the user as the default
	 * in the database.
	 */
	private void saveUserAfterRegister() {
		UserInfoDB userInfoDb = UserInfoDB.getInstance();
		String currentUsername = registerUser.getEmail();
		// Removing an existing entry first avoids duplicates; e.g. ["a","b"] with "b" registering
		// becomes ["b","a"].
		if (usernames.contains(currentUsername)) {
			usernames.remove(currentUsername);
		}
		// usernames comes from the register button's click, so it is set whenever this runs after
		// a registration.
		usernames.add(0, currentUsername);
		LoginUtil.commitUsername(usernames);
		registerUser.setDefaultUser(true);
		userInfoDb.add(registerUser);
	}

	/**
	 * 一键注册失败且未取消时返回false，其余情况返回true
	 */
	@Override
	public boolean onRefreshUiError(String tag, int httpReturnCode, String msg) {

		// Returns false only for a failed one-key registration that was not cancelled; other
		// failures return true.
		boolean result = true;
		boolean isRegisted = Application.getInstance().isRegisted();
		// The notice-poll reset and the credential retry happen only while a user is registered.
		if (isRegisted) {
			if (CHECK_TAG.equals(tag)) {
				finishedCheck = true;
			}

			// The credential request is retried after 30 seconds unless the activity is destroyed.
			if (VERIFY_CREDENTIALS_TAG.equals(tag)) {
				if (!isDestroy)
					mHandler.sendEmptyMessageDelayed(MSG_USER_VERIFY, GET_USER_VERIFY_DELAY);

			}
		}

		// The init model is retried after 15 seconds whatever the login state, unless the activity
		// is destroyed.
		if (GET_HOME_USER_INIT_MODEL.equals(tag) && !isDestroy) {
			mHandler.sendEmptyMessageDelayed(MSG_GET_INIT_MODEL, GET_USER_INIT_MODEL_DELAY);
		} else if (ONE_KEY_REGISTER_WITH_DIALOG.equals(tag)) {
			// A cancelled registration already closed its dialog; otherwise the wait dialog is
			// closed here.
			if (cancel) {
				// do nothing
			} else {
				waitDialog.cancel();
				result = false;
			}
		} else if (tag.equals(GET_LOADING_IMG)) {
			// 获取颤抖的Loading图失败，等待下次再获取
		}

		return result;
	}

	/**
	 * Parses each response by tag and updates shared state; it declares Exception, so parse errors
	 * go back to the caller.
	 */
	@Override
	public void parseResult(String json, String tag) throws Exception {

		// Notice tags are compared case-insensitively, unlike the other tags.
		if (tag.equalsIgnoreCase(CHECK_TAG)) {
			// new notice...
			Check c = JsonParser.parseCheck(json);
			if (c != null) {
				// remindContent holds five switches in this order: messages, mentions, comments,
				// mail, fans; a switched-off kind is zeroed so its badge never shows.
				boolean[] checks = settingObservable.getData().remindContent;

				if (!checks[0]) {
					c.setMsgnum(0);
				} else {
					// A zero message count does not erase a previous non-zero one; e.g. a stored 5
					// followed by a response of 0 keeps 5.
					int origMsgNum = checkObservable.getData().getMsgnum();
					if (c.getMsgnum() == 0 && origMsgNum > 0) {
						// 如果目前的返回数据为0，而前面的有数据，则把前面的数据保留下来
						c.setMsgnum(origMsgNum);
					}
				}
				if (!checks[1]) {
					c.setAtnum(0);
				}
				if (!checks[2]) {
					c.setCommnum(0);
				}
				if (!checks[3]) {
					c.setMailnum(0);
				}
				if (!checks[4]) {
					c.setFans(0);
				}
				// Publishing to CheckObservable triggers updateCheck and so the badges; it is
				// skipped once the user has logged out.
				if (Application.getInstance().isRegisted()) {
					checkObservable.setData(c);
				}
			}
		}

		// 获得用户信息
		if (VERIFY_CREDENTIALS_TAG.equals(tag)) {
			// A null parse leaves the current user unchanged.
			updateUser = JsonParser.parseUser(json);
			if (updateUser != null) {
				// The parsed fields are merged into the existing user object, and setting that
				// same object again notifies its observers.
				UserObservable.getInstance().getData().update(updateUser);
				// 通知当前user的更改
				UserObservable.getInstance().setData(UserObservable.getInstance().getData());
				SLog.a("parseResult：登录后获取用户信息成功！！！");
			}
		}

		// 获取用户初始化信息
		if (GET_HOME_USER_INIT_MODEL.equals(tag)) {
			// The parsed model stays in updateInitObj for onRefreshUi.
			updateInitObj = JsonParser.parseInitModel(json);
			SLog.d("version from net : " + updateInitObj.getVersion());
			if (updateInitObj != null) {
				// When groups are present, GroupUtil adds all groups to them and the result is
				// stored on the current user and in the database without changing the default
				// user.
				if (updateInitObj.getGroups() != null) {
					updateInitObj = GroupUtil.addAll2Group(updateInitObj);
					if (UserObservable.getInstance().getData() != null) {
						UserObservable.getInstance().getData().setInitObject(updateInitObj);
						UserInfoDB.getInstance().updateNotSetDefault(UserObservable.getInstance().getData());
					}
				}
				// Emotion版本有变化时延迟更新表情
				if ((updateInitObj.getExpression() != null)
						&& (updateInitObj.getExpression().getVersion() != null)
						&& (EmotionLoad.getInstance().getVersion() != null)) {
					// The emotion update is scheduled only when both versions are known and
					// differ; e.g. a server version differing from the loaded one queues an update
					// 60 seconds later.
					if (!updateInitObj.getExpression().getVersion().equals(EmotionLoad.getInstance().getVersion())) {
						mHandler.sendEmptyMessageDelayed(EMOTION_UPDATE_NEW_VERSION, EMOTION_UPDATE_NEW_VERSION_DELAY * 1000L);
					}
				}
			
				
				SLog.a("parseResult：登录后修改用户初始化信息成功！！！");
			}
		}

		// Registration responses are parsed only if the wait dialog was not cancelled.
		if (ONE_KEY_REGISTER_WITH_DIALOG.equals(tag)) {
			if (!cancel) {
				// 登陆成功
				parseUserAfterRegister(json);
			}
		}

		// Loading-image responses are handled by parseAndFetchNewImg, which may start an image
		// download.
		if (tag.equals(GET_LOADING_IMG)) {
			// 获取Loading Img地址
			parseAndFetchNewImg(json);
		}
	}

	/**
	 * Last parsed loading-image info; the download callback reads its timestamp when the image
	 * arrives.
	 */
	private LoadingImgUrl urlMode;

	/**
	 * 根据loading图地址，并且时间戳有变化，下载颤抖的Loading图，相关涉及的SharePrefernce：
	 * loadingImgTimestamp：颤抖Loading图时间戳（事务性操作,第一次图片下载成功在操作） openLoadingImg：是否打开颤抖Loading图功能（实时性操作）
	 * 
	 * @param json
	 * @throws Exception
	 */
	private void parseAndFetchNewImg(String json) throws Exception {

		// Parses the server's loading-image data: a flag, a picture URL and a timestamp.
		urlMode = JsonParser.parseLoadingUrl(json);

		String fileName = "com.galnorel.twisohu_preferences";
		// This checks the app's default preferences XML file, not the image itself.
		File file = new File("/data/data/com.galnorel.twisohu/shared_prefs/" + fileName + ".xml");

		SharedPreferences prefs = Application.getInstance().getSharedPreferences(fileName, Activity.MODE_PRIVATE);
		if (prefs != null) {
			// The on/off flag from the server is stored each time, so the loading screen follows
			// the latest setting.
			prefs.edit().putBoolean("openLoadingImg", urlMode.isFlag()).commit();
			SLog.v("KCSTEST", "需要展示规定的Loading图");
		}
		// When the feature is on, a download starts if the preferences file is missing or the
		// stored timestamp differs from the server's.
		if (urlMode.isFlag()) {
			// 存在文件，判断是否需要更新
			if (file.exists()) {
				// "-1" stands in for no stored timestamp, so any server timestamp other than "-1"
				// leads to a download.
				String timeStamp = "-1";
				if (prefs != null) {
					timeStamp = prefs.getString(LOADING_IMG_TIMESTAMP, "-1");
				}
				// 时间戳一致，不需要更新
				if (timeStamp.equals(urlMode.getTimestamp())) {
					SLog.v("KCSTEST", "Loading图时间戳一致，不用更新");
				} else {
					getLoadingImgRequest(urlMode.getPic());
				}
			} else {
				getLoadingImgRequest(urlMode.getPic());
			}
		} else {
			if (prefs != null) {
				prefs.edit().putBoolean("openLoadingImg", false).commit();

				SLog.v("KCSTEST", "需要展示默认的Loading图");

			}
		}
	}

	/**
	 * 获取颤抖的Loading图
	 * 
	 * @param url
	 */
	private void getLoadingImgRequest(String url) {

		// Downloads the image given by url through TaskManager; the response callback below
		// handles the result.
		SLog.v("KCSTEST", "取新Loading图");
		GetImageRequest request = new GetImageRequest();
		request.setTag(1);
		request.setUrl(url);
		// The timestamp is written only after a non-null bitmap arrives, so a failed download is
		// retried on a later lookup.
		TaskManager.startLoadingImageTask(request, new GetImageResponse() {
			@Override
			public void onRefreshOK(ImageType imageType, Object tag, Bitmap bitmap) {
				// A null bitmap is treated like a failure and leaves the stored timestamp
				// unchanged.
				if (bitmap != null) {
					String fileName = "com.galnorel.twisohu_preferences";
					SharedPreferences prefs = Application.getInstance().getSharedPreferences(fileName, Activity.MODE_PRIVATE);
					if (prefs != null) {
						prefs.edit().putString(LOADING_IMG_TIMESTAMP, urlMode.getTimestamp()).commit();
						SLog.v("KCSTEST", "写入新的Loading图时间戳");
					}
				}
			}

			@Override
			public void onRefreshError(ImageType imageType, Object tag, int errorCode) {
				SLog.v("KCSTEST", "新的Loading图未取到，留待下次再取");
			}
		});
	}

	/**
	 * 登陆成功后需要保存用户信息更新数据
	 * 
	 * @param json
	 * @throws Exception
	 */
	private void parseUserAfterRegister(String json) throws Exception {
		// A null result leaves the login state unchanged, and onRefreshUi then only closes the
		// wait dialog.
		registerUser = JsonParser.parseUser(json);
		if (registerUser != null) {
			// A non-empty passport replaces the email, so saveUserAfterRegister saves the passport
			// as the login name.
			if (registerUser.getPassport() != null && !"".equals(registerUser.getPassport())) {
				registerUser.setEmail(registerUser.getPassport());
			}
			SharedPrefManager sp = SharedPrefManager.getInstance();
			SharedPreferences prefrences = sp.getPasswordSharedPref();
			// Stores the password, marks the app as registered, sets relogin state and publishes
			// the new user to UserObservable observers.
			prefrences.edit().putString("password", registerUser.getPassword()).commit();
			Application.getInstance().setRegisted(true);
			LoginUtil.setApplicationReLogin();
			UserObservable.getInstance().setData(registerUser);
		}
	}

	/**
	 * 获取配置文件信息
	 */
	private void getSetting() {
		// Fills SettingObservable from the default preferences file when it exists, otherwise from
		// built-in defaults.
		settingObservable = SettingObservable.getInstance();
		// Five remind switches indexed in the order parseResult reads them: messages, mentions,
		// comments, mail, fans.
		boolean[] remindContentBoolean = new boolean[5];
		SettingInfo settingInfo = settingObservable.getData();
		if (settingInfo == null)
			settingInfo = new SettingInfo();
		String fileName = "com.galnorel.twisohu_preferences";
		File file = new File("/data/data/com.galnorel.twisohu/shared_prefs/" + fileName + ".xml");
		// Only keys read here get stored values; missing keys fall back to the defaults given in
		// each call.
		if (file.exists()) {
			settingInfo.setIfOnViewModeRemind(Application.getInstance().getSharedPreferences(fileName, Activity.MODE_PRIVATE).getBoolean("view_mode_remind_240", true));
			settingInfo.setIfGoOnMore(Application.getInstance().getSharedPreferences(fileName, Activity.MODE_PRIVATE).getBoolean("go_on_more_240", true));
			settingInfo.setOpenPush(Application.getInstance().getSharedPreferences(fileName, Activity.MODE_PRIVATE).getBoolean("push_240", true));
			settingInfo.setOpenOtherPush(Application.getInstance().getSharedPreferences(fileName, Activity.MODE_PRIVATE).getBoolean("other_push_240", true));
			settingInfo.setScreenOpen(Application.getInstance().getSharedPreferences(fileName, Activity.MODE_PRIVATE).getBoolean("screen_switch_281", true));
			// The view mode is stored as text and parsed to an int; "1" is the default.
			String viewModeValue = Application.getInstance().getSharedPreferences(fileName, Activity.MODE_PRIVATE).getString("view_mode_240", "1");
			settingInfo.setViewMode(Integer.parseInt(viewModeValue));
			settingInfo.ImgMode = Application.getInstance().getSharedPreferences(fileName, Activity.MODE_PRIVATE).getString("img_upload_mode_240", "1");
			settingInfo.remindTime = Application.getInstance().getSharedPreferences(fileName, Activity.MODE_PRIVATE).getString("remind_time_240", "1");
			settingInfo.screenSwitch = false;
			settingInfo.textSize = Float.parseFloat(Application.getInstance().getSharedPreferences(fileName, Activity.MODE_PRIVATE).getString("textsize_setting_240", "16"));
			String remindContent = Application.getInstance().getSharedPreferences(fileName, Activity.MODE_PRIVATE).getString("remind_content_240", "");
			// An empty remind string turns on all five switches; otherwise it is split on commas
			// and the first five values are parsed, e.g. "true,false,true,true,true" switches off
			// mentions only.
			if (!remindContent.equals("")) {
				// Boolean.parseBoolean gives false for anything other than "true", ignoring case.
				String[] remindContentStr = remindContent.split(",");
				for (int i = 0; i < 5; i++)
					remindContentBoolean[i] = Boolean.parseBoolean(remindContentStr[i]);
			} else {
				for (int i = 0; i < 5; i++)
					remindContentBoolean[i] = true;
			}
			settingInfo.remindContent = remindContentBoolean;
		} else {
			// Without a preferences file, the same defaults are used: reminders on, view mode 1,
			// remind time "1" (30 seconds in getTime), text size 16.
			settingInfo.setIfOnViewModeRemind(true);
			settingInfo.setIfGoOnMore(true);
			settingInfo.setScreenOpen(true);
			settingInfo.setOpenPush(true);
			settingInfo.setViewMode(1);
			settingInfo.ImgMode = "1";
			settingInfo.remindTime = "1";
			settingInfo.screenSwitch = false;
			settingInfo.textSize = 16;
			remindContentBoolean[0] = true;
			remindContentBoolean[1] = true;
			remindContentBoolean[2] = true;
			remindContentBoolean[3] = true;
			remindContentBoolean[4] = true;
			settingInfo.remindContent = remindContentBoolean;
		}
		settingObservable.setData(settingInfo);
		SLog.v("MainActivity get setting data is");
		SLog.v("info.ifOnViewModeRemind = " + settingInfo.isIfOnViewModeRemind());
		SLog.v("info.setIfGoOnMore = " + settingInfo.isIfGoOnMore());
		SLog.v("info.viewMode = " + settingInfo.getViewMode());
		SLog.v("info.ImgMode = " + settingInfo.ImgMode);
		SLog.v("info.remindTime = " + settingInfo.remindTime);
		SLog.v("info.screenSwitch = " + settingInfo.screenSwitch);
		SLog.v("info.textSize = " + settingInfo.textSize);
		SLog.v("info.remindContent = " + settingInfo.remindContent);
	}

	/**
	 * Called by the upgrade dialog when the user declines; it stores the cancel flag and today's
	 * day so checkForUpgrade stays quiet for the rest of the day.
	 */
	@Override
	public void setCanceled(boolean canceled) {
		// The stored flag is written as true regardless of the canceled argument; only the
		// in-memory field uses the argument.
		updateCancel = canceled;
		// 保存当前时间到和不更新.
		SharePrefrenceUtil.putBoolean("update_cancel", true);
		SharePrefrenceUtil.putInt("update_cancel_date", today);
		SharePrefrenceUtil.commit();
	}

	/**
	 * 显示提示信息
	 * 
	 * @param msg
	 *            提示信息
	 * @param duration
	 *            提示信息显示时长
	 */
	public void showToast(String msg, int duration) {
		// Any pending hide is removed first, so each call restarts the timer; e.g. two calls one
		// second apart hide the text 2 seconds after the second.
		mHandler.removeMessages(HIDE_CUSTOM_TOAST);
		customToast.setVisibility(View.VISIBLE);
		customToast.setText(msg);
		// duration is in milliseconds, since it is used as the Handler delay.
		mHandler.sendEmptyMessageDelayed(HIDE_CUSTOM_TOAST, duration);
	}

	/**
	 * 显示提示信息
	 * 
	 * @param msg
	 *            提示信息
	 */
	public void showToast(String msg) {
		// Default display time of 2000 ms.
		showToast(msg, 2000);
	}

	/**
	 * 隐藏提示信息
	 */
	public void hideToast() {
		// Removes the pending hide so a late message does not act after a manual hide.
		mHandler.removeMessages(HIDE_CUSTOM_TOAST);
		customToast.setVisibility(View.GONE);
	}

	/**
	 * Runs from MSG_GET_APP_TIMES, which already requires that no user is registered.
	 */
	private void remindOrRegister() {
		int appNum = Application.getInstance().getOpenAppNum();
		// The reminder appears only after more than three opens, e.g. on the fourth.
		if (appNum > 3) {
			// 打开次数超过3次时，提示一键注册
			showRemindDialogOnlyOneKey(false);
		}
	}

	/**
	 * 显示提示是否需要登录的dialog
	 * 
	 * @param ugc
	 *            ugc页面
	 */
	public void showRemindDialog(boolean ugc) {
		// ugc must be stored before showDialog, because the dialog is built with it on first
		// creation.
		this.ugc = ugc;
		showDialog(DIALOG_REMIND_REGISTER);
	}

	/**
	 * 显示提示是否需要登录的dialog，只有一键注册
	 * 
	 * @param ugc
	 *            ugc页面
	 */
	public void showRemindDialogOnlyOneKey(boolean ugc) {
		// Same as showRemindDialog but shows the dialog built with false.
		this.ugc = ugc;
		showDialog(DIALOG_REMIND_REGISTER_ONLY_ONE_KEY);
	}

	/**
	 * Maps notice counts to navigation marks; it uses home without a null check.
	 */
	private void updateNewNotice(Check check) {
		NewHomeActivity home = (NewHomeActivity) localManager.getActivity(INDEX_HOME);
		// The home mark shows only when messages are waiting and home is on its timeline.
		mNavigationBar.setHomeNew(check.getMsgnum() > 0 && home.isTimeLine());
		mNavigationBar.setProfileNew(check.getFans());
		// The message mark shows the sum of mentions, mail and comments, e.g. 2 + 1 + 3 shows 6.
		mNavigationBar.setMessageNew(check.getAtnum() + check.getMailnum() + check.getCommnum());
	}

	/**
	 * CheckObserver callback, sent whenever checkObservable gets new data.
	 */
	@Override
	public void updateCheck(Check check) {
		updateNewNotice(check);
	}

	/**
	 * Theme callback; only the navigation bar is restyled here.
	 */
	@Override
	public void applyTheme() {
		mNavigationBar.changeTheme();

	}

	/**
	 * After login the user data is reloaded, the bar is shown and home is selected; a login from
	 * UGC keeps the home and profile activities, any other login clears all four.
	 */
	private void updateLoginChange(boolean fromUGC) {
		// Reloading user info first queues the init-model request and, if registered, credential
		// verification.
		initUserInfo();
		// Skipped after onDestroy, when the bar is null.
		if (mNavigationBar != null) {
			// 先切到Profile页，清除页面后再回到首页.
			mTabHost.setCurrentTab(2);
			// setCurrentTab does nothing when the index is already current, so the switch to tab 2
			// above makes the later switch to 0 rebuild home's content.
			if (fromUGC)
				removeActivitiesExceptHome();
			else
				localManager.removeAllActivities();
			mNavigationBar.removeAllNew();
			mNavigationBar.setVisibility(View.VISIBLE);
			SLog.d("NNN updateLoginChange mNavigationBar View.VISIBLE");
			if (mTabHost.getCurrentTab() != 0) {
				mNavigationBar.setDefault(0);
			}
			mTabHost.setCurrentTab(0);
		}
	}

	/**
	 * Logout clears all tab activities and hides the navigation bar, since unregistered users get
	 * no tabs bar.
	 */
	private void updateLoginOutChange() {
		initUserInfo();
		if (mNavigationBar != null) {
			// 先切到Profile页，清除所有页面后再回到首页
			mTabHost.setCurrentTab(2);
			localManager.removeAllActivities();
			mNavigationBar.removeAllNew();
			mNavigationBar.setVisibility(View.GONE);
			SLog.d("NNN updateLoginOutChange mNavigationBar View.GONE");
			if (mTabHost.getCurrentTab() != 0) {
				mNavigationBar.setDefault(0);
			}
			mTabHost.setCurrentTab(0);
		}
	}

	/**
	 * Relogin rebuilds every tab like logout but keeps the navigation bar visible.
	 */
	private void updateReLoginChange() {
		initUserInfo();
		if (mNavigationBar != null) {
			// 先切到Profile页，清除所有页面后再回到首页
			mTabHost.setCurrentTab(2);
			localManager.removeAllActivities();
			mNavigationBar.removeAllNew();
			mNavigationBar.setVisibility(View.VISIBLE);
			SLog.d("NNN updateReLoginChange mNavigationBar View.VISIBLE");
			if (mTabHost.getCurrentTab() != 0) {
				mNavigationBar.setDefault(0);
			}
			mTabHost.setCurrentTab(0);
		}
	}

	/**
	 * Destroys only the message and square children, so home and profile keep their state.
	 */
	private void removeActivitiesExceptHome() {
		MessageActivityNew message = (MessageActivityNew) localManager.getActivity(INDEX_MESSAGE);
		if (message != null)
			localManager.destroyActivity(INDEX_MESSAGE, true);
		SquareActivityNew square = (SquareActivityNew) localManager.getActivity(INDEX_SQUARE);
		if (square != null)
			localManager.destroyActivity(INDEX_SQUARE, true);

	}
}
