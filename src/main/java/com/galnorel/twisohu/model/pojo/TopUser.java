/*
 * Ranking entry that wraps one user, read through getUser.
 */
package com.galnorel.twisohu.model.pojo;

/**
 * 排行榜的一项, 包着一个用户.
 */
public class TopUser {
	private User user;

	public User getUser() {
		return user;
	}
}
