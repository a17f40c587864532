/*
 * Title bar for the own-profile screen, with a send-blog button and a refresh button. inflate
 * supplies the layout and loadButton looks up the buttons. setRefresh, startRefresh and
 * stopRefresh pass through to the refresh button and do nothing while it is null.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.ui.IRefresh;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

public class SelfProfileTitleView extends AbsProfileTitleView {

	RefreshButton refresh;
	Context mContext;
	IRefresh activity;
	private RefreshButton refreshBtn;
	private SendBlogButton sendBlogBtn;
	
	public SelfProfileTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * The activity is stored even when refresh is still null, but in that case it is not passed to
	 * the button.
	 */
	public void setRefresh(IRefresh activity){
		this.activity = activity;
		
		if(refresh != null){
			refresh.setRefresh(activity);
		}
		
	}
	
	public void stopRefresh(){
		if(refresh != null){
			refresh.hideProgressBar();
		}
	}
	
	public void startRefresh(){
		if(refresh != null){
			refresh.showProgressBar();
		}
	}
	@Override
	public void applyTheme(ThemeSettingsHelper themeSettingsHelper) {
		super.applyTheme(themeSettingsHelper);
		
		sendBlogBtn.applyTheme(themeSettingsHelper);
		refreshBtn.applyTheme(themeSettingsHelper);
	}

	@Override
	protected void loadButton() {
		// refresh and refreshBtn look up the same id, so both fields refer to one RefreshButton.
		refresh = (RefreshButton)findViewById(R.id.tb_profile_title_bar_refresh);
		
		sendBlogBtn = (SendBlogButton)findViewById(R.id.tb_profile_title_bar_sendblog);
		refreshBtn = (RefreshButton)findViewById(R.id.tb_profile_title_bar_refresh);
	}

	@Override
	protected void inflate(Context context) {
		// The layout is attached to this view, so loadButton can find its buttons with
		// findViewById.
		LayoutInflater.from(context).inflate(R.layout.self_profile_title_view,this, true);
	}
	
}
