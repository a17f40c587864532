/*
 * Read-only loading image setting: an on/off flag, the picture address and a timestamp string.
 */
package com.galnorel.twisohu.model.pojo;

/**
 * Loading 图设置: flag 打开自定义 Loading 图, pic 图片地址, timestamp 时间戳.
 */
public class LoadingImgUrl {
	private boolean flag;
	private String pic;
	private String timestamp;

	public boolean isFlag() {
		return flag;
	}

	public String getPic() {
		return pic;
	}

	public String getTimestamp() {
		return timestamp;
	}
}
