/*
 * Process-wide holder for the current Check value; getInstance creates the one instance lazily
 * under the class lock, and each notification calls updateCheck on every registered CheckObserver
 * on the UI thread.
 */
package com.galnorel.twisohu.pattern.observable;

import com.galnorel.twisohu.model.pojo.Check;
import com.galnorel.twisohu.pattern.observer.CheckObserver;

/**
 * @ClassName: CheckObservable
 * @Description: 检查状态更新
 */
public class CheckObservable extends BaseObservable<Check,CheckObserver> {
	
	/** 本实例 */
	static CheckObservable instance;
	
	/**
	 * 获取CheckObservable类的实例
	 * @Title: getInstance
	 * @return
	 */
	public synchronized static CheckObservable getInstance() {
		if (null == instance) {
			instance = new CheckObservable();
		}
		return instance;
	}
	
	@Override
	protected void update(CheckObserver o, Check t) {
		o.updateCheck(t);
	}
}
