/*
 * Lists the user's favorite statuses, parsed with JsonParser.parseStatusArrayNew. Here the cursor
 * is a page number: it starts at "1" and goes up by one after each parsed page, ignoring the
 * server cursor. Long presses open status actions.
 */
package com.galnorel.twisohu.ui;

import android.os.Bundle;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.net.api.JsonParser;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.model.pojo.StatusList;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.adpter.TimelineListAdapter;
import com.galnorel.twisohu.ui.listener.BlogListItemLongClickLsn;
import com.galnorel.twisohu.utils.SLog;

public class ProfileFavActivity extends ProfileBaseBlogActivity {
    
    @Override  
    protected void resetCursor() {
        // First page number for a "new" load.
        cursor = "1";
    }
    
    @Override
    protected HttpDataRequest getHttpRequest() {
        HttpDataRequest request = MBlog.getInstance().getFavourites(cursor);
        return request;
    }
    
    @Override
    protected void setCursorAfterRequest(String tmpCursor) {
        // The cursor passed in is ignored; e.g. after page "1" is parsed, cursor becomes "2".
        // Called only when parsing gave a result, and a failed request puts the old page back
        // through tempCursor.
        cursor = String.valueOf((Long.parseLong(cursor) + 1));// actually, cursor is pageId
    }
    
    @Override
    protected StatusList parseStatus(String responseText) throws Exception {
        // Favorites come back as an array, so they use the array parser, not parseStatusListNew.
        StatusList statuses = JsonParser.parseStatusArrayNew(responseText, 0);
        return statuses;
    }

    @Override
    protected void setListViewLongClickLsn() {
        listView.setOnItemLongClickListener(new BlogListItemLongClickLsn(this, null, (TimelineListAdapter) dataListAdapter));
    }
    
    @Override
    protected void setTitle() {
        titleView.setTitle(Application.getInstance().getString(R.string.string_profile_my_fav));
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SLog.v("sohu_activity_log", SLog.getTraceInfo());
        super.onCreate(savedInstanceState);
    }
}
