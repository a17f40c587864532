/*
 * Routes horizontal swipes on a home screen between two sibling views, a cover view and a slide
 * view. While the cover is shown, every touch is intercepted from child views; otherwise
 * onTouchEvent gets only the events children leave unhandled. Rightward moves open and drive the
 * cover, leftward moves drive the slide view, and the lift goes to whichever one is active. Both
 * views must be set through the setters before any touch arrives, since every handler dereferences
 * them.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.galnorel.twisohu.utils.MobileUtil;
import com.galnorel.twisohu.utils.SLog;

public class NewHomeLayout extends LinearLayout {

    private static final String TAG = "NewHomeLayout";

    private static final int PART_SCREEN_WIDTH = (int) (MobileUtil
            .getScreenWidthIntPx() * 2.0f / 6.0f);

    private SlideView slideView;

    private CoverSlideView coverSlideView;

    private float lastX;

    private float startX;

    /**
     * Scaled minimum distance, in pixels, that a single MOVE step must reach before it counts as a
     * swipe.
     */
    private int mTouchSlop;

    public NewHomeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    }

    public void setCoverSlideView(CoverSlideView coverSlideView) {
        this.coverSlideView = coverSlideView;

    }

    public void setSlideView(SlideView slideView) {
        this.slideView = slideView;
    }

    /**
     * Returning true while the cover is shown keeps the whole gesture away from child views and
     * sends it to onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean flag = false;
        if (coverSlideView.isShown()) {
            SLog.d(TAG, "onInterceptTouchEvent false");
            flag = true;
        }

        return flag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();
        float x = event.getX();

        switch (action) {

            case MotionEvent.ACTION_DOWN:
                startX = x;
                lastX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is measured from the previous MOVE, not from the down point, so each
                // step must pass the slop on its own: with a slop of 8, moving from 100 to 105 to
                // 120 ignores the first step and acts on the second.
                int deltaX = (int) (x - lastX);

                if (deltaX >= 0) {
                    if (deltaX >= 0 && Math.abs(deltaX) >= mTouchSlop) {
                        if (slideView.getStatus() && coverSlideView.isCanShow()) {

                            coverSlideView.showCover((int) (x));
                            coverSlideView.onTouchEvent(event);

                        }

                    }
                } else {
                    if (Math.abs(deltaX) >= mTouchSlop) {
                        if (slideView.getStatus() && !coverSlideView.isShown()) {
                            slideView.onTouchEvent(event);
                        }
                    }

                }
                lastX = x;

                break;
            case MotionEvent.ACTION_UP: {

                if (coverSlideView.isShown()) {
                    coverSlideView.onTouchEvent(event);
                } else {
                    slideView.onTouchEvent(event);
                }

            }
                break;
            default:
                break;
        }

        // Android keeps sending a gesture to this view only if it returns true for ACTION_DOWN, so
        // the MOVE and UP branches depend on what super returns.
        boolean flag = super.onTouchEvent(event);
        SLog.d(TAG, "superTouch:" + flag);
        return flag;
    }
}
