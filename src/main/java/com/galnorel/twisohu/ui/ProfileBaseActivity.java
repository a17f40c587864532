/*
 * Drives a paged list screen: it builds the title bar, pull-to-refresh layout and list, then loads
 * the first page while starting up. Every load goes through getNewData, which sets busy, saves
 * cursor into tempCursor and sends a request tagged "new" or "more". The response text reaches
 * parseResult, and the outcome reaches onRefreshUi or onRefreshUiError, which update the list,
 * footer and layout state and clear busy. A "new" load starts from a cursor just reset by
 * resetCursor and replaces the list, while a "more" load appends the next page from the cursor
 * that setCursorAfterRequest stored. Subclasses supply the layout, adapter, request, parser,
 * listeners and receivers.
 */
package com.galnorel.twisohu.ui;

import android.os.Bundle;
import android.view.View;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.task.HttpReturnCode;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.model.pojo.BaseData;
import com.galnorel.twisohu.ui.adpter.AbstractListAdapter;
import com.galnorel.twisohu.ui.view.PullToRefreshFrameLayout;
import com.galnorel.twisohu.ui.view.PullToRefreshListView;
import com.galnorel.twisohu.ui.view.SelfProfileTitleViewForList;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.SToast;

/**
 * dataList may be User or Status
 * 
 */
