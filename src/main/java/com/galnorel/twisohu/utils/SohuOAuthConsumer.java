/*
 * OAuth consumer for the signpost Commons HttpClient integration that replaces the library's nonce
 * with a random UUID string.
 */
package com.galnorel.twisohu.utils;

import java.util.UUID;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

public class SohuOAuthConsumer extends CommonsHttpOAuthConsumer{

	private static final long serialVersionUID = 1L;

	public SohuOAuthConsumer(String key, String secret) {
		super(key, secret);
	}

	@Override
	protected String generateNonce() {
		// Each nonce is a random UUID in its 36-character hyphenated form; the debug line prints
		// only when SLog's flag is on.
		UUID uuid = UUID.randomUUID();
        String random = uuid.toString();
        SLog.d("generated uuid : " + random);
		return random;
	}

}
