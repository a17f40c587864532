/*
 * Shows a full-screen slideshow of cover images whose list is stored as JSON in shared
 * preferences, cycling through them by crossfading between two image views. Each fade-in, or for
 * the first picture the scale animation, ends by calling showImage again, so the slideshow
 * advances on its own. Every touch goes through a gesture detector: a left swipe or a tap near the
 * close button leaves, and a tap elsewhere opens the current cover's target. Window animations are
 * chosen in onResume and onPause from flags set at start-up and on image click. Decoded bitmaps
 * are kept in a five-entry LRU cache.
 */
package com.galnorel.twisohu.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.config.SharedPrefManager;
import com.galnorel.twisohu.model.pojo.ImageCover;
import com.galnorel.twisohu.model.pojo.ImageCoverList;
import com.galnorel.twisohu.model.pojo.Status;
import com.galnorel.twisohu.utils.ImageCacheNameUtil;
import com.galnorel.twisohu.utils.ImageUtil;
import com.galnorel.twisohu.utils.LRUCache;
import com.galnorel.twisohu.utils.MobileUtil;
import com.galnorel.twisohu.utils.SLog;
import com.google.gson.Gson;
import com.umeng.common.Log;

import java.util.ArrayList;
import java.util.List;

public class CoverActivity extends BaseActivity {
	
	/**
	 * Shared-preference key that stays true until the first launch records that the cover has been
	 * shown.
	 */
	private final static String IS_COVER_FIRST_SHOW="is_cover_first_show";
	private TextView	content;
	private TextView	title;
	private ImageView	cover1;
	private ImageView	cover2;
	private ImageView	button;
	
	private Animation animScale,animFadeIn,animFadeIn2,animFadeOut,animFadeOut2;
	
	
	/**
	 * The first showImage call plays the scale animation on cover1, and later calls crossfade
	 * between cover1 and cover2.
	 */
	private boolean isFirst=true;

	/**
	 * Starting at -1 makes the first showImage call land on index 0.
	 */
	private int 		current = -1;
	private List<ImageCover>coverLists = new ArrayList<ImageCover>();
	
	private boolean isShowCustomWinAnim = false;
	private boolean isShowWinAnim = false;
	
	private int customWindowAnim; // 自定义窗口动画
	private int windowAnim; // 窗口动画id

	
	@Override
	protected void initActivity(Bundle savedInstanceState) {
		
		setContentView(R.layout.layout_cover_activity);
	
		// The default window animation is captured before any override so that onResume and
		// onPause can restore it.
		windowAnim = getWindow().getAttributes().windowAnimations;
		
		// The first launch picks the first-time style and writes false, so every later launch uses
		// the normal translate style.
		if (SharedPrefManager.getInstance().getCoverSharedPref().getBoolean(IS_COVER_FIRST_SHOW, true)) {
			customWindowAnim = R.style.window_anim_translate_first;
			SharedPrefManager.getInstance().getCoverSharedPref().edit().putBoolean(IS_COVER_FIRST_SHOW, false).commit();
		} else {
			customWindowAnim = R.style.window_anim_translate;
		}
		String json =SharedPrefManager.getInstance().getCoverSharedPref().getString("cover_list_data", "");
		if(json.length()>0){
			ImageCoverList list =new Gson().fromJson(json, ImageCoverList.class);
			coverLists = list.getList();
			if(coverLists ==null||coverLists.size() == 0 ){
				SLog.d("cover数据为空");
				// finish does not stop the rest of initActivity. showImage, called from initViews,
				// returns early when the list is null or empty.
				finish();
			}
		}else{
			SLog.d("cover数据为空");
			finish();
		}
		if(getIntent().hasExtra("cover_from_loading")){
			isFromLoading=getIntent().getBooleanExtra("cover_from_loading", false);
		}
		
		animScale = AnimationUtils.loadAnimation(this, R.anim.cover_scale);
		animFadeIn = AnimationUtils.loadAnimation(this, R.anim.cover_fade_in);
		// Separate fade-in and fade-out instances for the two image views let each view run and
		// carry its own animation and listener at the same time.
		animFadeIn2 = AnimationUtils.loadAnimation(this, R.anim.cover_fade_in);
		animFadeOut = AnimationUtils.loadAnimation(this, R.anim.cover_fade_out);
		animFadeOut2 = AnimationUtils.loadAnimation(this, R.anim.cover_fade_out);
		
		mGestureDetector = new GestureDetector(new FlingGestureDetector());
		
		initViews();
		initDate();
		initListeners();
	}

