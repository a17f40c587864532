/*
 * Holds a single url string with a getter and setter.
 */
package com.galnorel.twisohu.model.pojo;

public class Cover {

	String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
