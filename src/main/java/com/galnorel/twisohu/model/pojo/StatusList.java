/*
 * Holds one page of a timeline: the posts, a list of TimeLineIndex entries, and the paging values
 * cursorId, count and page. The paging values are strings that default to "-1", "20" and "1". Both
 * lists start empty rather than null, and clearListData empties them in place, so references held
 * elsewhere see the change. toString renders everything as JSON, posts included.
 */
package com.galnorel.twisohu.model.pojo;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 实体类
 * 
 *
 */
public class StatusList implements Serializable {
	private static final long serialVersionUID = 8209245453540594620L;

	private List<Status> statusList = new ArrayList<Status>();
	private List<TimeLineIndex> indexList = new ArrayList<TimeLineIndex>();
	private String cursorId = "-1";
	private String count = "20";
	private String page = "1";

	public List<TimeLineIndex> getIndexList() {
		return indexList;
	}

	public void setIndexList(List<TimeLineIndex> indexList) {
		this.indexList = indexList;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public List<Status> getStatusList() {
		return statusList;
	}

	public void setStatusList(List<Status> statusList) {
		this.statusList = statusList;
	}

	public void setCursorId(String cursorId) {
		this.cursorId = cursorId;
	}

	public String getCursorId() {
		return cursorId;
	}

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
	
	/**
	 * clear data
	 */
	public void clearListData(){
		// The null checks matter only after a setter has stored null, since both fields start as
		// empty lists.
		if(statusList != null){
			statusList.clear();
		}
		if(indexList != null){
			indexList.clear();
		}
	}
}
