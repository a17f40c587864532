/*
 * Draws the header of a pull-to-refresh list: an arrow, a progress spinner, a status text and a
 * last-update time. The owner switches it between the pull, release, refreshing and collapsed
 * looks by calling the show methods. After a refresh, the owner calls updateTimeLable so the
 * stored time appears the next time the pull or refreshing look is shown. The time lives in
 * private shared preferences under one fixed name, so every header created with the same app
 * context reads the same value.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PullHeadView extends LinearLayout{
	 private Context context;
	 private LinearLayout layoutWhole = null;
	 
	 protected ThemeSettingsHelper themeSettingsHelper = null;
	
	
	 /**刷新中时显示的ProgressBar*/
	 private ProgressBar pbRefreshing = null;
	 /**箭头指向动画ImageView*/
	 private ImageView ivArrow = null;
	 private TextView tvRefreshText = null;
	 private TextView tvRefreshTime = null;
	 private TextView tvLine = null;
	 private String szRefreshing = null;
	 private String szPullRefresh = null;
	 private String szReleaseRefresh = null;
	    
	    /**
	     * Used both as the preferences file name and as the key within that file.
	     */
	    private final String SP_NAME = "pull_list_update_time";
	    
	    public ImageView getIvArrow(){
	    	return ivArrow;
	    }
	    
	    public PullHeadView(Context context){
	    	super(context);
	    	this.context = context;
	    	initView();        	
	    }
	    public PullHeadView(Context context, AttributeSet attrs){
	    	super(context, attrs);
	    	this.context = context;
	    	initView();
	    }
	    
	    /**
	     * Inflates the layout into this view and caches the child views and the three status
	     * strings once, so the show methods only swap text and visibility.
	     */
	    private void initView(){
	    	themeSettingsHelper = ThemeSettingsHelper.getThemeSettingsHelper(context);
	    	LayoutInflater.from(context).inflate(R.layout.pull_list_item_head,this,true);
	    	layoutWhole = (LinearLayout)findViewById(R.id.layout_whole);
	    	pbRefreshing = (ProgressBar)findViewById(R.id.pb_refresh);
	    	ivArrow = (ImageView)findViewById(R.id.imageview_refresh);
	    	tvRefreshText = (TextView)findViewById(R.id.tv_pull_to_refresh_text);
	    	tvRefreshTime = (TextView)findViewById(R.id.tv_pull_to_refresh_time);
	    	tvLine = (TextView)findViewById(R.id.textview_pulllist_line);
	    	this.szRefreshing = context.getString(R.string.string_refreshing);
	    	this.szPullRefresh = context.getString(R.string.pull_to_refresh_pull_label);
	    	this.szReleaseRefresh = context.getString(R.string.release_to_refresh_pull_label);
	    	
	    }
	    
	    /**
	     * When nothing has been stored yet, this shows the current time as year-month-day
	     * hour:minute without saving it. Until the first updateTimeLable, each call therefore
	     * shows a fresh time.
	     */
	    private String getTimeLable(){
	    	SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	    	String szTime = sp.getString(SP_NAME, "");
	    	if(szTime == null || szTime.equals("")){
	    		SimpleDateFormat spdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	    		szTime = context.getString(R.string.string_update_time, spdf.format(new Date()));
	    	}
	    	return szTime;
	    }
	    public void updateTimeLable(){
	    	SimpleDateFormat spdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    		String szTime = context.getString(R.string.string_update_time, spdf.format(new Date()));

    		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    		// commit writes synchronously, so getTimeLable can read the new label as soon as this
    		// returns.
    		sp.edit().putString(SP_NAME, szTime).commit();
	    }
	    
	    
	    public void showRefreshingState(){
	    	ivArrow.setVisibility(View.GONE);
	    	pbRefreshing.setVisibility(View.VISIBLE);
	    	tvRefreshText.setText(szRefreshing);
	    	tvRefreshTime.setText(getTimeLable());
	    }
	    public void showPullState(){
	    	ivArrow.setVisibility(View.VISIBLE);
	    	pbRefreshing.setVisibility(View.GONE);
	    	tvRefreshText.setText(szPullRefresh);
	    	tvRefreshTime.setText(getTimeLable());
	    }
	    public void showReleaseState(){
	    	ivArrow.setVisibility(View.VISIBLE);
	    	pbRefreshing.setVisibility(View.GONE);
	    	// The time text is left as the previous state set it.
	    	tvRefreshText.setText(szReleaseRefresh);
	    }
	    public void showGoneState(){
	    	// Collapses the header by setting its height to zero rather than changing its
	    	// visibility. None of the show methods restore the height, so the caller has to do
	    	// that to show the header again.
	    	ViewGroup.LayoutParams lp = layoutWhole.getLayoutParams();
	    	lp.height = 0;
	    	layoutWhole.setLayoutParams(lp);
	    }
	    
	    /**
	     * Reapplies the arrow image and the text and divider colors through the theme helper, so
	     * call it again after a theme switch.
	     */
	    public void applyTheme(){
			themeSettingsHelper.setImageViewSrc(context, this.ivArrow, R.drawable.drawable_arrow);
			themeSettingsHelper.setTextViewColor(context, tvRefreshText, R.color.color_list_text_black);
			themeSettingsHelper.setTextViewColor(context, tvRefreshTime, R.color.timeline_home_time_text_color);
			themeSettingsHelper.setViewBackgroudColor(context, tvLine, R.color.color_list_divide);
			
	    }
	    
	}
