/*
 * Feedback writing screen built on AbsWritingActivity. It sets up the editor with a 2000-word
 * limit and a set of insert tools, and it checks the input before sending. The text it sends is
 * the user's text wrapped with a fixed mention and with topic tags for the app version, OS
 * version, manufacturer and product type. send() posts with pictures when any have been picked;
 * otherwise it posts a text-only POST with this screen's tag.
 */
package com.galnorel.twisohu.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.config.Constants;
import com.galnorel.twisohu.model.LocConfig;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.utils.MobileUtil;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.SToast;

public class FeedbackActivity extends AbsWritingActivity implements
		HttpDataResponse {

	private final String TAG_UPLOAD_MBLOG_NO_IMAGE = "uploadBlognoimage";

	protected String notifyTitle = "\u641c\u72d0\u5fae\u535a:\u610f\u89c1\u53cd\u9988\u53d1\u9001\u6210\u529f";
	protected String content = "\u975e\u5e38\u611f\u8c22\u60a8\u63d0\u7684\u5b9d\u8d35\u610f\u89c1";

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		SLog.v("sohu_activity_log", SLog.getTraceInfo());
		super.initActivity(savedInstanceState);

	}

	@Override
	protected void assignUI() {
		// Asks the media scanner to scan the external storage root before the editor's image tools
		// are added.
		sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		setTopContentVisible(false, false, false);
		setTopContentText(
				getResources().getString(R.string.writing_advice),
				null, null);
		initTextLimitWords();
		// Runs after initTextLimitWords so the feedback limit of LIMIT_WORDS_2000 replaces
		// the default.
		setLimitWords(LIMIT_WORDS_2000);
		setTextHint(R.string.writing_feedback);
		addFunctionInsertImage();
		addFunctionAt();
		addFunctionTopics();
		addFunctionFaces();
		addFunctionLocation();
		addFunctionVoice();

	}

	/************* SEND METHOD ************/
	String contentText = null;

	@Override
	protected boolean checkInput() {
		// 有图片时，正文只有空格也允许发送
		if (isImagesAdded()) {
			if (super.getContextText().trim().length() < 1) {
				// With images attached, text made only of spaces is reduced to empty, and the post
				// still goes ahead.
				et_content.setText(super.getContextText().trim());
			}
			return true;
		} else {
			if (super.getContextText().length() < 1) {
				SToast.ToastShort(" 请输入内容 ");
				return false;
			} else if (super.getContextText().trim().length() < 1) {
				et_content.setText(super.getContextText().trim());
				SToast.ToastShort(" 不能只输入空格哦, 多写点吧 ");
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * 在正文前后加上反馈账号以及版本、系统、机型话题
	 */
	@Override
	public String getContextText() {
		String contextText = super.getContextText();
		// Example: text "hi" becomes the mention, then " hi #...# #<version># #<os># #<maker>#
		// #<model>#", with each device value as its own topic.
		contextText = "@搜狐微博Android版 "
				+ contextText
				+ " #客户端意见反馈# #"
				+ MobileUtil.getStringVersionCode()
				+ "# #"
				+ MobileUtil.getSystemVersion()
				+ "# #"
				+ MobileUtil.getManufacturer()
				+ "# #"
				+ MobileUtil.getProductType() + "#";
		return contextText;
	}

	@Override
	protected void send() {
		contentText = getContextText();
		// When no location is attached, the shared static coordinates are set to null, so an
		// earlier fix is not sent with this post.
		if (!isLocationAdded()) {
			LocConfig.latitudeString = null;
			LocConfig.longitudeString = null;
		}
		// The choice between the two paths rests on the app-wide list of picked image URIs, not on
		// anything held by this activity.
		if (Application.getInstance().getMultiImgUri().size() > 0) {
			sendStatusWithPics();
		} else {
			HttpDataRequest req = MBlog.getInstance().uploadText(contentText,
					LocConfig.longitudeString, LocConfig.latitudeString);
			req.setTag(TAG_UPLOAD_MBLOG_NO_IMAGE);
			req.setSort("POST");
			TaskManager.startHttpDataRequset(req, this);
		}

	}

	@Override
	protected int getActionIndex() {
		return Constants.WRITE_ACTION_INDEX_FEEDBACKACTIVITY;
	}

}
