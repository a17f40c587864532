/*
 * Adds no behaviour of its own to ListView: initUi only creates an inflater, and touch events go
 * straight to the superclass.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class EmailTalkListView extends ListView {

    private Context mContext;
    private View headView;

    public EmailTalkListView(Context context) {
        // Passes a null attribute set to the two-argument constructor so that the context is
        // stored in one place.
        this(context, null);
    }

    public EmailTalkListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public EmailTalkListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public void initUi() {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }
}
