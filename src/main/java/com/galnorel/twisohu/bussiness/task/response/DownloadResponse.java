package com.galnorel.twisohu.bussiness.task.response;

/**
 * @Title: DownloadResponse.java
 * @Package com.galnorel.twisohu.bussiness.task.response
 * @Description:  下载文件接口
 */


public interface DownloadResponse
{

	/**
	 * 取消
	 * @param _isCancelled
	 */
    public void setCanceled(boolean _isCancelled);
}
