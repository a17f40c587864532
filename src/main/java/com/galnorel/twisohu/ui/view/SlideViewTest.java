/*
 * A horizontal slide container that moves the view with id ll_newhome_activity_right (rightView)
 * to the right, exposing what lies beneath it. onInterceptTouchEvent decides when to take a
 * gesture, and onTouchEvent drags rightView by re-laying it out. On release, onTouchEvent picks
 * snapToPartScreen or snapToAllScreen, and each of those starts a Scroller that computeScroll
 * plays frame by frame. mScrollX holds rightView's left edge and is shared by all of these paths,
 * while isSnapToAll records which end state was last requested. The Context must be an Activity
 * whose content contains rightView, since the view is looked up through it.
 */
package com.galnorel.twisohu.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.utils.MobileUtil;

/**
 * SlideViewTest实现通过左右滑动来实现两个View的切换.
 */

public class SlideViewTest extends ViewGroup {
    private Context mContext;
    private static final int MIN_WDITH = 60;
    private static final int MAX_HEIGHT = 60;

    private int mTouchState = TOUCH_STATE_REST;
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;

    /**
     * Five sixths of the screen width, computed once when the class is loaded; rightView's left
     * edge rests here when opened, e.g. 600 px on a 720 px screen.
     */
    private static final int PART_SCREEN_WIDTH = (int) (MobileUtil.getScreenWidthIntPx() * 5.0f / 6.0f);

    private static final int PART_SCREEN_MOVE_WIDTH = MobileUtil.getScreenWidthIntPx();
    /**
     * The integer steps run left to right, so a 720 px width gives 720/6=120, then *5=600, then
     * /2=300.
     */
    private static final int PART_SCREEN_WIDTH_HAF = MobileUtil.getScreenWidthIntPx() / 6 * 5 / 2;

    /**
     * Current left edge of rightView in pixels: 0 when fully covering, PART_SCREEN_WIDTH when
     * opened; onTouchEvent and computeScroll keep it in step with the view.
     */
    private int mScrollX = 0;
    private float mLastMotionX;
    private float mLastMotionY;

    private int mTouchSlop;
    /**
     * X of the latest ACTION_DOWN; both touch handlers set it, and the release branch measures the
     * whole swipe from it.
     */
    private float downX;
    private float upX;
    private int screenWidthPx;

    public boolean isSnapToAll() {
        return isSnapToAll;
    }

    public void setSnapToAll(boolean isSnapToAll) {
        this.isSnapToAll = isSnapToAll;
    }

    /**
     * True after a snap to the covering position, or when a touch on the open panel is claimed; it
     * steers onTouchEvent between dragging rightView and the cover-moving branch.
     */
    private boolean isSnapToAll = true;
    private boolean isStartCover = false;

    public boolean isStartCover() {
        return isStartCover;
    }

    public void setStartCover(boolean isStartCover) {
        this.isStartCover = isStartCover;
    }

    public boolean isCoverMoving() {
        return isCoverMoving;
    }

    public void setCoverMoving(boolean isCoverMoving) {
        this.isCoverMoving = isCoverMoving;
    }

    /**
     * Set by a rightward drag while opened and cleared by every snap; onInterceptTouchEvent reads
     * it before claiming a touch on the open panel.
     */
    public boolean isCoverMoving = false;
    private View coverRightView;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private Handler mHandler;

    public SlideViewTest(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initUi();
    }

    private void initUi() {
        mScroller = new Scroller(mContext);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        screenWidthPx = MobileUtil.getScreenWidthIntPx();
    }

