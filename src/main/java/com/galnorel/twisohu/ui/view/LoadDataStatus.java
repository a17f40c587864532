/*
 * States a data load passes through: in progress, succeeded or failed.
 */
package com.galnorel.twisohu.ui.view;

/**
 * 数据加载的状态
 *
 */
public enum LoadDataStatus {

	STATUS_LOADING, STATUS_SUCCESS, STATUS_FAILED
}
