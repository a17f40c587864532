package com.galnorel.twisohu.ui;

/**
 * 
 * UI刷新需要实现的接口
 * 
 */
public interface IRefresh
    {
	    /**
	     * 界面刷新接口
	     * 
	     */
        void refresh();
    }
