/*
 * Lazily created singleton that holds a SohuInteger and passes its mark to each NetStatusObserver
 * through updateNetStatus whenever setData stores a new value.
 */
package com.galnorel.twisohu.pattern.observable;

import com.galnorel.twisohu.model.pojo.SohuInteger;
import com.galnorel.twisohu.pattern.observer.NetStatusObserver;

public class NetStatusObservable extends BaseObservable<SohuInteger, NetStatusObserver> {

    /** 本实例 */
    static NetStatusObservable instance;

    /**
     * 获取NetStatusObservable类的实例
     * 
     * @Title: getInstance
     * @return NetStatusObservable
     */
    public synchronized static NetStatusObservable getInstance() {
        if (null == instance) {
            instance = new NetStatusObservable();
        }
        return instance;
    }

    @Override
    protected void update(NetStatusObserver o, SohuInteger t) {
        // Null observer entries are skipped, so a null added through registerObserver does not
        // stop the notification loop.
        if (null != o) {
            o.updateNetStatus(t.getMark());
        }
    }
}
