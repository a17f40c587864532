/*
 * Holds one page of private messages, with the page number and page size kept as strings that
 * default to "1" and "10".
 */
package com.galnorel.twisohu.model.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 实体类
 * 
 *
 */
public class NewEmailList implements Serializable {
	private static final long serialVersionUID = 8209245453540594620L;

	private String page = "1";
	//email List
	private ArrayList<NewEmail> emailList = null;
	//count
	private String count = "10";
	
	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}
	
	/**
	 * Stores the caller's list itself rather than a copy, so later changes to that list show here,
	 * and clearData empties it for the caller too.
	 */
	public void setEmailList(ArrayList<NewEmail> commentList) {
		this.emailList = commentList;
	}

	public ArrayList<NewEmail> getEmailList() {
		return emailList;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getCount() {
		return count;
	}
	
	/**
	 * clear data
	 */
	public void clearData(){
		// The list starts null, so this check makes clearData do nothing until a list has been
		// set.
		if(emailList != null){
			emailList.clear();
		}
	}
}
