/*
 * Serializable holder for a channel's id, name, display mode and covers, which are read and
 * written through plain accessors.
 */
package com.galnorel.twisohu.model.pojo;

import java.io.Serializable;

/**
 * 频道: id, 名称, 显示方式 ("0"/"1") 和封面图. HomeChannel 扩展它并被序列化保存; 封面 (Cover 不可序列化) 只在解析出的频道上.
 */
public class Channel implements Serializable {
	/**
	 * The fixed serialVersionUID keeps stored HomeChannel objects readable as long as the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = -3476950186367428104L;

	private String id;
	private String name;
	private String displayMode;
	private Cover[] covers;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayMode() {
		return displayMode;
	}

	public void setDisplayMode(String displayMode) {
		this.displayMode = displayMode;
	}

	public Cover[] getCovers() {
		return covers;
	}
}
