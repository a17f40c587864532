/*
 * Empty serializable type for one private message entry; it has no fields.
 */
package com.galnorel.twisohu.model.pojo;

import java.io.Serializable;

/**
 * 私信, EmailList 的一项; 私信的数据由 NewEmail 承载, 这里不读任何字段.
 */
public class Email implements Serializable {
	private static final long serialVersionUID = 2894071525961207316L;

}
