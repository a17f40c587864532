/*
 * ListView that swallows every move event, so dragging over it never scrolls the list, while down
 * and up events still reach the normal ListView handling.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * The A-Z fast index column of the @ picker. Its rows share its height, so a finger dragged along
 * it picks letters (through the caller's touch listener) and never scrolls the column.
 */
public class AtListView extends ListView {

	public AtListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return ev.getAction() == MotionEvent.ACTION_MOVE || super.onTouchEvent(ev);
	}
}
