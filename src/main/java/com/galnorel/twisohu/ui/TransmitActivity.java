/*
 * Repost screen built on the shared writing activity: assignUI configures the editor, checkInput
 * accepts any text, and send posts the repost of transmitId with the typed text through
 * TaskManager, tagged TAG_TRANSMIT_MBLOG.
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

public class TransmitActivity extends AbsWritingActivity implements HttpDataResponse{
	private final String TAG_TRANSMIT_MBLOG = "transmitBlog";
	protected String notifyTitle = "搜狐微博:转发成功";
	protected String content = "转发成功";
	
	@Override
	protected void initActivity(Bundle savedInstanceState) {
		SLog.v("sohu_activity_log", SLog.getTraceInfo());
		super.initActivity(savedInstanceState);
	}
	
	@Override
	protected void assignUI() {
		setTopContentVisible(true, false, true);
		setTopContentText(getResources().getString(R.string.writing_rebroadcast), null, null);
		initTextLimitWords();
		// Caps the text at LIMIT_WORDS_300 once initTextLimitWords has run, then enables the at,
		// topic, face and voice tools.
		setLimitWords(LIMIT_WORDS_300);
		setTextHint(R.string.writing_hint_transfer);
		addFunctionAt();
		addFunctionTopics();
		addFunctionFaces();
		addFunctionVoice();
		
	
	}

	@Override
	protected boolean checkInput() {
		// Accepts every input, including empty text.
		return true;
	}

	@Override
	protected void send() {
		String contentText = getContextText();
		HttpDataRequest request = MBlog.getInstance().transmit(transmitId,
				contentText);
		request.setTag(TAG_TRANSMIT_MBLOG);
		request.setSort("POST");
		TaskManager.startHttpDataRequset(request, this);
		
	}

	@Override
	protected int getActionIndex() {
		return Constants.WRITE_ACTION_INDEX_TRANSMITACTIVITY;
	}



}
