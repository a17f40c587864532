/*
 * Callback contract through which a listener receives an updated Check object.
 */
package com.galnorel.twisohu.pattern.observer;

import com.galnorel.twisohu.model.pojo.Check;

public interface CheckObserver {
    public void updateCheck(Check check);
}
