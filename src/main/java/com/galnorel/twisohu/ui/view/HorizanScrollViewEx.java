/*
 * Lays its children side by side as pages and lets the user drag between them, then settles on one
 * page with a Scroller animation. onInterceptTouchEvent claims a gesture once it moves sideways
 * past the touch slop, and onTouchEvent then scrolls by each move and picks a target page on
 * release. mScrollX mirrors the scroll offset: it is refreshed after every touch event and on each
 * computeScroll frame, and every snap method measures its distance from it.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.galnorel.twisohu.utils.MobileUtil;

public class HorizanScrollViewEx extends ViewGroup {

	private static final String LOG_TAG = "TEST";

	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;

	private static final int SNAP_VELOCITY = 1000;
	private int mScrollX = 0;
	/**
	 * Index of the page last chosen by a snap or setToScreen call; onTouchEvent uses it to decide
	 * whether a swipe may go one page back or forward.
	 */
	private int mCurrentScreen = 0;
	private float mLastMotionX;

	private int mTouchState = TOUCH_STATE_REST;
	private int mTouchSlop = 0;
	private static final int SCREEN_WIDTH = 320;
	private VelocityTracker mVelocityTracker;
	private Context mContext;
	private Scroller mScroller;
	private boolean toRight = true;
	private int screenWidthPx;
	private onScreenMoveListener listener;

	public interface onScreenMoveListener {
		public void onNewListView(int whichScreen);
		public void onScrollFinished(int whichScreen);
	}

	private float downX;

	private float upX;

	public boolean isFlingMode = false;

	public int height = 0;
	
	public HorizanScrollViewEx(Context context) {
		super(context);
		mContext = context;
		initUi();
	}

	public HorizanScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initUi();
	}

	private void initUi() {
		this.mScroller = new Scroller(mContext);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		this.setLayoutParams(lp);
		screenWidthPx = MobileUtil.getScreenWidthIntPx();
		screenNum = getWidth() / MobileUtil.getScreenWidthIntPx();
	}

	private int screenNum = 3;

	public int getScreenNum() {
		return screenNum;
	}

	public void setScreenNum(int screenNum) {
		this.screenNum = screenNum;
	}

	/**
	 * Returning true takes the gesture from the children so onTouchEvent gets the rest. A down
	 * event while an animation still runs is claimed at once; otherwise the gesture is claimed
	 * when the finger is more than mTouchSlop pixels sideways from the down point, since
	 * mLastMotionX is only set on down here.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		if (action == MotionEvent.ACTION_MOVE) {
			if (mTouchState != TOUCH_STATE_REST) {
				return true;
			}
		}
		final float x = ev.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			downX = x;
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST
					: TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_MOVE:
			final int xDiff = (int) Math.abs(x - mLastMotionX);
			boolean xMoved = xDiff > mTouchSlop;
			if (xMoved) {
				mTouchState = TOUCH_STATE_SCROLLING;
			}
			break;
		}
		return mTouchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		screenWidthPx = MobileUtil.getScreenWidthIntPx();
		isFlingMode = true;
		
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);

		final int action = event.getAction();
		final float x = event.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Stopping a running snap lets the finger take over from the current offset instead of
			// the animation overwriting it.
			if (mScroller.isFinished() == false) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			downX = x;
			break;
		case MotionEvent.ACTION_MOVE:

			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;

			if (deltaX < 0) {
				// Restrict the first element
				if (mScrollX + deltaX * 2 > 0) {
					// A move is applied only if twice its size still leaves the offset above zero:
					// mScrollX 10 allows deltaX -4 (10 - 8 = 2) but not -6, and a refused move is
					// dropped rather than clamped.
					scrollBy(deltaX, 0);
				}

			} else if (deltaX > 0) {

				// Needs at least one child. Room left is the last child's right edge minus the
				// offset and one screen: with three 480 px children, mScrollX 900 gives 1440 - 900
				// - 480 = 60, so deltaX 20 moves but 30 does not.
				final View bottomChild = getChildAt(getChildCount() - 1);
				final int availableToScroll = bottomChild.getRight() - mScrollX
						- screenWidthPx;
				if (availableToScroll - deltaX * 2 > 0) {
					scrollBy(deltaX, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			Log.i(LOG_TAG, "event : up");
			upX = x;
			// The page is chosen from total distance since down, not velocity: more than 50 px
			// right goes back a page, more than 50 px left goes forward, otherwise the nearest
			// page is used.
			int speed = 50;
			if (upX - downX > speed && mCurrentScreen > 0) {
				// Swiped far enough to move left
				snapToScreen(mCurrentScreen - 1);
			} else if (upX - downX < -speed && mCurrentScreen < screenNum - 1) {
				// Swiped far enough to move right
				snapToScreen(mCurrentScreen + 1);
			} else {
				snapToDestination();
			}

			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			Log.i(LOG_TAG, "event : cancel");
			mTouchState = TOUCH_STATE_REST;
			break;
		}

		mScrollX = getScrollX();
		return true;
	}

	/**
	 * Steps one page per call and reverses at the ends. The page count is getWidth() /
	 * screenWidthPx, so with 1440 and 480 it visits 0, 1, 2, 1, 0, 1 and so on. Each step lasts
	 * SCREEN_SCROLL_DURATION ms without notifying the listener, and the result is always false.
	 */
	public boolean moveScreen() {
		int whichScreen = mScrollX / screenWidthPx;
		if (whichScreen == getWidth() / screenWidthPx - 1) {
			toRight = false;
		} else if (whichScreen == 0) {
			toRight = true;
		}

		if (whichScreen < getWidth() / screenWidthPx - 1 && toRight == true) {
			int destScreen = (whichScreen + 1) % (getWidth() / screenWidthPx);
			snapToScreenInDuration(destScreen, SCREEN_SCROLL_DURATION);
		} else if (whichScreen > 0 && toRight == false) {
			int destScreen = (whichScreen - 1) % (getWidth() / screenWidthPx);
			snapToScreenInDuration(destScreen, SCREEN_SCROLL_DURATION);
		}

		return false;
	}

	/**
	 * Rounds the offset to the nearest page: with 480 px pages, 700 gives (700 + 240) / 480 = 1
	 * and 730 gives 2.
	 */
	private void snapToDestination() {
		final int screenWidth = screenWidthPx;
		final int whichScreen = (mScrollX + (screenWidth / 2)) / screenWidth;
		snapToScreen(whichScreen);
	}

	/**
	 * Animates from the cached offset at 2 ms per pixel, so a 480 px move takes 960 ms, then
	 * reports the page through onNewListView; setScreenMoveListener must be called first.
	 */
	public void snapToScreen(int whichScreen) {
		Log.i(LOG_TAG, "snap To Screen " + whichScreen);
		mCurrentScreen = whichScreen;
		final int newX = whichScreen * screenWidthPx;
		final int delta = newX - mScrollX;
		mScroller.startScroll(mScrollX, 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
		listener.onNewListView(whichScreen);
	}

	public void snapToScreenInDuration(int whichScreen, int duration) {
		mCurrentScreen = whichScreen;
		final int newX = whichScreen * screenWidthPx;
		final int delta = newX - mScrollX;
		mScroller.startScroll(mScrollX, 0, delta, 0, duration);
		invalidate();
	}

	/**
	 * A zero-distance, 5 ms scroll that starts at the target, so the next computeScroll jumps
	 * straight to the page without animating or notifying the listener.
	 */
	public void setToScreen(int whichScreen) {
		mCurrentScreen = whichScreen;
		final int newX = whichScreen * screenWidthPx;
		mScroller.startScroll(newX, 0, 0, 0, 5);
		invalidate();
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		int count = getChildCount();

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				final int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth,
						child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
		height = b - t;
	}

	/**
	 * Both dimensions must be EXACTLY or this throws; each child is measured with this view's own
	 * specs, so every page is as wide as the view.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		if (widthMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("error mode.");
		}

		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("error mode.");
		}

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Runs during drawing; while the Scroller is active it moves to the animated offset, updates
	 * mScrollX and requests another frame until the animation ends.
	 */
	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			mScrollX = mScroller.getCurrX();
			scrollTo(mScrollX, 0);
			postInvalidate();
		}
	}

	public void setScreenMoveListener(onScreenMoveListener listener) {
		this.listener = listener;
	}
	
	public final static int SCREEN_SCROLL_DURATION = 2500;
}
