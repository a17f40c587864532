/*
 * Shows one feed of statuses, chosen by the BLOG_LIST_SORT extra of the launching intent: hot
 * statuses, a channel timeline, or a topic search. It supports pull-to-refresh and a footer that
 * loads more items. Each fetch is an HttpDataRequest tagged with one of the string constants and
 * handed to TaskManager with this activity as the handler. parseResult stores the parsed page in
 * myStatusList, and onRefreshUi or onRefreshUiError, chosen by the same tag, moves that page into
 * the adapter and sets the list, footer and frame states. isBusy is set when a list request starts
 * and cleared on every handling path. Two broadcast receivers, registered in initActivity and
 * unregistered in onDestroy, apply favourite changes and deletions to the displayed items.
 */
package com.galnorel.twisohu.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.net.api.JsonParser;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.HttpReturnCode;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.model.pojo.RequestReturn;
import com.galnorel.twisohu.model.pojo.SettingInfo;
import com.galnorel.twisohu.model.pojo.Status;
import com.galnorel.twisohu.model.pojo.StatusList;
import com.galnorel.twisohu.pattern.observable.SettingObservable;
import com.galnorel.twisohu.pattern.observer.SettingObserver;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.adpter.TimelineListAdapter;
import com.galnorel.twisohu.ui.listener.BlogListItemClickLsn;
import com.galnorel.twisohu.ui.listener.BlogListItemLongClickLsn;
import com.galnorel.twisohu.ui.receiver.DelStatusBroadcastReceiver;
import com.galnorel.twisohu.ui.view.PullToRefreshFrameLayout;
import com.galnorel.twisohu.ui.view.PullToRefreshListView;
import com.galnorel.twisohu.ui.view.TitleButton;
import com.galnorel.twisohu.utils.HttpDataUtil;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.SToast;

import java.util.Vector;

/**
 * 微博列表
 * 
 */
public class BlogListActivity extends BaseActivity implements HttpDataResponse, SettingObserver {

    /**
     * Process-wide observable that this activity registers with in initActivity and leaves in
     * onDestroy; updateSetting here has an empty body.
     */
    private SettingObservable settingObservable;

    /**
     * Tags for delete and favourite responses; parseResult and onRefreshUi branch on them but keep
     * their results apart from myStatusList.
     */
    private static final String DELETE_STATUS_TAG = "deleteStatus";

    private static final String ADD_FAVOURITES_LIST_TAG = "addFavouritesList";

    private static final String DELETE_BLOG_FAVOURITES_LIST_TAG = "deleteBlogFavouritesList";

    /**
     * Each feed has a NEW tag for a fresh load and an ADD tag for appending. The NEW values also
     * serve as the sort values in BLOG_LIST_SORT, because getNewData and getMoreData compare sort
     * only against the NEW constants.
     */
    public static final String GET_HOT_BLOG_LIST_NEW = "getHotBlogListNew";

    public static final String GET_HOT_BLOG_LIST_ADD = "getHotBlogListAdd";

    public static final String GET_TOPIC_BLOG_LIST_NEW = "getTopicBlogListNew";

    public static final String GET_TOPIC_BLOG_LIST_ADD = "getTopicBlogListAdd";

    public static final String GET_OTHER_BLOG_LIST_NEW = "getOtherBlogListNew";

    public static final String GET_OTHER_BLOG_LIST_ADD = "getOtherBlogListAdd";

    /**
     * Intent extra keys: the feed sort, the channel id, and the channel or topic name.
     */
    public static final String BLOG_LIST_SORT = "blog_list_sort";

    public static final String BLOG_LIST_ID = "blog_list_id";

    public static final String BLOG_LIST_NAME = "blog_list_name";

    private PullToRefreshListView listview;

    private PullToRefreshFrameLayout frameLayout;

    /**
     * Holds only the page parsed from the latest list response, replaced on every response. For
     * hot and topic feeds it also carries the page number for the next request; for channel feeds
     * it carries the cursor id.
     */
    private StatusList myStatusList;

