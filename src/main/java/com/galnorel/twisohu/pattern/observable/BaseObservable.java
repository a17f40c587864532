/*
 * Base for stores that hold one BaseData value and push it to a list of observers of type O.
 * setData stores a non-null value when none is held or when realEquals reports a difference, then
 * notifyObservers posts a task to the UI thread. That task calls the subclass's update once for
 * each registered observer. getData and setData synchronize on the instance; setDataNull clears
 * the value without notifying.
 */
package com.galnorel.twisohu.pattern.observable;

import com.galnorel.twisohu.model.pojo.BaseData;
import com.galnorel.twisohu.system.Application;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @ClassName: BaseObservable
 * @Description: 界面更新数据的基类
 */
public abstract class BaseObservable<T extends BaseData, O> {

    /** 观察者List */
    protected List<O> observers;

    /** 数据模型 */
    protected T data;

    /**
     * 构造函数
     */
    public BaseObservable() {
        observers = new ArrayList<O>();
    }

    /**
     * 注册观察者
     * 
     * @Title: registerObserver
     * @param o
     *            观察者对象
     * @return void
     */
    @SuppressWarnings("all")
	public void registerObserver(O o) {
        // An observer already present by equals is not added again, so registering twice still
        // yields one callback per notification.
        if (!observers.contains(o))
            observers.add(o);
    }

    /**
     * 移除观察者
     * 
     * @Title: removeObserver
     * @param o
     *            观察者对象
     * @return void
     */
    public void removeObserver(O o) {
        // Removes only the first equal entry; an observer that is not registered is ignored.
        int i = observers.indexOf(o);
        if (i >= 0) {
            observers.remove(i);
        }
    }

    /**
     * 通知观察者_更新UI
     * 
     * @Title: notifyObservers
     * @return void
     */
    public void notifyObservers() {
        // The posted task reads observers and data when it runs, not when this was called, so two
        // quick setData calls give two runs that both deliver the latest value.
        Application.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Iterator<O> it = observers.iterator();
                O o;
                while (it.hasNext()) {
                    o = it.next();
                    update(o, data);
                }
            }
        });
    }

    // 抽象函数
    @SuppressWarnings("all")
	protected abstract void update(O o, T data);

    public synchronized T getData() {
        return data;
    }

    /**
     * A null value is ignored. The first non-null value is always stored and announced; after
     * that, a value is stored and announced only when the held one's realEquals returns false.
     */
    public synchronized void setData(T data) {
        if (null == data) {
            return;
        }

        if (null == this.data) {
            this.data = data;
            notifyObservers();
        } else if (!this.data.realEquals(data)) {
            this.data = data;
            notifyObservers();
        }
    }

    /**
     * Clears without notifying; the next setData then counts as the first one and always notifies.
     */
    public void setDataNull() {
        data = null;
    }
}
