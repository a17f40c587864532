/*
 * Shows the comments of one status, which arrives as JSON in the "status" extra, with
 * pull-to-refresh for the first page and a footer tap for later pages. getNewData and getMoreData
 * send tagged requests. onRefreshUi reads the cursor and comments that parseResult stored in
 * fields and, by tag, either replaces or appends the adapter's data, updates the footer and picks
 * the layout state. The busy flag turns away a second load while one is running, and lastCursor
 * lets a failed load put the cursor back. A broadcast receiver adds a newly written comment to the
 * list when it belongs to this status.
 */
package com.galnorel.twisohu.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.net.api.JsonParser;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.HttpReturnCode;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.config.Constants;
import com.galnorel.twisohu.model.pojo.Comment;
import com.galnorel.twisohu.model.pojo.CommentList;
import com.galnorel.twisohu.model.pojo.Status;
import com.galnorel.twisohu.system.SuccessFromServer;
import com.galnorel.twisohu.ui.adpter.CommentsListAdapter;
import com.galnorel.twisohu.ui.view.PullToRefreshFrameLayout;
import com.galnorel.twisohu.ui.view.PullToRefreshListView;
import com.galnorel.twisohu.ui.view.TitleViewWithBtn;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.SToast;
import com.google.gson.Gson;

import java.util.List;

/**
 * <b>评论列表Activity</b>
 */
public class CommentsListActivity extends BaseActivity implements HttpDataResponse {

    /**
     * The two tags let the shared callbacks tell a first-page refresh from a load-more request.
     */
    private static final String GET_LIST_TAG_NEW = "getListTagNew";
    protected static final String GET_LIST_TAG_MORE = "getListTagMore";
    private PullToRefreshFrameLayout pullLayout;
    private PullToRefreshListView listView;
    private List<Comment> comments;
    private CommentsListAdapter adapter;
    private Status mStatus;
    private String pageSize = "20";
    /**
     * The 1-based page number is reset to 1 by getNewData and pre-incremented by getMoreData.
     * onRefreshUiError decrements it again when a load-more request fails.
     */
    private int page = 1;

    private TitleViewWithBtn titleView;

    private boolean busy; // 是否正在刷新.
    private String cursor;// 游标，用于分页
    /**
     * Holds the cursor in effect when the current request was sent, so onRefreshUiError can
     * restore it.
     */
    private String lastCursor;

