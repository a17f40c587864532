/*
 * Slides one panel, looked up in the activity by its id, sideways across the screen. Its left edge
 * sits at 0 in full screen and at five sixths of the screen width when moved aside. Touches below
 * the 44 dp top strip that land on the panel are intercepted, and dragging moves the panel with
 * direct layout calls. On release the gesture picks one of the two resting places, and a Scroller
 * animates there through computeScroll, which writes the position back into mScrollX. getStatus
 * reports whether the last finished animation left the panel aside.
 */
package com.galnorel.twisohu.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.utils.MobileUtil;

public class SlideView extends ViewGroup{
	
	
	private static final String TAG = "slideview";
	private static final int SCREEN_WIDTH = MobileUtil.getScreenWidthIntPx();//屏幕宽度
	/**
	 * On a 1080-pixel screen this is 900, the panel's left edge when moved aside.
	 */
	private static final int PART_SCREEN_WIDTH = (int)(MobileUtil.getScreenWidthIntPx() * 5/6f);//范围【屏幕滑动到中间】
	private final static int TOUCH_STATE_REST = 0;
	private final static int TOUCH_STATE_SCROLLING = 1;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private float mLastMotionX;
	private float mLastMotionY;
	private int mTouchState = TOUCH_STATE_REST;
	/**
	 * The panel's left edge in pixels, 0 in full screen; it is refreshed after each touch event
	 * and on each animation step.
	 */
	private int mScrollX = 0;
	/**
	 * X where the current gesture went down; on release it is compared with upX to get the
	 * direction.
	 */
	private float downX;
	private float upX;
	private int coverScrollX = 0;
	/**
	 * Set only when an animation has finished and the panel's visible left edge is at or past
	 * PART_SCREEN_WIDTH.
	 */
	private boolean isExpanded = false;
	
	private View rightView ;
	private Context mContext;
	
