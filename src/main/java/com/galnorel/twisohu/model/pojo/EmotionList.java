/*
 * Serializable set of emotion groups, together with the version, the image address prefix and the
 * suffix. Only getters exist, so instances come from deserializing either JSON or stored bytes.
 */
package com.galnorel.twisohu.model.pojo;

import java.io.Serializable;

/**
 * 表情集合: 版本号 (数字串), 图片地址前缀和扩展名, 各组表情. 服务器以 JSON 下发, 本地以 Java 序列化 + Base64 保存.
 */
public class EmotionList implements Serializable {
	private static final long serialVersionUID = -1709354282460953571L;

	private String version;
	private String prefix;
	private String suffix;
	private EmotionGroup[] groups;

	public String getVersion() {
		return version;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getSuffix() {
		return suffix;
	}

	public EmotionGroup[] getGroups() {
		return groups;
	}
}