public abstract class ProfileBaseActivity<T extends BaseData> extends
        BaseActivity implements HttpDataResponse, IRefresh {

    /**
     * Tag for a load that starts from a freshly reset cursor and replaces the whole list.
     */
    private static final String GET_LIST_TAG_NEW = "getListNew";

    /**
     * Tag for a load that appends the next page, starting from the cursor left by the previous
     * parse.
     */
    private static final String GET_LIST_TAG_MORE = "getListMore";

    SelfProfileTitleViewForList titleView;
    PullToRefreshFrameLayout pullLayout;
    PullToRefreshListView listView;
    AbstractListAdapter<T> dataListAdapter;
    /**
     * Set by getNewData and cleared only in onRefreshUi or onRefreshUiError; the pull, footer,
     * title-button and retry paths each refuse to start a request while it is true.
     */
    boolean busy;// can be new/more/refresh
    /**
     * Paging position read by getHttpRequest; resetCursor sets its start value and
     * setCursorAfterRequest advances it once a page is parsed.
     */
    String cursor;
    /**
     * Cursor value from just before the last request, so a failed load can put cursor back.
     */
    String tempCursor;

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        SLog.v("sohu_activity_log", SLog.getTraceInfo());
        // Must come first, because every findViewById below looks inside the layout this loads.
        loadContentView();// abstract
        titleView = (SelfProfileTitleViewForList) this
                .findViewById(R.id.lay_self_profile_list_title);
        setTitle();// abstract
        titleView.setRefresh(this);
        pullLayout = (PullToRefreshFrameLayout) findViewById(R.id.layout_profile_blog_list);
        setPullLayoutEmptyText();
        pullLayout
                .setRetryButtonClickedListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry repeats the first load; while busy it only shows a toast.
                        getNewDataFirstTime();
                    }
                });
        listView = pullLayout.getPullToRefreshListView();
        initDataAdapter();// abstract
        // initDataAdapter must have assigned dataListAdapter by now, otherwise the list gets a
        // null adapter.
        listView.setAdapter(dataListAdapter);
        setOnRefreshListener();
        listView.setOnClickFootViewListener(new PullToRefreshListView.OnClickFootViewListener() {
            @Override
            public void onClickFootView() {
                // A footer tap while a request is open is ignored, so the same page cannot be
                // appended twice.
                if (!busy) {
                    listView.setFootViewAdding();
                    getNewData(GET_LIST_TAG_MORE);
                }
            }
        });

        setListViewClickLsn();// abstract
        setListViewLongClickLsn();

        getNewDataFirstTime();

        // Runs after initDataAdapter, because subclass receivers are built around dataListAdapter.
        registerReceiver();
    }

    protected void setPullLayoutEmptyText() {
        pullLayout.setEmptyText("这里空空的……");
    }

    protected void setOnRefreshListener() {
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull during an open request just closes the header as unsuccessful and tells
                // the user to wait.
                if (busy) {
                    listView.onRefreshComplete(false);
                    SToast.ToastShort(R.string.refreshing_wait);
                } else {
                    // The cursor must be reset before getNewData, which both snapshots it and
                    // builds the request from it.
                    resetCursor();// abstract
                    titleView.startRefresh();
                    getNewData(GET_LIST_TAG_NEW);
                }
            }
        });
    }

    private void getNewDataFirstTime() {
        if (busy) {
            SToast.ToastShort(R.string.refreshing_wait);
        } else {
            resetCursor();// abstract
            pullLayout.showState(3);
            titleView.startRefresh();
            getNewData(GET_LIST_TAG_NEW);
        }
    }

    /**
     * Handles a completed request by tag: a "new" STATUS_OK replaces the list through
     * refreshAfterGetNew, a "more" STATUS_OK appends through refreshAfterGetMore, and
     * STATUS_OK_NOMORE_ITEM only changes the footer (plus the layout state for "new").
     */
    @Override
    public void onRefreshUi(String tag, int httpReturnCode) {
        if (GET_LIST_TAG_NEW.equals(tag)) {
            // STATUS_OK means data was parsed; STATUS_OK_NOMORE_ITEM means the server returned no
            // items. Other codes change no list state, but still clear busy below.
            if (httpReturnCode == HttpReturnCode.STATUS_OK) {
                refreshAfterGetNew();// abstract
                // Re-arms the footer after a page arrived; the no-items branches pass false here
                // instead.
                listView.setFootViewAddMore(true, false, "");
                listView.onRefreshComplete(true);
                pullLayout
                        .showState(0);
            } else if (httpReturnCode == HttpReturnCode.STATUS_OK_NOMORE_ITEM) {// no data
                listView.setFootViewAddMore(false, false, "");
                listView.onRefreshComplete(true);
                pullLayout
                        .showState(1);
            }

        } else if (GET_LIST_TAG_MORE.equals(tag)) {
            if (httpReturnCode == HttpReturnCode.STATUS_OK) {
                refreshAfterGetMore();// abstract
                listView.setFootViewAddMore(true, false, "");
                pullLayout
                        .showState(0);
            } else if (httpReturnCode == HttpReturnCode.STATUS_OK_NOMORE_ITEM) {// no data
                listView.setFootViewAddMore(false, false, "");
            }
        }
        // Reached for every tag and code, so busy is always cleared and the next request can
        // start.
        titleView.stopRefresh();
        busy = false;
    }

    @Override
    public void parseResult(String element, String tag) throws Exception {
        // Other tags are ignored; exceptions from parseListResult propagate to the caller.
        if (GET_LIST_TAG_NEW.equals(tag) || GET_LIST_TAG_MORE.equals(tag)) {
            parseListResult(element);// abstract
        }
    }

    /**
     * cursor is needed to be resetted before any getListData.
     */
    protected abstract void resetCursor();

    protected abstract void refreshAfterGetNew();

    protected abstract void refreshAfterGetMore();

    protected abstract void parseListResult(String element) throws Exception;

    /**
     * Default stores the cursor the server returned; ProfileFavActivity overrides this to count
     * pages instead.
     */
    protected void setCursorAfterRequest(String cursor) {
        this.cursor = cursor;
    }

    @Override
    public boolean onRefreshUiError(String tag, int httpReturnCode,
            String errorMsg) {
        // A failed "new" load marks the pull as unsuccessful and changes the layout state, while a
        // failed "more" keeps the layout in the state used for a shown list so loaded items stay
        // visible.
        if (GET_LIST_TAG_NEW.equals(tag) || GET_LIST_TAG_MORE.equals(tag)) {
            if (GET_LIST_TAG_NEW.equals(tag)) {
                listView.onRefreshComplete(false);
                listView.setFootViewAddMore(true, false, errorMsg);
                pullLayout
                        .showState(2);
            } else {
                listView.setFootViewAddMore(true, true, errorMsg);
                pullLayout
                        .showState(0);
            }
            // if fail, reset to previous cursor
            cursor = tempCursor;
        }
        titleView.stopRefresh();
        busy = false;
        return false;
    }

    /**
     * top refresh btn listener======================================
     */
    @Override
    public void refresh() {
        if (busy) {
            SToast.ToastShort(R.string.refreshing_wait);
        } else {
            // Unlike getNewDataFirstTime, this path shows the list's own refreshing state and
            // leaves the layout state and the title spinner alone.
            listView.setStateRefreshing();
            resetCursor();
            getNewData(GET_LIST_TAG_NEW);
        }
    }

    /**
     * view life================================================================
     * ======
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skips cleanup for a list view or adapter that was never assigned.
        if (listView != null) {
            listView.unregisterSetting();
        }
        if (dataListAdapter != null) {
            dataListAdapter.removeSettingObserver();
        }
        unregisterReceiver();
    }

    /**
     * data request=======================================================
     */

    /**
     * starts a list request for the current cursor.
     * 
     * @param tag
     */
    private void getNewData(String tag) {
        // Set before the request is sent, so taps that arrive before the callback are turned away.
        busy = true;
        tempCursor = cursor;

        // getHttpRequest reads cursor, so for a "new" load resetCursor must already have run.
        HttpDataRequest request = getHttpRequest();// abstract
        request.setTag(tag);
        TaskManager.startHttpDataRequset(request, this);
    }

    protected abstract HttpDataRequest getHttpRequest();

    protected abstract void loadContentView();

    protected abstract void setTitle();

    protected abstract void registerReceiver();

    public abstract void unregisterReceiver();

    protected abstract void setListViewClickLsn();

    protected abstract void setListViewLongClickLsn();

    protected abstract void initDataAdapter();

    @Override
    public void applyTheme() {
        super.applyTheme();
        // Needs pullLayout and titleView, which initActivity assigns.
        pullLayout.applyTheme();
        titleView.applyTheme(themeSettingsHelper);
    }

}
