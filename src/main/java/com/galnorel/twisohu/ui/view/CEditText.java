package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that tells its listener after every change of its text (typing, pasting, setText).
 */
public class CEditText extends EditText {

	private CJZEditTextValueChangeListener valueChangeListener;

	public CEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCJZEditTextValueChangeListener(CJZEditTextValueChangeListener listener) {
		valueChangeListener = listener;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Also called from the super constructor, before any listener can be set.
		if (valueChangeListener != null) {
			valueChangeListener.onValueChangeListener();
		}
	}

	public interface CJZEditTextValueChangeListener {
		public void onValueChangeListener();
	}
}
