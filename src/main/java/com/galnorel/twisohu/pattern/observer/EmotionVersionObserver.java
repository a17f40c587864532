/*
 * Callback contract through which a listener receives a new emotion version string.
 */
package com.galnorel.twisohu.pattern.observer;

public interface EmotionVersionObserver {
    public void updateEmotionVersion(String version);
}
