/*
 * Wraps an EditText with one TextWatcher that forwards afterTextChanged to a single optional
 * listener, which setOnCJZEditTextValueChangeListener sets or replaces.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that tells its listener after every change of its text (typing, pasting, setText), at a
 * point where the listener may itself change the text.
 */
public class CEditText extends EditText {

	private CJZEditTextValueChangeListener valueChangeListener;

	public CEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// With no listener set, changes are ignored; a listener that edits the text
				// triggers this callback again, so it must stop once the text is as it needs.
				if (valueChangeListener != null) {
					valueChangeListener.onValueChangeListener();
				}
			}
		});
	}

	public void setOnCJZEditTextValueChangeListener(CJZEditTextValueChangeListener listener) {
		valueChangeListener = listener;
	}

	public interface CJZEditTextValueChangeListener {
		public void onValueChangeListener();
	}
}
