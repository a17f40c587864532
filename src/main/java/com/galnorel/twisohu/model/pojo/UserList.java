/*
 * Page of users with its paging state. A new instance starts with an empty list, cursor "-1",
 * count "20" and page "1", so reading it before any page arrives never returns null. count has no
 * setter and stays "20".
 */
package com.galnorel.twisohu.model.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户列表, 与 StatusList 同形同默认值: cursor "-1", count "20", page "1".
 */
public class UserList {
	private List<User> userList = new ArrayList<User>();
	private String cursorId = "-1";
	private String count = "20";
	private String page = "1";

	public List<User> getUserList() {
		return userList;
	}

	public void setUserList(List<User> userList) {
		this.userList = userList;
	}

	public String getCursorId() {
		return cursorId;
	}

	public void setCursorId(String cursorId) {
		this.cursorId = cursorId;
	}

	public String getCount() {
		return count;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}
}
