/*
 * Lazily created singleton holding the current User and calling updateUser on each registered
 * UserObserver on the UI thread. When no user is held, getData falls back to UserInfoDB's default
 * user.
 */
package com.galnorel.twisohu.pattern.observable;

import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.pattern.observer.UserObserver;
import com.galnorel.twisohu.utils.UserInfoDB;

/**
 * 用户信息观察者
 * 
 */
public class UserObservable extends BaseObservable<User, UserObserver> {
    /** 本实例 */
    static UserObservable instance;

    /**
     * 获取UserObservable类的实例
     * 
     * @Title: getInstance
     * @return UserObservable
     */
    public synchronized static UserObservable getInstance() {
        if (null == instance) {
            instance = new UserObservable();
        }
        return instance;
    }

    @Override
    protected void update(UserObserver o, User t) {
        o.updateUser(t);
    }

    @Override
    public synchronized User getData() {
        // A held user wins; otherwise the default user is loaded and stored without notifying
        // observers. If that lookup gives null, data stays null and the next call queries again.
        if (null != super.getData()) {
            data = super.getData();
        } else {
            User user = UserInfoDB.getInstance().getDefaultUser();
            data = user;
        }
        return data;
    }

}