	private void initViews() {
		cover1 		= (ImageView) findViewById(R.id.iv_cover_1);
		cover2 		= (ImageView) findViewById(R.id.iv_cover_2);
		button 		= (ImageView) findViewById(R.id.iv_cover_button);
		title 		= (TextView) findViewById(R.id.tv_cover_title);
		content		= (TextView) findViewById(R.id.tv_cover_content);
		
		showImage();
	}

	private void initDate() {
		if(getIntent().hasExtra("com.galnorel.twisohu.extra.cover.customanim")) {
			isShowCustomWinAnim = getIntent().getBooleanExtra("com.galnorel.twisohu.extra.cover.customanim", false);
		}
	}

	private void initListeners() {
		
	}
	
	/**
	 * Pixel thresholds for the left swipe: the horizontal travel must exceed swipe_min_distance
	 * while the vertical drift stays within swipe_max_off_path.
	 */
	private final int   swipe_min_distance 	= 120;
	private final int   swipe_max_off_path 	= 250;
	private GestureDetector mGestureDetector;

	private class FlingGestureDetector extends GestureDetector.SimpleOnGestureListener {
		
		/**
		 * Makes sure each touch gesture triggers at most one quit or image click. onDown resets it
		 * when a new gesture starts.
		 */
		private boolean flag = false;
		
		@Override
		public boolean onDown(MotionEvent e) {
			flag = false;
			return true;
		}
		
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			if(!flag) {
				// Example: a drag from x=400 to x=250 with 100 px of vertical drift travels 150 >
				// 120 and quits, while ending at x=300 travels only 100 and does nothing.
				if (Math.abs(e1.getY() - e2.getY()) <= swipe_max_off_path) {
	                if (e1.getX() - e2.getX() > swipe_min_distance) {
	                    flag = true;
	                    // 向左滑动
	                    quit();
	                }
				}
			}
			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			
			// Both tap callbacks share this guard, so a tap already handled in onSingleTapUp is
			// not handled again when onSingleTapConfirmed follows.
			if(!flag) {
				if(isClickButton(e)) {
					quit();
				} else {
					onImageClick();
				}
				flag = true;
			}
			
			return super.onSingleTapUp(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			
			if(!flag) {
				if(isClickButton(e)) {
					quit();
				} else {
					onImageClick();
				}
				flag = true;
			}
			
			return super.onSingleTapConfirmed(e);
		}


		
		
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Views still receive every event first, and the gesture detector's answer becomes the
		// return value.
		super.dispatchTouchEvent(ev);
		return mGestureDetector.onTouchEvent(ev);
	}
	
	
	
	private void showImage() {
		// 没有封面数据时界面正在关闭
		if (coverLists == null || coverLists.isEmpty()) {
			return;
		}
		
		// The index wraps around. With three covers, current goes -1, 0, 1, 2, 0, and so on.
		if (current == coverLists.size() - 1) {
			current=0;
		} else {
			current++;
		}
		ImageCover imageCover=coverLists.get(current);
		title.setText(imageCover.getTitle());
		content.setText(imageCover.getContent());
		
		int height = MobileUtil.getScreenHeightIntPx();
		int width = MobileUtil.getScreenWidthIntPx();
		// The picture URL is adjusted for the screen's pixel size before the bitmap is looked up.
		String url=ImageUtil.getDealImageUrl(imageCover.getPicUrl(), width, height);
		
		if (isFirst) {
			cover1.setImageBitmap(getImage(url));
			cover1.startAnimation(animScale);
			cover1.setVisibility(View.VISIBLE);
			
			animScale.setAnimationListener(animScaleListener);
			
			cover2.setVisibility(View.VISIBLE);
			
			isFirst = false;
		} else {
			
			// Clearing the old listeners means only the fade-in started below triggers the next
			// advance.
			animScale.setAnimationListener(null);
			animFadeIn.setAnimationListener(null);
			animFadeIn2.setAnimationListener(null);
			
			// The visible view holds the current picture. It fades out while the other view takes
			// the new picture and fades in, so the two views alternate.
			if (cover1.isShown()) {
				cover1.startAnimation(animFadeOut);
				cover1.setVisibility(View.GONE);
				cover2.setImageBitmap(getImage(url));
				cover2.startAnimation(animFadeIn);
				cover2.setVisibility(View.VISIBLE);
				animFadeIn.setAnimationListener(animScaleListener);
			} else {
				cover2.startAnimation(animFadeOut2);
				cover2.setVisibility(View.GONE);
				cover1.setImageBitmap(getImage(url));
				cover1.startAnimation(animFadeIn2);
				cover1.setVisibility(View.VISIBLE);
				animFadeIn2.setAnimationListener(animScaleListener);
			}
		}

	}
	
