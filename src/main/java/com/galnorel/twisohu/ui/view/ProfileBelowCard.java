/*
 * Builds the row of six count buttons below the signed-in user's own profile card. The
 * constructors inflate the row layout. init(user) binds each button to a label, a count from the
 * User and an activity to open. refresh updates the counts, and applyTheme styles the row and
 * every button. refresh and applyTheme use the button fields without null checks, so init must
 * first have run with a non-null user.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.ui.DraftBoxActivity;
import com.galnorel.twisohu.ui.ProfileBlacksActivity;
import com.galnorel.twisohu.ui.ProfileBlogActivity;
import com.galnorel.twisohu.ui.ProfileConcernActivity;
import com.galnorel.twisohu.ui.ProfileFansActivity;
import com.galnorel.twisohu.ui.ProfileFavActivity;
import com.galnorel.twisohu.utils.DraftUtil;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

/**
 * 自己的资料卡片下方的六个按钮 
 */
public class ProfileBelowCard extends LinearLayout {

	Context					mContext;
    LinearLayout            wholeView;

	ProfileBelowButton	blog;
	ProfileBelowButton	concern;
	/**
	 * The fans button has its own type because it also holds an observer that unregisterObserver
	 * releases.
	 */
	RrofileBelowFansButton fans;
	ProfileBelowButton drafts;
	ProfileBelowButton favs;
	ProfileBelowButton blacks;

	public ProfileBelowCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.self_profile_below_card, this, true);
	}
	
	public ProfileBelowCard(Context context) {
		super(context);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.self_profile_below_card, this, true);
	}
	
	public void init(User user){
		// A null user skips every lookup and leaves all button fields null.
		if(user != null){
			wholeView = (LinearLayout) findViewById(R.id.profile_below_card_whole);
			blog = (ProfileBelowButton) findViewById(R.id.btn_below_card_button_blog);
			concern = (ProfileBelowButton) findViewById(R.id.btn_below_card_button_concern);
			fans = (RrofileBelowFansButton) findViewById(R.id.btn_below_card_button_fans);
			favs = (ProfileBelowButton) findViewById(R.id.btn_below_card_button_favs);
			drafts = (ProfileBelowButton) findViewById(R.id.btn_below_card_button_drafts);
			blacks = (ProfileBelowButton) findViewById(R.id.btn_below_card_button_blacks);
			// The labels are fixed text, and the counts are strings taken from the User as they
			// are.
			blog.init("微博", user.getStatusesCount(), ProfileBlogActivity.class);
			concern.init("关注", user.getFriendCount(), ProfileConcernActivity.class);
			fans.init("粉丝", user.getFanCount(), ProfileFansActivity.class);
			favs.init("收藏", user.getFavouritesCount(), ProfileFavActivity.class);
			// On init the draft count comes from the User; on refresh it comes from DraftUtil.
			drafts.init("草稿箱", user.getDrafts(), DraftBoxActivity.class);
			blacks.init("屏蔽列表", user.getBlacks(), ProfileBlacksActivity.class);
		}
	}

	public void refresh(User user) {
        blog.refresh(user.getStatusesCount());
        concern.refresh(user.getFriendCount());
        fans.refresh(user.getFanCount());
        favs.refresh(user.getFavouritesCount());
        // 从草稿箱读取
        drafts.refresh(String.valueOf(DraftUtil.getDraftCount(user.getId())));
        blacks.refresh(user.getBlacks());
	}
	
    public void unregisterObserver() {
        // fans is null if init was never called with a user, so releasing the observer is skipped
        // then.
        if(fans != null){
            fans.unregisterObserver();
        }
    }

	
	public void applyTheme(ThemeSettingsHelper themeSettingsHelper) {
	    // The row background is set on the inner whole-card layout, not on this view.
	    themeSettingsHelper.setViewBackgroudColor(mContext, wholeView, R.color.profile_bg_color);
		blog.applyTheme(themeSettingsHelper);
		concern.applyTheme(themeSettingsHelper);
		fans.applyTheme(themeSettingsHelper);
		favs.applyTheme(themeSettingsHelper);
		drafts.applyTheme(themeSettingsHelper);
		blacks.applyTheme(themeSettingsHelper);

	}

}
