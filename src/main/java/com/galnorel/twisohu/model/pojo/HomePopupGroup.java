/*
 * Serializable home-page group with an id, a name and a UI check flag. equals and hashCode use
 * only id and name and handle nulls, so toggling check never changes whether two groups match.
 */
package com.galnorel.twisohu.model.pojo;

import java.io.Serializable;

/**
 * 首页分组: id 和名称; check 是界面上的选中状态. id 和名称都相同即为同一分组
 * (InitObject.realEquals 逐个比较分组).
 */
public class HomePopupGroup implements Serializable {
	private static final long serialVersionUID = -2280913659048861265L;

	private String groupId;
	private String groupName;
	private boolean check;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof HomePopupGroup)) {
			return false;
		}
		HomePopupGroup g = (HomePopupGroup) o;
		return (groupId == null ? g.groupId == null : groupId.equals(g.groupId))
				&& (groupName == null ? g.groupName == null : groupName.equals(g.groupName));
	}

	@Override
	public int hashCode() {
		// Combines the two hashes as id*31+name, using 0 for null, to match equals. For example,
		// if both fields are null the hash is 0, and groups with equal fields always land in the
		// same bucket.
		return (groupId == null ? 0 : groupId.hashCode()) * 31 + (groupName == null ? 0 : groupName.hashCode());
	}
}
