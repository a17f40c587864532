/*
 * Lists the users the signed-in user follows, twenty per page, for the user held by
 * UserObservable, with its own title and empty-list message.
 */
package com.galnorel.twisohu.ui;

import android.os.Bundle;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.utils.SLog;

public class ProfileConcernActivity extends ProfileBaseUserActivity {

    @Override
    protected HttpDataRequest getHttpRequest() {
        User curUser = UserObservable.getInstance().getData();
        // Page size "20" and the cursor from resetCursor or from the previous page.
        HttpDataRequest request = MBlog.getInstance().getUserConcerns(curUser
                .getId(), "20", cursor);
        return request;
    }

    @Override
    protected void setTitle() {
        titleView.setTitle(Application.getInstance().getString(
                R.string.string_profile_my_concern));
    }

    @Override
    protected void setPullLayoutEmptyText() {
        // Empty-list message shown for this screen instead of the parent's default.
        pullLayout.setEmptyText("关注好友，增加你的人气……");
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SLog.v("sohu_activity_log", SLog.getTraceInfo());
        super.onCreate(savedInstanceState);
    }
}
