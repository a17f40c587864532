/*
 * Shows a full-screen image cover in a single CoverView child that the user swipes left to
 * dismiss. The horizontal scroll offset holds the state: screen 0 at offset 0 shows the cover, and
 * screen 1 at one view width has slid it away, after which computeScroll hides the view.
 * onInterceptTouchEvent claims horizontal drags beyond the touch slop, onTouchEvent follows the
 * finger and on release snaps by fling velocity or distance, and snapToScreen starts the Scroller
 * that computeScroll applies frame by frame. Tapping the cover opens its forward target and hides
 * it at once.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.galnorel.twisohu.model.pojo.ImageCover;
import com.galnorel.twisohu.model.pojo.ImageCoverList;
import com.galnorel.twisohu.model.pojo.Status;
import com.galnorel.twisohu.ui.FinalStatusActivity;
import com.galnorel.twisohu.ui.WebViewActivity;
import com.galnorel.twisohu.utils.CoversManager;
import com.galnorel.twisohu.utils.SLog;

/**
 * 图片封面，支持横向滑动
 */
public class CoverSlideView extends ViewGroup {

	private static String TAG = "CoverSlideView";

	/**
	 * 上下文对象
	 */
	private Context mContext;

	// 当前的屏幕
	private int curScreen = 0;

	private CoverView rightView;

	private VelocityTracker mVelocityTracker = null;
	private Scroller mScroller = null;
	private int mTouchState = TOUCH_STATE_REST;
	private int mTouchSlop = 0;

	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;

	/**
	 * Fling threshold in pixels per second, since velocity is computed per 1000 ms; faster
	 * releases decide the screen whatever the position.
	 */
	public static int SNAP_VELOCITY = 600;

	private float mLastionMotionX = 0;
	private float mLastMotionY = 0;
	private float downX = 0;
	private float moveX = 0;
	private boolean isMoving = false;

