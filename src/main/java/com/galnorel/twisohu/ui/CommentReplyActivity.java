/*
 * Posts a reply to a comment by filling in the hooks of the shared writing screen. assignUI builds
 * the header with the replied-to user's name and adds the at, topic, face and voice input tools.
 * checkInput blocks empty or blank text. send posts the reply while this activity acts as the HTTP
 * callback.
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
 * 回复评论
 */
public class CommentReplyActivity extends AbsWritingActivity implements HttpDataResponse {

    private final String TAG_COMMENT_REPLY_MBLOG = "commentReplyBlog";
    protected String notifyTitle = "搜狐微博:回复评论成功";
    protected String content = "回复评论成功";
    
    @Override
    protected void initActivity(Bundle savedInstanceState) {
        super.initActivity(savedInstanceState);
        SLog.v("sohu_activity_log", SLog.getTraceInfo());
    }

    @Override
    protected void assignUI() {
        setTopContentVisible(true, false, true);
        setTopContentText(this.getResources().getString(R.string.writing_comment_reply), replyuserName, null);
        initTextLimitWords();
        // Replies are capped at LIMIT_WORDS_300 characters.
        setLimitWords(LIMIT_WORDS_300);
        setRebroadcastVisible();
        addFunctionAt();
        addFunctionTopics();
        addFunctionFaces();
        addFunctionVoice();
    }

    @Override
    protected boolean checkInput() {
        boolean hasInput = false;
        if (getContextText().length() < 1) {
            SToast.ToastShort(" 请输入内容 ");
        } else if (getContextText().trim().length() < 1) { // 输入的都是空格
            et_content.setText(getContextText().trim());
            SToast.ToastShort(" 不能只输入空格哦, 多写点吧 ");
        } else {
            hasInput = true;
        }
        return hasInput;
    }

    @Override
    protected void send() {
        String contentText = getContextText();
        // commentId, replyuserId and replyId come from the base writing screen, and isRebroadcast
        // reflects the rebroadcast toggle shown in assignUI.
        HttpDataRequest request = MBlog.getInstance().commentReply(commentId, contentText, isRebroadcast(), replyuserId, replyId);
        request.setTag(TAG_COMMENT_REPLY_MBLOG);
        request.setSort("POST");
        TaskManager.startHttpDataRequset(request, this);
    }

    @Override
    protected int getActionIndex() {
        return Constants.WRITE_ACTION_INDEX_COMMENTREPLYACTIVITY;
    }
}
