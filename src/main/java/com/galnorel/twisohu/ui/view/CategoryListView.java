/*
 * A ListView that also passes its touch events to a NewHomeLayout, so that layout can react to
 * gestures while the list still scrolls normally.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class CategoryListView extends ListView {

	private int mTouchSlop; //系统所识别的最小滑动距离
	
	private float downX;
	
	private float downY;

	private float lastX;
	
	private float lastY;
	
	private NewHomeLayout layout;
	
	public CategoryListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public void setLayout(NewHomeLayout layout) {
		this.layout = layout;
	}

	/**
	 * 重写onTouchEvent（）解决事件冲突
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float moveY;
		boolean isMovedY=false;
		float x = event.getX();
		float y = event.getY();
		
		switch (action) {
		// 按下
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			
			break;
		case MotionEvent.ACTION_MOVE:
			moveY = y - downY;
			moveY = Math.abs(moveY);
			// The check is per event against the down point: with a slop of 8 pixels, a move 5
			// pixels away is still forwarded and one 12 pixels away is not; down, up and cancel
			// are always forwarded, so setLayout must be called before any touch.
			if(moveY > mTouchSlop)
				isMovedY = true;

			break;
		}

		// 未检测到纵向滑动时，把事件交给layout处理
		if (!isMovedY) {
			layout.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}
}
