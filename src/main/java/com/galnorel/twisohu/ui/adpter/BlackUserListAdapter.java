/*
 * Shows a user list in which each row's button blocks or unblocks that user, reusing
 * SquareUserListAdapter for row handling and the shared fields holder, themeSettingsHelper,
 * mContext, layoutInflater, concernReceiver and filter. It overrides the button label and style,
 * the click action, the broadcast filter and the row layout. It leaves the text-color and
 * fans-count hooks empty.
 */
package com.galnorel.twisohu.ui.adpter;

import android.content.Context;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.receiver.BlackListBroadcastReceiver;
import com.galnorel.twisohu.utils.BlacksUtil;

import java.util.List;

public class BlackUserListAdapter extends SquareUserListAdapter {

	public BlackUserListAdapter(Context ctx, ListView listView,
			List<User> list) {
		super(ctx, listView, list);
	}

	@Override
	protected void setButtonText(User user) {
		// Blocked users get the cancel-shield label with the remove-style background; all others
		// get the shield label with the add-style background.
		if (user.isBlack()) {
			holder.concernBtn.setText(Application.getInstance().getString(
							R.string.other_profile_buttons_cancel_shield));
			themeSettingsHelper.setTextViewColor(mContext,
							holder.concernBtn,
							R.color.user_list_concern_btn_color);
			themeSettingsHelper.setViewBackgroud(mContext,
					holder.concernBtn, R.drawable.btn_del_concern_bg);
		} else {
			holder.concernBtn.setText(Application.getInstance().getString(
							R.string.other_profile_buttons_shield));
			themeSettingsHelper.setTextViewColor(mContext,
							holder.concernBtn,
							R.color.user_list_black_btn_color);
			themeSettingsHelper.setViewBackgroud(mContext,
					holder.concernBtn, R.drawable.btn_add_black_bg);
		}
	}

	@Override
	protected void setButtonEvent(User user) {
		// The current isBlack state decides the direction: a blocked user is unblocked, any other
		// user is blocked.
		if (user.isBlack()) {// 取消黑名单事件
			BlacksUtil.getInstance().cancelBlack(mContext, user);
		} else {// 加入黑名单事件
			BlacksUtil.getInstance().addBlack(mContext, user);
		}
	}

	/**
	 * Empty, so the parent's text-color step does nothing for these rows.
	 */
	@Override
	protected void setTextColor() {
	}

	/**
	 * Empty, so no fans count is set on these rows.
	 */
	@Override
	protected void setFansNum(User user) {

	}

	/**
	 * Listens for the "com.galnorel.twisohu.black.action" broadcast instead of the parent's filter, so
	 * these rows react to block changes.
	 */
	protected void registerReceiver() {
		// The receiver gets this adapter, so a block broadcast can reach it.
		concernReceiver = new BlackListBroadcastReceiver(this);
		filter = new IntentFilter("com.galnorel.twisohu.black.action");
		mContext.registerReceiver(concernReceiver, filter);
	}

	@Override
	protected View inflate() {
		// Uses the black-list row layout and inflates it with no parent view.
		return layoutInflater.inflate(R.layout.profile_user_list_view_black,
				null);
	}
	/**
	 * Only the concern button is bound from the black-list layout into the shared holder.
	 */
	protected void loadSelfView(View convertView){
		holder.concernBtn = (Button) convertView.findViewById(R.id.btn_profile_user_concern);
	}
}
