/*
 * Builds the action bar on another user's profile card: a follow/unfollow button plus a "more"
 * button that drops down a popup with mention, private message, group management, recommend and
 * shield entries. A constructor inflates the bar, init() builds the popup, and refresh(User) then
 * binds every button's text, visibility and listener to that user's follow and shield state.
 * Buttons that start a network action make themselves unclickable until setConcernButton or
 * setBlackButton runs again and re-enables them. The popup's dismiss listener posts a message to
 * the handler, which re-enables "more" and turns the arrow back down.
 */
package com.galnorel.twisohu.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.AtActivity;
import com.galnorel.twisohu.ui.EmailTalkActivity;
import com.galnorel.twisohu.ui.OtherProfileActivity;
import com.galnorel.twisohu.ui.RecommendActivity;
import com.galnorel.twisohu.utils.BlacksUtil;
import com.galnorel.twisohu.utils.ConcernUtil;
import com.galnorel.twisohu.utils.MobileUtil;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

public class OtherCardButtons extends LinearLayout {

	Context mContext;
	
	Button concern = null;
	LinearLayout more = null;
	PopupWindow morePopup = null;
	TextView sayToHim = null;
	TextView sendMsg = null;
	TextView manageGroup = null;
	TextView setBlack = null;
	TextView recomment;
	/**
	 * Profile being shown; stays null until refresh or the User constructor sets it, and every
	 * click listener reads it at click time, so they act on the latest refreshed user.
	 */
	User user;
	private ImageView devider1, devider2, devider3, deviderGroup;
	
	ThemeSettingsHelper themeSettingsHelper;
	private TextView textMore;
	ImageView arrow;
	boolean moreClick = true; 
	
