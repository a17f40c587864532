package com.galnorel.twisohu.ui.view;

public interface OnFlipperViewChanged {
	
	/**
	 * Gets the new view and the old view indices, in that order.
	 */
	public void OnViewChanged(int newView, int oldView);
}
