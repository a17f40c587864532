/*
 * Lists the signed-in user's own statuses, twenty per page, for the user held by UserObservable,
 * parsed with JsonParser.parseStatusListNew. The cursor starts at "-1" and then follows the server
 * cursor. Besides the parent's delete and favorite receivers, it registers one receiver for
 * favorite changes and one for newly written statuses, both bound to the timeline adapter. Long
 * presses open status actions.
 */
package com.galnorel.twisohu.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.net.api.JsonParser;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.model.pojo.StatusList;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.adpter.TimelineListAdapter;
import com.galnorel.twisohu.ui.listener.BlogListItemLongClickLsn;
import com.galnorel.twisohu.ui.receiver.BlogFavoriteBroadcastReceiver;
import com.galnorel.twisohu.ui.receiver.StatusBroadcastReceiver;
import com.galnorel.twisohu.utils.SLog;

/**
 * show self blog data
 * 
 * receiver for delstatus, favorite, status
 */
public class ProfileBlogActivity extends ProfileBaseBlogActivity{
    
    /** for favorite */
    private BroadcastReceiver favoriteReceiver;
    /** for status */
    private BroadcastReceiver statusReceiver;
    
    @Override
    protected void resetCursor() {
        // Start cursor for a "new" load of the timeline.
        cursor = "-1";
    }

    @Override
    protected HttpDataRequest getHttpRequest() {
        // The user held by UserObservable decides whose timeline is requested.
        User curUser = UserObservable.getInstance().getData();
        HttpDataRequest request = MBlog.getInstance().getUserTimeline(curUser.getId(), "20", cursor);
        return request;
    }
    
    @Override
    protected StatusList parseStatus(String responseText) throws Exception {
        StatusList statuses = JsonParser.parseStatusListNew(responseText, 0);
        return statuses;
    }

    @Override
    protected void setListViewLongClickLsn() {
        listView.setOnItemLongClickListener(new BlogListItemLongClickLsn(this, null, (TimelineListAdapter) dataListAdapter));
    }
    
    @Override
    protected void setTitle() {
        titleView.setTitle(Application.getInstance().getString(R.string.string_profile_my_blog));
    }
    
    @Override
    protected void registerReceiver() {
        // Parent receivers are registered first; the two below are added on top.
        super.registerReceiver();
        
        // update when favorite btn clicked
        favoriteReceiver = new BlogFavoriteBroadcastReceiver((TimelineListAdapter) dataListAdapter);
        filter = new IntentFilter("com.galnorel.twisohu.favorite.action");
        this.registerReceiver(favoriteReceiver, filter);
        
        // update when status write successed
        statusReceiver = new StatusBroadcastReceiver(dataListAdapter);
        filter = new IntentFilter("com.galnorel.twisohu.write.action");
        this.registerReceiver(statusReceiver, filter);
    }
    
    @Override
    public void unregisterReceiver() {
        // Parent receivers are released first, then the two added here.
        super.unregisterReceiver();
        if (favoriteReceiver != null) {
            unregisterReceiver(favoriteReceiver);
        }
        if (statusReceiver != null) {
            unregisterReceiver(statusReceiver);
        }
    }
    
    @Override
    protected void setPullLayoutEmptyText() {
        // Empty-list message shown for this screen instead of the parent's default.
        pullLayout.setEmptyText("多写微博，人气才会旺哦……");
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SLog.v("sohu_activity_log", SLog.getTraceInfo());
        super.onCreate(savedInstanceState);
    }
}
