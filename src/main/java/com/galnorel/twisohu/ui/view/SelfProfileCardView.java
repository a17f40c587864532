/*
 * Adapts the profile card to the signed-in user's own profile. init takes the user from
 * UserObservable before running the parent's init, then shows the change-head control. doOthers
 * makes the head photo open the change-head dialog and adds a SelfCardButtons row to the button
 * container. selfCardButtons is set only there, and only when the container was empty, and
 * applyTheme relies on it.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.ui.SelfProfileActivity;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

public class SelfProfileCardView extends ProfileCardView{
	
	private static final int RESET_MODIFY_PHOTO_BUTTON = 0x64;
	
	TextView modifyHead;
	SelfCardButtons selfCardButtons;
	
	public SelfProfileCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SelfProfileCardView(Context context) {
		super(context);
	}

	@Override
	public void init(){
		
		// Set before super.init, so the field already holds the current user while the parent sets
		// up.
		user = UserObservable.getInstance().getData();
		
		super.init();
		
		modifyHead = (TextView)findViewById(R.id.profile_modify_head_text);
		
		modifyUserHead.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void doOthers(User user){
		//点击头像可以更换头像
		headPhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				//调出更换头像对话框
				((SelfProfileActivity)mContext).showDialog(SelfProfileActivity.DIALOG_MODIFY_HEAD);
				
				((SelfProfileActivity)mContext).setHeadDialog(true);
				
				
				headPhoto.setClickable(false);
				// The head stays unclickable for 500 ms so a second tap cannot show dialog DIALOG_MODIFY_HEAD
				// again.
				handler.sendEmptyMessageDelayed(RESET_MODIFY_PHOTO_BUTTON, 500);
			}
		});
		
		// The empty check stops repeated doOthers calls from adding rows. A second call sees a
		// count of 1 and keeps the row it already has.
		int count = buttonContainer.getChildCount();
		
		//放入自定义的按钮
		if(count == 0){
			selfCardButtons = new SelfCardButtons(mContext,this);
			buttonContainer.addView(selfCardButtons);
		}
	}
	
	@Override
	public void applyTheme(ThemeSettingsHelper themeSettingsHelper) {
		super.applyTheme(themeSettingsHelper);
		
		// Reloads the user from the observable, so the card shows current data after a theme
		// change.
		setUserInfo(UserObservable.getInstance().getData());
		
		themeSettingsHelper.setTextViewColor(mContext, modifyHead, R.color.profile_head_modify_color);
		
		selfCardButtons.applyTheme(themeSettingsHelper);
	}
		
	/**
	 * Makes the head photo clickable again when the delayed reset message arrives.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case RESET_MODIFY_PHOTO_BUTTON:
				headPhoto.setClickable(true);
				break;
			}
		}
		
	};
}
