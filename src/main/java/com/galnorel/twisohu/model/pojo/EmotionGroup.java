/*
 * Serializable group of emotion marks under one name; neither field has a setter, so both are
 * filled by deserialization.
 */
package com.galnorel.twisohu.model.pojo;

import java.io.Serializable;

/**
 * 一组表情: 组名和表情标记. 与 EmotionList 一起序列化后以 Base64 保存.
 */
public class EmotionGroup implements Serializable {
	private static final long serialVersionUID = 6427380951473392117L;

	private String name;
	private EmotionMark[] marks;

	public String getName() {
		return name;
	}

	public EmotionMark[] getMarks() {
		return marks;
	}
}
