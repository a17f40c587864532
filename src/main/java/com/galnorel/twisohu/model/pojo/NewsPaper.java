/*
 * Holds one newspaper tab: a term name and id, a date string, one header item, and an array of
 * sections. Each section is a NewsPaperTypes that holds its own items. The class only stores and
 * returns references; the getters hand back the same arrays, so changes made through them reach
 * this object.
 */
package com.galnorel.twisohu.model.pojo;

import java.io.Serializable;

/**
 * 报纸类
 * 
 */
public class NewsPaper implements Serializable {
 	private static final long serialVersionUID = 1L;
	private String termName; // 标签名字
	private String termId;
	private String dataStr;
	private NewsPaperItem newsItem; // 报纸头
	private NewsPaperTypes[] newsTypes;// 报纸具体内容

	public String getTermName() {
		return termName;
	}

	public void setTermName(String termName) {
		this.termName = termName;
	}

	public NewsPaperItem getNewsItem() {
		return newsItem;
	}

	public void setNewsItem(NewsPaperItem newsItem) {
		this.newsItem = newsItem;
	}

	public NewsPaperTypes[] getNewsTypes() {
		return newsTypes;
	}

	public void setNewsTypes(NewsPaperTypes[] newsTypes) {
		this.newsTypes = newsTypes;
	}

	public String getDataStr() {
		return dataStr;
	}

	public void setDataStr(String dataStr) {
		this.dataStr = dataStr;
	}

	public String getTermId() {
		return termId;
	}

	public void setTermId(String termId) {
		this.termId = termId;
	}
}