    private StatusBroadcastReceiver statusReceiver;
    private IntentFilter filter;

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        SLog.v("sohu_activity_log", SLog.getTraceInfo());
        setContentView(R.layout.ac_comment_list);
        String sStatus = getIntent().getStringExtra("status");
        // A missing extra gives Gson a null string, which it turns into null, so the activity
        // finishes without building views or registering the receiver.
        mStatus = new Gson().fromJson(sStatus, Status.class);
        if (mStatus == null) {
            finish();
        } else {
            // 设置title
            titleView = (TitleViewWithBtn) findViewById(R.id.lay_comments_list_title);
            titleView.getTitleText().setText("评论");
            titleView.getBtn().setText("写评论");
            titleView.getBtn().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CommentsListActivity.this, CommentActivity.class);
                    // The write screen gets the status id and its text. After a successful write,
                    // the receiver below matches that status id.
                    intent.putExtra("com.galnorel.twisohu.comment.id", mStatus.getId());
                    intent.putExtra("com.galnorel.twisohu.transmit.comment.attachment", mStatus.getText());
                    startActivity(intent);
                }
            });
            pullLayout = (PullToRefreshFrameLayout) findViewById(R.id.layout_comments_list);
            pullLayout.setEmptyText("这里空空的......");
            pullLayout.setRetryButtonClickedListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    pullLayout.showState(3);
                    getNewData();
                }
            });
            listView = pullLayout.getPullToRefreshListView();
            adapter = new CommentsListAdapter(this, listView, null, mStatus.getId());
            listView.setAdapter(adapter);

            listView.setOnClickFootViewListener(new PullToRefreshListView.OnClickFootViewListener() {

                @Override
                public void onClickFootView() {
                    // While a load is running, a footer tap is turned away with a toast instead of
                    // queuing a second request. The pull-to-refresh listener below does the same.
                    if (busy) {
                        listView.onRefreshComplete(false);
                        SToast.ToastShort(R.string.refreshing_wait);
                    } else {
                        listView.setFootViewAdding();
                        getMoreData();
                    }
                }
            });

            listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (busy) {
                        listView.onRefreshComplete(false);
                        SToast.ToastShort(R.string.refreshing_wait);
                    } else {
                        listView.setStateRefreshing();
                        getNewData();
                    }
                }
            });

            statusReceiver = new StatusBroadcastReceiver();
            filter = new IntentFilter("com.galnorel.twisohu.write.action");
            // The receiver is registered only when a status was parsed, which is why onDestroy
            // checks it for null.
            registerReceiver(statusReceiver, filter);

            pullLayout.showState(3);
            getNewData();
        }
    }

    protected void getNewData() {
        busy = true;
        // A fresh load always asks for cursor "-1" and page "1". lastCursor is set to "-1", so a
        // failed refresh leaves the cursor at "-1".
        lastCursor = "-1";
        page = 1;
        HttpDataRequest request = MBlog.getInstance().getCommentsOfStatus(mStatus.getId(), "-1", "1", pageSize);
        request.setTag(GET_LIST_TAG_NEW);
        TaskManager.startHttpDataRequset(request, this);
    }

    private void getMoreData() {
        busy = true;
        lastCursor = cursor;
        // The request sends the cursor from the last parsed response and the next page. For
        // example, after a first page, page 1 becomes 2 and the request asks for page "2".
        HttpDataRequest request = MBlog.getInstance().getCommentsOfStatus(mStatus.getId(), cursor, (++page) + "", pageSize);
        request.setTag(GET_LIST_TAG_MORE);
        TaskManager.startHttpDataRequset(request, this);
    }

    @Override
    public void onRefreshUi(String tag, int httpReturnCode) {
        if (GET_LIST_TAG_NEW.equals(tag)) {
            // Code STATUS_OK means data arrived and replaces the list; STATUS_OK_NOMORE_ITEM is
            // treated as an empty result, so the footer's load-more is turned off and the empty
            // state is shown.
            if (httpReturnCode == HttpReturnCode.STATUS_OK) {
                adapter.setDatas(comments);
                adapter.notifyDataSetChanged();
                listView.setFootViewAddMore(true, false, "");
                listView.onRefreshComplete(true);
                pullLayout.showState(0);
            } else if (httpReturnCode == HttpReturnCode.STATUS_OK_NOMORE_ITEM) {
                listView.setFootViewAddMore(false, false, "");
                listView.onRefreshComplete(true);
                pullLayout.showState(1);
            }
        } else if (GET_LIST_TAG_MORE.equals(tag)) {
            if (httpReturnCode == HttpReturnCode.STATUS_OK) {
                // On a "more" load, comments are appended rather than replacing the list;
                // STATUS_OK_NOMORE_ITEM here only means no further pages.
                adapter.addDataList(comments);
                adapter.notifyDataSetChanged();
                listView.setFootViewAddMore(true, false, "");
                pullLayout.showState(0);
            } else if (httpReturnCode == HttpReturnCode.STATUS_OK_NOMORE_ITEM) {
                pullLayout.showState(0);
                listView.setFootViewAddMore(false, false, "");
            }
        }
        // busy is cleared for every tag and return code, so a new load can start even when neither
        // branch above matched.
        busy = false;
    }

    @Override
    public boolean onRefreshUiError(String tag, int httpReturnCode, String msg) {
        if (GET_LIST_TAG_NEW.equals(tag)) {
            listView.onRefreshComplete(false);
            listView.setFootViewAddMore(true, false, msg);
            pullLayout.showState(2);
        } else {
            listView.setFootViewAddMore(true, true, msg);
            pullLayout.showState(0);
            // page is decremented only when a "more" load fails, since only that load incremented
            // it.
            --page;
        }
        busy = false;
        // Puts back the cursor the failed request was sent with, so the next load-more retries
        // from the same point.
        cursor = lastCursor;
        return false;
    }

    @Override
    public void parseResult(String json, String tag) throws Exception {
        // When parsing yields null, cursor and comments keep the values from the previous
        // response.
        CommentList commentsList = JsonParser.parseCommentList(json);
        if (commentsList != null) {
            cursor = commentsList.getCursorId();
            comments = commentsList.getCommentList();
        }
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        pullLayout.applyTheme();
        titleView.applyTheme(themeSettingsHelper);
    }

    public class StatusBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.galnorel.twisohu.write.action")) {

                int flag = intent.getIntExtra("write_success_by_which", -1);

                // Only write results WRITE_ACTION_INDEX_COMMENTACTIVITY, COMMENTREPLYACTIVITY and
                // COMMENTACTIVITY_WITH_TRANSMIT add a comment to this list; other flags are
                // ignored.
                switch (flag) {
                case Constants.WRITE_ACTION_INDEX_COMMENTACTIVITY:
                case Constants.WRITE_ACTION_INDEX_COMMENTREPLYACTIVITY:
                case Constants.WRITE_ACTION_INDEX_COMMENTACTIVITY_WITH_TRANSMIT:

                    String mStatusId = intent.getStringExtra("write_success_server_comment_status_id");
                    String id = intent.getStringExtra("write_success_server_back_data_id");

                    // Only comments written on the status shown here are added. The comment body
                    // is looked up by its server id in SuccessFromServer, and a null result adds
                    // nothing.
                    if (mStatusId.equals(mStatus.getId())) {
                        Comment comment = SuccessFromServer.getInstance().getComment(id);

                        if (comment != null) {
                            adapter.addDataList(comment);
                            adapter.notifyDataSetChanged();
                            // State 0 is the one onRefreshUi sets once data is present. Switching
                            // to it makes the added comment visible when an empty or error state
                            // was showing.
                            if (pullLayout.getLayoutType() != 0) {
                                pullLayout.showState(0);
                            }
                        }
                    }
                    break;
                }
            }

        }

    }

    @Override
    protected void onDestroy() {
        // statusReceiver is still null when initActivity finished early because the status could
        // not be parsed.
        if (statusReceiver != null) {
            unregisterReceiver(statusReceiver);
        }
        super.onDestroy();
    }

}
