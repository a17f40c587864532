/*
 * Shows one newspaper issue as a list with a header, loading the issue over HTTP and pushing it to
 * the header, the adapter and an optional refresh listener. getDataFromNet starts a tagged
 * request. The task layer then calls parseResult to build the NewsPaper, and onRefreshUi or
 * onRefreshUiError to update the views. The header and the rows open links in a web view activity,
 * so the context must be an Activity. The history list must be set before data arrives, because
 * first-page loads and successful refreshes call into it.
 */
package com.galnorel.twisohu.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galnorel.twisohu.bussiness.net.api.JsonParser;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.config.Constants;
import com.galnorel.twisohu.model.pojo.NewsPaper;
import com.galnorel.twisohu.model.pojo.NewsPaperItem;
import com.galnorel.twisohu.model.pojo.Status;
import com.galnorel.twisohu.ui.FinalStatusActivity;
import com.galnorel.twisohu.ui.WebViewActivity;
import com.galnorel.twisohu.ui.adpter.NewsPaperAdapter;
import com.galnorel.twisohu.ui.listener.INewsPaperRefresh;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

public class NewsPaperListView extends ListView implements HttpDataResponse {
    private HistoryNewsPaperListView historyList;

    private Context mContext;
    private NewsPaper newsPaper;

    private NewsPaperAdapter adapter;

    private NewsPaperHeader header;

    private String headerUrl;

    public void setNewsPaperRefresh(INewsPaperRefresh newsPaperRefresh) {
        this.newsPaperRefresh = newsPaperRefresh;
    }

    private INewsPaperRefresh newsPaperRefresh;

    public NewsPaperListView(Context context, ProfileCardView profileCardView) {
        super(context);
        mContext = context;
        init();
    }

    public NewsPaperListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * The header is added before setAdapter, the order ListView needs for header views on older
     * platform versions.
     */
    private void init() {
        adapter = new NewsPaperAdapter(mContext, NewsPaperListView.this);

        header = new NewsPaperHeader(mContext);

        header.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // headerUrl stays null until the first successful refresh, so early taps do
                // nothing.
                if (headerUrl != null) {
                    onItemClickOpenByWap(headerUrl, null);
                }

            }
        });

        addHeaderView(header);
        setDivider(null);
        setAdapter(adapter);

        setOnItemClickListener(new OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {


                // Each row carries its adapter ViewHolder as its tag; the holder's id is opened as
                // a web address, with the issue's term id attached.
                NewsPaperAdapter.ViewHolder holder = (NewsPaperAdapter.ViewHolder) view.getTag();

                if (holder != null && holder.id != null) {

                    onItemClickOpenByWap(holder.id, newsPaper.getTermId());
                }

            }
        });

    }

    private static final String NEWS_PAPER_TAG = "news_paper_tag";

    private void onItemClick(String id, String termId) {
        Intent intent = new Intent(mContext, FinalStatusActivity.class);
        Status status = new Status();
        status.setId(id);
        intent.putExtra("status", status.toString());
        intent.putExtra("n_type", 1);

        if (termId != null)
            intent.putExtra("term_id", termId);

        ((Activity) mContext).startActivityForResult(intent, Constants.NEWSPAPER_FINAL_STATUS_REQUEST_CODE);
    }

    /**
     * Opens the address in the web view activity with a fixed page title. The term id is added
     * only when known, and the result comes back under request code 101.
     */
    private void onItemClickOpenByWap(String url, String termId) {

        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("com.galnorel.twisohu.webview.url", url);
        intent.putExtra("com.galnorel.twisohu.webview.title", "微头条");
        if (termId != null)
            intent.putExtra("term_id", termId);

        ((Activity) mContext).startActivityForResult(intent, 101);

    }

    /**
     * Recolors the header and rebinds the rows through notifyDataSetChanged so they redraw with
     * the current theme.
     */
    public void applyTheme(ThemeSettingsHelper themeSettingsHelper) {

        header.applyTheme(themeSettingsHelper);

        adapter.notifyDataSetChanged();
    }

    /**
     * A term id of "1" also reloads the history list, which handles that first page itself, before
     * the issue request is sent.
     */
    public void getDataFromNet(String termId,String accessType) {

        if("1".equals(termId)) {
            // 历史数据的第一页返回独立返回处理
            historyList.getDataFromNet();
        }


        HttpDataRequest request = MBlog.getInstance().getNewsPaperRequest(termId,accessType);
        request.setTag(NEWS_PAPER_TAG);
        TaskManager.startHttpDataRequset(request, this);

    }

    @Override
    public void onRefreshUi(String apiTag, int httpReturnCode) {
        if (NEWS_PAPER_TAG.equals(apiTag)) {
            if (newsPaper != null) {

                // The history list is pointed at this issue's term id. Then the header link,
                // header content and rows are refreshed before the listener is told and the list
                // scrolls back to the top.
                historyList.setNewsPaperId(newsPaper.getTermId());

                NewsPaperItem newsItem = newsPaper.getNewsItem();
                headerUrl = newsItem.getLink();

                header.refresh(newsItem);
                adapter.setData(newsPaper);
                adapter.notifyDataSetChanged();
                if (newsPaperRefresh != null) {
                    newsPaperRefresh.refreshOK(newsPaper);
                }
                setSelection(0);
            } else {
                // With nothing parsed, the listener gets a no-data message instead.
                if (newsPaperRefresh != null) {
                    newsPaperRefresh.refreshError("暂无数据");
                }
            }

        }

    }


    @Override
    public boolean onRefreshUiError(String apiTag, int errorCode, String errorMsg) {
        // Without a listener, the error goes to the hosting context, which must then implement
        // INewsPaperRefresh; false is returned in both cases.
        if (newsPaperRefresh != null) {
            newsPaperRefresh.refreshError(errorMsg);
        } else {
            ((INewsPaperRefresh) mContext).refreshError(errorMsg);
        }

        return false;
    }

    @Override
    public void parseResult(String item, String apiTag) throws Exception {
        if (NEWS_PAPER_TAG.equals(apiTag)) {
            newsPaper = JsonParser.parseNewsPaper(item);
        }

    }

    public void setHistoryListView(HistoryNewsPaperListView historyList) {
        this.historyList = historyList;
    }

    public void refreshReadState() {
        if (adapter != null)
            adapter.refreshReadState();
    }


}
