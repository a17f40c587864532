/*
 * Single no-argument callback, onSizeChanged, for listeners told of a size change.
 */
package com.galnorel.twisohu.ui.view;

public interface OnEditTextSizeChanged {
	public void onSizeChanged();
}
