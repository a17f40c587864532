/*
 * Writing screen for recommending another user. Unless it was opened from the draft box, it fills
 * the editor with a recommendation mentioning nickName and puts the caret at the end. checkInput
 * rejects empty or blank text, and send posts the text as a new status tagged "recommend".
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

/**
 * recommend friend = write(new friend)
 * 
 */
public class RecommendActivity extends AbsWritingActivity implements
        HttpDataResponse {

    /**
     * Tag set on the upload request so its response can be told apart.
     */
    private final String TAG_RECOMMEND = "recommend";
    protected String notifyTitle = "搜狐微博:推荐成功";
    protected String content = "推荐好友成功";

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        super.initActivity(savedInstanceState);
        SLog.v("sohu_activity_log", SLog.getTraceInfo());
        // Drafts keep their saved text; only a new recommendation gets the default message.
        if (!isFromDraftBox) {
            String strUnit = "@" + nickName + " 的微博不错，推荐大家去看看！";
            et_content.setText(strUnit);
            // Puts the caret after the prefilled text so typing continues at the end.
            et_content.setSelection(strUnit.length());
        }
    }

    @Override
    protected void assignUI() {
        setTopContentVisible(true, false, true);
        setTopContentText(getResources().getString(R.string.writing_recommend),
                null, null);

        initTextLimitWords();
        // The LIMIT_WORDS_140 limit applies to the whole text, including the "@" mention.
        setLimitWords(LIMIT_WORDS_140);

        // function icons
        addFunctionFaces();
        addFunctionVoice();
    }

    @Override
    protected boolean checkInput() {
        boolean flag = false;
        // Empty text and all-whitespace text get different messages; e.g. "   " passes this check
        // but fails the trimmed one below.
        if (getContextText().length() < 1) {
            SToast.ToastShort(" 请输入内容 ");
        } else if (getContextText().trim().length() < 1) {
            // Replaces all-whitespace input with its trimmed form, which empties the field.
            et_content.setText(getContextText().trim());
            SToast.ToastShort(" 不能只输入空格哦, 多写点吧 ");
        } else {
            flag = true;
        }
        return flag;
    }

    @Override
    protected void send() {
        String contentText = getContextText();

        // an empty recommendation falls back to the default text
        if (contentText.length() <= 0) {
            contentText = "@" + nickName + " 的微博不错，推荐大家去看看！";
        }

        HttpDataRequest request = MBlog.getInstance().uploadText(contentText,
                "", "");
        request.setTag(TAG_RECOMMEND);
        // Sends the upload as a POST request.
        request.setSort("POST");

        TaskManager.startHttpDataRequset(request, this);
    }

    @Override
    protected int getActionIndex() {
        // Index that tells the writing base class which action this screen performs.
        return Constants.WRITE_ACTION_INDEX_RECOMMENDACTIVITY;
    }
}
