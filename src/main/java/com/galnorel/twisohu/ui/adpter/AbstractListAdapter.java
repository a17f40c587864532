/*
 * Base for list adapters over BaseData items. It keeps the items in the public datas field and
 * declares the add, update, reset, clear and count operations each subclass must implement.
 * Receiver, dialog, removal and setting-observer hooks are empty here, so subclasses override only
 * the ones they need.
 */
package com.galnorel.twisohu.ui.adpter;

import android.widget.BaseAdapter;

import com.galnorel.twisohu.model.pojo.BaseData;

import java.util.List;

/**
 * adapter的抽象类
 * 
 *
 * @param <T>
 */
public abstract class AbstractListAdapter<T extends BaseData> extends
        BaseAdapter {

    /**
     * 列表item数据集合
     */
    public List<T> datas;

    /**
     * 填充数据
     * 
     * @param position
     * @param dataList
     */
    public abstract void addDataList(int position, List<T> dataList);

    /**
     * Single-item variant of addDataList; the subclass decides where the item goes and whether
     * duplicates are allowed.
     */
    public abstract void addDataList(T data);

    /**
     * 填充数据
     * 
     * @param dataList
     */
    public abstract void addDataList(List<T> dataList);

    /**
     * 更新数据
     * @param data
     */
    public abstract void updateData(T data);
    
    /**
     * 清空数据
     */
    public abstract void resetDataList();

    public void unregisterReceiver() {
    }

    /**
     * 取消dialog
     */
    public void cancelDialog() {
    }


    /**
     * 根据id从数据列表中移除相应的数据
     * 
     * @param id
     */
    public void removeDataById(String id) {
    }

    public void removeData(T data) {
    }

    public abstract void clearAdapterListData();
    
    public abstract int getBlogCount();
    
    public void removeSettingObserver() {
    }

}
