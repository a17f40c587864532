/*
 * Wrapper that holds the list of private-message users, which is read and replaced as a whole
 * through its getter and setter.
 */
package com.galnorel.twisohu.model.pojo;

import java.util.ArrayList;

/**
 * 私信用户列表.
 */
public class EmailUserList {
	private ArrayList<EmailUser> emailUserList;

	public ArrayList<EmailUser> getEmailUserList() {
		return emailUserList;
	}

	public void setEmailUserList(ArrayList<EmailUser> emailUserList) {
		this.emailUserList = emailUserList;
	}
}
