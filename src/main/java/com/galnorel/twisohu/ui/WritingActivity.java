/*
 * Runs the compose screen for posting a new blog entry. It configures the shared writing screen of
 * its base class and sends text-only posts itself. assignUI sets the title, the 2000-character
 * limit, the hint and the tool buttons, and fills in a preset topic. checkInput validates the
 * text. send drops the coordinates unless a location is attached, then passes posts with images to
 * sendStatusWithPics or sends a POST request tagged for text-only upload, with this activity as
 * the response handler.
 */
package com.galnorel.twisohu.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.config.Constants;
import com.galnorel.twisohu.model.LocConfig;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.SToast;

public class WritingActivity extends AbsWritingActivity implements HttpDataResponse{

	// 用于标识mblogsend接口uploadblognoimage信息的变量
	private final String TAG_UPLOAD_MBLOG_NO_IMAGE = "uploadBlognoimage";

	/**
	 * 发微博的时候，发送的文本内容
	 */
	private String contentText = null;

	/**
	 * 微博上传页。
	 */
	@Override
	protected void initActivity(Bundle savedInstanceState) {
		SLog.v("sohu_activity_log", SLog.getTraceInfo());
		super.initActivity(savedInstanceState);
	}

	@Override
	protected void assignUI() {
		// Requests a media scan of the external storage root before the image tools are added.
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
				.parse("file://" + Environment.getExternalStorageDirectory())));
		// 正文达到1500字时才显示剩余字数提示
		if(et_content.getText().length()>=1500){
			setTopContentVisible(false,false,true);
		}
		else{
			setTopContentVisible(false,false,false);
		}
		setTopContentText(getResources().getString(R.string.writing_write), null, null);
		initTextLimitWords();
		setLimitWords(LIMIT_WORDS_2000);
		setTextHint(R.string.writing_hint_write);

		addFunctionInsertImage();
		addFunctionAt();
		addFunctionTopics();
		addFunctionFaces();
		addFunctionLocation();
		addFunctionVoice();
		
		if (!TextUtils.isEmpty(topic)) {
			// The cursor lands right after the topic, before the added space; for example, a
			// 5-character topic puts the selection at 5.
			et_content.setText(topic +" ");
			et_content.setSelection(topic.length());
		}
	}

	/**
	 * 检查发布内容是否有效
	 */
	@Override
	protected boolean checkInput() {
		// With images attached, text made only of spaces is trimmed to empty and the post is still
		// accepted.
		if (isImagesAdded()) { // 有图片
			if (getContextText().trim().length() < 1) {
				et_content.setText(getContextText().trim());
			}
			return true;
		} else {
			if (getContextText().length() < 1) {
				SToast.ToastShort(" 请输入内容 ");
				return false;
			}

			// For example, "   " has length 3 and passes the first check, but trims to 0, so the
			// box is cleared and the post is rejected.
			if (getContextText().trim().length() < 1) {
				et_content.setText(getContextText().trim());
				SToast.ToastShort(" 不能只输入空格哦, 多写点吧 ");
				return false;
			}
			return true;
		}
	}

	/**
	 * 发布
	 */
	@Override
	protected void send() {
		// 返回当前系统的毫秒时间。
		start = System.currentTimeMillis();
		SLog.d("send blog start : " + start);

		contentText = getContextText();

		if (!isLocationAdded()) {// 只有当前处于位置添加状态时才使用经纬度发
			// LocConfig holds static shared coordinates, so clearing them keeps a stale location
			// out of this post.
			LocConfig.latitudeString = null;
			LocConfig.longitudeString = null;
		}
		// The branch depends on the application-wide image list, not on isImagesAdded as in
		// checkInput.
		if ((Application.getInstance()).getMultiImgUri().size() > 0) {
			sendStatusWithPics();// 发布微博带图片。
		} else {
			HttpDataRequest request = null;
			request = MBlog.getInstance().uploadText(contentText,
					LocConfig.longitudeString, LocConfig.latitudeString);
			request.setTag(TAG_UPLOAD_MBLOG_NO_IMAGE);
			request.setSort("POST");
			TaskManager.startHttpDataRequset(request, this);
		}
	}

	@Override
	protected int getActionIndex() {
		// Identifies this screen to the shared writing code.
		return Constants.WRITE_ACTION_INDEX_WRITINGACTIVITY;
	}
}
