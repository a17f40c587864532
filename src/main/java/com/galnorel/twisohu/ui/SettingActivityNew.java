/*
 * Builds the settings screen: it reads the current SettingInfo from the shared SettingObservable,
 * fills each row's summary text and toggle image, and wires each row to a toggle, a dialog, a
 * request or another screen. Toggles and dialog choices change the observable's SettingInfo and
 * hand it back with setData. The activity stays registered as an observer from initActivity until
 * onDestroy and repaints its toggle images in updateSetting. The version check sends a tagged HTTP
 * request; its parsed result arrives through parseResult and onRefreshUi, which choose the dialog
 * to show. Cache clearing runs as a Runnable handed to TaskManager, reports progress in a
 * notification and uses a preference flag to refuse a second run, while every pause writes the
 * chosen values into the preference file named after the package.
 */
package com.galnorel.twisohu.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.net.api.JsonParser;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.response.DownloadResponse;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.model.pojo.SettingInfo;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.model.pojo.VersionInfo;
import com.galnorel.twisohu.pattern.observable.SettingObservable;
import com.galnorel.twisohu.pattern.observer.SettingObserver;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.view.dialog.VersionUpgradeDialog;
import com.galnorel.twisohu.utils.FileUtil;
import com.galnorel.twisohu.utils.ImageCacheNameUtil;
import com.galnorel.twisohu.utils.MobileUtil;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.SToast;
import com.galnorel.twisohu.utils.SharePrefrenceUtil;
import com.galnorel.twisohu.utils.VersionUpgradeUtil;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Passes itself to TaskManager as the receiver of the version-check request, through onRefreshUi,
 * onRefreshUiError and parseResult, and to SettingObservable as an observer that gets
 * updateSetting calls.
 */
