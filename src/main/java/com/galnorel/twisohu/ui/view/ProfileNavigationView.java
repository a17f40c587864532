/*
 * Abstract header with three tabs for posts, concerns and fans. It shows the user's counts,
 * switches a ViewFlipper between pages and lets a vertical drag push the profile card up by giving
 * it a negative top padding. init must follow construction: it calls the subclass's loadLayoutFile
 * to bind the views, fills the counts, selects the posts tab and casts the context to
 * ProfileActivity. onInterceptTouchEvent claims a move larger than Constants.SCALED_TOUCH_SLOP,
 * and onTouchEvent then shifts the card's top padding within the range from minus its height to
 * zero.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.config.Constants;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.ui.ProfileActivity;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

public abstract class ProfileNavigationView extends RelativeLayout implements View.OnClickListener{
	
	/*
	 * 静止状态
	 */
	private static final int TOUCH_STATE_REST = 0;
	
	
	/**
	 * 点击标志 Y轴坐标
	 */
	int mLastMotionY = 0;
	RelativeLayout selectedView;
	
	int nowPos=0 ;
	int virtualPaddingTop=0;
	
	TextView blogText;
	TextView concernText;
	TextView fansText;

	TextView blogNnumber;
	TextView concernNumber;
	TextView fansNumber;
	
	protected RelativeLayout blogLayout;
	protected RelativeLayout concernLayout;
	protected RelativeLayout fansLayout;
	protected ImageView slideBar;
	protected ViewFlipper viewFlipper;
	protected FrameLayout navView;
	
	boolean hasNew;
	
	ProfileActivity activity;

	int scaledTouchSlop ;

	public ViewFlipper getViewFlipper() {
		return viewFlipper;
	}


	public void setViewFlipper(ViewFlipper viewFlipper) {
		this.viewFlipper = viewFlipper;
	}


	int cardViewHeight;
	ProfileCardView cardView;

	/**
	 * 当前状态
	 */
	private int mTouchState = TOUCH_STATE_REST;
	
	/**
	 * Index of the current tab: 0 posts, 1 concerns, 2 fans. gotoView reads it as the slide bar's
	 * start.
	 */
	int  selectIndex = 0;

	protected Context mContext;
	
	public ProfileNavigationView(Context context) {
		super(context);
		mContext = context;
		
	}
	
	public ProfileNavigationView(Context context,AttributeSet attrs) {
		super(context,attrs);
		mContext = context;
	}
	
	User user = null;
	
	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * loadLayoutFile must assign blogLayout and the number views before setNumbers and the
	 * selection run. A context that is not a ProfileActivity makes the cast throw.
	 */
	public void init(Context context,User user){
		mContext = context;
		loadLayoutFile();
		setNumbers(user);
		selectedView = blogLayout;
		selectedView.setSelected(true);
		activity=(ProfileActivity)mContext;
		scaledTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
	}
	
	/**
	 * The counts are shown as the strings the User holds; a null user keeps the old text.
	 */
	public void setNumbers(User user){
		if(user != null){
			String blogNnumberText = user.getStatusesCount();
			String concernNumberText = user.getFriendCount();
			String fansNumberText = user.getFanCount();
			blogNnumber.setText(blogNnumberText);
			concernNumber.setText(concernNumberText);
			fansNumber.setText(fansNumberText);
		}
	}
	
	/**
	 * Must assign the tab layouts, texts, slideBar, navView and viewFlipper used by the rest of
	 * this class.
	 */
	protected abstract void loadLayoutFile();
	

	@Override
	public void onClick(View arg0) {
		// Each tab's tag must be an Integer index; a view with no tag throws while unboxing.
		int tag = (Integer)arg0.getTag();
		gotoView(tag);
		
	       }
	
	/**
	 * A tag outside 0 to 2 reselects the previous tab, while selectIndex still takes the bad
	 * value; for example, 5 keeps the posts tab selected with selectIndex 5.
	 */
	public void changeSelect(int tag){
		selectedView.setSelected(false);
		selectIndex = tag;
		switch(tag){
		case 0:
			selectedView = blogLayout;
			break;
		case 1:
			selectedView = concernLayout;
			break;
		case 2:
			selectedView = fansLayout;
			break;
		}
		
		selectedView.setSelected(true);
	}
	

		
	@Override
	public boolean onTouchEvent(android.view.MotionEvent event) {
		
		int y = (int) event.getRawY();

		// Fetched from the activity on the first touch and kept afterwards.
		if(cardView == null){
			cardView = activity.getCardView();
		}
		
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;

		case MotionEvent.ACTION_MOVE: {
			nowPos=(int) event.getRawY();
			// Worked example: with a card bottom of 300 and a top padding of -100, cardViewHeight
			// is 400, so the padding may range from -400 to 0.
			virtualPaddingTop =  cardView.getPaddingTop() ;
			int paddingBottom = cardView.getBottom();
			cardViewHeight = paddingBottom - virtualPaddingTop;
			
			if(nowPos != mLastMotionY){
				int paddingMove= nowPos-mLastMotionY;
				mLastMotionY=nowPos;	
				virtualPaddingTop=virtualPaddingTop+paddingMove;
				// Clamping: with a height of 400 and a padding of -380, a move of -50 gives -430,
				// which becomes -400. A downward move past 0 becomes 0, so the card never goes
				// below its resting place.
				if(virtualPaddingTop <= 0 - cardViewHeight){
					virtualPaddingTop = 0 - cardViewHeight;
					cardView.setPadding(cardView.getPaddingLeft(),
							virtualPaddingTop,
							cardView.getPaddingRight(), cardView
									.getPaddingBottom());
				}
				if(virtualPaddingTop >= 0){
					virtualPaddingTop = 0;
					cardView.setPadding(cardView.getPaddingLeft(),
							virtualPaddingTop,
							cardView.getPaddingRight(), cardView
									.getPaddingBottom());
				}
				
				cardView.setPadding(cardView.getPaddingLeft(),
						virtualPaddingTop,
						cardView.getPaddingRight(), cardView.getPaddingBottom());
			} else {
				// no movement: consume nothing and skip the default handling
				return false;
			}
		
			
		}
			break;
		case MotionEvent.ACTION_UP:
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		
		// After a move, the base class still handles the event and its result is returned.
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		/*
		 * This method JUST determines whether we want to intercept the motion.
		 * If we return true, onTouchEvent will be called and we do the actual
		 * scrolling there.
		 */
		final int action = ev.getAction();
		boolean intercept = false;
		final int y = (int) ev.getRawY();
		/*
		 * Shortcut the most recurring case: the user is in the dragging state
		 * and he is moving his finger. We want to intercept this motion.
		 */
		if (action == MotionEvent.ACTION_MOVE
				&& mTouchState != TOUCH_STATE_REST) {
			return true;
		}

		switch (action) {
		case MotionEvent.ACTION_MOVE: {
			/*
			 * Locally do absolute value.
			 */
			final int nowPos=(int) ev.getRawY();
			// The difference is taken from the y of the previous move, which is overwritten each
			// time, so only a single step larger than the slop intercepts. With a slop of 8,
			// steady 5-pixel steps never intercept.
			final int yDiff = Math.abs(nowPos-mLastMotionY);
			
			mLastMotionY=nowPos;
			final int touchSlop = Constants.SCALED_TOUCH_SLOP;
			
			if (yDiff > touchSlop) {
				intercept = true;
			}
			break;
		}

		// Down and up events are never intercepted, so children still receive taps.
		case MotionEvent.ACTION_DOWN: {
			/*
			 * Remember location of down touch. ACTION_DOWN always refers to
			 * pointer index 0.
			 */
			
			mLastMotionY = y;
			break;
		}

		case MotionEvent.ACTION_UP: {
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		}

		return intercept;
	}
		

	
	/**
	 * Slides the bar over 200 ms with deceleration; setFillAfter keeps it at the destination after
	 * the animation ends. A null view is skipped.
	 */
	protected void slideBar(int from, int toDest,ImageView view){
		if(view!=null){
			Interpolator decelerateInterpolator = AnimationUtils.loadInterpolator(mContext,
                    android.R.anim.decelerate_interpolator);
			TranslateAnimation animation = getTranslateAnimation(from,toDest);
			animation.setDuration(200);
			animation.setInterpolator(decelerateInterpolator);
			animation.setFillAfter(true);
			
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation arg0) {
					
					
				}
				
				@Override
				public void onAnimationRepeat(Animation arg0) {
				
					
				}
				
				@Override
				public void onAnimationEnd(Animation arg0) {
					
				}
			});
			
			view.startAnimation(animation);

		}
		
	}
	
	/**
	 * 2 is the fans tab index.
	 */
	public void gotoFans(){
		gotoView(2);
	}
	
	
	/**
	 * slideBar runs before changeSelect because it needs the old selectIndex as its start. The
	 * page flips only when a ViewFlipper has been set.
	 */
	private void gotoView(int dest){
		slideBar(selectIndex,dest,slideBar);
		changeSelect(dest);
		if(viewFlipper!=null){
			viewFlipper.setDisplayedChild(dest);
		}
	}
	
	
	public void hidePuple() {
		
	};
	
	/**
	 * navView and slideBar get the normal and pressed tab drawables, and the six texts get their
	 * theme colors.
	 */
	public void applyTheme(ThemeSettingsHelper themeSettingsHelper){
		themeSettingsHelper.setViewBackgroud(mContext, navView, R.drawable.btn_profile_nav_normal);
		themeSettingsHelper.setViewBackgroud(mContext, slideBar, R.drawable.btn_profile_nav_press);
		themeSettingsHelper.setTextViewColor(mContext, blogText, R.color.profile_nav_text_color_number);
		themeSettingsHelper.setTextViewColor(mContext, concernText, R.color.profile_nav_text_color_number);
		themeSettingsHelper.setTextViewColor(mContext, fansText, R.color.profile_nav_text_color_number);
		themeSettingsHelper.setTextViewColor(mContext, blogNnumber, R.color.profile_nav_text_color);
		themeSettingsHelper.setTextViewColor(mContext, concernNumber, R.color.profile_nav_text_color);
		themeSettingsHelper.setTextViewColor(mContext, fansNumber, R.color.profile_nav_text_color);
	}
	
	protected abstract int getLayoutWidth();
	
	/**
	 * Subclasses map the from and to tab indexes to the movement of the slide bar.
	 */
	protected abstract TranslateAnimation getTranslateAnimation(int current, int dest);

	
}
