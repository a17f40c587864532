/*
 * Read-only pair of token and secret, filled by deserialization because no setters exist.
 */
package com.galnorel.twisohu.model.pojo;

/**
 * 修改密码后返回的新 OAuth token 和 secret.
 */
public class PasswordToken {
	private String token;
	private String secret;

	public String getToken() {
		return token;
	}

	public String getSecret() {
		return secret;
	}
}
