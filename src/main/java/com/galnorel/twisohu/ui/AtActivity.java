/*
 * Compose screen for a message addressed to the user in nickName. assignUI sets the header and
 * tools, checkInput rejects empty or blank text, and send adds a greeting prefix and posts the
 * text as a POST upload, with this activity handling the response.
 */
package com.galnorel.twisohu.ui;

import android.os.Bundle;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.config.Constants;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.SToast;

public class AtActivity extends AbsWritingActivity implements
		HttpDataResponse {

	/**
	 * Tag set on the upload request, so the response can be matched to it.
	 */
	private final String TAG_AT_UPLOAD_MBLOG = "atuploadBlog";
	
	@Override
	protected void assignUI() {
		setTopContentVisible(true, true, true);
		setTopContentText(getResources().getString(R.string.writing_at)
				+ " ", nickName, " " + getResources().getString(R.string.writing_say));
		
		this.initTextLimitWords();
		// LIMIT_WORDS_140 is the limit for the typed text only; the prefix added in send()
		// comes on top of it.
		this.setLimitWords(LIMIT_WORDS_140);
		this.addFunctionAt();
		this.addFunctionTopics();
		this.addFunctionFaces();
		this.addFunctionVoice();
	}
	
	@Override
	protected void initActivity(Bundle savedInstanceState){
		SLog.v("sohu_activity_log",SLog.getTraceInfo());
		super.initActivity(savedInstanceState);
	}

	@Override
	protected boolean checkInput() {
		boolean ret = false;
		if (getContextText().length() < 1) {
			SToast.ToastShort(" 请输入内容 ");
		} else if (getContextText().trim().length() < 1) {
			et_content.setText(getContextText().trim());
			SToast.ToastShort(" 不能只输入空格哦, 多写点吧 ");
		} else {
			ret = true;
		} 
		return ret;
	}

	@Override
	protected void send() {
		String content = getContextText();
		// The prefix reads "对 @nickName 说：" and is placed before the user's text.
		content = "对 @" + nickName + " 说：" + content;
		HttpDataRequest mRequest = MBlog.getInstance().uploadText(
				content, null, null);
		mRequest.setTag(TAG_AT_UPLOAD_MBLOG);
		mRequest.setSort("POST");
		// The task manager runs the request and reports the result back to this activity as the
		// HttpDataResponse.
		TaskManager.startHttpDataRequset(mRequest, this);
	}

	@Override
	protected int getActionIndex() {
		return Constants.WRITE_ACTION_INDEX_ATACTIVITY;
	}

}
