/*
 * Lazily created singleton holding a SohuString for the emotion version; each notification calls
 * updateEmotionVersion on every registered observer on the UI thread.
 */
package com.galnorel.twisohu.pattern.observable;

import com.galnorel.twisohu.model.pojo.SohuString;
import com.galnorel.twisohu.pattern.observer.EmotionVersionObserver;

/**
 * 
 * @ClassName: EmotionVersionObservable
 * @Description: 表情包version
 */
public class EmotionVersionObservable extends
        BaseObservable<SohuString, EmotionVersionObserver> {
    // 单例
    static EmotionVersionObservable instance;

    /**
     * 
     * @Title: getInstance
     * @Description: 获取单例
     * @return
     */
    public synchronized static EmotionVersionObservable getInstance() {
        if (null == instance) {
            instance = new EmotionVersionObservable();
        }
        return instance;
    }

    @Override
    protected void update(EmotionVersionObserver o, SohuString t) {
        // Only the mark of the SohuString reaches observers; the rest of the object is not passed
        // on.
        o.updateEmotionVersion(t.getMark());
    }

}
