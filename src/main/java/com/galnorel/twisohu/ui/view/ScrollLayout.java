/*
 * Touches flow through onInterceptTouchEvent, which claims a horizontal drag past the touch slop,
 * then onTouchEvent, which drags the content by its scroll offset and on release calls
 * snapToScreen; computeScroll steps the Scroller it starts on each redraw. mCurScreen is always a
 * real child index, while mRealScreen keeps the requested one, which may be one past the end.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A horizontal pager: its children side by side, each as large as the layout, snapping to a
 * whole screen when the finger lifts. A swipe of a quarter screen moves one screen; a swipe
 * towards the next screen on the last one is reported as screen getChildCount() (the user went
 * past the end) while the last screen stays shown.
 */
public class ScrollLayout extends ViewGroup {

	public interface OnMoveScreenListener {
		/** After a swipe changed the screen (getChildCount() = past the last one). */
		void onCurScreen(int whichScreen);

		/** true when a drag starts on a screen, false when it ends. */
		void isScrolling(boolean isScroll, int whichScreen);
	}

	private final Scroller mScroller;
	private final int mTouchSlop;
	private int mCurScreen;
	private int mRealScreen;
	private float mDownX, mLastX;
	private boolean mDragging;
	private OnMoveScreenListener mListener;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMoveSreenListener(OnMoveScreenListener listener) {
		mListener = listener;
	}

	/** The screen the user last asked for; getChildCount() after a swipe past the last screen. */
	public int getmRealScreen() {
		return mRealScreen;
	}

	/** Shows the screen at once, without telling the listener. */
	public void setToScreen(int whichScreen) {
		// Clamps to the children: with 5 children, 9 shows screen 4 and -1 shows screen 0; with no
		// children both become 0.
		mCurScreen = mRealScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		mScroller.forceFinished(true);
		scrollTo(mCurScreen * getWidth(), 0);
	}

	private void snapToScreen(int whichScreen) {
		// old keeps a repeated swipe past the end, from n to n, from being reported again.
		int old = mRealScreen;
		mRealScreen = whichScreen;
		mCurScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int dx = mCurScreen * getWidth() - getScrollX();
		// The duration in milliseconds equals the distance in pixels: width 480 and scroll 600 to
		// screen 1 give dx -120 over 120 ms.
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
		invalidate();
		if (mListener != null) {
			// Sent on every release, even when no drag was started.
			mListener.isScrolling(false, mCurScreen);
			if (mRealScreen != old)
				mListener.onCurScreen(mRealScreen);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each child is forced to the layout's own measured size, so every screen is exactly one
		// page.
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).layout(i * w, 0, (i + 1) * w, b - t);
		// A screen chosen before the first layout (or a new width) is shown now.
		if (mScroller.isFinished())
			scrollTo(mCurScreen * w, 0);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = mLastX = ev.getX();
			// A down while the snap animation still runs claims the gesture at once, so the user
			// can catch the moving page.
			mDragging = !mScroller.isFinished();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !mDragging
				&& Math.abs(ev.getX() - mDownX) > mTouchSlop) {
			startDrag();
		}
		return mDragging;
	}

	private void startDrag() {
		mDragging = true;
		if (mListener != null)
			mListener.isScrolling(true, mCurScreen);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mDownX = mLastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging)
				startDrag();
			int max = Math.max(0, (getChildCount() - 1) * getWidth());
			// mLastX - x is positive when the finger moves left, scrolling toward later screens;
			// the offset is kept between the first and last screens.
			scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) (mLastX - x))), 0);
			mLastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			float moved = x - mDownX;
			// With width 480, quarter is 120: a move of -150 goes to the next screen, +150 to the
			// previous one, and 100 either way snaps back.
			int quarter = getWidth() / 4;
			if (moved < -quarter && getChildCount() > 0)
				snapToScreen(mCurScreen + 1);
			else if (moved > quarter && mCurScreen > 0)
				snapToScreen(mCurScreen - 1);
			else
				snapToScreen(mCurScreen);
			break;
		}
		// Consumes every event so the whole gesture stays with this layout.
		return true;
	}
}
