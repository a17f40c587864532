package com.galnorel.twisohu.ui.view;

public interface OnFlipperViewChanged {
	
	/**
	 * Gets the old view index, then the new view index.
	 */
	public void OnViewChanged(int oldView, int newView);
}
