// Stand-in for the iflytek speech SDK's RecognizerDialog: a dialog that listens each time it is shown.
// There is no microphone here, so it hears nothing unless a test has said something with hear(text).
package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;

import java.util.ArrayList;

public class RecognizerDialog extends Dialog {
	private static String heard;
	private final TextView label;
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, String params) {
		super(context);
		label = new TextView(context);
		label.setPadding(40, 40, 40, 40);
		setContentView(label);
	}

	/** What the next listening session hears (set by a test; there is no microphone). */
	public static void hear(String text) {
		heard = text;
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * Does nothing in this stub, while the SDK dialog sets its recognition engine, parameters and
	 * grammar from this call.
	 */
	public void setEngine(String engine, String params, String grammar) {
	}

	/**
	 * Ignored here, while the SDK records at the given rate.
	 */
	public void setSampleRate(SpeechConfig.RATE rate) {
	}

	@Override
	protected void onStart() {
		label.setText("请说话…");
		// Listening ends after the dialog is up, as a recording would.
		label.post(new Runnable() {
			public void run() {
				String text = heard;
				heard = null;
				if (text == null) {
					label.setText("没有听到声音");
					listener.onEnd(new SpeechError("no speech"));
					return;
				}
				ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
				results.add(new RecognizerResult(text));
				listener.onResults(results, true);
				listener.onEnd(null);
				dismiss();
			}
		});
	}
}