    private TimelineListAdapter blogAdapter;

    /**
     * Extra key that carries "#name#" to WritingActivity when the send button is used on a topic
     * feed.
     */
    public static final String TOPIC_KEY = "topicKey";

    private Intent intent;

    private TitleButton sendBlogImg;

    private TitleButton refreshImg;

    /**
     * Read from the intent in getNewData for channel feeds only; getMoreData reuses the stored
     * value.
     */
    private String channelId = "";

    private String channelName = "";

    private TextView textView;

    private FavouriteReceiver favReceiver;

    private DelStatusBroadcastReceiver delReceiver;

    /**
     * Status removed from the adapter when a DELETE_STATUS_TAG response succeeds.
     */
    private Status statusItem;

    /**
     * Parsed server copies of the status whose favourite flag changed; their id and flag are
     * applied to the matching adapter item.
     */
    private Status addFavouriteStatus;

    private Status delFavouriteStatus;

    private RequestReturn delRet;

    private LinearLayout titleLinear;

    private TextView titleText;

    /**
     * Result of getUpdateNum: -1 when there is no earlier page to compare with, 0 when nothing is
     * new, otherwise the count shown in a toast.
     */
    private int updateNum = -1;

    /**
     * Ids of the previous and the current fresh page; comparing them gives the update count.
     */
    private Vector<String> oldId;

    private Vector<String> newId;

    /**
     * True while a list request is outstanding; the refresh button ignores taps while it is set.
     */
    private boolean isBusy = false;

    /**
     * Builds the views, wires the refresh, footer, item, send, refresh-button and retry handlers
     * to the fetch methods, starts the first fresh load, and registers the receivers.
     */
    protected void initActivity(Bundle savedInstanceState) {
        SLog.v("sohu_activity_log", SLog.getTraceInfo());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_bloglist_activity);
        settingObservable = SettingObservable.getInstance();
        // Paired with removeObserver in onDestroy.
        settingObservable.registerObserver(this);
        oldId = new Vector<String>();
        newId = new Vector<String>();
        oldId.clear();
        newId.clear();

        intent = getIntent();
        // Declared final so the listeners below can capture it; every fetch for this screen
        // branches on this value.
        final String sort = intent.getStringExtra(BLOG_LIST_SORT);

