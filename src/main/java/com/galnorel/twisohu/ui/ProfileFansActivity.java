/*
 * Lists the signed-in user's fans, twenty per page, and after each successful "new" load resets
 * the fans count held by CheckObservable.
 */
package com.galnorel.twisohu.ui;

import android.os.Bundle;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.model.pojo.Check;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.pattern.observable.CheckObservable;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.utils.SLog;

public class ProfileFansActivity extends ProfileBaseUserActivity {

    @Override
    protected HttpDataRequest getHttpRequest() {
        User curUser = UserObservable.getInstance().getData();
        HttpDataRequest request = MBlog.getInstance().getUserFollows(curUser
                .getId(), "20", cursor);
        return request;
    }
    
    @Override
    protected void setTitle() {
        titleView.setTitle(Application.getInstance().getString(
                R.string.string_profile_my_fans));
    }


    @Override
    protected void refreshAfterGetNew() {
        // The list is replaced first; the count is cleared only after a "new" load, not after a
        // "more".
        super.refreshAfterGetNew();
        // notice CheckObservable that user's fans is read.
        Check check = CheckObservable.getInstance().getData();
        check.setFans(0);
        // The modified Check is published back through setData so holders of CheckObservable see
        // the zero.
        CheckObservable.getInstance().setData(check);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SLog.v("sohu_activity_log", SLog.getTraceInfo());
        super.onCreate(savedInstanceState);
    }
}