    /**
     * Each visible child is placed at its current left with top 0 and its measured size, so the
     * offset a drag or snap gave rightView survives a new layout pass.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int childLeft = child.getLeft();
            if (child.getVisibility() != GONE) {
                int childWidth = child.getMeasuredWidth();
                child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
    }

    /**
     * Both dimensions must be EXACTLY or an IllegalStateException is thrown; each child then gets
     * the parent's own specs and so the same full width and height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("error mode.");
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("error mode.");
        }
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private View rightView;

    /**
     * Looks up rightView once through the Activity and caches it; onTouchEvent uses rightView
     * without calling this, so it depends on an earlier call from onInterceptTouchEvent or
     * computeScroll.
     */
    private void getChildren() {

        if (rightView == null) {
            rightView = ((Activity) mContext).findViewById(R.id.ll_newhome_activity_right);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        getChildren();
        // Once a gesture is in the scrolling state, each further MOVE is taken at once without the
        // checks below.
        if ((action == MotionEvent.ACTION_MOVE) && (mTouchState != TOUCH_STATE_REST)) {
            return true;
        }

        final float x = ev.getX();
        final float y = ev.getY();
        boolean yMoved = false;
        // Flags a touch below the 44 dp title band that lands on rightView while it is opened more
        // than 50 px, e.g. mScrollX 600 and x 650.
        if (y > MobileUtil.dpToPx(44) && mScrollX > 50 && x > mScrollX) {
            yMoved = true;
        }

        // 特殊情况触发的需要滑回全屏事件 需要先翻入视线
        if (yMoved && ((isSnapToAll) || (!isCoverMoving))) {
            // Such a touch is claimed straight away with isSnapToAll forced true, so a tap ends in
            // onTouchEvent's snapToAllScreen branch and a drag moves the panel instead of taking
            // the cover-moving branch.
            isSnapToAll = true;
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // These differences are measured from the previous event, not the down point, so a
                // slow drag must pass the touch slop between two successive MOVE events.
                final int xDiff = (int) Math.abs(x - mLastMotionX);
                final int yDiff = (int) Math.abs(y - mLastMotionY);
                final int xDiff1 = (int) (x - downX);
                // 只在标题栏以下、横向移动超过阈值且纵向移动未超过阈值时视为左右滑动，
                // 以免与子View的点击及上下滚动冲突。
                System.out.println("**************************xDiff = " + xDiff);
                System.out.println("**************************mTouchSlop = " + mTouchSlop);

                boolean xMoved = false;
                if (y > MobileUtil.dpToPx(44) && xDiff > mTouchSlop && yDiff < mTouchSlop) {
                    xMoved = true;
                }

                Log.d("touch1", "xMoved2 = " + xMoved + " isSnapToAll = " + isSnapToAll);
                Log.d("touch1", "mScrollX = " + mScrollX + " x = " + x);

                if (xMoved) {

                    // While opened, any qualifying swipe starts scrolling; while closed, only a
                    // touch right of rightView's left edge does, which with mScrollX 0 is any x
                    // above 0.
                    if (!isSnapToAll) {
                        mTouchState = TOUCH_STATE_SCROLLING;
                    } else if (x > mScrollX) {
                        mTouchState = TOUCH_STATE_SCROLLING;
                    }
                }

                mLastMotionX = x;
                mLastMotionY = y;
                break;

            case MotionEvent.ACTION_DOWN:
                mLastMotionX = x;
                mLastMotionY = y;
                downX = x;
                // If a snap animation is still running, the new gesture is claimed at once so
                // onTouchEvent can abort it.
                mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_2_UP:
                mTouchState = TOUCH_STATE_REST;
                break;
        }

        // The gesture is claimed only in the scrolling state; the up and cancel cases above reset
        // that state so each gesture is judged anew.
        return mTouchState != TOUCH_STATE_REST;
    }

    /**
     * Always returns true, so the rest of the gesture keeps arriving here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();

        }

        mVelocityTracker.addMovement(event);
        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Log.d("touch1", "DOWN !!!!!!!!!!!!!!!");
                // A touch during a snap stops the Scroller where it is, and mScrollX is then read
                // from rightView's current left at the end of this method.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }

                downX = x;
                break;

            case MotionEvent.ACTION_MOVE:
                int deltaX = (int) (mLastMotionX - x);

                if (deltaX < 0) {
                    // While opened, a rightward drag only sets isCoverMoving and leaves rightView
                    // where it is.
                    if (!isSnapToAll) {
                        isCoverMoving = true;
                        int left = mScrollX - deltaX;
                        System.out.println("***************** coverRightView将向右滑动 left = " + left);
                        int top = 0;
                        int right = left + rightView.getWidth();
                        int bottom = top + rightView.getHeight();
                        System.out.println("********************coverRightView start move left=  " + left);
                        System.out.println("********************coverRightView start move top=  " + top);
                        System.out.println("********************coverRightView start move right=  " + right);
                        System.out.println("********************coverRightView start move bottom=  " + bottom);
                    } else {
                        // While closed, rightView follows the finger only while its new left stays
                        // under PART_SCREEN_WIDTH; e.g. mScrollX 100 and deltaX -20 place it at
                        // 120, and since mScrollX is read back below, each MOVE adds to the last
                        // position.
                        if (mScrollX - deltaX < PART_SCREEN_WIDTH) {

                            int left = mScrollX - deltaX;
                            System.out.println("***************** 将向右滑动 left = " + left);
                            int top = 0;
                            int right = left + rightView.getWidth();
                            int bottom = top + rightView.getHeight();
                            System.out.println("********************RightView start move left=  " + left);
                            System.out.println("********************RightView start move top=  " + top);
                            System.out.println("********************RightView start move right=  " + right);
                            System.out.println("********************RightView start move bottom=  " + bottom);
                            rightView.layout(left, top, right, bottom);
                        }
                    }

                } else if (deltaX > 0) {

                    if (!isSnapToAll && isCoverMoving) {
                        int moveX = (int) (x - mLastMotionX);
                        System.out.println("*********************coverRightView  moveBack-X = " + moveX);
                    } else {
                        // Twice deltaX must still fit, which keeps the left edge above 0 with a
                        // margin: at mScrollX 30 a 20 px step is refused (30-40<0), while a 10 px
                        // step moves the edge to 20.
                        if (mScrollX - deltaX * 2 > 0) {

                            int left = mScrollX - deltaX;
                            System.out.println("***************** 将向左滑动 left = " + left);
                            int top = 0;
                            int right = left + rightView.getWidth();
                            int bottom = top + rightView.getHeight();
                            rightView.layout(left, top, right, bottom);
                        }

                    }

                }

                mLastMotionX = x;
                mLastMotionY = y;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                System.out.println("************ onTouchEvent ACTION_UP**************");
                Log.d("touch1", "DOWN !!!!!!!!!!!!!!!");
                lastScroll = 480;
                upX = x;
                // Total horizontal travel since ACTION_DOWN: more than 10 px right opens, more
                // than 10 px left closes, anything strictly between counts as a tap, and exactly
                // 10 or -10 falls to the final else branch.
                float valF = upX - downX;

                // 滑动距离为valF
                if (valF > 10) {
                    snapToPartScreen();
                } else if (valF < -10) {
                    snapToAllScreen();
                } else if (valF > -10 && valF < 10) {
                    // For a tap on rightView the panel closes; for a tap elsewhere, one at or
                    // beyond PART_SCREEN_WIDTH opens it, one inside the 44 dp title band closes
                    // it, and any other opens it.
                    if (x > mScrollX) {
                        snapToAllScreen();
                    } else {

                        if (x < PART_SCREEN_WIDTH) {

                            if (y < MobileUtil.dpToPx(44)) {
                                snapToAllScreen();
                            } else if (x > mScrollX) {
                                snapToAllScreen();
                            } else {
                                snapToPartScreen();
                            }
                        } else {
                            snapToPartScreen();
                        }

                    }
                } else {

                    if (x < PART_SCREEN_WIDTH) {

                        if (y < MobileUtil.dpToPx(44)) {
                            snapToAllScreen();
                        } else if (x > mScrollX) {
                            snapToAllScreen();
                        } else {
                            snapToPartScreen();
                        }
                    } else {
                        snapToPartScreen();
                    }

                }
                mTouchState = TOUCH_STATE_REST;
                break;
        }
        // mScrollX is re-read from rightView after every event, including DOWN and release, so it
        // matches the view's real left edge.
        mScrollX = rightView.getLeft();
        System.out.println("************************* mScrollx = " + mScrollX);
        return true;
    }

    private int lastScroll = 480;

    /**
     * 滑动到部分屏幕，露出菜单
     */
    public void snapToPartScreen() {
        // Clearing isSnapToAll makes the next rightward drag take the cover-moving branch of
        // onTouchEvent.
        isSnapToAll = false;
        isCoverMoving = false;
        isStartCover = false;

        int newX = -PART_SCREEN_WIDTH;
        int delta = newX + mScrollX;
        System.out.println("************ snapToPartScreen *************");
        System.out.println("************ mScrollX ************* = " + mScrollX);
        System.out.println("************ newX ************* = " + newX);
        System.out.println("************delta =  newX + mScrollX ************* = " + delta);

        // The Scroller runs on negated positions: currX goes from -mScrollX to -PART_SCREEN_WIDTH,
        // and computeScroll negates it back. From closed on a 720 px screen, delta is -600 and the
        // slide takes 900 ms; from fully open, delta is 0.
        mScroller.startScroll(-mScrollX, 0, delta, 0, (int) (Math.abs(delta) * 1.5));
        invalidate();
    }

    /**
     * 滑回原位，显示整个screen
     */
    public void snapToAllScreen() {
        isSnapToAll = true;
        isCoverMoving = false;
        isStartCover = false;

        int src = mScrollX;
        int delta = (int) (0 + src);
        System.out.println("************00 snapToAllScreen *************");
        System.out.println("************00 newX ************* = 0");
        System.out.println("************00 src ************* = " + src);
        System.out.println("************00 delta ************* = " + delta);

        // currX runs from -mScrollX up to 0, e.g. from -600 over 900 ms, bringing rightView's left
        // edge back to 0.
        mScroller.startScroll(-src, 0, delta, 0, (int) (Math.abs(delta) * 1.5));
        invalidate();
    }

    /**
     * 点击切换screen
     */

    public void changeScreenMode() {
        // Any open amount, even a partial one, closes; 0 or less opens.
        if (mScrollX > 0) {
            snapToAllScreen();
        } else {
            snapToPartScreen();
        }
    }


    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * 菜单展开时将其收回，滑回整个screen
     *
     * @return 是否进行了收回
     */
    public boolean backToAllScreenRes() {
        boolean isResponse = false;
        // Only an opened panel (mScrollX above 0) is closed and reported as true; a closed one
        // returns false and starts no animation.
        if (mScrollX > 0) {
            isResponse = true;
            snapToAllScreen();
        }
        return isResponse;
    }

    /**
     * On each frame while the Scroller runs, rightView is laid out at the negated current x and
     * another frame is requested; once it finishes, mScrollX keeps the final value.
     */
    @Override
    public void computeScroll() {
        getChildren();
        if (mScroller.computeScrollOffset()) {
            mScrollX = -mScroller.getCurrX();
            int left = mScrollX;
            int top = 0;
            int right = left + rightView.getWidth();
            int bottom = top + rightView.getHeight();
            rightView.layout(left, top, right, bottom);
            postInvalidate();
        }
    }
}
