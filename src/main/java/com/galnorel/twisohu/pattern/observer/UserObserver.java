/*
 * Callback contract through which a listener receives a single updated User object.
 */
package com.galnorel.twisohu.pattern.observer;

import com.galnorel.twisohu.model.pojo.User;

public interface UserObserver {
    public void updateUser(User user);
}
