/*
 * Names one newspaper section and holds the array of items in it; NewsPaper keeps an array of
 * these next to its header item.
 */
package com.galnorel.twisohu.model.pojo;

import java.io.Serializable;

/**
 * 报纸分类类
 * 
 */
public class NewsPaperTypes implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private NewsPaperItem[] newsItems;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public NewsPaperItem[] getNewsItems() {
		return newsItems;
	}

	public void setNewsItems(NewsPaperItem[] newsItems) {
		this.newsItems = newsItems;
	}

}
