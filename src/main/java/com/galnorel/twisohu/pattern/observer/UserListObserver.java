/*
 * Callback contract that hands a listener a whole list of User objects at once.
 */
package com.galnorel.twisohu.pattern.observer;

import com.galnorel.twisohu.model.pojo.User;

import java.util.List;

public interface UserListObserver {
    public void updateList(List<User> listUser);
}
