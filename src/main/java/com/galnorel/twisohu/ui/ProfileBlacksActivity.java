/*
 * Shows the blocked-users list, requested only by cursor and displayed with a
 * BlackUserListAdapter; items get a tap listener but no long-press listener.
 */
package com.galnorel.twisohu.ui;

import android.os.Bundle;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.adpter.BlackUserListAdapter;
import com.galnorel.twisohu.utils.SLog;

public class ProfileBlacksActivity extends ProfileBaseUserActivity {

    @Override
    protected HttpDataRequest getHttpRequest() {
        // Cursor is "-1" for a new load, or the value the previous page set.
        HttpDataRequest request = MBlog.getInstance().getUserBlacks(cursor);
        return request;
    }

    @Override
    protected void setTitle() {
        titleView.setTitle(Application.getInstance().getString(
                R.string.string_profile_my_blacks));
    }

    @Override
    protected void initDataAdapter() {
        // Replaces the plain UserListAdapter that the parent class would create.
        dataListAdapter = new BlackUserListAdapter(this, listView, users);
    }
    
    /**
     * Empty on purpose, so long presses on blocked users do nothing here.
     */
    @Override
    protected void setListViewLongClickLsn() {
        // do not set
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SLog.v("sohu_activity_log", SLog.getTraceInfo());
        super.onCreate(savedInstanceState);
    }
}
