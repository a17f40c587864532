/*
 * Serializable holder of the emotion version string that appears in initialization data.
 */
package com.galnorel.twisohu.model.pojo;

import java.io.Serializable;

/**
 * 初始化数据中的表情版本.
 */
public class Expression implements Serializable {
	private static final long serialVersionUID = 7712649861037282845L;

	private String version;

	public String getVersion() {
		return version;
	}
}
