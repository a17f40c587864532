/*
 * Serializable, read-only record of the latest client version: major, minor and build as separate
 * strings, plus a description and a download address.
 */
package com.galnorel.twisohu.model.pojo;

import java.io.Serializable;

/**
 * 客户端最新版本: major.minor.build, 说明和下载地址.
 */
public class VersionInfo implements Serializable {
	private static final long serialVersionUID = -5083727404716432396L;

	private String major;
	private String minor;
	private String build;
	private String desc;
	private String url;

	public String getMajor() {
		return major;
	}

	public String getMinor() {
		return minor;
	}

	public String getBuild() {
		return build;
	}

	public String getDesc() {
		return desc;
	}

	public String getUrl() {
		return url;
	}
}
