/*
 * Two independent values: the flag changes only through setResultOK and setResultFail, and the
 * bitmap stays null until set, whatever the flag says.
 */
package com.galnorel.twisohu.bussiness.task.result;

import android.graphics.Bitmap;

/**
 * 图片请求的即时结果: 是否受理/命中, 以及缓存中已有的图片. 默认为失败.
 */
public class ImageResult {

	private boolean resultOK;

	private Bitmap retBitmap;

	public void setResultOK() {
		resultOK = true;
	}

	public void setResultFail() {
		resultOK = false;
	}

	public boolean isResultOK() {
		return resultOK;
	}

	public Bitmap getRetBitmap() {
		return retBitmap;
	}

	public void setRetBitmap(Bitmap retBitmap) {
		this.retBitmap = retBitmap;
	}
}
