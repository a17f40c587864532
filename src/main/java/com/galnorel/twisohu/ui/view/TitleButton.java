/*
 * A title-bar button that inflates title_button and shows either one image or, while busy, a
 * progress bar. Clicks are routed through the inner image container rather than the view itself.
 * Both constructors inflate before init, because init finds its child views in the inflated
 * layout. showProgressBar and hideProgressBar swap the two children and turn container clicks off
 * and back on.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

public class TitleButton extends LinearLayout {
	Context mContext;

	ImageView imageView;
	ProgressBar progressBar;
	OnClickListener containerListener;
	Bitmap bitmap;
	Drawable src;
	/**
	 * The value -1 stays in use when the Context-only constructor runs, since only the attribute
	 * constructor reads a resource.
	 */
	int resource = -1;
	LinearLayout imageContainer;

	public TitleButton(Context context) {
		super(context);
		this.mContext = context;
		LayoutInflater.from(context).inflate(R.layout.title_button, this, true);
		init();
	}

	public TitleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		LayoutInflater.from(context).inflate(R.layout.title_button, this, true);
		TypedArray typeArray = context.obtainStyledAttributes(attrs,
				R.styleable.TitleButton);
		// Reads the src attribute of the TitleButton styleable as the image resource; it falls
		// back to 0 when the attribute is absent.
		resource = typeArray.getResourceId(R.styleable.TitleButton_src,
				0);
		typeArray.recycle();
		init();
	}

	protected void init() {
		imageContainer = (LinearLayout) findViewById(R.id.lay_title_button);
		imageView = (ImageView) findViewById(R.id.iv_title_button_image);
		imageView.setImageResource(resource);
		progressBar = (ProgressBar) findViewById(R.id.pb_title_button_refreshing);
	}

	public void setOnButtonClick(OnClickListener btnClick) {
		containerListener = btnClick;
		// The listener is set on imageContainer, not on the TitleButton itself.
		imageContainer.setOnClickListener(containerListener);
	}

	@Override
	public void setClickable(boolean mClickable) {
		super.setClickable(mClickable);
		// Kept in step with the container, because that is where the click listener lives.
		imageContainer.setClickable(mClickable);
	}

	public void setResource(int resourceId) {
		resource = resourceId;
		imageView.setImageResource(resource);
	}

	public void setBitmap(Bitmap bmp) {
		bitmap = bmp;
		imageView.setImageBitmap(bitmap);
	}

	public void showProgressBar()
	{
		progressBar.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.GONE);
		imageContainer.setClickable(false);
	}

	public void hideProgressBar(){

		progressBar.setVisibility(View.GONE);
		imageView.setVisibility(View.VISIBLE);
		// Re-enables container clicks unconditionally, even if setClickable(false) was called
		// earlier.
		imageContainer.setClickable(true);

	}
	public void applyTheme(ThemeSettingsHelper themeSettingsHelper,int resourceId) {
		themeSettingsHelper.setViewBackgroud(mContext, imageContainer, R.drawable.btn_title_bar_bg);
		themeSettingsHelper.setImageViewSrc(mContext, imageView, resourceId);
	}



}
