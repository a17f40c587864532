/*
 * WebView with one teardown method, Clear, to be called once when its screen goes away.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * The web view that plays a GIF in the picture viewer.
 */
public class MyWebView extends WebView {

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Stops the page and frees the view when its screen is destroyed; the view is unusable after.
	 */
	public void Clear() {
		stopLoading();
		// Detaching before destroy keeps a destroyed view out of the view hierarchy.
		if (getParent() != null)
			((ViewGroup) getParent()).removeView(this);
		destroy();
	}
}
