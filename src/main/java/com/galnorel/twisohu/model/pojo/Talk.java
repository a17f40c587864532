/*
 * Serializable, read-only interview entry. values() packs all eight fields into one array, boxing
 * status and titleSort, so that equals and hashCode can both delegate to Arrays and stay
 * consistent. A group title row and a normal row differ through the title flag.
 */
package com.galnorel.twisohu.model.pojo;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 微访谈: 名称, 嘉宾, 时间 (原样显示), 地址; status 0 未开始, 1 进行中, 2 已结束;
 * title 为分组标题行, titleSort 0 进行中, 1 未开始, 2 已结束. 各字段都相同即相等.
 */
public class Talk implements Serializable {
	private static final long serialVersionUID = 3390215782265513084L;

	private String id;
	private String name;
	private String guests;
	private String time;
	private String url;
	private int status;
	private int titleSort;
	private boolean title;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getGuests() {
		return guests;
	}

	public String getTime() {
		return time;
	}

	public String getUrl() {
		return url;
	}

	public int getStatus() {
		return status;
	}

	public int getTitleSort() {
		return titleSort;
	}

	public boolean isTitle() {
		return title;
	}

	private Object[] values() {
		// Any field added here is added to both equality and hash at once; the order only has to
		// stay fixed between the two calls.
		return new Object[] { id, name, guests, time, url, status, titleSort, title };
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Talk && Arrays.equals(values(), ((Talk) o).values());
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(values());
	}
}
