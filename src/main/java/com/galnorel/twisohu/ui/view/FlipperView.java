/*
 * A ViewFlipper that reports each change of the displayed child to an OnFlipperViewChanged
 * listener, with the previous and the requested index.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class FlipperView extends ViewFlipper{
	
	OnFlipperViewChanged mViewChangeListener=null;
	
	public FlipperView(Context context){
		super(context);
	}

	public FlipperView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void setDisplayedChild(int whichChild) {
		// Read before the super call, since afterwards it would return the new index.
		int preChild=getDisplayedChild();
		super.setDisplayedChild(whichChild);
		if(mViewChangeListener!=null)
			mViewChangeListener.OnViewChanged(preChild, whichChild);
	}
	
	public void setViewChangedListener(OnFlipperViewChanged l){
		mViewChangeListener=l;
	}

	
}
