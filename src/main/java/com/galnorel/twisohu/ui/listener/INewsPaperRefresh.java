package com.galnorel.twisohu.ui.listener;

import com.galnorel.twisohu.model.pojo.NewsPaper;

/**
 * 刷新结果的回调接口
 * */
public interface INewsPaperRefresh {
    
    /**
     * 刷新失败后的回调
     * @param msg 错误消息
     * */
    void refreshError(String msg);
    
    /**
     * 刷新成功后的回调
     * @param newsPaper 刷新得到的数据对象
     * */
    void refreshOK(NewsPaper newsPaper);
}
