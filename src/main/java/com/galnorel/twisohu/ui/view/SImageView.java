package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The picture on the image-processing screen; a plain ImageView.
 */
public class SImageView extends ImageView {

	public SImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