public class SettingActivityNew extends BaseActivity implements SettingObserver,
		HttpDataResponse, DownloadResponse {
	/**
	 * Preference keys. syncDataToFile writes VIEW_MODE, VIEW_MODE_REMIND, TEXTSIZE,
	 * IMG_UPLOAD_MODE, REMIND_CONTENT and REMIND_TIME, and stores every one of them as a string
	 * except the view-mode reminder, which is a boolean.
	 */
	public static final String VIEW_MODE_REMIND = "view_mode_remind_240";
	public static final String GO_ON_MORE = "go_on_more_240";
	public static final String VIEW_MODE = "view_mode_240";
	public static final String IMG_UPLOAD_MODE = "img_upload_mode_240";
	public static final String REMIND_CONTENT = "remind_content_240";
	/**
	 * Joins the remind-content flags when they are saved, so five flags become one string such as
	 * true,false,true,false,false.
	 */
	public static final String REMIND_CONTENT_SPLIT = ",";
	public static final String REMIND_TIME = "remind_time_240";
	public static final String TEXTSIZE = "textsize_setting_240";
	public static final String CLEAR_CACHE = "clear_cache_240";
	public static final String VERSION_CHECK = "version_check_240";
	public static final String OFFICIAL_BLOG = "official_blog_240";
	public static final String ABOUT = "about_240";
	public static final String PUSH = "push_240";
	public static final String OTHER_PUSH = "other_push_240";
	public static final String SCREEN_SWITCH = "screen_switch_281";

	public static final int REMIND_CONTENT_ITEMNUM = 5;
	/**
	 * Text-size bounds in sp. MIN_TEXT_SIZE anchors the seek-bar mapping, position = 10 × (size −
	 * 16), so a size of 16 maps to position 0 and a size of 20 maps to position 40.
	 */
	public static final int MAX_TEXT_SIZE = 20;
	public static final int MIN_TEXT_SIZE = 16;
	private LinearLayout viewmodeLayout;
	private LinearLayout viewmoderemindLayout;
	private LinearLayout textsizeLayout;
	private LinearLayout imguploadLayout;
	private LinearLayout remindcontentLayout;
	private LinearLayout remindtimeLayout;
	private LinearLayout clearcacheLayout;
	private LinearLayout versioncheckLayout;
	private LinearLayout officalLayout;
	private LinearLayout aboutLayout;
	private LinearLayout thirdAppLayout;
	private LinearLayout appRecommondLine;
	private TextView appRecommondTextView;
	private LinearLayout goOnMoreLayout;
	private LinearLayout pushLayout;
	private LinearLayout otherPushLayout;
	private ImageView viewmoderemindImg;
	private ImageView goOnMoreImg;
	private ImageView pushImg;
	private ImageView otherPushImg;
	private TextView viewmoderemindText;
	private TextView goOnMoreText;
	private TextView viewmodeText;
	private TextView textsizeText;
	private TextView imguploadText;
	private TextView remindcontentText;
	private TextView remindtimeText;
	private TextView clearcacheText;
	private TextView pushSummaryTv;
	private TextView fromText;
	private LinearLayout fromLayout;
	private LinearLayout screenLayout;
	private ImageView screenIv;
	private TextView screenTitleTv;
	private TextView screenSummaryTv;
	private LinearLayout screenLine;
	private TextView screenSet;

	/**
	 * Shared settings source. Most handlers re-read info from it before changing a value, and
	 * every change is handed back to it with setData.
	 */
	private SettingObservable setObv;
	/**
	 * Working settings object, reassigned from setObv.getData() at the start of most handlers and
	 * dialog callbacks so that it holds the latest published values.
	 */
	private SettingInfo info;
	/**
	 * Row index of the current choice in the single-choice dialogs. The dialogs recompute it from
	 * info before comparing it with the tapped row.
	 */
	private int viewmodeIndex = 0;
	private int imguploadIndex = 0;
	private int remindtimeIndex = 0;
	/**
	 * Pending size from the seek bar. Only the text-size dialog's OK button copies it into info.
	 */
	private float textSize = 16;
	/**
	 * Backing array for the check states of the remind-content dialog.
	 */
	private boolean[] remindContentBoolean;
	/**
	 * Parsed version-check response. Only parseResult assigns it, so it stays null until a
	 * response has been parsed.
	 */
	private VersionInfo version;
	private LinearLayout headerLinear;
	private LinearLayout aboutLine;
	private TextView headerText;
	/**
	 * Progress dialog shown while the version check runs. It is created in onCreateDialog and
	 * dismissed by both request callbacks.
	 */
	private ProgressDialog checkNewVersion;
	/**
	 * Tag set on the version request; onRefreshUi compares reqTag with it to recognise the
	 * response.
	 */
	protected static final String GET_VERSION_UPGRADE_TAG = "getVersionUpgrade";
	/**
	 * Managed dialog ids that onCreateDialog switches on. SURECLEARCACHE below is also used as the
	 * notification id for the cache-clearing progress.
	 */
	private static final int DIALOG_VIEW_MODE = 104;
	private static final int DIALOG_REMIND_TIME = 108;
	private static final int DIALOG_REMIND_CONTENT = 107;
	private static final int DIALOG_IMG_UPLOAD = 106;
	private static final int DIALOG_TEXTSIZE = 105;
	private static final int NEW_VERSION_DIALOG = 101;
	private static final int NO_NEW_VERSION_DIALOG = 100;
	private static final int DIALOG_CHECK_NEW_VERSION = 103;
	private static final int UPDATE_FAIL = 102;
	private String errMsg;
	private static final int SURECLEARCACHE = 1000;
	private TextView readSetText;
	private TextView viewModeTl;
	private TextView modeRemindTl;
	private LinearLayout goOnMoreLine;
	private TextView goOnMoreTl;
	private LinearLayout modeRemindLine;
	private TextView textsizeTl;
	private LinearLayout textsizeLine;
	private TextView imgset;
	private TextView imgsetTl;
	private LinearLayout imgsetLine;
	private TextView remindset;
	private TextView remindsetTl;
	private LinearLayout remindsetLine;
	private TextView remindTimeTl;
	private LinearLayout remindTimeLine;
	private TextView cacheset;
	private TextView cachesetTl;
	private LinearLayout cachesetLine;
	private TextView otherset;
	private TextView verset;
	private LinearLayout versetLine;
	private TextView officalset;
	private LinearLayout officalLine;
	private TextView aboutset;
	private TextView pushText;
	private TextView otherPushText;
	private LinearLayout pushLine;
	private ImageView viewModeImg;
	private LinearLayout viewModeLine;
	private ImageView remindTimeImg;
	private ImageView imgsetImg;
	/**
	 * Last value read from the clearing_cache preference. The flag itself lives in preferences, so
	 * a clear that is still running can be detected when the row is tapped.
	 */
	private boolean clearing = false;

	/**
	 * Fetched at the end of initActivity. showNotification uses it to post and cancel the progress
	 * notification.
	 */
	private NotificationManager mNotificationManager;
	/**
	 * Rebuilt on every showNotification call from the notification layout.
	 */
	private RemoteViews contentView = null;

	/**
	 * Identity of the profile that the official-blog row opens, passed as a User to
	 * OtherProfileActivity.
	 */
	private static final String offical_blog_nickname = "示例博客Android版";
	private static final String offical_blog_user_id = "20283802";

	/**
	 * Directory that the cache-clearing task scans and empties. It is resolved once, when the
	 * activity is constructed.
	 */
	private File allCache = ImageCacheNameUtil.getImageDeleteCacheDir();

	/**
	 * Routes the clear-cache request to showDialog. The handler is bound to the looper of the
	 * thread that constructs the activity, which for an activity is the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages with any other code are ignored.
			if (msg.what == SURECLEARCACHE) {
				showDialog(SURECLEARCACHE);

			}
		}
	};

	/**
	 * The order of these steps matters. The layout must be set before any findViewById,
	 * getChildLayout needs setObv in order to read info, and setChildListener attaches listeners
	 * to rows that getChildLayout found. AddLocalFileExist creates the preference file early, and
	 * its result is ignored here.
	 */
	@Override
	protected void initActivity(Bundle savedInstanceState) {
		SLog.v("sohu_activity_log", SLog.getTraceInfo());
		setContentView(R.layout.layout_setting_activity);
		setObv = SettingObservable.getInstance();
		// Paired with removeObserver in onDestroy.
		setObv.registerObserver(this);
		getChildLayout();
		setChildListener();
		getChildForBlack();
		AddLocalFileExist();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

	}

	/* 初始化控件 */
	private void getChildLayout() {
		// Reads the settings first, because the toggle images and summaries below are all filled
		// from info.
		info = setObv.getData();

		viewmodeLayout = (LinearLayout) findViewById(R.id.linearlayout_setting_activity_readsetting_viewmode);
		viewmoderemindLayout = (LinearLayout) findViewById(R.id.linearlayout_setting_activity_readsetting_viewmoderemind);
		goOnMoreLayout = (LinearLayout) findViewById(R.id.linearlayout_setting_activity_go_on_more);
		textsizeLayout = (LinearLayout) findViewById(R.id.linearlayout_setting_activity_readsetting_textsize);
		imguploadLayout = (LinearLayout) findViewById(R.id.linearlayout_setting_activity_imagesetting_imgupload);
		remindcontentLayout = (LinearLayout) findViewById(R.id.linearlayout_setting_activity_remindsetting_remindcontent);
		pushLayout = (LinearLayout) findViewById(R.id.linearlayout_setting_activity_remindsetting_push);
		otherPushLayout = (LinearLayout) findViewById(R.id.linearlayout_setting_activity_other_remindsetting_push);
		remindtimeLayout = (LinearLayout) findViewById(R.id.linearlayout_setting_activity_remindsetting_remindtime);
		clearcacheLayout = (LinearLayout) findViewById(R.id.linearlayout_setting_activity_cachesetting_clearcache);
		versioncheckLayout = (LinearLayout) findViewById(R.id.linearlayout_setting_activity_other_versioncheck);

		// Hides the version-check row when MobileUtil.getFrom() returns one particular channel
		// value. getChildForBlack hides the matching divider with the same test.
		String from = MobileUtil.getFrom();
		if (from.equals("47008")) {
			versioncheckLayout.setVisibility(View.GONE);
		} else {
			versioncheckLayout.setVisibility(View.VISIBLE);
		}

		officalLayout = (LinearLayout) findViewById(R.id.linearlayout_setting_activity_other_offical);
		aboutLayout = (LinearLayout) findViewById(R.id.linearlayout_setting_activity_other_about);
		thirdAppLayout = (LinearLayout) findViewById(R.id.linearlayout_setting_activity_third_app_recommond);
		fromLayout = (LinearLayout) findViewById(R.id.ll_setting_activity_other_from);
		screenLayout = (LinearLayout) findViewById(R.id.ll_setting_activity_screensetting);
		aboutLine = (LinearLayout) findViewById(R.id.ll_setting_activity_other_aboutline);
		fromText = (TextView) findViewById(R.id.tv_setting_activity_other_from);
		// Shows the source row, its divider and a fixed label only for one other channel value.
		// For every other value the row and divider stay hidden.
		if (from.equals("47037")) {
			fromLayout.setVisibility(View.VISIBLE);
			aboutLine.setVisibility(View.VISIBLE);
			fromText.setText("安卓市场");
		} else {
			fromLayout.setVisibility(View.GONE);
			aboutLine.setVisibility(View.GONE);
		}

		viewmoderemindImg = (ImageView) findViewById(R.id.imageview_setting_activity_readingsetting_viewmoderemind);
		goOnMoreImg = (ImageView) findViewById(R.id.imageview_setting_activity_go_on_more);
		pushImg = (ImageView) findViewById(R.id.imageview_setting_activity_push);
		otherPushImg = (ImageView) findViewById(R.id.imageview_setting_other_activity_push);
		viewmoderemindText = (TextView) findViewById(R.id.textview_setting_activity_readingsetting_viewmoderemind);
		viewmodeText = (TextView) findViewById(R.id.textview_setting_activity_readsetting_viewmode);
		goOnMoreText = (TextView) findViewById(R.id.textview_setting_activity_go_on_more);
		textsizeText = (TextView) findViewById(R.id.textview_setting_activity_textsizesummary);
		imguploadText = (TextView) findViewById(R.id.textview_setting_activity_imguploadsummary);
		remindcontentText = (TextView) findViewById(R.id.textview_setting_activity_remindcontentsummary);
		remindtimeText = (TextView) findViewById(R.id.textview_setting_activity_remindtimesummary);
		clearcacheText = (TextView) findViewById(R.id.textview_setting_activity_clearcachesummary);

		screenIv = (ImageView) findViewById(R.id.iv_setting_activity_screensetting);
		screenTitleTv = (TextView) findViewById(R.id.tv_setting_activity_screensetting_tl);
		screenSummaryTv = (TextView) findViewById(R.id.tv_setting_activity_screensetting_summary);
		screenLine = (LinearLayout) findViewById(R.id.ll_setting_activity_screensettingline);
		screenSet = (TextView) findViewById(R.id.tv_setting_activity_screensetting);

		// 设置提醒开关状态
		setRemindImg(info);
		setGoOnMoreImg(info);
		setPushImg(info);
		setOtherPushImg(info);
		setScreenImg(info);
		// 设置查看图片的显示文本
		if (info.getViewMode() == 1) {
			// View modes 1 and 2 both show the image-mode summary, and any other value shows the
			// text-mode summary.
			viewmodeText.setText(getString(R.string.string_img_mode_summary));
		} else if (info.getViewMode() == 2) {
			viewmodeText.setText(getString(R.string.string_img_mode_summary));
		} else {
			viewmodeText.setText(getString(R.string.string_text_mode_summary));
		}

		// Appends the float as Java prints it, so a size of 18.5 gives the summary followed by
		// 18.5, and 16 gives 16.0.
		textsizeText.setText(getString(R.string.string_textsize_setting_summary)
				+ info.textSize);

		// Defaults to the high-quality label, so an ImgMode other than "1", "2" or "3" still shows
		// that label. ImgMode must not be null, because equalsIgnoreCase is called on it.
		String str = getString(R.string.string_hdpi);

		if (info.ImgMode.equalsIgnoreCase("1"))
			str = getString(R.string.string_hdpi);
		else if (info.ImgMode.equalsIgnoreCase("2"))
			str = getString(R.string.string_mdpi);
		else if (info.ImgMode.equalsIgnoreCase("3"))
			str = getString(R.string.string_ldpi);

		// Inserts the chosen quality label into the format string.
		imguploadText.setText(String.format(
				getString(R.string.string_img_upload_mode_summary), str));

		// remindContent needs at least five entries; see getRemindContentSummary.
		String content = getRemindContentSummary(info.remindContent);

		remindcontentText.setText(content);
		// Defaults to the half-minute label for any remindTime outside "1" to "3". As with
		// ImgMode, remindTime must not be null.
		String time_str = getString(R.string.string_half_minute);

		if (info.remindTime.equalsIgnoreCase("1"))
			time_str = getString(R.string.string_half_minute);
		else if (info.remindTime.equalsIgnoreCase("2"))
			time_str = getString(R.string.string_one_minute);
		else if (info.remindTime.equalsIgnoreCase("3"))
			time_str = getString(R.string.string_three_minutes);
		remindtimeText.setText(String.format(
				getString(R.string.string_remind_time_summary), time_str));

	}

	/**
	 * Collects the section titles, divider lines and dropdown arrows that applyTheme recolours.
	 * applyTheme reads every field assigned here.
	 */
	private void getChildForBlack() {
		headerLinear = (LinearLayout) findViewById(R.id.linearlayout_setting_activity_header);
		headerText = (TextView) findViewById(R.id.textview_setting_header_title);
		readSetText = (TextView) findViewById(R.id.textview_setting_activity_readsetting);
		viewModeTl = (TextView) findViewById(R.id.textview_setting_activity_readsetting_viewmodetl);
		viewModeImg = (ImageView) findViewById(R.id.imageview_setting_activity_readsetting_viewmodeimg);
		viewModeLine = (LinearLayout) findViewById(R.id.linearlayout_setting_activity_readsetting_viewmodeline);
		modeRemindTl = (TextView) findViewById(R.id.textview_setting_activity_readsetting_viewmoderemindtl);
		goOnMoreLine = (LinearLayout) findViewById(R.id.linearlayout_setting_activity_go_on_moreline);
		goOnMoreTl = (TextView) findViewById(R.id.textview_setting_activity_go_on_moretl);
		modeRemindLine = (LinearLayout) findViewById(R.id.linearlayout_setting_activity_readsetting_remindline);
		textsizeTl = (TextView) findViewById(R.id.textview_setting_activity_readsetting_textsizetl);
		textsizeLine = (LinearLayout) findViewById(R.id.ll_setting_activity_readsetting_textsizeline);
		imgset = (TextView) findViewById(R.id.textview_setting_activity_imagesetting);
		imgsetTl = (TextView) findViewById(R.id.textview_setting_activity_imagesettingtl);
		imgsetImg = (ImageView) findViewById(R.id.imageview_setting_activity_imagesettingimg);
		imgsetLine = (LinearLayout) findViewById(R.id.ll_setting_activity_imagesettingline);
		remindset = (TextView) findViewById(R.id.textview_setting_activity_remindsetting);
		remindsetTl = (TextView) findViewById(R.id.textview_setting_activity_remindsettingtl);
		remindsetLine = (LinearLayout) findViewById(R.id.ll_setting_activity_remindsettingline);
		remindTimeTl = (TextView) findViewById(R.id.textview_setting_activity_remindsetting_remindtimetl);
		remindTimeImg = (ImageView) findViewById(R.id.imageview_setting_activity_remindsetting_remindtimeimg);
		remindTimeLine = (LinearLayout) findViewById(R.id.ll_setting_activity_remindsetting_remindtimeline);
		cacheset = (TextView) findViewById(R.id.textview_setting_activity_cachesetting);
		cachesetTl = (TextView) findViewById(R.id.textview_setting_activity_cachesettingtl);
		cachesetLine = (LinearLayout) findViewById(R.id.ll_setting_activity_cachesettingline);
		otherset = (TextView) findViewById(R.id.textview_setting_activity_other);
		verset = (TextView) findViewById(R.id.textview_setting_activity_other_versioncheck);
		versetLine = (LinearLayout) findViewById(R.id.ll_setting_activity_other_versioncheckline);

		// Same channel test as in getChildLayout, so the divider disappears together with its row.
		String from = MobileUtil.getFrom();
		if (from.equals("47008")) {
			versetLine.setVisibility(View.GONE);
		} else {
			versetLine.setVisibility(View.VISIBLE);
		}

		officalset = (TextView) findViewById(R.id.textview_setting_activity_other_offical);
		officalLine = (LinearLayout) findViewById(R.id.ll_setting_activity_other_officalline);
		aboutset = (TextView) findViewById(R.id.textview_setting_activity_other_about);
		pushText = (TextView) findViewById(R.id.textview_setting_activity_push);
		otherPushText = (TextView) findViewById(R.id.textview_setting_other_activity_push);
		pushSummaryTv = (TextView) findViewById(R.id.textview_setting_activity_pushsummary);
		pushLine = (LinearLayout) findViewById(R.id.ll_setting_activity_pushline);

		appRecommondLine = (LinearLayout) findViewById(R.id.ll_setting_activity_other_apprecommondline);
		appRecommondTextView = (TextView) findViewById(R.id.textview_setting_activity_other_apprecommond);
	}

	/* 初始化点击事件 */
	private void setChildListener() {
		// Rows with a fixed set of choices open managed dialogs. showDialog builds each dialog
		// once in onCreateDialog and calls onPrepareDialog on every later opening.
		viewmodeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showDialog(DIALOG_VIEW_MODE);
			}
		});
		viewmoderemindLayout.setOnClickListener(new OnClickListener() { // 阅读模式提示开关状态改变时的响应事件
					@Override
					public void onClick(View view) {
						// Each toggle here and below follows the same steps: re-read info, flip
						// one flag, repaint its image, then hand info back with setData. This
						// toggle uses a plain setter, while the others use the …AndCommit setters.
						info = setObv.getData();
						if (info.isIfOnViewModeRemind())
							info.setIfOnViewModeRemind(false);
						else
							info.setIfOnViewModeRemind(true);
						setRemindImg(info);
						setObv.setData(info);
					}
				});

		goOnMoreLayout.setOnClickListener(new OnClickListener() { // 继续加载开关状态变化之后的响应事件
					@Override
					public void onClick(View view) {
						info = setObv.getData();
						if (info.isIfGoOnMore())
							info.setIfOnViewGoOnMoreAndCommit(false);
						else
							info.setIfOnViewGoOnMoreAndCommit(true);
						setGoOnMoreImg(info);
						setObv.setData(info);
					}
				});
		pushLayout.setOnClickListener(new OnClickListener() { // 推送开关的响应事件
					@Override
					public void onClick(View view) {
						info = setObv.getData();
						if (info.isOpenPush())
							info.setOpenPushAndCommit(false);
						else
							info.setOpenPushAndCommit(true);
						setPushImg(info);
						setObv.setData(info);
					}
				});

		// Same toggle steps for the second push flag.
		otherPushLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				info = setObv.getData();
				if (info.isOpenOtherPush())
					info.setOpenOtherPushAndCommit(false);
				else
					info.setOpenOtherPushAndCommit(true);
				setOtherPushImg(info);
				setObv.setData(info);
			}
		});
		textsizeLayout.setOnClickListener(new OnClickListener() { // 设置正文字号时的响应事件
					@Override
					public void onClick(View view) {
						showDialog(DIALOG_TEXTSIZE);
					}
				});
		imguploadLayout.setOnClickListener(new OnClickListener() { // 上传图片质量时的响应事件
					@Override
					public void onClick(View view) {
						showDialog(DIALOG_IMG_UPLOAD);
					}
				});
		remindcontentLayout.setOnClickListener(new OnClickListener() { // 提醒内容选择时的响应事件
					@Override
					public void onClick(View view) {
						showDialog(DIALOG_REMIND_CONTENT);
					}
				});
		remindtimeLayout.setOnClickListener(new OnClickListener() { // 提醒时间选择时的响应事件
					@Override
					public void onClick(View view) {
						showDialog(DIALOG_REMIND_TIME);
					}
				});
		clearcacheLayout.setOnClickListener(new OnClickListener() { // 清除缓存时的响应事件
					@Override
					public void onClick(View view) {
						// Reads the flag from preferences rather than from the field, so a clear
						// started earlier and still running is seen here.
						clearing = SharePrefrenceUtil.getBoolean(
								"clearing_cache", false);
						if (!clearing) {
							// Posts SURECLEARCACHE to mHandler, whose handleMessage opens the
							// confirmation dialog.
							Message msg = Message.obtain();
							msg.what = SURECLEARCACHE;
							mHandler.sendMessage(msg);
						} else {
							SToast.ToastShort("正在清理，请稍候...");
						}

					}

				});

		screenLayout.setOnClickListener(new OnClickListener() { // 屏幕设置开关的响应事件
					@Override
					public void onClick(View view) {
						info = setObv.getData();
						if (info.isScreenOpen())
							info.setScreenOpenAndCommit(false);
						else
							info.setScreenOpenAndCommit(true);
						setScreenImg(info);
						setObv.setData(info);
					}
				});
		versioncheckLayout.setOnClickListener(new OnClickListener() { // 版本升级检查时的响应事件
					@Override
					public void onClick(View view) {
						// Builds the version request. The tag on the next line is how onRefreshUi
						// tells this response apart.
						final HttpDataRequest req = MBlog.getInstance()
								.getVersionUpgrade();
						req.setTag(GET_VERSION_UPGRADE_TAG);
						TaskManager.startHttpDataRequset(req,
								SettingActivityNew.this);
						// The progress dialog cannot be cancelled, so it stays up until
						// onRefreshUi or onRefreshUiError dismisses it.
						showDialog(DIALOG_CHECK_NEW_VERSION);
					}
				});
		officalLayout.setOnClickListener(new OnClickListener() { // 官方微博的响应事件
					@Override
					public void onClick(View view) {
						final Intent intent = new Intent();
						intent.setClass(SettingActivityNew.this,
								OtherProfileActivity.class);
						// Builds a User that carries only an id and a nickname, and passes it
						// under the "user" extra.
						final User tempUser = new User();
						tempUser.setId(offical_blog_user_id);
						tempUser.setNickName(offical_blog_nickname);
						intent.putExtra("user", tempUser);
						startActivity(intent);
					}
				});
		aboutLayout.setOnClickListener(new OnClickListener() { // 关于客户端的响应事件
					@Override
					public void onClick(View view) {
						Intent intent = new Intent();
						intent.setClass(SettingActivityNew.this,
								AboutActivity.class);
						startActivity(intent);
					}
				});
		thirdAppLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				final Intent intent = new Intent(SettingActivityNew.this,
						AppRecommandActivity.class);
				startActivity(intent);
			}
		});

		// Opens a fixed web page through whatever app handles ACTION_VIEW for it.
		fromLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri
							.parse("http://m.sc.hiapk.com/himarket?srcCode=80031&clientType=81002"));
					startActivity(intent);
				} catch (ActivityNotFoundException anfe) {
					// startActivity throws ActivityNotFoundException when no app can open the
					// link, and a toast is shown instead.
					SToast.ToastShort("您没有安装浏览器程序,无法打开该链接");
				}

			}
		});

	}

	/* 获得提醒内容后的结果显示 */
	private String getRemindContentSummary(boolean[] remindContent) {

		// Builds the summary by appending a label for each set flag in index order, with 、 between
		// labels; flag records whether any label has been added yet. For [true, false, true,
		// false, false] the result is the prefix, the micro-blog label, 、 and the comment label.
		// When no flag is set, the prefix is replaced by the "none" summary. Indexes 0 to 4 are
		// read, so the array needs five entries.
		String content = getString(R.string.string_remind_content_summary);
		boolean flag = false;
		if (remindContent[0]) {
			content += getString(R.string.string_micro_blog);
			flag = true;
		}

		if (remindContent[1]) {
			if (flag)
				content += "、";
			content += getString(R.string.string_andme);
			flag = true;
		}
		if (remindContent[2]) {
			if (flag)
				content += "、";
			content += getString(R.string.string_comment);
			flag = true;
		}
		if (remindContent[3]) {
			if (flag)
				content += "、";
			content += getString(R.string.string_secret_msg);
			flag = true;
		}
		if (remindContent[4]) {
			if (flag)
				content += "、";
			content += getString(R.string.string_fans);
			flag = true;
		}
		if (!flag) {
			content = getString(R.string.string_remind_content_summaryno);
		}
		return content;
	}

	/**
	 * Called before every showing of a managed dialog. Only the text-size dialog is refreshed,
	 * because its view was built once and still holds the values from its first opening.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Re-reads info so that the dialog shows the saved size rather than a pending value that
		// was never confirmed.
		info = setObv.getData();
		switch (id) {
		case DIALOG_TEXTSIZE:
			AlertDialog textsizeDialog = (AlertDialog) dialog;
			TextView text = (TextView) textsizeDialog
					.findViewById(R.id.textview_setting_textsize_header);
			TextView textsize_info = (TextView) textsizeDialog
					.findViewById(R.id.textview_setting_textsize_info);
			float textSizeTemp = info.textSize;
			text.setText(getResources().getString(R.string.string_textsize)
					+ textSizeTemp);
			textsize_info.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeTemp);
			SeekBar bar = (SeekBar) textsizeDialog
					.findViewById(R.id.seekbar_setting_textsize);
			// Position = 10 × size − 160, cast down to an int, so 18.5 gives 25. setProgress
			// notifies the listener set in onCreateDialog when the position changes, and that also
			// resets textSize.
			bar.setProgress((int) (10 * textSizeTemp - MIN_TEXT_SIZE * 10));

			break;
		default:
			super.onPrepareDialog(id, dialog);
			break;
		}
	}

	/**
	 * Runs once per id for managed dialogs, and the activity keeps and reuses the result. Each
	 * case builds one dialog, and unknown ids fall through to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Re-reads info so that the initial selections match the stored settings.
		info = setObv.getData();
		Dialog dialog = null;
		LayoutInflater factory = LayoutInflater.from(this);
		switch (id) {
		// Only shown from onRefreshUi, after version has been checked to be non-null.
		case NEW_VERSION_DIALOG:
			VersionUpgradeDialog versionDialog = new VersionUpgradeDialog(this,
					version);
			versionDialog.setMessage(version.getDesc());
			dialog = versionDialog.create();
			break;
		// Same dialog type, relabelled as a retry and showing errMsg as its message.
		case UPDATE_FAIL:
			VersionUpgradeDialog versionDialog2 = new VersionUpgradeDialog(
					this, version);
			versionDialog2.setTitle("更新失败");
			versionDialog2.setOkButtonText("再试一次");
			versionDialog2.setMessage(errMsg);
			dialog = versionDialog2.create();
			break;
		case NO_NEW_VERSION_DIALOG:
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("没有新版本").setMessage("您的版本已是最新，无需升级").setPositiveButton("确定",
					null);
			dialog = builder.create();
			break;
		case DIALOG_CHECK_NEW_VERSION:
			// Kept in a field so that the request callbacks can dismiss it.
			checkNewVersion = new ProgressDialog(this);
			checkNewVersion.setCancelable(false);
			checkNewVersion.setMessage(Application.getInstance().getText(
					R.string.check_new_version));
			dialog = checkNewVersion;
			break;
		case DIALOG_VIEW_MODE:
			final String[] viewmodes = new String[2];
			viewmodes[0] = getString(R.string.string_img_mode);
			viewmodes[1] = getString(R.string.text_mode);

			// Modes 1 and 2 both select the image-mode row, and anything else selects the
			// text-mode row.
			if (info.getViewMode() == 1) {
				viewmodeIndex = 0;
			} else if (info.getViewMode() == 2) {
				viewmodeIndex = 0;
			} else {
				viewmodeIndex = 1;
			}

			dialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.string_view_mode))
					.setSingleChoiceItems(viewmodes, viewmodeIndex,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Dismisses first, then re-reads info and recomputes the
									// current row, because this dialog may have been created long
									// before the click.
									dialog.dismiss();
									info = setObv.getData();

									if (info.getViewMode() == 1) {
										viewmodeIndex = 0;
									} else if (info.getViewMode() == 2) {
										viewmodeIndex = 0;
									} else {
										viewmodeIndex = 1;
									}
									// Writes only on a real change: row 0 stores mode 1 and row 1
									// stores mode 3. With mode 2 stored, tapping row 0 matches
									// index 0, so nothing is written and mode 2 is kept.
									if (whichButton != viewmodeIndex) {
										if (whichButton == 0) {
											// 设置为有图模式
											info.setViewMode(1);
											viewmodeText
													.setText(getString(R.string.string_img_mode_summary));
										} else {
											// 设置为无图模式
											info.setViewMode(3);
											viewmodeText
													.setText(getString(R.string.string_text_mode_summary));
										}
										setObv.setData(info);
										viewmodeIndex = whichButton;
									}
								}
							})
					.setNegativeButton(R.string.string_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			break;
		case DIALOG_TEXTSIZE:
			View textsizeView = null;
			textsizeView = factory.inflate(R.layout.layout_setting_textsize,
					null);
			final TextView text = (TextView) textsizeView
					.findViewById(R.id.textview_setting_textsize_header);
			final TextView textsize_info = (TextView) textsizeView
					.findViewById(R.id.textview_setting_textsize_info);
			// textSize starts at the stored value, so pressing OK without moving the bar saves the
			// size unchanged.
			float textSizeTemp = info.textSize;
			textSize = info.textSize;
			text.setText(getResources().getString(R.string.string_textsize)
					+ textSizeTemp);
			textsize_info.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeTemp);
			SeekBar bar = (SeekBar) textsizeView
					.findViewById(R.id.seekbar_setting_textsize);
			bar.setProgress((int) (10 * textSizeTemp - MIN_TEXT_SIZE * 10));
			bar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// Inverse of the progress mapping, in steps of 0.1: position 25 gives 16 + 2.5
					// = 18.5. The header and the sample text follow the bar live.
					textSize = MIN_TEXT_SIZE + (float) progress / 10;
					text.setText(getResources().getString(
							R.string.string_textsize)
							+ textSize);
					textsize_info.setTextSize(TypedValue.COMPLEX_UNIT_SP,
							textSize);
				}
			});

			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.string_textsize_setting)
					.setView(textsizeView)
					.setPositiveButton(R.string.string_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// info was refreshed in onPrepareDialog before this dialog was
									// shown. The pending size is published and the summary row is
									// updated to match.
									info.textSize = textSize;
									setObv.setData(info);
									textsizeText
											.setText(getString(R.string.string_textsize_setting_summary)
													+ textSize);
								}
							})
					.setNegativeButton(R.string.string_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			break;
		case DIALOG_IMG_UPLOAD:
			final String[] textModes = { getString(R.string.string_hdpi),
					getString(R.string.string_mdpi),
					getString(R.string.string_ldpi) };

			// Maps ImgMode "1", "2" and "3" to rows 0, 1 and 2. Any other value leaves
			// imguploadIndex as it was.
			if (info.ImgMode.equalsIgnoreCase("1"))
				imguploadIndex = 0;
			else if (info.ImgMode.equalsIgnoreCase("2"))
				imguploadIndex = 1;
			else if (info.ImgMode.equalsIgnoreCase("3"))
				imguploadIndex = 2;

			dialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.string_img_upload_mode))
					.setSingleChoiceItems(textModes, imguploadIndex,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Same dismiss, re-read and compare steps as the view-mode
									// dialog.
									dialog.dismiss();
									info = setObv.getData();
									if (info.ImgMode.equalsIgnoreCase("1"))
										imguploadIndex = 0;
									else if (info.ImgMode
											.equalsIgnoreCase("2"))
										imguploadIndex = 1;
									else if (info.ImgMode
											.equalsIgnoreCase("3"))
										imguploadIndex = 2;

									// Row 0 stores "1", row 1 stores "2" and row 2 stores "3",
									// then the summary shows the matching label. A tap on the
									// current row writes nothing.
									if (whichButton != imguploadIndex) {
										String ty_text = getString(R.string.string_hdpi);

										if (whichButton == 0) {
											// 高清
											info.ImgMode = "1";
											ty_text = getString(R.string.string_hdpi);
										} else if (whichButton == 1) {
											// 普通
											info.ImgMode = "2";
											ty_text = getString(R.string.string_mdpi);
										} else if (whichButton == 2) {
											// 省流量
											info.ImgMode = "3";
											ty_text = getString(R.string.string_ldpi);
										}
										setObv.setData(info);
										imguploadText
												.setText(String
														.format(getString(R.string.string_img_upload_mode_summary),
																ty_text));
										imguploadIndex = whichButton;
									}
								}
							})
					.setNegativeButton(R.string.string_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			break;
		case DIALOG_REMIND_CONTENT:
			// This is an assignment, not a copy: the dialog's check states are the same array as
			// info.remindContent, so each tick below changes that array at once. OK then publishes
			// info and rebuilds the summary.
			remindContentBoolean = info.remindContent;
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.string_remind_content)
					.setMultiChoiceItems(R.array.remind_content,
							remindContentBoolean,
							new DialogInterface.OnMultiChoiceClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int whichButton, boolean isChecked) {
									// whichButton is the index of the item that was ticked or
									// unticked.
									remindContentBoolean[whichButton] = isChecked;
								}
							})
					.setPositiveButton(R.string.string_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									info.remindContent = remindContentBoolean;
									setObv.setData(info);
									String content = getRemindContentSummary(remindContentBoolean);
									remindcontentText.setText(content);
								}
							})
					.setNegativeButton(R.string.string_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			break;
		case DIALOG_REMIND_TIME:
			final String[] modes = { getString(R.string.string_half_minute),
					getString(R.string.string_one_minute),
					getString(R.string.string_three_minutes) };

			// Maps remindTime "1", "2" and "3" to rows 0, 1 and 2. Any other value leaves
			// remindtimeIndex unchanged.
			if (info.remindTime.equalsIgnoreCase("1"))
				remindtimeIndex = 0;
			else if (info.remindTime.equalsIgnoreCase("2"))
				remindtimeIndex = 1;
			else if (info.remindTime.equalsIgnoreCase("3"))
				remindtimeIndex = 2;

			dialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.string_remind_time))
					.setSingleChoiceItems(modes, remindtimeIndex,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									info = setObv.getData();
									if (info.remindTime.equalsIgnoreCase("1"))
										remindtimeIndex = 0;
									else if (info.remindTime
											.equalsIgnoreCase("2"))
										remindtimeIndex = 1;
									else if (info.remindTime
											.equalsIgnoreCase("3"))
										remindtimeIndex = 2;

									// Row 0 stores "1", row 1 stores "2" and row 2 stores "3".
									// Tapping the current row writes nothing.
									if (whichButton != remindtimeIndex) {
										String str_time = getString(R.string.string_half_minute);
										if (whichButton == 0) {
											// 半分钟
											info.remindTime = "1";
											str_time = getString(R.string.string_half_minute);
										} else if (whichButton == 1) {
											// 1分钟
											info.remindTime = "2";
											str_time = getString(R.string.string_one_minute);
										} else if (whichButton == 2) {
											// 3分钟
											info.remindTime = "3";
											str_time = getString(R.string.string_three_minutes);
										}
										setObv.setData(info);
										remindtimeText
												.setText(String
														.format(getString(R.string.string_remind_time_summary),
																str_time));
										remindtimeIndex = whichButton;
									}
								}
							})
					.setNegativeButton(R.string.string_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			break;
		case SURECLEARCACHE:
			// Confirmation for cache clearing. Only the positive button starts the work.
			dialog = new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage(
							"系统通知栏将会显示清理缓存进度，请注意查看 。缓存文件较多时，清理过程可能耗时，请耐心等待 。确定开始清理吗?")
					.setPositiveButton("开始",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Hands the whole clear to TaskManager as a single Runnable.
									TaskManager.startRunnableRequest(new Runnable() {

										@Override
										public void run() {
											// Sets the shared flag first, so the clear-cache row
											// refuses a second run while this one is going. The
											// last step resets it.
											SharePrefrenceUtil.putBoolean(
													"clearing_cache", true);
											SharePrefrenceUtil.commit();
											// A progress of 0 out of 1 posts an ongoing
											// notification while the size is being read.
											showNotification("正在读取缓存大小，请稍候",
													0, 1);
											List<File> files = new ArrayList<File>();
											// getDirFiles fills files, and the size it returns is
											// treated as bytes below.
											long size = FileUtil.getDirFiles(
													files, allCache);
											int j = files.size(), i;
											// With no files found, the deletion pass is skipped
											// and only clearFileCache runs.
											if (j > 0) {
												DecimalFormat df = new DecimalFormat(
														"0.00");
												// Converts bytes to megabytes with two decimals, so
												// 5,242,880 bytes gives 5.00.
												String filesize = df
														.format((size + 0.00) / (1024 * 1024));
												showNotification("缓存大小:"
														+ filesize + "MB", 0, j);
												// One notification update per file. The percentage
												// uses integer math, so with j = 8 and i = 3 it
												// reads 37%.
												for (i = 0; i < j; i++) {
													File f = files.get(i);
													if (f.exists()) {
														f.delete();
													}
													showNotification("缓存大小:"
															+ filesize
															+ "MB,已删除:" + i * 100
															/ j + "%", i, j);
												}
											}
											// After the file pass, FileUtil also clears the cache
											// tied to this activity's context.
											FileUtil
													.clearFileCache(SettingActivityNew.this);
											// A progress of 1 out of 1 switches showNotification
											// to its finished form.
											showNotification("缓存清理完成", 1, 1);
											SharePrefrenceUtil.putBoolean(
													"clearing_cache", false);
											SharePrefrenceUtil.commit();
										}
									});
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Posts or replaces notification id SURECLEARCACHE with a custom layout that shows info and a
	 * progress bar of currentPb out of max. Below max the notification is ongoing. Otherwise the
	 * old one is cancelled and an auto-cancel one is posted, and at exactly max it is removed
	 * again after 7000 ms. The parameter info hides the settings field of the same name inside
	 * this method.
	 */
	public void showNotification(String info, int currentPb, int max) {

		CharSequence tickerText = null;
		PendingIntent contentIntent = null;
		int icon = R.drawable.notification_icon;
		Notification notification;
		Intent notificationIntent = new Intent();
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// currentPb below max marks work still in progress, as in the calls with (0, 1) and (i,
		// j).
		if (currentPb < max) {
			tickerText = "示例博客：正在清除缓存，请稍候...";
			contentIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification = new Notification(icon, tickerText,
					System.currentTimeMillis());
			// An ongoing notification cannot be swiped away while the clear runs.
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
		} else {
			// Removes the ongoing notification before the finished one is posted under the same
			// id.
			mNotificationManager.cancel(SURECLEARCACHE);
			tickerText = "示例博客：缓存清理成功！";
			contentIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, 0);
			notification = new Notification(icon, tickerText,
					System.currentTimeMillis());
			// Auto-cancel removes the notification once it is tapped.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

		}

		contentView = new RemoteViews(getPackageName(),
				R.layout.notification_layout);
		contentView.setTextViewText(R.id.tv_notify_title, info);

		// At completion the percentage label shows currentPb × 100, which for the final call with
		// (1, 1) is 100%.
		if (currentPb == max)
			contentView.setTextViewText(R.id.tv_nofity_process, currentPb * 100
					+ "%");
		contentView.setProgressBar(R.id.pb_notify_progress, max, currentPb,
				false);
		notification.contentView = contentView;
		notification.contentIntent = contentIntent;
		mNotificationManager.notify(SURECLEARCACHE, notification);
		if (currentPb == max) {
			// A Timer thread removes the finished notification after seven seconds.
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					mNotificationManager.cancel(SURECLEARCACHE);
				}
			}, 7000);
		}

	}

	@Override
	public void setCanceled(boolean flag) {
	}

	/**
	 * Closes the progress dialog before anything else. For the version tag,
	 * VersionUpgradeUtil.versionUpgrade on the version stored by parseResult decides between the
	 * new-version and no-new-version dialogs. A null version only logs.
	 */
	@Override
	public void onRefreshUi(String reqTag, int httpReturnCode) {
		checkNewVersion.dismiss();
		if (GET_VERSION_UPGRADE_TAG.equals(reqTag)) {
			if (version != null) {
				if (VersionUpgradeUtil.versionUpgrade(version)) {
					showDialog(NEW_VERSION_DIALOG);
				} else {
					showDialog(NO_NEW_VERSION_DIALOG);
				}
			} else {
				SLog.d("解析出错");
			}
		}
	}

	/**
	 * Closes the progress dialog when the request fails, then returns false.
	 */
	@Override
	public boolean onRefreshUiError(String reqTag, int statusCode,
			String reqResponse) {
		checkNewVersion.dismiss();
		return false;
	}

	/**
	 * Stores the parsed version for onRefreshUi. Exceptions from parsing propagate to the caller.
	 */
	@Override
	public void parseResult(String result, String reqTag) throws Exception {
		version = JsonParser.parseVersion(result);
	}

	/* 设置界面后更新UI */
	@Override
	public void updateSetting(SettingInfo settingInfo) {
		// Observer callback that repaints the five toggle images from the pushed settings.
		// Summaries of dialog-based settings are set by the dialogs themselves.
		setRemindImg(settingInfo);
		setGoOnMoreImg(settingInfo);
		setPushImg(settingInfo);
		setOtherPushImg(settingInfo);
		setScreenImg(settingInfo);
	}

	/**
	 * Picks the checked or unchecked drawable, using the normal or night variant depending on
	 * whether the default theme is active, and sets the matching on/off summary.
	 */
	private void setRemindImg(SettingInfo settingInfo) {
		if (settingInfo.isIfOnViewModeRemind()) {
			if (themeSettingsHelper.isDefaultTheme()) {
				viewmoderemindImg.setImageResource(R.drawable.setting_checked_bg);
			} else {
				viewmoderemindImg
						.setImageResource(R.drawable.night_setting_checked_bg);
			}
			viewmoderemindText
					.setText(getString(R.string.string_view_mode_remind_summaryon));
		} else {
			if (themeSettingsHelper.isDefaultTheme()) {
				viewmoderemindImg
						.setImageResource(R.drawable.setting_unchecked_bg);
			} else {
				viewmoderemindImg
						.setImageResource(R.drawable.night_setting_unchecked_bg);
			}
			viewmoderemindText
					.setText(getString(R.string.string_view_mode_remind_summaryoff));
		}
	}

	/**
	 * Same checked/unchecked and theme choice for the screen toggle, which has no summary text.
	 */
	private void setScreenImg(SettingInfo settingInfo) {
		if (settingInfo.isScreenOpen()) {
			if (themeSettingsHelper.isDefaultTheme()) {
				screenIv.setImageResource(R.drawable.setting_checked_bg);
			} else {
				screenIv.setImageResource(R.drawable.night_setting_checked_bg);
			}
		} else {
			if (themeSettingsHelper.isDefaultTheme()) {
				screenIv.setImageResource(R.drawable.setting_unchecked_bg);
			} else {
				screenIv.setImageResource(R.drawable.night_setting_unchecked_bg);
			}
		}
	}

	/**
	 * Same pattern for the continue-loading toggle, including its on/off summary.
	 */
	private void setGoOnMoreImg(SettingInfo settingInfo) {
		if (settingInfo.isIfGoOnMore()) {
			if (themeSettingsHelper.isDefaultTheme()) {
				goOnMoreImg.setImageResource(R.drawable.setting_checked_bg);
			} else {
				goOnMoreImg
						.setImageResource(R.drawable.night_setting_checked_bg);
			}
			goOnMoreText
					.setText(getString(R.string.string_view_go_on_more_summaryon));
		} else {
			if (themeSettingsHelper.isDefaultTheme()) {
				goOnMoreImg.setImageResource(R.drawable.setting_unchecked_bg);
			} else {
				goOnMoreImg
						.setImageResource(R.drawable.night_setting_unchecked_bg);
			}
			goOnMoreText
					.setText(getString(R.string.string_view_go_on_more_summaryoff));
		}
	}

	/**
	 * Same image choice for the push toggle, with no summary change.
	 */
	private void setPushImg(SettingInfo settingInfo) {
		if (settingInfo.isOpenPush()) {
			if (themeSettingsHelper.isDefaultTheme()) {
				pushImg.setImageResource(R.drawable.setting_checked_bg);
			} else {
				pushImg.setImageResource(R.drawable.night_setting_checked_bg);
			}
		} else {
			if (themeSettingsHelper.isDefaultTheme()) {
				pushImg.setImageResource(R.drawable.setting_unchecked_bg);
			} else {
				pushImg.setImageResource(R.drawable.night_setting_unchecked_bg);
			}
		}
	}

	/**
	 * Same image choice for the second push toggle.
	 */
	private void setOtherPushImg(SettingInfo settingInfo) {
		if (settingInfo.isOpenOtherPush()) {
			if (themeSettingsHelper.isDefaultTheme()) {
				otherPushImg.setImageResource(R.drawable.setting_checked_bg);
			} else {
				otherPushImg
						.setImageResource(R.drawable.night_setting_checked_bg);
			}
		} else {
			if (themeSettingsHelper.isDefaultTheme()) {
				otherPushImg.setImageResource(R.drawable.setting_unchecked_bg);
			} else {
				otherPushImg
						.setImageResource(R.drawable.night_setting_unchecked_bg);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters this activity so the observable no longer calls back into views that are
		// being destroyed.
		setObv.removeObserver(this);
		super.onDestroy();
	}

	/* 离开界面时保存设置 */
	@Override
	protected void onPause() {
		// Saves before super.onPause, so the values are written each time the screen leaves the
		// foreground.
		syncDataToFile();
		super.onPause();
	}

	/* 存储配置文件 */
	private void syncDataToFile() {
		// Re-reads info so that the latest published settings are the ones saved.
		info = setObv.getData();
		String fileName = "com.galnorel.twisohu_preferences";

		// Writes only when the preference file already exists or could be created.
		if (AddLocalFileExist()) {

			SharedPreferences prefs = Application.getInstance()
					.getSharedPreferences(fileName, Context.MODE_PRIVATE);
			if (prefs != null) {
				SharedPreferences.Editor editor = prefs.edit();
				// The int view mode is stored as text, so 3 becomes "3"; the text size is stored
				// the same way, for example "18.5".
				editor.putString(VIEW_MODE, "" + info.getViewMode());
				editor.putBoolean(VIEW_MODE_REMIND, info.isIfOnViewModeRemind());
				editor.putString(TEXTSIZE, "" + info.textSize);
				editor.putString(IMG_UPLOAD_MODE, info.ImgMode);
				String remindContent = "";
				// Puts REMIND_CONTENT_SPLIT before every entry except the first, so no separator
				// trails the string.
				for (int i = 0; i < info.remindContent.length; i++) {
					if (i != 0) {
						remindContent += REMIND_CONTENT_SPLIT;
					}
					remindContent += info.remindContent[i];
				}
				editor.putString(REMIND_CONTENT, remindContent);
				editor.putString(REMIND_TIME, info.remindTime);
				editor.commit();
			}
		}
	}

	/* 确保配置文件存在，不存在时创建 */
	private boolean AddLocalFileExist() {
		// Returns true if the preference XML already exists at its fixed path or was just created
		// empty. Returns false if creation failed or threw IOException, in which case the stack
		// trace is printed.
		boolean ret = false;

		String fileName = "com.galnorel.twisohu_preferences";
		// Uses the same file name that syncDataToFile opens through getSharedPreferences.
		File file = new File("/data/data/com.galnorel.twisohu/shared_prefs/"
				+ fileName + ".xml");

		if (!file.exists()) {
			try {

				ret = file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else
			ret = true;
		return ret;

	}

	/**
	 * Replaces the summary text of the clear-cache row. Like any view update, it belongs on the
	 * main thread.
	 */
	public void setClearCacheSummary(String rst) {
		clearcacheText.setText(rst);
	}

	/**
	 * Recolours the header, row backgrounds, summary and title texts, section headers, dividers
	 * and dropdown arrows through themeSettingsHelper. The toggle images are not set here; the
	 * set…Img methods choose them.
	 */
	@Override
	public void applyTheme() {
		themeSettingsHelper.setViewBackgroud(this, headerLinear,
				R.drawable.title_bar_normal);
		themeSettingsHelper.setTextViewColor(this, headerText,
				R.color.writing_title_text_color_white);
		themeSettingsHelper.setViewBackgroud(this, viewmodeLayout,
				R.drawable.list_selector);
		themeSettingsHelper.setViewBackgroud(this, viewmoderemindLayout,
				R.drawable.list_selector);
		themeSettingsHelper.setViewBackgroud(this, goOnMoreLayout,
				R.drawable.list_selector);
		themeSettingsHelper.setViewBackgroud(this, textsizeLayout,
				R.drawable.list_selector);
		themeSettingsHelper.setViewBackgroud(this, imguploadLayout,
				R.drawable.list_selector);
		themeSettingsHelper.setViewBackgroud(this, remindcontentLayout,
				R.drawable.list_selector);
		themeSettingsHelper.setViewBackgroud(this, remindtimeLayout,
				R.drawable.list_selector);
		themeSettingsHelper.setViewBackgroud(this, clearcacheLayout,
				R.drawable.list_selector);
		themeSettingsHelper.setViewBackgroud(this, versioncheckLayout,
				R.drawable.list_selector);
		themeSettingsHelper.setViewBackgroud(this, officalLayout,
				R.drawable.list_selector);
		themeSettingsHelper.setViewBackgroud(this, aboutLayout,
				R.drawable.list_selector);
		themeSettingsHelper.setViewBackgroud(this, thirdAppLayout,
				R.drawable.list_selector);
		themeSettingsHelper.setViewBackgroudColor(this, appRecommondLine,
				R.color.color_setting_divide);
		themeSettingsHelper.setTextViewColor(this, appRecommondTextView,
				R.color.color_setting_black);
		themeSettingsHelper.setViewBackgroud(this, pushLayout,
				R.drawable.list_selector);
		themeSettingsHelper.setViewBackgroud(this, otherPushLayout,
				R.drawable.list_selector);
		themeSettingsHelper.setViewBackgroud(this, fromLayout,
				R.drawable.list_selector);
		themeSettingsHelper.setViewBackgroud(this, screenLayout,
				R.drawable.list_selector);
		// Summary texts get the gray colour, while the titles further down get the black colour.
		themeSettingsHelper.setTextViewColor(this, viewmoderemindText,
				R.color.color_setting_gray);
		themeSettingsHelper.setTextViewColor(this, goOnMoreText,
				R.color.color_setting_gray);
		themeSettingsHelper.setTextViewColor(this, viewmodeText,
				R.color.color_setting_gray);
		themeSettingsHelper.setTextViewColor(this, textsizeText,
				R.color.color_setting_gray);
		themeSettingsHelper.setTextViewColor(this, imguploadText,
				R.color.color_setting_gray);
		themeSettingsHelper.setTextViewColor(this, remindcontentText,
				R.color.color_setting_gray);
		themeSettingsHelper.setTextViewColor(this, remindtimeText,
				R.color.color_setting_gray);
		themeSettingsHelper.setTextViewColor(this, clearcacheText,
				R.color.color_setting_gray);
		themeSettingsHelper.setTextViewColor(this, pushSummaryTv,
				R.color.color_setting_gray);
		themeSettingsHelper.setTextViewColor(this, screenSummaryTv,
				R.color.color_setting_gray);
		themeSettingsHelper.setTextViewColor(this, readSetText,
				R.color.color_setting_black);
		themeSettingsHelper.setTextViewColor(this, viewModeTl,
				R.color.color_setting_black);
		themeSettingsHelper.setTextViewColor(this, modeRemindTl,
				R.color.color_setting_black);
		themeSettingsHelper.setTextViewColor(this, goOnMoreTl,
				R.color.color_setting_black);
		themeSettingsHelper.setTextViewColor(this, textsizeTl,
				R.color.color_setting_black);
		themeSettingsHelper.setTextViewColor(this, imgset,
				R.color.color_setting_black);
		themeSettingsHelper.setTextViewColor(this, imgsetTl,
				R.color.color_setting_black);
		themeSettingsHelper.setTextViewColor(this, remindset,
				R.color.color_setting_black);
		themeSettingsHelper.setTextViewColor(this, remindsetTl,
				R.color.color_setting_black);
		themeSettingsHelper.setTextViewColor(this, remindTimeTl,
				R.color.color_setting_black);
		themeSettingsHelper.setTextViewColor(this, cacheset,
				R.color.color_setting_black);
		themeSettingsHelper.setTextViewColor(this, cachesetTl,
				R.color.color_setting_black);
		themeSettingsHelper.setTextViewColor(this, otherset,
				R.color.color_setting_black);
		themeSettingsHelper.setTextViewColor(this, verset,
				R.color.color_setting_black);
		themeSettingsHelper.setTextViewColor(this, officalset,
				R.color.color_setting_black);
		themeSettingsHelper.setTextViewColor(this, aboutset,
				R.color.color_setting_black);
		themeSettingsHelper.setTextViewColor(this, pushText,
				R.color.color_setting_black);
		themeSettingsHelper.setTextViewColor(this, otherPushText,
				R.color.color_setting_black);
		themeSettingsHelper.setTextViewColor(this, fromText,
				R.color.color_setting_black);
		themeSettingsHelper.setTextViewColor(this, screenTitleTv,
				R.color.color_setting_black);
		themeSettingsHelper.setTextViewColor(this, screenSet,
				R.color.color_setting_black);
		// Section headers get the section background drawable.
		themeSettingsHelper.setViewBackgroud(this, readSetText,
				R.drawable.setting_sort_bg);
		themeSettingsHelper
				.setViewBackgroud(this, imgset, R.drawable.setting_sort_bg);
		themeSettingsHelper.setViewBackgroud(this, remindset,
				R.drawable.setting_sort_bg);
		themeSettingsHelper.setViewBackgroud(this, cacheset,
				R.drawable.setting_sort_bg);
		themeSettingsHelper.setViewBackgroud(this, otherset,
				R.drawable.setting_sort_bg);
		themeSettingsHelper.setViewBackgroud(this, screenSet,
				R.drawable.setting_sort_bg);
		// Divider lines get the divider colour.
		themeSettingsHelper.setViewBackgroudColor(this, viewModeLine,
				R.color.color_setting_divide);
		themeSettingsHelper.setViewBackgroudColor(this, goOnMoreLine,
				R.color.color_setting_divide);
		themeSettingsHelper.setViewBackgroudColor(this, modeRemindLine,
				R.color.color_setting_divide);
		themeSettingsHelper.setViewBackgroudColor(this, textsizeLine,
				R.color.color_setting_divide);
		themeSettingsHelper.setViewBackgroudColor(this, imgsetLine,
				R.color.color_setting_divide);
		themeSettingsHelper.setViewBackgroudColor(this, remindsetLine,
				R.color.color_setting_divide);
		themeSettingsHelper.setViewBackgroudColor(this, remindTimeLine,
				R.color.color_setting_divide);
		themeSettingsHelper.setViewBackgroudColor(this, cachesetLine,
				R.color.color_setting_divide);
		themeSettingsHelper.setViewBackgroudColor(this, officalLine,
				R.color.color_setting_divide);
		themeSettingsHelper.setViewBackgroudColor(this, versetLine,
				R.color.color_setting_divide);
		themeSettingsHelper.setViewBackgroudColor(this, pushLine,
				R.color.color_setting_divide);
		themeSettingsHelper.setViewBackgroudColor(this, aboutLine,
				R.color.color_setting_divide);
		themeSettingsHelper.setViewBackgroudColor(this, screenLine,
				R.color.color_setting_divide);
		// The three dropdown rows get the arrow image.
		themeSettingsHelper.setImageViewSrc(this, viewModeImg,
				R.drawable.setting_downlist_down_bg);
		themeSettingsHelper.setImageViewSrc(this, remindTimeImg,
				R.drawable.setting_downlist_down_bg);
		themeSettingsHelper.setImageViewSrc(this, imgsetImg,
				R.drawable.setting_downlist_down_bg);

	}

}
