/*
 * Base for screens that list statuses: it uses a TimelineListAdapter, turns the response into
 * statusList through the subclass parseStatus, then replaces the list on a "new" load or appends
 * on a "more" load. It also registers receivers for the delete-status and favorite broadcasts,
 * each bound to the adapter, and unregisters them on destroy. Subclasses give the start cursor,
 * request, parser and title.
 */
package com.galnorel.twisohu.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.model.pojo.Status;
import com.galnorel.twisohu.model.pojo.StatusList;
import com.galnorel.twisohu.ui.adpter.TimelineListAdapter;
import com.galnorel.twisohu.ui.listener.BlogListItemClickLsn;
import com.galnorel.twisohu.ui.receiver.DelStatusBroadcastReceiver;
import com.galnorel.twisohu.ui.receiver.FavoriteBroadcastReceiver;

import java.util.List;

/**
 * couples of Activities show list of blogs.
 * those show statuses~
 * 
 * receiver for delstatus, favorite
 */
public abstract class ProfileBaseBlogActivity extends
        ProfileBaseActivity<Status> {

    /** for delete status */
    protected IntentFilter filter;
    /**
     * Typed as BroadcastReceiver but created as DelStatusBroadcastReceiver in registerReceiver.
     */
    protected BroadcastReceiver delStatusReceiver;

    /** for favorite */
    protected FavoriteBroadcastReceiver favReceiver;

    /**
     * Page from the last parse, or null when parseStatus returned null; read by both refresh
     * methods.
     */
    protected List<Status> statusList;

    @Override
    protected void initDataAdapter() {
        dataListAdapter = new TimelineListAdapter(this, listView);
    }

    @Override
    protected void loadContentView() {
        setContentView(R.layout.profile_blog_list);
    }

    @Override
    protected void refreshAfterGetMore() {
        // Appends the last parsed page after the items already shown.
        dataListAdapter.addDataList(statusList);
        dataListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void refreshAfterGetNew() {
        // Clearing and then inserting at index 0 makes a "new" load replace the list rather than
        // merge with it.
        dataListAdapter.resetDataList();
        dataListAdapter.addDataList(0, statusList);
        dataListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void parseListResult(String responseText) throws Exception {
        StatusList statuses = parseStatus(responseText);// abstract

        // On a null result statusList becomes null and the cursor stays unchanged, so the next
        // "more" asks for the same position.
        if (statuses != null) {
            statusList = statuses.getStatusList();
            setCursorAfterRequest(statuses.getCursorId());
        } else {
            statusList = null;
        }
    }

    @Override
    protected void registerReceiver() {
        // for delete status
        delStatusReceiver = new DelStatusBroadcastReceiver(dataListAdapter);
        ((DelStatusBroadcastReceiver) delStatusReceiver)
                .setBlogActivity(this);
        filter = new IntentFilter("com.galnorel.twisohu.deletestatus.action");
        // Both receivers wrap dataListAdapter, which base initActivity creates before calling this
        // method.
        this.registerReceiver(delStatusReceiver, filter);
        // for favorite
        favReceiver = new FavoriteBroadcastReceiver(dataListAdapter);
        IntentFilter favIntentFilter = new IntentFilter(
                "com.galnorel.twisohu.favorite.action");
        this.registerReceiver(favReceiver, favIntentFilter);
    }

    @Override
    public void unregisterReceiver() {
        // Null checks skip receivers that were never registered.
        if (delStatusReceiver != null) {
            unregisterReceiver(delStatusReceiver);
        }
        if (favReceiver != null) {
            unregisterReceiver(favReceiver);
        }
    }

    @Override
    protected void setListViewClickLsn() {
        listView.setOnItemClickListener(new BlogListItemClickLsn(this, null,
                dataListAdapter));
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
    }

    /**
     * Switches the layout to the same state onRefreshUi uses when a "new" load returns no items.
     */
    public void showNoData() {
        pullLayout.showState(1);
    }

    /**
     * May return null; parseListResult then clears statusList and keeps the cursor.
     */
    protected abstract StatusList parseStatus(String responseText)
            throws Exception;

}
