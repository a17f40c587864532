/*
 * Shared base for the two profile screens: subclasses fill cardView and implement refreshUser,
 * other views reach the card through getCardView, and measureView sizes a view before layout so
 * its height can be read.
 */
package com.galnorel.twisohu.ui;

import android.view.View;
import android.view.ViewGroup;

import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.ui.view.ProfileCardView;

/**
 * Base of the own profile (SelfProfileActivity) and another user's profile (OtherProfileActivity):
 * holds the profile card that the list and navigation views of the page reach through
 * getCardView().
 */
public abstract class ProfileActivity extends BaseActivity implements HttpDataResponse {

	/** 资料卡片 */
	protected ProfileCardView cardView;

	/**
	 * Null until a subclass assigns cardView.
	 */
	public ProfileCardView getCardView() {
		return cardView;
	}

	/**
	 * 重新获取用户资料, e.g. after one of the user's statuses was deleted.
	 */
	public abstract void refreshUser();

	/**
	 * Measures a view that may not be laid out yet, with its own layout params (full width, natural
	 * height when none are set), so getMeasuredHeight() can be read.
	 */
	protected void measureView(View child) {
		// The width spec comes from a parent spec of 0, so only an exact p.width fixes the width;
		// the height is EXACTLY p.height when positive (120 gives exactly 120) and otherwise
		// UNSPECIFIED, so WRAP_CONTENT and MATCH_PARENT heights are measured without limit.
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec = p.height > 0 ? View.MeasureSpec.makeMeasureSpec(p.height,
				View.MeasureSpec.EXACTLY) : View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		child.measure(childWidthSpec, childHeightSpec);
	}
}
