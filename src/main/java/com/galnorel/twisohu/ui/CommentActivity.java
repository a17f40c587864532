/*
 * Comment composer built on AbsWritingActivity. assignUI sets the shared writing screen up for
 * comments with the LIMIT_WORDS_300 limit, the rebroadcast option, and @, topic, face and voice
 * tools. checkInput rejects empty or space-only text. send posts the text for commentId, with the
 * rebroadcast flag, as an HttpDataRequest tagged commentBlog through TaskManager, with this
 * activity as the response handler.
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

public class CommentActivity extends AbsWritingActivity implements HttpDataResponse {
    private final String TAG_COMMENT_MBLOG = "commentBlog";

    protected String notifyTitle = "搜狐微博:评论成功";

    protected String content = "评论成功";

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        super.initActivity(savedInstanceState);
        SLog.v("sohu_activity_log", SLog.getTraceInfo());
    }

    @Override
    protected void assignUI() {
        setTopContentVisible(false, false, true);
        setTopContentText(getResources().getString(R.string.writing_comment), null, null);
        initTextLimitWords();
        setLimitWords(LIMIT_WORDS_300);
        setRebroadcastVisible();
        addFunctionAt();
        addFunctionTopics();
        addFunctionFaces();
        addFunctionVoice();
    }

    /**
     * 检查输入内容
     */
    protected boolean checkInput() {
        // Empty text fails first; text that trims to nothing, such as "   " (length 3, trimmed
        // length 0), is cleared in the field and then fails.
        if (getContextText().length() < 1) {
            SToast.ToastShort(" 请输入内容 ");
            return false;
        } else if (getContextText().trim().length() < 1) {
            et_content.setText(getContextText().trim());
            SToast.ToastShort(" 不能只输入空格哦, 多写点吧 ");
            return false;
        }
        return true;
    }

    /**
     * 发送评论
     * 
     */
    protected void send() {
        String text = getContextText();
        // commentId is inherited; isRebroadcast() decides whether the comment is also sent as a
        // rebroadcast.
        HttpDataRequest mReq = MBlog.getInstance().comment(commentId, text, isRebroadcast());
        mReq.setTag(TAG_COMMENT_MBLOG);
        mReq.setSort("POST");
        TaskManager.startHttpDataRequset(mReq, this);
    }

    /**
     * Action WRITE_ACTION_INDEX_COMMENTACTIVITY_WITH_TRANSMIT marks a comment also sent as a
     * rebroadcast and WRITE_ACTION_INDEX_COMMENTACTIVITY a plain comment; the value follows
     * isRebroadcast() only.
     */
    protected int getActionIndex() {
        int actionIndex = Constants.WRITE_ACTION_INDEX_COMMENTACTIVITY;
        if (isRebroadcast()) {
            actionIndex = Constants.WRITE_ACTION_INDEX_COMMENTACTIVITY_WITH_TRANSMIT;
        } else {
            actionIndex = Constants.WRITE_ACTION_INDEX_COMMENTACTIVITY;
        }
        return actionIndex;
    }

}
