/*
 * Shows another user's profile card. It sets a relation badge and one row of action buttons from a
 * User, reacts to follow and block broadcasts, and lets the user drag the card upward by changing
 * its own top padding. doOthers fills the badge and creates or refreshes the OtherCardButtons
 * child. The follow receiver later updates those buttons through setConcernButton and the card
 * through refreshCard. setFansListView must be called before registerReceiver, because the
 * receiver copies the list view only when it is created. onInterceptTouchEvent and onTouchEvent
 * share mLastMotionY, so a drag taken over mid-gesture continues from the last sampled Y.
 */
package com.galnorel.twisohu.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.task.response.GetImageResponse;
import com.galnorel.twisohu.config.Constants;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.ui.OtherProfileActivity;
import com.galnorel.twisohu.ui.receiver.BlackCardBroadcastReceiver;
import com.galnorel.twisohu.utils.ConcernUtil;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

public class OtherProfileCardView extends ProfileCardView implements GetImageResponse {

    ImageView   relation            = null;
    private static final int TOUCH_STATE_REST              = 0;
    int         mLastMotionY        = 0;
    int         nowPos              = 0;
    int         virtualPaddingTop   = 0;
    /**
     * Height used as the lower drag limit, recomputed on every move as getBottom() minus the
     * current top padding.
     */
    int         cardViewHeight;
    /**
     * Only ACTION_UP in onInterceptTouchEvent assigns this, and it resets it to REST.
     */
    private int							mTouchState						= TOUCH_STATE_REST;						
    private BlackCardBroadcastReceiver	blackReceiver;
    private ProfileConcernBroadcastReceiver concernReceiver;
    /**
     * Held only so registerReceiver can pass it to the follow receiver, since later changes here
     * do not reach a receiver that already exists.
     */
    private ProfileFansListView fansListView;
    /**
     * One field serves both registrations; the second IntentFilter replaces the first after the
     * first receiver is registered.
     */
    private IntentFilter        filter;

    OtherCardButtons            otherCardBtns;

    public OtherProfileCardView(Context context) {
        super(context);
    }
    
    public OtherProfileCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public void setFansListView(ProfileFansListView fansListView) {
        this.fansListView = fansListView;
    }
    
    @Override
    protected void doOthers(User user) {
        relation = (ImageView) (this.findViewById(R.id.iv_profile_card_relation));
        if (relation != null) {
            relation.setVisibility(View.VISIBLE);
            // The badge needs both flags for the mutual image; isFollowing alone gives the one-way
            // image; any other case clears the bitmap so a badge from an earlier user does not
            // stay.
            if (user.isFollowed() && user.isFollowing()) {
                // concern each other
                themeSettingsHelper.setImageViewSrc(mContext, relation,
                        R.drawable.profile_concern_each_other);

            } else if (user.isFollowing()) {
                // concern only one
                themeSettingsHelper.setImageViewSrc(mContext, relation,
                        R.drawable.profile_concern_only_one);
            } else {
                relation.setImageBitmap(null);
            }
        }
        // On the first call the container is empty, so the buttons are created and kept in the
        // field. Later calls refresh that first child instead of adding a second row.
        if (buttonContainer.getChildCount() == 0) {
            otherCardBtns = new OtherCardButtons(mContext, user);
            buttonContainer.addView(otherCardBtns);
        } else {
            OtherCardButtons otherCardBtns = (OtherCardButtons) buttonContainer.getChildAt(0);
            otherCardBtns.refresh(user);
        }
    }

    @Override
    public void dismissPopupWin() {
        super.dismissPopupWin();
        // Stays null until doOthers has built the buttons, so dismissing before any user is bound
        // only runs the superclass step.
        if (otherCardBtns != null) {
            otherCardBtns.dissmisPopup();
        }
    }

    @Override
    public void applyTheme(ThemeSettingsHelper themeSettingsHelper) {
        super.applyTheme(themeSettingsHelper);
        if (otherCardBtns != null) {
            otherCardBtns.applyTheme(themeSettingsHelper);
        }
    }
    
    
    @Override
    public void registerReceiver(){
    	// A new receiver is created on every call and gets whatever fansListView is set at this
    	// moment.
    	concernReceiver = new ProfileConcernBroadcastReceiver();
    	concernReceiver.setFansListView(fansListView);
    	filter = new IntentFilter("com.galnorel.twisohu.concern.action");
    	mContext.registerReceiver(concernReceiver, filter);
    	
    	
        blackReceiver = new BlackCardBroadcastReceiver(this);
        filter = new IntentFilter("com.galnorel.twisohu.black.action");
        mContext.registerReceiver(blackReceiver, filter);
    }
    
    public void unregisterReceiver(){
    	// The null checks cover registerReceiver never having run; the fields keep their values
    	// after unregistering.
    	if(concernReceiver!=null){
    		mContext.unregisterReceiver(concernReceiver);
    	}
    	if(blackReceiver!=null){
    		mContext.unregisterReceiver(blackReceiver);
    	}
    }

