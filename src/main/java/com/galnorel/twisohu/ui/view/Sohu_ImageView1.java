/*
 * setImageBitmapResetBase stores the bitmap and resets zoom and pan, and setonTouch turns
 * forwarded touch events into zoom and pan changes. Every change ends in applyMatrix, which
 * rebuilds the whole image matrix from the bitmap size, the view size, mZoom and the clamped pan.
 * isScrollOver lets the caller decide whether the current move belongs to the picture or to the
 * pager.
 */
package com.galnorel.twisohu.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The zoomable picture of the picture viewer. The bitmap is fitted into the view (the base), and
 * the touches that the pager hands over through setonTouch zoom it by pinching (1x to 4x the fit)
 * and move it while it is larger than the view.
 */
public class Sohu_ImageView1 extends ImageView {
	private static final float MAX_ZOOM = 4f;
	private Activity mContext;
	private Bitmap mBitmap;
	private boolean mRotateTag;
	private boolean mScaleEnabled = true;
	private float mZoom = 1f;
	private float mPanX, mPanY;
	/**
	 * Values from the previous event; mLastSpan is 0 after any single-finger event.
	 */
	private float mLastX, mLastY, mLastSpan;
	private boolean mScrollOver;

	public Sohu_ImageView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public void setContext(Activity context) {
		mContext = context;
	}

	/** Set when the next bitmap is the current picture turned, so the zoom is kept. */
	public void setRotateTag(boolean rotate) {
		mRotateTag = rotate;
	}

	/** Whether the picture may be zoomed and moved (false for a GIF's still frame). */
	public void setScale(boolean enabled) {
		mScaleEnabled = enabled;
	}

	/**
	 * Shows the bitmap fitted into the view; resetSupp also resets the user's zoom and move,
	 * except that a turned picture keeps its zoom.
	 */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
		mBitmap = bitmap;
		setImageBitmap(bitmap);
		if (resetSupp) {
			if (!mRotateTag)
				mZoom = 1f;
			mPanX = mPanY = 0;
		}
		applyMatrix();
	}

	/** True while the current move is taken by the picture (zooming, or moving a zoomed picture). */
	public boolean isScrollOver() {
		return mScrollOver;
	}

	public void setonTouch(MotionEvent event) {
		if (!mScaleEnabled || mBitmap == null)
			return;
		int n = event.getPointerCount();
		float x = event.getX(), y = event.getY();
		float span = n > 1 ? (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) : 0;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// Down events and pointer changes set the owner by the finger count at that event; on
			// a pointer-up the lifting finger is still counted.
			mScrollOver = n > 1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (n > 1) {
				// Zoom changes by the ratio of finger distances: going from 100 to 200 apart takes
				// mZoom from 1 to 2, and growth stops at MAX_ZOOM.
				if (mLastSpan > 0)
					mZoom = Math.max(1f, Math.min(MAX_ZOOM, mZoom * span / mLastSpan));
				mScrollOver = true;
				applyMatrix();
			} else if (mLastSpan == 0) { // not the first move after a pinch, whose last point is another finger's
				float oldX = mPanX;
				mPanX += x - mLastX;
				mPanY += y - mLastY;
				applyMatrix();
				// The picture takes the move only if it could still go that way; at its edge the
				// pager pages instead.
				mScrollOver = mZoom > 1f && mPanX != oldX;
			}
			break;
		default:
			// Up, cancel and other actions release the gesture to the pager.
			mScrollOver = false;
			break;
		}
		// Stored after every handled event, including those that change nothing, so the next move
		// measures from here.
		mLastX = x;
		mLastY = y;
		mLastSpan = span;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		applyMatrix();
	}

	/** Fits the bitmap into the view (into the screen before the view has a size), then zooms and moves it. */
	private void applyMatrix() {
		if (mBitmap == null)
			return;
		float vw = getWidth(), vh = getHeight();
		// Before the view has a size, the display size is used instead, so a bitmap set before
		// layout still gets a fit scale.
		if ((vw == 0 || vh == 0) && mContext != null) {
			vw = mContext.getResources().getDisplayMetrics().widthPixels;
			vh = mContext.getResources().getDisplayMetrics().heightPixels;
		}
		int bw = mBitmap.getWidth(), bh = mBitmap.getHeight();
		// Example: a 400x300 bitmap in an 800x1200 view fits at 2; at zoom 2 the scale is 4 and
		// the picture 1600x1200, so pan X may range from -400 to 400 while pan Y stays 0.
		float scale = Math.min(vw / bw, vh / bh) * mZoom;
		// A picture larger than the view moves only as far as its edges; a smaller one stays centred.
		float maxX = Math.max(0, (bw * scale - vw) / 2), maxY = Math.max(0, (bh * scale - vh) / 2);
		mPanX = Math.max(-maxX, Math.min(maxX, mPanX));
		mPanY = Math.max(-maxY, Math.min(maxY, mPanY));
		Matrix m = new Matrix();
		m.setScale(scale, scale);
		// Centres the scaled picture, then offsets it by the pan.
		m.postTranslate((vw - bw * scale) / 2 + mPanX, (vh - bh * scale) / 2 + mPanY);
		setImageMatrix(m);
	}
}
