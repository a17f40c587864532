/*
 * Base for screens that list users: the cursor starts at "-1", responses are parsed with
 * JsonParser.parseUserList into users, a "new" load replaces the list and scrolls to the top, and
 * a "more" load appends. It installs no pull handler, so new loads come only from the title button
 * and retry, and pages after the first come from the footer. Item taps and long presses go to the
 * user listeners, and on destroy the adapter's own receiver is unregistered as well.
 */
package com.galnorel.twisohu.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.net.api.JsonParser;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.model.pojo.UserList;
import com.galnorel.twisohu.ui.adpter.UserListAdapter;
import com.galnorel.twisohu.ui.listener.UserListItemClickLsn;
import com.galnorel.twisohu.ui.listener.UserListItemLongClickLsn;

import java.util.List;

/**
 * couples of Activities show list of users, those show users.
 * 
 */
public abstract class ProfileBaseUserActivity extends ProfileBaseActivity<User> {

    /** users loaded from net */
    List<User> users;

    BroadcastReceiver concernReceiver;
    IntentFilter filter;
    User currentClickedUser;
    User userAfterConcern;

    @Override
    protected void initDataAdapter() {
        // users is still unset here, because the first request starts only after initDataAdapter
        // returns.
        dataListAdapter = new UserListAdapter(this, listView, users);
    }

    @Override
    protected void setOnRefreshListener() {
        // do nothing
    }

    @Override
    protected void loadContentView() {
        setContentView(R.layout.profile_user_list);
    }

    @Override
    protected void resetCursor() {
        // Start value sent with the first page of every "new" load.
        cursor = "-1";
    }

    @Override
    protected void refreshAfterGetMore() {
        dataListAdapter.addDataList(users);
        dataListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void refreshAfterGetNew() {
        dataListAdapter.resetDataList();
        dataListAdapter.addDataList(0, users);
        dataListAdapter.notifyDataSetChanged();
        // Returns to the first row after the list is replaced.
        listView.setSelection(0);
    }

    @Override
    protected void parseListResult(String element) throws Exception {
        UserList localUserList = JsonParser
                .parseUserList(element);

        // On a null result users becomes null and the cursor stays unchanged.
        if (localUserList != null) {
            users = localUserList.getUserList();
            setCursorAfterRequest(localUserList
                    .getCursorId());
        } else {
            users = null;
        }
    }

    @Override
    protected void setListViewClickLsn() {
        listView.setOnItemClickListener(new UserListItemClickLsn(this,
                null));
    }

    @Override
    protected void setListViewLongClickLsn() {
        listView.setOnItemLongClickListener(new UserListItemLongClickLsn(this,
                null));
    }

    @Override
    protected void registerReceiver() {
    }

    @Override
    public void unregisterReceiver() {
        if (concernReceiver != null) {
            unregisterReceiver(concernReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        // Base onDestroy already removes the list and adapter setting observers; this also
        // releases the adapter's own receiver.
        super.onDestroy();
        if (dataListAdapter != null) {
            dataListAdapter.unregisterReceiver();
        }
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
    }
}