	public OtherCardButtons(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.other_profile_card_buttons, this, true);
		init();
	}
	
	
	public OtherCardButtons(Context context) {
		super(context);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.other_profile_card_buttons, this, true);
		init();
	}
	
	/**
	 * Assigns user before init(), so init() calls refresh right away; the other two constructors
	 * need an explicit refresh(User) later.
	 */
	public OtherCardButtons(Context context, User otherUser) {
		super(context);
		mContext = context;
		user = otherUser;
		LayoutInflater.from(context).inflate(R.layout.other_profile_card_buttons, this, true);
		init();
	}
	
	/**
	 * Created while the view is constructed, so it runs on that thread's looper, normally the UI
	 * thread; it only reacts to the message code the popup's dismiss listener sends.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// popup dismissed: re-enable the "more" button and restore the arrow
			if (msg.what == 9637) {
				 more.setClickable(true);
				 themeSettingsHelper.setImageViewSrc(mContext,arrow, R.drawable.other_profile_buttons_more_down);
			}
			super.handleMessage(msg);
		}
		
	};
	
	private void init() {
		
		themeSettingsHelper = ThemeSettingsHelper.getThemeSettingsHelper(mContext);
		concern = (Button) findViewById(R.id.btn_other_profile_card_concern);
		more = (LinearLayout) findViewById(R.id.btn_other_profile_card_more);
		textMore = (TextView) findViewById(R.id.btn_other_profile_card_more_text);
		
		
		arrow = (ImageView) findViewById(R.id.iv_other_profile_buttons_more);
		
		// Must come before refresh: sayToHim, sendMsg, manageGroup, setBlack and the dividers all
		// live in the popup layout and are only found here.
		initPopupWindow();
		
		// With the two constructors that take no User, user is still null here, so refresh
		// is left until the caller supplies a user.
		if (user != null) {
			refresh(user);
		}
	}
	
	/**
	 * setConcernButton runs first, and setBlackButton runs last so a shielded user's concern
	 * button ends up as the unshield button rather than follow/unfollow.
	 */
	public void refresh(User user) {
		this.user = user;
		setConcernButton(user, true);
		setMoreButton();
		
		// Only the exact string "0" picks the female form; any other value, null included, picks
		// the male form.
		if("0".equals(user.getSex())) {
			sayToHim.setText("对她说");
		} else {
			sayToHim.setText("对他说");
		}
		
		sayToHim.setOnClickListener(sayToHimClickLsn);
		sendMsg.setOnClickListener(sendMailClickLsn);
		// Group management shows only when the current account's init data has more than one group
		// and the profile user is already followed; missing observable data or init object hides
		// it.
		if (UserObservable.getInstance().getData() != null && UserObservable.getInstance().getData().getInitObject() != null
				&& UserObservable.getInstance().getData().getInitObject().getGroups().length > 1 && user.isFollowing()) {
			manageGroup.setVisibility(View.VISIBLE);
			deviderGroup.setVisibility(View.VISIBLE);
			manageGroup.setOnClickListener(manageGroupClickLsn);
		} else {
			deviderGroup.setVisibility(View.GONE);
			manageGroup.setVisibility(View.GONE);
		}
		
		setBlackButton(user);
	}
	
	OnClickListener concernClickLsn = new OnClickListener() {

		public void onClick(View v) {
			// Blocks double taps; the button stays disabled until setConcernButton is called
			// again, which re-enables it whatever its success argument is.
			concern.setClickable(false);
			ConcernUtil.getInstance().addConcern(mContext, user.getId());
		}
	};
	
	
	OnClickListener cancelConcernClickLsn = new OnClickListener() {

		public void onClick(View v) {
			concern.setClickable(false);
			ConcernUtil.getInstance().cancelConcern(mContext, user);
		}
	};
	
	private void setMoreButton() {
		more.setOnClickListener(morePopupLsn);
	}
	
	OnClickListener morePopupLsn = new OnClickListener() {

		public void onClick(View v) {
			// When closed, the popup opens 20dp left of and 3dp below the "more" button, which
			// then stays unclickable until the dismiss handler re-enables it.
			if(morePopup.isShowing()) {
				dissmisPopup();
			} else {
				if (morePopup != null) {
					int xoff = MobileUtil.dpToPx(-20);
					int yoff = MobileUtil.dpToPx(3);
					
					morePopup.showAsDropDown(more, xoff, yoff);
					more.setClickable(false);
					themeSettingsHelper.setImageViewSrc(mContext,arrow, R.drawable.other_profile_buttons_more_up);
				}
				
			}
		}
	};
	
	OnClickListener sayToHimClickLsn = new OnClickListener() {

		public void onClick(View v) {
			// Each popup entry closes the popup before acting, which also fires the dismiss
			// listener and restores the "more" button.
			dissmisPopup();
			Intent intent = new Intent();
			intent.putExtra("com.galnorel.twisohu.at.user.nickname", user.getNickName());
			intent.setClass(mContext, AtActivity.class);
			mContext.startActivity(intent);
		}
		
	};
	
	OnClickListener sendMailClickLsn = new OnClickListener() {

		public void onClick(View v) {
			dissmisPopup();
			Intent msgIntent = new Intent();
			msgIntent.setClass(mContext, EmailTalkActivity.class);
			msgIntent.putExtra("getNewEmailUser", user);
			mContext.startActivity(msgIntent);
		}
		
	};
	
	OnClickListener manageGroupClickLsn = new OnClickListener() {

		public void onClick(View v) {
			dissmisPopup();
			if (mContext instanceof OtherProfileActivity) {
				((OtherProfileActivity) mContext)
						.showDialog(OtherProfileActivity.DIALOG_MANAGER_GROUP);
			}
		}
		
	};
	
	OnClickListener setBlackClickLsn = new OnClickListener() {

		public void onClick(View v) {
			// Keeps the shield entry disabled while the confirm dialog is open; confirm and cancel
			// both re-enable it.
			setBlack.setClickable(false);
			dissmisPopup();
			
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("屏蔽");
			builder.setMessage("确定屏蔽该用户吗？\nTa和你的关系将立即解除，虽然还能搜索到Ta，但不能关注、＠、私信、评论你了")
				.setPositiveButton("确定", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						SLog.d("following : " + user.isFollowing());
						SLog.d("followed : " + user.isFollowed());
						BlacksUtil.getInstance().addBlack(mContext, user);
						setBlack.setClickable(true);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						setBlack.setClickable(true);
					}
				});
			builder.create();
			builder.show();
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						setBlack.setClickable(true);
					}
					return true;
				}
			});
		}
		
	};
	
	OnClickListener cancelBlackClickLsn = new OnClickListener() {

		public void onClick(View v) {
			// Attached to the concern button only while the user is shielded; it disables
			// setBlack, which setBlackButton or a popup dismissal re-enables.
			setBlack.setClickable(false);
			BlacksUtil.getInstance().cancelBlack(mContext, user);
		}
		
	};
	
	/**
	 * With success false the text and listener keep their previous state and only clickability is
	 * restored, so a failed follow or unfollow leaves the old label.
	 */
	public void setConcernButton(User user, boolean success) {
		if(success) {
			if(user.isFollowing()) {
				concern.setText(Application.getInstance().getString(R.string.profile_popup_cancel_concern));
				concern.setOnClickListener(cancelConcernClickLsn);
			} else {
				concern.setText(Application.getInstance().getString(R.string.profile_popup_concern));
				concern.setOnClickListener(concernClickLsn);
			}
		}
		concern.setClickable(true);
	}
	
	private void setBlackButton(User user) {
		// A shielded user loses "more", mention and message, and the concern button becomes the
		// unshield button; otherwise those come back and the concern button is rebuilt from the
		// follow state.
		if(user.isBlack()) {
			setThreeButtonVisiable(false);
			concern.setText(R.string.other_profile_buttons_cancel_shield);
			concern.setOnClickListener(cancelBlackClickLsn);
		} else {
			setThreeButtonVisiable(true);
			setBlack.setText(R.string.other_profile_buttons_shield);
			setBlack.setOnClickListener(setBlackClickLsn);
			setConcernButton(user, true);
		}
		// Re-enabled in both branches, ending any disable set by the shield or unshield listeners.
		setBlack.setClickable(true);
	}
	
	private void setThreeButtonVisiable(boolean visiable) {
		if(visiable) {
			more.setVisibility(View.VISIBLE);
			sayToHim.setVisibility(View.VISIBLE);
			sendMsg.setVisibility(View.VISIBLE);
		} else {
			sayToHim.setVisibility(View.GONE);
			sendMsg.setVisibility(View.GONE);
			more.setVisibility(View.GONE);
		}
	}
	
	private void initPopupWindow() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout popupLayout = (LinearLayout) inflater.inflate(R.layout.other_profile_popup, null);
		sayToHim = (TextView) popupLayout.findViewById(R.id.btn_other_profile_card_at_him);
		sendMsg = (TextView) popupLayout.findViewById(R.id.btn_other_profile_card_send_msg);
		manageGroup = (TextView) popupLayout.findViewById(R.id.btn_other_profile_card_manage_group);
		recomment = (TextView) popupLayout.findViewById(R.id.btn_other_profile_card_recomment);
		setBlack = (TextView) popupLayout.findViewById(R.id.btn_other_profile_card_shield);
		
		devider1 = (ImageView) popupLayout.findViewById(R.id.popup_devider1);
		devider2 = (ImageView) popupLayout.findViewById(R.id.popup_devider2);
		devider3 = (ImageView) popupLayout.findViewById(R.id.popup_devider3);
		deviderGroup = (ImageView) popupLayout.findViewById(R.id.popup_devider_group);
		
		// Sized to its content; on older Android versions a PopupWindow dismisses on an outside
		// touch only if it has a background, so the drawable comes before setOutsideTouchable.
		morePopup = new PopupWindow(popupLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		morePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.home_group_bg));	
		morePopup.setOutsideTouchable(true);
		morePopup.setAnimationStyle(R.style.PopupAnimation_Down);
		
		morePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			public void onDismiss() {
				// Sending a message rather than acting here defers the re-enable of "more" to a
				// later pass of the handler's looper.
				Message msg = Message.obtain();
				msg.what = 9637;
				handler.sendMessage(msg);
			}
			
		});
		
		// Wired once here rather than in refresh because its only dependency, user, is read when
		// the entry is tapped.
		recomment.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dissmisPopup();
				Intent intent = new Intent();
				intent.putExtra("com.galnorel.twisohu.recommend.user.nickname", user.getNickName());
				intent.setClass(mContext, RecommendActivity.class);
				mContext.startActivity(intent);
			}
		});
	}
	
	public void dissmisPopup() {
		// Does nothing when the popup is closed, so setBlack is re-enabled only if a popup was
		// actually dismissed.
		if (morePopup != null && morePopup.isShowing()) {
			morePopup.dismiss();
			setBlack.setClickable(true);
		}
	}
	
	public void applyTheme(ThemeSettingsHelper themeSettingsHelper) {
		themeSettingsHelper.setTextViewColor(mContext, concern, R.color.profile_nav_text_color);
		themeSettingsHelper.setTextViewColor(mContext, textMore, R.color.profile_nav_text_color);
		themeSettingsHelper.setViewBackgroud(mContext, concern, R.drawable.btn_profile_bg);
		themeSettingsHelper.setViewBackgroud(mContext, more, R.drawable.btn_profile_bg);
		// Sets the arrow to the down image whatever the popup's current state, and the popup
		// background is themed along with the bar.
		themeSettingsHelper.setImageViewSrc(mContext,arrow, R.drawable.other_profile_buttons_more_down);
		
		themeSettingsHelper.setPopupWindowBackgroud(mContext, morePopup, R.drawable.home_group_bg);

		
		themeSettingsHelper.setViewBackgroud(mContext, sayToHim,R.drawable.writing_popmenu_item_selector);
		themeSettingsHelper.setViewBackgroud(mContext, sendMsg, R.drawable.writing_popmenu_item_selector);
		themeSettingsHelper.setViewBackgroud(mContext, manageGroup, R.drawable.writing_popmenu_item_selector);
		themeSettingsHelper.setViewBackgroud(mContext, recomment, R.drawable.writing_popmenu_item_selector);
		themeSettingsHelper.setViewBackgroud(mContext, setBlack, R.drawable.writing_popmenu_item_selector);
		

		themeSettingsHelper.setTextViewColor(mContext, sayToHim,R.color.profile_popup_text_color);
		themeSettingsHelper.setTextViewColor(mContext, sendMsg,R.color.profile_popup_text_color);
		themeSettingsHelper.setTextViewColor(mContext, manageGroup, R.color.profile_popup_text_color);
		themeSettingsHelper.setTextViewColor(mContext, recomment, R.color.profile_popup_text_color);
		themeSettingsHelper.setTextViewColor(mContext, setBlack, R.color.profile_popup_text_color);
		

		
		themeSettingsHelper.setViewBackgroudColor(mContext, devider1, R.color.profile_popup_devider_color);
		themeSettingsHelper.setViewBackgroudColor(mContext, devider2, R.color.profile_popup_devider_color);
		themeSettingsHelper.setViewBackgroudColor(mContext, devider3, R.color.profile_popup_devider_color);
		themeSettingsHelper.setViewBackgroudColor(mContext, deviderGroup, R.color.profile_popup_devider_color);
	}
	
}
