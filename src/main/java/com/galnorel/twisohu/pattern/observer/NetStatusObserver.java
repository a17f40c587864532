/*
 * Callback contract that hands a listener the current network status as an integer.
 */
package com.galnorel.twisohu.pattern.observer;

public interface NetStatusObserver {
    public void updateNetStatus(int netStatus);
}
