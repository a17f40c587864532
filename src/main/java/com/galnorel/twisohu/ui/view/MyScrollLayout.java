/*
 * Turns ScrollLayout's move-screen callback into a single page-changed callback and offers an
 * immediate jump through scrollToScreen.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pager of the home picture preview: a ScrollLayout that reports each new page the user
 * swipes to.
 */
public class MyScrollLayout extends ScrollLayout {

	public interface OnViewChangeListener {
		void OnViewChange(int view);
	}

	public MyScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void scrollToScreen(int whichScreen) {
		// Clamped to an existing page and not reported to the listener.
		setToScreen(whichScreen);
	}

	public void SetOnViewChangeListener(final OnViewChangeListener listener) {
		// Replaces any move-screen listener already set on the layout; reports of drag start and
		// end are dropped.
		setMoveSreenListener(new OnMoveScreenListener() {
			public void onCurScreen(int whichScreen) {
				// A swipe past the last page shows no new page.
				if (whichScreen < getChildCount())
					listener.OnViewChange(whichScreen);
			}

			public void isScrolling(boolean isScroll, int whichScreen) {
			}
		});
	}
}
