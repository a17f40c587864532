/*
 * Callbacks for an image request: a decoded bitmap on success, or an error code on failure.
 */
package com.galnorel.twisohu.bussiness.task.response;

import android.graphics.Bitmap;

import com.galnorel.twisohu.model.pojo.ImageType;

public interface GetImageResponse{

	public void onRefreshOK(ImageType type, Object tag, Bitmap b);

	public void onRefreshError(ImageType type, Object tag, int errorCode);

}
