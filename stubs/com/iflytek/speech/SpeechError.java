// Stand-in for the iflytek speech SDK's SpeechError: why a listening session ended without text.
package com.iflytek.speech;

public class SpeechError extends Exception {
	public SpeechError(String message) {
		super(message);
	}
}
