/*
 * Read-only vote option: the id, the text, a percentage string that may be null, and whether the
 * user selected it.
 */
package com.galnorel.twisohu.model.pojo;

/**
 * 投票选项: id, 文字, 百分比 (可为 null), 是否已选.
 */
public class VoteItem {
	private String id;
	private String text;
	private String per;
	private boolean selected;

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public String getPer() {
		return per;
	}

	public boolean isSelected() {
		return selected;
	}
}