        frameLayout = (PullToRefreshFrameLayout) findViewById(R.id.pulltorefreshframelayout_bloglist_content);
        titleLinear = (LinearLayout) findViewById(R.id.linearlayout_bloglist_activity_title);
        titleText = (TextView) findViewById(R.id.textview_bloglist_header_title);
        listview = frameLayout.getPullToRefreshListView();
        myStatusList = new StatusList();
        blogAdapter = new TimelineListAdapter(this, listview);
        listview.setAdapter(blogAdapter);
        listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull-down always restarts at page 1 through getNewData.
                getNewData(sort);
            }
        });

        listview.setOnClickFootViewListener(new PullToRefreshListView.OnClickFootViewListener() {

            @Override
            public void onClickFootView() {
                // A footer tap appends the next page through getMoreData.
                getMoreData(sort);
            }

        });
        // Both item listeners get the same adapter, so they act on the items as displayed.
        listview
                .setOnItemLongClickListener(new BlogListItemLongClickLsn(this, null, blogAdapter));
        listview.setOnItemClickListener(new BlogListItemClickLsn(this, null, blogAdapter));
        // Looks up the same view id as titleText; getNewData writes the feed title into it.
        textView = (TextView) findViewById(R.id.textview_bloglist_header_title);
        //默认刷新
        getNewData(sort);
        frameLayout.showState(3);
        sendBlogImg = (TitleButton) findViewById(R.id.titlebutton_bloglist_sendblog);
        // The send button is hidden unless the application reports a registered user.
        if (!Application.getInstance().isRegisted()) {
            sendBlogImg.setVisibility(View.GONE);
        } else {
            sendBlogImg.setVisibility(View.VISIBLE);
        }
        sendBlogImg.setOnButtonClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BlogListActivity.this, WritingActivity.class);
                // Only topic feeds prefill the composer, using channelName, which getNewData has
                // already set before any click can arrive.
                if (sort.equalsIgnoreCase(GET_TOPIC_BLOG_LIST_NEW)) {
                    intent.putExtra(TOPIC_KEY, "#" + channelName + "#");
                }
                startActivity(intent);

            }

        });
        refreshImg = (TitleButton) findViewById(R.id.titlebutton_bloglist_refresh);
        refreshImg.setOnButtonClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while the frame is in state 3 or a request is running, so fresh
                // loads do not overlap.
                if (frameLayout.getLayoutType() != 3
                        && !isBusy)
                    getNewData(sort);
            }
        });

        OnClickListener click = new OnClickListener() {

            @Override
            public void onClick(View v) {
                getNewData(sort);
            }

        };
        frameLayout.setRetryButtonClickedListener(click);
        // Runs after blogAdapter exists, because DelStatusBroadcastReceiver is built around the
        // adapter.
        rigisterReceiver();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Redraws the list on return so that item changes made while the activity was stopped,
        // including those made by the receivers, are shown.
        if (blogAdapter != null) {
            blogAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        // Image download threads are cancelled whenever the screen leaves the foreground.
        TaskManager.cancelAllImageThread();
        super.onPause();
    }

    /**
     * 注册广播注册器
     */
    private void rigisterReceiver() {
        // 注册收藏广播
        IntentFilter filter = new IntentFilter("com.galnorel.twisohu.favorite.action");
        favReceiver = new FavouriteReceiver();
        registerReceiver(favReceiver, filter);
        IntentFilter delFilter = new IntentFilter("com.galnorel.twisohu.deletestatus.action");
        delReceiver = new DelStatusBroadcastReceiver(blogAdapter);
        registerReceiver(delReceiver, delFilter);
    }

    /**
     * 获取最新数据
     */
    private void getNewData(String sort) {
        // Resetting to "1" first makes hot and topic requests ask for page 1; parseResult then
        // advances the page for the footer's next request.
        myStatusList.setPage("1");
        if (sort.equalsIgnoreCase(GET_HOT_BLOG_LIST_NEW)) {
            // 热门微博获取运行
            HttpDataRequest mReq = MBlog.getInstance().getHotBlog("", myStatusList.getPage(),
                    Application.getInstance().isRegisted());
            mReq.setTag(GET_HOT_BLOG_LIST_NEW);
            TaskManager.startHttpDataRequset(mReq, this);
            textView.setText(getString(R.string.string_hot_blog));

        } else if (sort.equalsIgnoreCase(GET_OTHER_BLOG_LIST_NEW)) {

            // 频道微博获取运行
            channelId = intent.getStringExtra(BLOG_LIST_ID);
            channelName = intent.getStringExtra(BLOG_LIST_NAME);
            HttpDataRequest mReq = MBlog.getInstance().getChannelTimeline(channelId,
                    myStatusList.getCount(),
                    "-1", // first loading
                    Application.getInstance().isRegisted());
            mReq.setTag(GET_OTHER_BLOG_LIST_NEW);
            TaskManager.startHttpDataRequset(mReq, this);
            textView.setText(channelName);

        } else if (sort.equalsIgnoreCase(GET_TOPIC_BLOG_LIST_NEW)) {

            // 话题微博获取
            channelName = intent.getStringExtra(BLOG_LIST_NAME);
            textView.setText(" #" + channelName + "# ");
            HttpDataRequest mReq = MBlog.getInstance().getBlogSearchResult(channelName,
                    myStatusList.getPage(), myStatusList.getCount(),
                    Application.getInstance().isRegisted());
            mReq.setTag(GET_TOPIC_BLOG_LIST_NEW);
            TaskManager.startHttpDataRequset(mReq, this);

        }
        // Marks the request as running and shows the refresh button's progress bar; both are
        // cleared when the response is handled.
        isBusy = true;
        if (refreshImg != null) {
            refreshImg.showProgressBar();
        }

        // Chooses the in-list refreshing header when items are already present, otherwise the
        // full-frame state.
        if (myStatusList != null && myStatusList.getStatusList() != null
                && myStatusList.getStatusList().size() != 0) {
            listview.setStateRefreshing();
        } else {
            frameLayout.showState(3);

        }

    }

    /**
     * 获取更多数据
     */
    private void getMoreData(String sort) {
        if (sort.equalsIgnoreCase(GET_HOT_BLOG_LIST_NEW)) {
            // 获取更多的热门微博
            HttpDataRequest mReq = MBlog.getInstance().getHotBlog("", myStatusList.getPage(),
                    Application.getInstance().isRegisted());
            mReq.setTag(GET_HOT_BLOG_LIST_ADD);
            TaskManager.startHttpDataRequset(mReq, this);

        } else if (sort.equalsIgnoreCase(GET_OTHER_BLOG_LIST_NEW)) {

            // 频道微博获取运行
            HttpDataRequest mReq = MBlog.getInstance().getChannelTimeline(channelId,
                    myStatusList.getCount(), myStatusList.getCursorId(),
                    Application.getInstance().isRegisted());
            mReq.setTag(GET_OTHER_BLOG_LIST_ADD);
            TaskManager.startHttpDataRequset(mReq, this);

        } else if (sort.equalsIgnoreCase(GET_TOPIC_BLOG_LIST_NEW)) {
            // 话题微博获取
            HttpDataRequest mReq = MBlog.getInstance().getBlogSearchResult(channelName,
                    myStatusList.getPage(), myStatusList.getCount(),
                    Application.getInstance().isRegisted());
            mReq.setTag(GET_TOPIC_BLOG_LIST_ADD);
            TaskManager.startHttpDataRequset(mReq, this);

        }
        // Puts the footer into its loading state. No progress bar is shown for appends, so the ADD
        // paths that return early need not hide one.
        listview.setFootViewAdding();
        isBusy = true;

    }

    @Override
    public void onRefreshUi(String tag, int httpReturnCode) {
        if (tag.equalsIgnoreCase(GET_HOT_BLOG_LIST_NEW)
                || tag.equalsIgnoreCase(GET_OTHER_BLOG_LIST_NEW)
                || tag.equalsIgnoreCase(GET_TOPIC_BLOG_LIST_NEW)) {
            // Code STATUS_OK is treated as success with data and STATUS_OK_NOMORE_ITEM as the other
            // completed outcome; failures arrive in onRefreshUiError instead.
            if (httpReturnCode == HttpReturnCode.STATUS_OK) {
                // A fresh load discards all displayed items before inserting the new page.
                blogAdapter.resetDataList();
                if (myStatusList == null || myStatusList.getStatusList() == null
                        || myStatusList.getStatusList().size() <= 0) {
                    // An empty fresh result hides the footer and shows the empty state; returning
                    // early skips the final reset, so the refresh button progress and isBusy are
                    // cleared here instead.
                    listview.setFootViewAddMore(false, false, "");
                    listview.onRefreshComplete(true);
                    frameLayout.showState(1);
                    if (refreshImg != null) {
                        refreshImg.hideProgressBar();
                    }
                    isBusy = false;
                    return;

                } else {
                    // Inserts the new page at position 0 of the emptied adapter.
                    blogAdapter.addDataList(0, myStatusList.getStatusList());
                    blogAdapter.notifyDataSetChanged();
                    listview.setFootViewAddMore(true, false, "");
                    listview.onRefreshComplete(true);
                    frameLayout.showState(0);

                    // A positive count shows a toast with the number, 0 shows the no-update toast,
                    // and -1 (no earlier page) shows nothing.
                    updateNum = getUpdateNum(tag);
                    if (updateNum > 0)
                        SToast.ToastShort(String.format(getResources().getString(
                                R.string.string_has_updatenum), updateNum));
                    else if (updateNum == 0)
                        SToast.ToastShort(getResources().getString(R.string.string_no_updatenum));
                }

            } else if (httpReturnCode == HttpReturnCode.STATUS_OK_NOMORE_ITEM) {
                // A fresh load that reports no more items still ends the refresh header and shows
                // frame state 1.
                listview.setFootViewAddMore(true, true, "");
                listview.onRefreshComplete(true);
                frameLayout.showState(1);
                if (refreshImg != null) {
                    refreshImg.hideProgressBar();
                }
            }

        }

        // Append responses add the page after the existing items without resetting the adapter.
        if (tag.equalsIgnoreCase(GET_HOT_BLOG_LIST_ADD)
                || tag.equalsIgnoreCase(GET_OTHER_BLOG_LIST_ADD)
                || tag.equalsIgnoreCase(GET_TOPIC_BLOG_LIST_ADD)) {
            if (httpReturnCode == HttpReturnCode.STATUS_OK) {
                if (myStatusList == null || myStatusList.getStatusList() == null
                        || myStatusList.getStatusList().size() <= 0) {
                    // Cleared here because both branches below return before the final reset.
                    isBusy = false;
                    // When an append brings no items, a channel feed keeps the footer and shows a
                    // toast, while the other feeds hide the footer.
                    if (tag.equalsIgnoreCase(GET_OTHER_BLOG_LIST_ADD)) {
                        if (myStatusList == null && myStatusList.getStatusList() == null) {
                            blogAdapter.addDataList(myStatusList.getStatusList());
                            blogAdapter.notifyDataSetChanged();
                        }
                        listview.setFootViewAddMore(true, true, "");
                        SToast.ToastShort(getString(R.string.string_may_more_data));
                        return;
                    } else {
                        listview.setFootViewAddMore(false, false, "");
                        frameLayout.showState(0);
                        return;
                    }
                } else {
                    // Appends the page to the end of the adapter's items.
                    blogAdapter.addDataList(myStatusList.getStatusList());
                    blogAdapter.notifyDataSetChanged();
                    listview.setFootViewAddMore(true, false, "");
                    frameLayout.showState(0);
                }

            } else if (httpReturnCode == HttpReturnCode.STATUS_OK_NOMORE_ITEM) {
                if (myStatusList == null || myStatusList == null
                        || myStatusList.getStatusList().size() <= 0) {
                    if (!tag.equalsIgnoreCase(GET_OTHER_BLOG_LIST_ADD)) {
                        frameLayout.showState(1);
                    }
                }
                // Once no more items are reported, the footer is hidden for every feed.
                listview.setFootViewAddMore(false, false, "");

                if (refreshImg != null) {
                    refreshImg.hideProgressBar();
                }
            }
        }
        // Copies the favourite flag from the server's status to the first adapter item with the
        // same id, then redraws.
        if (tag.equalsIgnoreCase(ADD_FAVOURITES_LIST_TAG) && null != addFavouriteStatus) {
            if (httpReturnCode == HttpReturnCode.STATUS_OK) {
                SToast.ToastShort(getString(R.string.string_addfavourite_success));
                for (int i = 0; i < blogAdapter.datas.size(); i++) {
                    if (blogAdapter.datas.get(i).getId().equals(addFavouriteStatus.getId())) {
                        blogAdapter.datas.get(i).setFavorited(addFavouriteStatus.isFavorited());
                        break;
                    }
                }
                blogAdapter.notifyDataSetChanged();
            }
        }
        // Applies the returned favourite flag to the first adapter item with the same id.
        if (tag.equalsIgnoreCase(DELETE_BLOG_FAVOURITES_LIST_TAG) && null != delFavouriteStatus) {
            if (httpReturnCode == HttpReturnCode.STATUS_OK) {
                SToast.ToastShort(getString(R.string.string_final_status_delfavourite_success));
                for (int i = 0; i < blogAdapter.datas.size(); i++) {
                    if (blogAdapter.datas.get(i).getId().equals(delFavouriteStatus.getId())) {
                        blogAdapter.datas.get(i).setFavorited(delFavouriteStatus.isFavorited());
                        break;
                    }
                }
            }

        }

        // On success, removes statusItem from the adapter and redraws.
        if (tag.equalsIgnoreCase(DELETE_STATUS_TAG) && null != delRet) {
            if (httpReturnCode == HttpReturnCode.STATUS_OK) {
                SToast.ToastShort(getString(R.string.string_delblog_success));
                blogAdapter.removeData(statusItem);
                blogAdapter.notifyDataSetChanged();
            }

        }

        // Reached by every path that did not return early.
        if (refreshImg != null) {
            refreshImg.hideProgressBar();
        }
        isBusy = false;

    }

    @Override
    public void parseResult(String json, String tag) throws Exception {
        if (tag.equalsIgnoreCase(GET_HOT_BLOG_LIST_NEW)
                || tag.equalsIgnoreCase(GET_HOT_BLOG_LIST_ADD)) {

            StatusList tempStatusList = JsonParser.parseStatusArrayNew(json, 0);
            // The page is read from the previous list before it is replaced and moved forward by
            // one. For example, getNewData sets "1", this stores "2", a footer request sends "2",
            // and its response stores "3".
            long page = Long.parseLong(myStatusList.getPage()) + 1;
            myStatusList = tempStatusList;
            myStatusList.setPage(page + "");

        } else if (tag.equalsIgnoreCase(GET_TOPIC_BLOG_LIST_NEW)
                || tag.equalsIgnoreCase(GET_TOPIC_BLOG_LIST_ADD)) {
            // 话题微博获取
            StatusList tempStatusList = JsonParser.parseStatusListSearch(json);
            long page = Long.parseLong(myStatusList.getPage()) + 1;
            myStatusList = tempStatusList;
            myStatusList.setPage(page + "");

        } else if (tag.equalsIgnoreCase(GET_OTHER_BLOG_LIST_NEW)
                || tag.equalsIgnoreCase(GET_OTHER_BLOG_LIST_ADD)) {
            // 频道微博获取
            myStatusList = JsonParser.parseStatusListNew(json, 0);
        }

        // These responses go to their own fields, so the displayed feed in myStatusList is left as
        // it was.
        if (tag.equalsIgnoreCase(ADD_FAVOURITES_LIST_TAG)) {
            addFavouriteStatus = JsonParser.parseStatus(json);
        }
        if (tag.equalsIgnoreCase(DELETE_BLOG_FAVOURITES_LIST_TAG)) {
            delFavouriteStatus = JsonParser.parseStatus(json);
        }
        if (tag.equalsIgnoreCase(DELETE_STATUS_TAG)) {
            delRet = JsonParser.parseDelReturn(json);
        }
    }

    /**
     * 获取更新数量
     */
    private int getUpdateNum(String tag) {
        int num = -1;
        // newId is cleared only for fresh loads; other tags would add ids on top of the ones
        // already held.
        if (tag.equalsIgnoreCase(GET_OTHER_BLOG_LIST_NEW)
                || tag.equalsIgnoreCase(GET_TOPIC_BLOG_LIST_NEW)
                || tag.equalsIgnoreCase(GET_HOT_BLOG_LIST_NEW))
            newId.clear();
        for (int i = 0; i < myStatusList.getStatusList().size(); i++) {
            newId.add(myStatusList.getStatusList().get(i).getId());
        }
        // An empty oldId (the first load) skips the comparison, so num stays -1.
        if (oldId.size() > 0
                && (tag.equalsIgnoreCase(GET_OTHER_BLOG_LIST_NEW)
                        || tag.equalsIgnoreCase(GET_TOPIC_BLOG_LIST_NEW) || tag
                        .equalsIgnoreCase(GET_HOT_BLOG_LIST_NEW))) {
            num = HttpDataUtil.getUpdateNum(oldId, newId);
        }
        // The current ids become the baseline for the next refresh.
        oldId.clear();
        oldId.addAll(newId);
        return num;
    }

    @Override
    public boolean onRefreshUiError(String tag, int httpReturnCode, String msg) {
        if (tag.equalsIgnoreCase(GET_HOT_BLOG_LIST_NEW)
                || tag.equalsIgnoreCase(GET_OTHER_BLOG_LIST_NEW)
                || tag.equalsIgnoreCase(GET_TOPIC_BLOG_LIST_NEW)) {

            // With items on screen, a failed fresh load keeps the list visible and reports the
            // error in the footer.
            if (myStatusList != null && myStatusList.getStatusList() != null
                    && myStatusList.getStatusList().size() != 0) {
                listview.setFootViewAddMore(true, true, msg);
                listview.onRefreshComplete(false);
                frameLayout.showState(0);
            } else {
                listview.setFootViewAddMore(false, false, msg);
                listview.onRefreshComplete(false);
                frameLayout.showState(2);
            }
        }

        if (tag.equalsIgnoreCase(GET_HOT_BLOG_LIST_ADD)
                || tag.equalsIgnoreCase(GET_OTHER_BLOG_LIST_ADD)
                || tag.equalsIgnoreCase(GET_TOPIC_BLOG_LIST_ADD)) {

            // A failed append with items on screen keeps the footer and shows msg in it.
            if (myStatusList != null && myStatusList.getStatusList() != null
                    && myStatusList.getStatusList().size() != 0) {
                listview.setFootViewAddMore(true, true, msg);
                frameLayout.showState(0);
                if (refreshImg != null) {
                    refreshImg.hideProgressBar();
                }
                isBusy = false;
            } else {
                listview.setFootViewAddMore(false, false, msg);
                frameLayout.showState(2);
            }
        }
        if (tag.equalsIgnoreCase(ADD_FAVOURITES_LIST_TAG)) {

        }
        if (tag.equalsIgnoreCase(DELETE_BLOG_FAVOURITES_LIST_TAG)) {

        }

        if (tag.equalsIgnoreCase(DELETE_STATUS_TAG)) {

        }
        if (refreshImg != null) {
            refreshImg.hideProgressBar();
        }
        isBusy = false;
        return false;
    }

    /**
     * 收藏广播接收器
     */
    private class FavouriteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.galnorel.twisohu.favorite.action")) {
                String id = intent
                        .getStringExtra("favorite_status_id");
                boolean it_or_not = intent.getBooleanExtra(
                        "favorite_it_or_not", true);

                if (myStatusList != null && myStatusList.getStatusList() != null
                        && myStatusList.getStatusList().size() > 0) {
                    blogAdapter.modifyFavById(id, it_or_not);
                    for (int i = 0; i < myStatusList.getStatusList().size(); i++) {
                        if (myStatusList.getStatusList().get(i).getId().equalsIgnoreCase(id)) {
                            myStatusList.getStatusList().get(i).setFavorited(it_or_not);
                        }
                    }
                }
            }
        }
    };

    @Override
    public void updateSetting(SettingInfo settingInfo) {

    }

    @Override
    protected void onDestroy() {
        settingObservable.removeObserver(this);
        if (blogAdapter != null) {
            blogAdapter.removeSettingObserver();
        }

        unregisterReceiver(favReceiver);
        unregisterReceiver(delReceiver);
        if (myStatusList != null) {
            myStatusList.clearListData();
        }
        if (blogAdapter != null) {
            blogAdapter.clearAdapterListData();
            blogAdapter.notifyDataSetChanged();
        }
        if (listview != null) {
            listview.setAdapter(null);
            listview.unregisterSetting();
        }
        super.onDestroy();
    }

    @Override
    public void applyTheme() {
        themeSettingsHelper.setViewBackgroud(this, titleLinear, R.drawable.title_bar_normal);

        themeSettingsHelper.setTextViewColor(this, titleText,
                R.color.writing_title_text_color_white);

        sendBlogImg.applyTheme(themeSettingsHelper, R.drawable.title_bar_sendblog);
        refreshImg.applyTheme(themeSettingsHelper, R.drawable.title_bar_refresh);
        frameLayout.applyTheme();
    }
}
