/*
 * Read-only token and secret pair; with no setters, it is filled only by deserialization.
 */
package com.galnorel.twisohu.model.pojo;

/**
 * QQ 登录返回的 OAuth token 和 secret.
 */
public class QQLoginToken {
	private String token;
	private String secret;

	public String getToken() {
		return token;
	}

	public String getSecret() {
		return secret;
	}
}
