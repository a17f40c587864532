/*
 * Mutable vote filled key by key through setters: the id, total count, option mode, creation and
 * end times, whether the user has already voted, the status, whether to show percentages, and the
 * options. ctime and etime have setters but no getters, so nothing here reads them back.
 */
package com.galnorel.twisohu.model.pojo;

import java.util.ArrayList;

/**
 * 投票. 由 JsonParser.parseVotes 逐键填入 ("isShowPer" -> showPer, "list" -> item). optionNum 1 为单选, status -1 为投票不可用.
 */
public class Vote {
	private String id;
	private int count;
	private int optionNum;
	private long ctime;
	private long etime;
	private boolean sended;
	private int status;
	private boolean showPer;
	/**
	 * The options list; setItem keeps the caller's own list, so later changes to that list show
	 * here as well.
	 */
	private ArrayList<VoteItem> item;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getOptionNum() {
		return optionNum;
	}

	public void setOptionNum(int optionNum) {
		this.optionNum = optionNum;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public void setEtime(long etime) {
		this.etime = etime;
	}

	public boolean isSended() {
		return sended;
	}

	public void setSended(boolean sended) {
		this.sended = sended;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isShowPer() {
		return showPer;
	}

	public void setShowPer(boolean showPer) {
		this.showPer = showPer;
	}

	public ArrayList<VoteItem> getItem() {
		return item;
	}

	public void setItem(ArrayList<VoteItem> item) {
		this.item = item;
	}
}