	Animation.AnimationListener animScaleListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// 动画结束后切换到下一张封面
			showImage();
		}
	};

	public void onImageClick() {
		ImageCover imageCover=coverLists.get(current);
		// Forward type "0" opens forwardUrl as a web page. Any other type treats forwardUrl as a
		// status id, opens that status and closes the cover.
		if("0".equals(imageCover.getForwardUrlType())){
			Intent intent =new Intent(this,WebViewActivity.class);
			intent.putExtra("com.galnorel.twisohu.webview.url", imageCover.getForwardUrl());
			startActivity(intent);
		}else{
			Intent intent =new Intent(this,FinalStatusActivity.class);
			Status status =new Status();
			status.setId(imageCover.getForwardUrl());
			intent.putExtra("status", status.toString());
			intent.putExtra("final_is_from_cover", true);
			intent.putExtra("n_type", 0);
			startActivity(intent);
			finish();
		}
		
		// Tells onResume and onPause to use the default window animation instead of the custom one
		// after an image click.
		isShowWinAnim = true;
	}
	
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The flag is consumed on return, so later resumes go back to the custom-animation choice.
		if (isShowWinAnim) {
			getWindow().setWindowAnimations(windowAnim);
			isShowWinAnim = false;
		} else if (isShowCustomWinAnim) {
			getWindow().setWindowAnimations(customWindowAnim);
		} else {
			getWindow().setWindowAnimations(windowAnim);
		}
	}

	@Override
	protected void onPause() {
		if (isShowWinAnim) {
			getWindow().setWindowAnimations(windowAnim);
		} else if (isShowCustomWinAnim) {
			getWindow().setWindowAnimations(customWindowAnim);
		} else {
			getWindow().setWindowAnimations(windowAnim);
		}
		super.onPause();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		animScale.setAnimationListener(null);
		animFadeIn.setAnimationListener(null);
		animFadeIn2.setAnimationListener(null);

		cover1.clearAnimation();
		cover2.clearAnimation();
		imageCache.clear();
		imageCache = null;
	}

	private LRUCache<String, Bitmap> imageCache = new LRUCache<String, Bitmap>(5);
	
	private Bitmap getImage(String url) {
		// Cache misses load the large image file whose name is derived from the URL, and the
		// result is stored under the URL.
		Log.d("TAG", "imageCache  "+(imageCache==null));
		Log.d("TAG", "url  "+(url==null));
		Bitmap bm = imageCache.get(url);
		if(bm == null) {
			bm = ImageUtil.FromFileToBitmap((ImageCacheNameUtil.getLargeImageFileName(url)));
			imageCache.put(url, bm);
		} 
		return bm;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back is consumed and handled like a swipe, through quit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			quit();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private boolean isFromLoading = false;
	
	private void quit() {
		// When the cover was opened from the loading screen, MainActivity is started before
		// finishing so the app continues past the cover.
		if(isFromLoading) {
			Intent intent =new Intent(this, MainActivity.class);
			startActivity(intent);
		}
		finish();
	}
	
	
	
	private boolean isClickButton(MotionEvent e) {
		// Counts a tap as a button press when it falls within the button's bounds plus 20 px on
		// each side. For example, with left=100 and right=160, any x from 80 to 180 counts.
		if (e.getX() <= button.getRight() + 20
				&& e.getX() >= button.getLeft() - 20
				&& e.getY() <= button.getBottom() + 20
				&& e.getY() >= button.getTop() - 20) {
			return true;
		} else {
			return false;
		}
	}
}
