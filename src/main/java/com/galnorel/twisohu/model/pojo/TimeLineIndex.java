/*
 * Records an item's position in a timeline list, its view type and an image index; each starts at
 * -1 until it is set.
 */
package com.galnorel.twisohu.model.pojo;

import java.io.Serializable;

public class TimeLineIndex implements Serializable {
	private static final long serialVersionUID = 1L;
	private int listPos = -1;
	private int viewType = -1;
	// 图片索引
	private int imageIndex = -1;

	public int getListPos() {
		return listPos;
	}

	public void setListPos(int listPos) {
		this.listPos = listPos;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public int getImageIndex() {
		return imageIndex;
	}

	public void setImageIndex(int imageIndex) {
		this.imageIndex = imageIndex;
	}

}