	public SlideView(Context context,AttributeSet attrs) {
		super(context,attrs);
		mContext = context;
		initUI();
	}
	private void initUI(){
		mScroller = new Scroller(mContext);
		final ViewConfiguration configuration = ViewConfiguration.get(getContext()); 
		// Movement shorter than this distance is not treated as a drag.
		mTouchSlop = configuration.getScaledTouchSlop();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// set the child view's position
        
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            
            // Keeps each child's current left and puts its top at 0, so a panel moved by layout()
            // during a drag is not pulled back to 0 when the group lays out again.
            int childLeft = child.getLeft();
            if (child.getVisibility() != GONE) {
                final int childWidth = child.getMeasuredWidth();
                child.layout(childLeft, 0, childLeft + childWidth, child
                        .getMeasuredHeight());
                childLeft += childWidth;

            }
        }
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Both dimensions must be exact, or measuring throws IllegalStateException; each child is
        // then measured with the parent's own specs.
        if (widthMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("error mode.");
        }
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("error mode.");
        }
        
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
	}
	
	private void getChildren() {
		// Looked up once through the activity, so the context must be an Activity whose layout
		// holds that id. onInterceptTouchEvent and computeScroll call this before using the panel.
		if (rightView == null) {
			rightView = ((Activity)mContext).findViewById(R.id.ll_newhome_activity_right);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		//左侧已经展现，将事件交由OnTouchEvent处理
		getChildren();
		// Once a drag is under way, further moves go straight to onTouchEvent.
		if ((action == MotionEvent.ACTION_MOVE) && (mTouchState != TOUCH_STATE_REST)) {
			return true;
		}
		
		float x = ev.getX();
		float y = ev.getY();
		//通知标题判断
		boolean isInNoticeTitle = (y > MobileUtil.dpToPx(44)) && (mScrollX > 50) && x > mScrollX;
		
		
		if (isInNoticeTitle) {
			//通知栏区域的触摸交由本视图处理
			return true;
		}

        switch(action) {
            case MotionEvent.ACTION_DOWN: {
                mLastMotionX = x;
                mLastMotionY = y;
                
                //初次down时记录坐标
                downX = x;

                // A touch that lands while the scroller is still animating is taken at once, so
                // the panel can be caught mid-slide.
                mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final int xDiff = (int) Math.abs(x - mLastMotionX);
                final int yDiff = (int) Math.abs(y - mLastMotionY);

                // A move counts as a horizontal drag only below the top strip and on the panel,
                // when it goes farther than the touch slop sideways and less than it vertically.
                boolean xMoved = (y > MobileUtil.dpToPx(44)) && (xDiff > mTouchSlop) && (yDiff < mTouchSlop) && x > mScrollX;

                if (xMoved) {
                    mTouchState = TOUCH_STATE_SCROLLING;
                }

                mLastMotionX = x;
                mLastMotionY = y;
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                mTouchState = TOUCH_STATE_REST;
                break;
            }
        }	

        return mTouchState != TOUCH_STATE_REST;
	}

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
            case MotionEvent.ACTION_DOWN: {
            	if (!mScroller.isFinished()){
                mScroller.abortAnimation();
            	}
            	mLastMotionX = x;
            	mLastMotionY = y;
           
            	//初次down时记录坐标
            	downX = x;
            	
            	
            	break;
            }
            case MotionEvent.ACTION_MOVE: {
            	int deltaX = (int) (mLastMotionX - x);
            	mLastMotionX = x;
            	mLastMotionY = y;
            	int availableToScroll = mScrollX;
            	// Right drags follow the finger while the new edge stays under PART_SCREEN_WIDTH.
            	// Left drags move only while mScrollX minus twice deltaX stays positive: from 100,
            	// a 30-pixel step moves the edge to 70, but a 60-pixel step is skipped.
            	if (deltaX < 0) {
            		if (mScrollX - deltaX < PART_SCREEN_WIDTH + 0) {
            			rightView.layout(mScrollX - deltaX, 0, mScrollX - deltaX + rightView.getWidth(), 0 + rightView.getHeight());
            		}
            	} else if (deltaX > 0) {
            		if (availableToScroll - deltaX * 2> 0) {
            			rightView.layout(mScrollX - deltaX, 0, mScrollX - deltaX + rightView.getWidth(), 0 + rightView.getHeight());
            		}
            	}
            	break;
            }
            case MotionEvent.ACTION_UP: {
            	upX = x;
            	
            	
            	//判断运动方向
            	float valF = upX - downX;
            	// Ten pixels of travel decide the direction: more than that to the right moves the
            	// panel aside, and more than that to the left brings it to full screen.
            	int valSmall = 10;
            	
            	if (valF > valSmall) {//向右
            		snapToPartScreen();
            	} else if (valF < -valSmall) {//向左
            		snapToAllScreen();
            	} else if (valF > -valSmall && valF < valSmall && x > mScrollX) {//静态且位于右页
            		snapToAllScreen();
            	} else if (x < PART_SCREEN_WIDTH) {
            		if (y < MobileUtil.dpToPx(44) || x > mScrollX) {//通知栏或者位于右侧
            			snapToAllScreen();
                	} else {
                		snapToPartScreen();
                	}
            	} else {
            		snapToPartScreen();
            	}
            	
            	mTouchState = TOUCH_STATE_REST;
            	break;
            }
            case MotionEvent.ACTION_CANCEL: {
            	mTouchState = TOUCH_STATE_REST;
            	break;
            }
		}
		// After every event mScrollX is read back from the panel's actual left edge, and the next
		// move or snap starts from that value.
		mScrollX = rightView.getLeft();
		return true;
	}
	public boolean getStatus(){
		return isExpanded;
	}
	public void snapToPartScreen() {
		// Scroller positions are the negated left edge. On a 1080-pixel screen with mScrollX at 0,
		// dx is -900, so the scroller runs from 0 to -900 over 1350 ms and computeScroll moves the
		// edge from 0 to 900.
		int dx = -PART_SCREEN_WIDTH + mScrollX;
		mScroller.startScroll(-mScrollX, 0, dx, 0, (int) (Math.abs(dx) * 1.5));
		invalidate();
	}
	
	public void snapToAllScreen() {
    	// From an edge at 900 the scroller runs from -900 to 0 over 1350 ms; from an edge already
    	// at 0 the duration is 0.
    	int dx = -0 + mScrollX;
    	mScroller.startScroll(-mScrollX, 0, dx, 0, (int) (Math.abs(dx) * 1.5));
    	invalidate();
	}
	
	public void changeScreenMode() {
		// Any edge right of 0 counts as moved aside.
		if (mScrollX > 0) {//全屏
    		snapToAllScreen();
    	} else {
    		snapToPartScreen();
    	}
	}
	/**
	 * 如果当前不是原始（居右）位置，将其置于原始位置（居右）
	 * true-已复位，false已经位于原始位置
	 * @return
	 */
    public boolean	backToAllScreenRes() {
    	// Returns true only when the panel was aside and a slide back has been started.
    	boolean isResponse = false;
    	if (mScrollX > 0) {
    		isResponse = true;
    		snapToAllScreen();
    	}
    	return isResponse;
    }
    
	@Override
	public void computeScroll() {
		getChildren();
		if (mScroller.computeScrollOffset()) {
			// Negating the scroller position gives the new left edge, and postInvalidate requests
			// the next step until the scroller finishes.
			mScrollX = - mScroller.getCurrX();
			rightView.layout(mScrollX, 0, mScrollX + rightView.getWidth(), 0 + rightView.getHeight());

			postInvalidate();
		} else {
			//获取左侧边缘坐标
			Rect rect2 = new Rect();
			// The resting state is judged from the on-screen visible rectangle, not from mScrollX.
			rightView.getGlobalVisibleRect(rect2);
			if (rect2.left >= PART_SCREEN_WIDTH) {
				isExpanded = true;
			} else {
				isExpanded = false;
			}
		}	
	}
}
