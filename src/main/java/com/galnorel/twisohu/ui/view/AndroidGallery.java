/*
 * Gallery whose flings move exactly one item: each fling becomes a single left or right d-pad key
 * press instead of a free scroll.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class AndroidGallery extends Gallery {

	public AndroidGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AndroidGallery(Context context) {
		super(context);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int kEvent;
		// A finger moving right, e.g. x 100 to 300, gives -200, so the gallery steps left to the
		// previous item.
		if (e1.getX() - e2.getX() < 0) {// Check if scrolling left or right
			kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown(kEvent, null);
		return true;
	}

}
