package com.galnorel.twisohu.bussiness.task.response;

import com.galnorel.twisohu.bussiness.task.TaskRunnable;

/**
 * @Title: HttpDataWritingResponse.java
 * @Description: 上传文件
 */
public interface HttpDataWritingResponse extends HttpDataResponse
{
	/**
	 * 设置多张图片数量
	 * @param muiltiplePicNum  个数
	 */
    public void setMuiltiplePicNum(int muiltiplePicNum);
	/**
	 * 上传文件的任务
	 * @param taskRunnable
	 */
    public void setTaskRunnable(TaskRunnable taskRunnable);
	/**
	 * 上传文件的任务
	 * @return
	 */
    public TaskRunnable getTaskRunnable();

}