	public CoverSlideView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public CoverSlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {

		rightView = new CoverView(mContext);
		addView(rightView);

		mScroller = new Scroller(mContext);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

		rightView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty or missing forward url leaves the cover in place; type "0" opens the
				// url in WebViewActivity, any other type treats it as a status id for the detail
				// screen, and both paths hide the cover right away.
				ImageCover imageCover = rightView.getCurrentImageCover();
				String url = imageCover.getForwardUrl();
				if (url == null || "".equals(url)) {
					return;
				}
				if ("0".equals(imageCover.getForwardUrlType())) {
					Intent weburl = new Intent(mContext, WebViewActivity.class);
					weburl.putExtra("com.galnorel.twisohu.webview.url", imageCover.getForwardUrl());
					mContext.startActivity(weburl);
					hiddenCover();
				} else {
					Intent goFinal = new Intent(mContext, FinalStatusActivity.class);
					Status status = new Status();
					status.setId(imageCover.getForwardUrl());
					goFinal.putExtra("status", status.toString());
					goFinal.putExtra("final_is_from_cover", true);
					goFinal.putExtra("n_type", 0);
					mContext.startActivity(goFinal);
					hiddenCover();
				}
			}
		});

	}

	public void updateCovers(ImageCoverList imageCoverList) {
		rightView.setCoverList(imageCoverList);
	}

	/**
	 * Showable only when a cover list is set and CoversManager reports all its entries ready.
	 */
	public boolean isCanShow() {
		ImageCoverList imageCoverList = rightView.getCoverDataList();
		if (null == imageCoverList || null == imageCoverList.getList()) {
			return false;
		} else {
			return CoversManager.getInstance().isAllDataReady(imageCoverList.getList());
		}
	}

	public void showCover(int direction) {
		if (!isShown()) {
			curScreen = 0;
			setVisibility(View.VISIBLE);
		}
	}

	public void hiddenCover() {
		curScreen = 1;
		Rect frame = new Rect();
		rightView.getWindowVisibleDisplayFrame(frame);
		int contentViewTop = 0;
		int width = frame.width();

		// contentViewTop is zero, so offset is minus the visible frame width and the scroll
		// becomes that width, e.g. 1080 for a 1080 pixel frame, moving the cover fully off to the
		// left with no animation before hiding it.
		int offset = contentViewTop - width;
		scrollTo(-offset, 0);
		postInvalidate();
		// 已经消失
		setVisibility(View.GONE);
	}

	@Override
	public void computeScroll() {
		// While a snap runs, each frame applies the scroller position and requests another; once
		// it has finished at screen 1 with the offset at least the view width, the still-visible
		// cover is hidden.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else if (mScroller.isFinished() && curScreen == 1 && isShown()
				&& mScroller.getCurrX() >= getWidth()) {
			setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = false;
		final int action = ev.getAction();
		// Once a drag has started every later move is taken from the child. A down during an
		// unfinished snap also claims the gesture, and a move starts a drag only when it is more
		// than the slop from the down point, since the last x is not updated here.
		if ((action == MotionEvent.ACTION_MOVE) && (mTouchState != TOUCH_STATE_REST)) {
			return true;
		}
		final float x = ev.getX();
		final float y = ev.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastionMotionX = x;
			mLastMotionY = y;
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mTouchState = TOUCH_STATE_REST;
			break;

		case MotionEvent.ACTION_MOVE:
			final int xDiff = (int) Math.abs(mLastionMotionX - x);
			if (xDiff > mTouchSlop) {
				mTouchState = TOUCH_STATE_SCROLLING;
			}
			break;
		}
		intercept = mTouchState != TOUCH_STATE_REST;
		return intercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		super.onTouchEvent(event);
		final float x = event.getX();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			SLog.d(TAG, "ACTION_DOWN");
			downX = x;// 获取按下时的坐标
			// Stops a running snap so the finger picks up the cover where it is.
			if (mScroller != null && !mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastionMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			SLog.d(TAG, "ACTION_MOVE");

			// detaX is positive when the finger moves left, pushing the cover off; the clamp keeps
			// the offset from going below zero, e.g. at scroll 30 a 50 pixel move right becomes
			// -30 and ends at 0.
			int detaX = (int) (mLastionMotionX - x);
			if (getScrollX() + detaX < 0) {
				detaX = -getScrollX();
			}
			scrollBy(detaX, 0);
			mLastionMotionX = x;
			break;

		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_UP:
			SLog.d(TAG, "ACTION_UP");
			final VelocityTracker velocityTracker = mVelocityTracker;
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();

			// A fast rightward fling brings the cover back, a fast leftward one dismisses it, and
			// slower releases go to the nearer screen; the tracker is then recycled so the next
			// gesture starts fresh.
			if (velocityX > SNAP_VELOCITY) {
				snapToScreen(0);
			} else if (velocityX < -SNAP_VELOCITY) {
				snapToScreen(1);
			} else {
				snapToDestination();
			}

			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			mTouchState = TOUCH_STATE_REST;
			break;
		}

		return true;
	}

	private void snapToDestination() {
		// Past half the width counts as dismissed: in a 1080 pixel view, a scroll of 600 is over
		// 540 and snaps to screen 1.
		snapToScreen((getScrollX() > (getWidth() / 2)) ? 1 : 0);
	}

	/**
	 * 滚动到指定的屏幕
	 * 
	 * @param whichScreen
	 */
	public void snapToScreen(int whichScreen) {
		isMoving = false;
		curScreen = whichScreen;
		// The animation covers the remaining distance at 2 ms per pixel: from scroll 600 to screen
		// 1 of a 1080 pixel view, dx is 480 and it lasts 960 ms; invalidate leads to
		// computeScroll.
		final int dx = curScreen * getWidth() - getScrollX();

		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) * 2);
		SLog.d(TAG, "dx:" + dx + " getScrollX:" + getScrollX());
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Both dimensions must be exact or measuring throws; each child gets the same specs, so it
		// fills this view.
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		if (widthMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("error mode.");
		}

		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("error mode.");
		}
		final int count = getChildCount();
		for (int index = 0; index < count; ++index) {
			final View child = getChildAt(index);
			child.measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		for (int index = 0; index < count; ++index) {
			final View child = getChildAt(index);
			// Each visible child keeps its current left edge and is placed at the top with its
			// measured size.
			int left = child.getLeft();

			if (child.getVisibility() != View.GONE) {
				final int childw = child.getMeasuredWidth();

				child.layout(left, 0, left + childw, child.getMeasuredHeight());
				left += childw;
			}
		}
	}

}
