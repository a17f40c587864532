/*
 * Holds a list of Talk objects and a count kept as a string that defaults to "5"; the list stays
 * null until it is set.
 */
package com.galnorel.twisohu.model.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 实体类
 * 
 */
public class TalkList implements Serializable {
	private static final long serialVersionUID = -2696932255299422789L;

	private ArrayList<Talk> talklist;// talk List

	private String count = "5";

	public ArrayList<Talk> getTalklist() {
		return talklist;
	}

	public void setTalklist(ArrayList<Talk> talklist) {
		this.talklist = talklist;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

}
