/*
 * Runnable for a multi-picture status; StatusPool.newDataThread calls setTask before starting its
 * thread.
 */
package com.galnorel.twisohu.bussiness.task;

import com.galnorel.twisohu.model.pojo.MutiplePictureStatus;

public interface TaskRunnable extends Runnable {

	public void setTask(MutiplePictureStatus task);

	public MutiplePictureStatus getTask();

	public void imageUpload(String filePath);

	public void getNextToRun();
	
}
