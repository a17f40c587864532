/*
 * Full-screen help gallery with four pages, each an ImageView holding a decoded drawable; images
 * wider than they are tall are rotated 90 degrees before display. ScrollLayout reports screen
 * changes through onCurScreen. When its real screen count reaches screenNum, meaning the user has
 * scrolled past the last page, goToNextActivity reuses the launching intent to open MainActivity
 * with CLEAR_TOP and finishes. The back key takes the same path.
 */
package com.galnorel.twisohu.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.view.ScrollLayout;
import com.galnorel.twisohu.utils.MobileUtil;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.UserInfoUtil;

public class HelpActivity extends Activity implements
		ScrollLayout.OnMoveScreenListener {
	public final static String INDEX = "index";
	public static final String RSEID = "resid";
	public static final String SCREEN_NUM = "screen_num";
	/**
	 * Number of pages built in initUi; the switch there has images only for indexes 0 to 3.
	 */
	public static int screenNum = 4;
	/**
	 * Never assigned, so it stays 0 and the gallery opens on the first page.
	 */
	private int index;
	private ScrollLayout bigGalleryScroll;
	/**
	 * Static and reused for each page, so after initUi it refers to the last decoded bitmap.
	 */
	private static Bitmap myDrawable;
	private Intent intentFromLoading;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		SLog.v("sohu_activity_log", SLog.getTraceInfo());
		super.onCreate(savedInstanceState);
		intentFromLoading = this.getIntent();
		// The fullscreen flag and the no-title feature are set before setContentView, which
		// requestWindowFeature requires.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.gallery_big_img_activity);
		bigGalleryScroll = (ScrollLayout) findViewById(R.id.gallery_big_img_scroll);
			initUi();
		bigGalleryScroll.setToScreen(index);
	}

	private void initUi() {
		for (int i = 0; i < screenNum; i++) {
			LinearLayout layout = new LinearLayout(this);
			// Each page is 320dp wide and fills the parent's height.
			layout.setLayoutParams(new LinearLayout.LayoutParams(
					MobileUtil.dpToPx(320),
					LinearLayout.LayoutParams.FILL_PARENT));

			ImageView bigImg = new ImageView(this);
			LinearLayout.LayoutParams paramsleft = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			bigImg.setLayoutParams(paramsleft);
			bigImg.setScaleType(ImageView.ScaleType.FIT_XY);

			switch (i) {
			case 0:
				myDrawable = BitmapFactory.decodeResource(
						Application.getInstance().getResources(),
						R.drawable.help_img_1);
				break;
			case 1:
				myDrawable = BitmapFactory.decodeResource(
						Application.getInstance().getResources(),
						R.drawable.help_img_2);
				break;
			case 2:
				myDrawable = BitmapFactory.decodeResource(
						Application.getInstance().getResources(),
						R.drawable.help_img_3);
				break;
			case 3:
				myDrawable = BitmapFactory.decodeResource(
						Application.getInstance().getResources(),
						R.drawable.help_img_4);
				break;
			default:
				break;
			}

			// Landscape images are rotated 90 degrees about their centre, so a 400 by 300 bitmap
			// ends up 300 by 400.
			if ((myDrawable.getWidth() > myDrawable.getHeight())) {
				Matrix matrix = new Matrix();
				matrix.setRotate(90, (float) myDrawable.getWidth() / 2,
						(float) myDrawable.getHeight() / 2);
				myDrawable = Bitmap.createBitmap(myDrawable, 0, 0,
						myDrawable.getWidth(), myDrawable.getHeight(), matrix,
						true);
			}

			bigImg.setImageBitmap(myDrawable);
			layout.addView(bigImg);
			bigGalleryScroll.addView(layout);
			// The same listener is set again on each pass through the loop.
			bigGalleryScroll.setMoveSreenListener(this);
		}

	}

	// 滑过最后一屏时进入主界面
	public void onCurScreen(int whitch) {
			InitScreenSign(whitch);
	}

	protected void InitScreenSign(int whitch) {
		// Triggers only when the scroll layout reports a screen index equal to the page count,
		// which is one past the last page's index of 3.
		if (bigGalleryScroll.getmRealScreen() == screenNum) {
			goToNextActivity();
		}
	}

	public void isScrolling(boolean isScroll, int whitch) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (myDrawable != null && !myDrawable.isRecycled()) {
			myDrawable = null;
			SLog.v("GalleryBigImageActivity onDestroy myDrawable is destroyed");
		}
		SLog.v("GalleryBigImageActivity onDestroy");
	}

	private void goToNextActivity() {
		// MainActivity is opened with CLEAR_TOP whether or not a default user exists.
		User user = UserInfoUtil.getDefaultUser();
		if(user == null) {
			intentFromLoading.setClass(HelpActivity.this, MainActivity.class);
			intentFromLoading.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else {
			intentFromLoading.setClass(HelpActivity.this, MainActivity.class);
			intentFromLoading.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		
		// Reuses the intent that started this activity, so its extras go along to MainActivity.
		this.startActivity(intentFromLoading);
		this.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Starts MainActivity, then still passes the key to the default handler.
			goToNextActivity();
		}
		return super.onKeyDown(keyCode, event);
	}
}