    public void refreshCard(User user) {
        setUserInfo(user);
        // navView is optional; without it only the card's own user info is updated.
        if(navView!=null){
            navView.setNumbers(user);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = true;
        // Raw screen Y is used because the view moves as its padding changes, and view-relative Y
        // would then shift under the finger.
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                nowPos = (int) event.getRawY();
                // The drag state lives in the real top padding, so every move starts from the
                // padding the last move left.
                virtualPaddingTop = getPaddingTop();
                int pagetopY = getBottom();
                cardViewHeight = pagetopY - virtualPaddingTop;
                // If there is no movement, the missing break makes control fall into default,
                // which returns true.
                if (nowPos != mLastMotionY) {
                    // Worked example: padding 0, getBottom 300, so cardViewHeight is 300. A finger
                    // moving from 500 to 440 gives deltaY -60, and the padding becomes -60, which
                    // is inside the range and applied.
                    int deltaY = nowPos - mLastMotionY;
                    mLastMotionY = nowPos;
                    virtualPaddingTop = virtualPaddingTop + deltaY;
                    // The padding is clamped to the range from -cardViewHeight to 0. At either
                    // limit the clamped value is applied and the event goes to super. Inside the
                    // range the event is consumed.
                    if (virtualPaddingTop <= 0 - cardViewHeight) {
                        virtualPaddingTop = 0 - cardViewHeight;
                        setPadding( getPaddingLeft(), virtualPaddingTop, getPaddingRight(),
                                getPaddingBottom());
                        return super.onTouchEvent(event);
                    } else if (virtualPaddingTop >= 0) {
                        virtualPaddingTop = 0;
                        setPadding( getPaddingLeft(), virtualPaddingTop, getPaddingRight(),
                                getPaddingBottom());
                        return super.onTouchEvent(event);
                    } else {
                        setPadding( getPaddingLeft(), virtualPaddingTop, getPaddingRight(),
                                getPaddingBottom());
                    }
                    break;
                }
            default:
                return true;
        }
        return ret;
    }
    
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        int y = (int) ev.getRawY();
        boolean flag = false;
        // While mTouchState is not REST, every move is taken over without the slop test.
        if ((action == MotionEvent.ACTION_MOVE) && (mTouchState != TOUCH_STATE_REST)) {
            Log.e("", "onInterceptTouchEvent  return true");
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = y;
                break;

            case MotionEvent.ACTION_MOVE:
                final int currentMotionY = (int) ev.getRawY();
                // The distance is measured from the previous move, not from the down point,
                // because mLastMotionY is updated below. A slow drag whose individual steps stay
                // under the slop is therefore never taken over.
                final int yDiff = Math.abs(currentMotionY - mLastMotionY);
                // intercept once the move exceeds the touch slop
                if (yDiff > Constants.SCALED_TOUCH_SLOP) {
                    flag = true;
                }
                mLastMotionY = currentMotionY;
                break;

            case MotionEvent.ACTION_UP:
                mTouchState = TOUCH_STATE_REST;
                break;
        }
        return flag;
    }

    /**
     * Inner receiver that reads the outer card's user, otherCardBtns and mContext, so it works
     * only while the card has a bound user and built buttons.
     */
    class ProfileConcernBroadcastReceiver extends BroadcastReceiver {
    	
    	ProfileFansListView fansListView;
    	
    	public void setFansListView(ProfileFansListView fansListView) {
			this.fansListView = fansListView;
		}
    	
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.galnorel.twisohu.concern.action")) {
                if (intent.getBooleanExtra("concern_success", false)) {
                    String userId = intent.getStringExtra("concern_user_id");
                    // Events for other users are ignored, so several open profile cards each react
                    // only to their own user.
                    if (userId.equals(user.getId())) {
                        if (intent.getBooleanExtra("concern_it_or_not", false)
                                && mContext instanceof OtherProfileActivity) {
                            // Dialog DIALOG_MANAGER_GROUP is shown only after a follow, only when hosted in
                            // OtherProfileActivity, and only when the signed-in user has more than
                            // one group.
                            if (UserObservable.getInstance().getData() != null
                                    && UserObservable.getInstance().getData().getInitObject() != null) {
                                if (UserObservable.getInstance().getData().getInitObject()
                                        .getGroups().length > 1) {
                                    ((OtherProfileActivity) mContext)
                                            .showDialog(OtherProfileActivity.DIALOG_MANAGER_GROUP);
                                }
                            }
                        }
                        // The updated user is read back from ConcernUtil by id rather than from
                        // the intent, and then drives both the buttons and the card counts.
                        User tempUser = ConcernUtil.getInstance().getConcernUser(userId);
                        otherCardBtns.setConcernButton(tempUser, true);
                        refreshCard(tempUser);
                        if(fansListView!=null){
                        	// The signed-in user is added to the shown fans list on a follow and
                        	// removed on an unfollow, so the list matches the new state without
                        	// reloading.
                        	boolean concern = intent.getBooleanExtra("concern_it_or_not", false);
                        	User self = UserObservable.getInstance().getData();
                        	if(concern){
                        		fansListView.addUser(self);
                        	}else{
                        		fansListView.removeUser(self);
                        	}
                        }
                    }
                }else{
                	// A failed follow or unfollow resets the concern button with no user and
                	// false.
                	otherCardBtns.setConcernButton(null, false);
                }
            }
        }
    }
}
