/*
 * Title bar for own-profile list screens, with a home button and a refresh button. inflate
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

public class SelfProfileTitleViewForList extends AbsProfileTitleView {

	RefreshButton refresh;
	IRefresh activity;
	private HomeButton homeButton;
	private RefreshButton refreshButton;
	
	public SelfProfileTitleViewForList(Context context, AttributeSet attrs) {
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
		
		homeButton.applyTheme(themeSettingsHelper);
		refreshButton.applyTheme(themeSettingsHelper);
	}

	@Override
	protected void loadButton() {
		// refresh and refreshButton look up the same id, so both fields refer to one
		// RefreshButton.
		refresh = (RefreshButton)findViewById(R.id.tb_profile_title_bar_refresh);
		
		homeButton = (HomeButton)findViewById(R.id.tb_profile_title_bar_home);
		refreshButton = (RefreshButton)findViewById(R.id.tb_profile_title_bar_refresh);
	}

	@Override
	protected void inflate(Context context) {
		// The layout is attached to this view, so loadButton can find its buttons with
		// findViewById.
		LayoutInflater.from(context).inflate(R.layout.self_profile_title_view_for_list,this, true);
	}
	
}
