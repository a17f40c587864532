/*
 * Base for profile title bars. The constructor stores the context, lets the subclass inflate its
 * layout, then looks up the title layout and text view and asks the subclass to load its buttons.
 * applyTheme restyles the background and title color of those same views.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.ui.IRefresh;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

public abstract class AbsProfileTitleView extends LinearLayout {

	TextView title;
	LinearLayout linearLayout;

	Context mContext;

	LinearLayout myProfileLayout;
	IRefresh activity;

	public AbsProfileTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		// inflate must run before init, because init finds views by id that exist only after the
		// subclass's layout is inflated.
		inflate(context);
		init();	
	}

	protected abstract void loadButton();

	protected abstract void inflate(Context context);

	public void setTitle(String title) {
		this.title.setText(title);
	}

	protected void init() {

		myProfileLayout = (LinearLayout) findViewById(R.id.lay_profile_title_myprofile);
		title = (TextView) findViewById(R.id.tv_self_profile_title_myprofile);

		loadButton();
	}

	public void applyTheme(ThemeSettingsHelper settingsHelper) {
		settingsHelper.setViewBackgroud(mContext, myProfileLayout, R.drawable.title_bar_normal);
		settingsHelper.setTextViewColor(mContext, title, R.color.writing_title_text_color_white);

	}

}
