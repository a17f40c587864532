/*
 * Lists micro-interview talks in an ArrayAdapter that mixes two row kinds: section headers, for
 * items whose isTitle is true, and talk rows. getItemViewType and getViewTypeCount tell the list
 * which kind each position is, so a recycled view comes back with a matching layout and
 * ViewHolder. Header rows get a text picked by getTitleSort and can't be clicked. Talk rows show
 * name, guests, time and a status icon, with colours for the current day or night theme.
 */
package com.galnorel.twisohu.ui.adpter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.model.pojo.Talk;
import com.galnorel.twisohu.utils.MobileUtil;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

import java.util.ArrayList;

/**
 * 微访谈列表Adapter.
 */
public class TalkListAdapter extends ArrayAdapter<Talk> 
{
	/**
	 * Cached child views of one row, stored as the row's tag; header rows fill only nameText and
	 * iconImg.
	 */
	public class ViewHolder 
	{
		public String id;
		public TextView nameText; 		// 活动名称.
		public TextView userText; 		// 用户.
		public TextView timeValText; 	// 活动时间.
		public ImageView iconImg;		// 状态图标.
		public Talk talk;
		
		public ViewHolder()
		{
			nameText = null;
			userText = null;
			timeValText = null;
			iconImg = null;
		}
	}
	
	/**
	 * Header texts for ongoing, not yet started and finished micro-interviews, chosen by
	 * getTitleSort.
	 */
	private static final String MICRO_INTERVIEWING = "进行中的微访谈";			//正在进行中的微访谈
	private static final String MICRO_INTERVIEW_UNSTART = "未开始的微访谈";		//尚未开始的微访谈
	private static final String MICRO_INTERVIEWED = "已结束的微访谈";				//已结束的微访谈
	
	/**
	 * These values must stay in the range 0 to getViewTypeCount() - 1, because the list uses them
	 * as indices.
	 */
	private final int TYPE_ITEM_TITLE = 0;	//抬头类型.
	private final int TYPE_ITEM_NORMAL = 1;	//列表类型.
	private boolean isDay;
	private Context mContext;		
	
	public TalkListAdapter(Context context)
	{
		// Resource id 0 is passed because getView inflates its own layouts, so ArrayAdapter's
		// default inflation is never used.
		super(context, 0, new ArrayList<Talk>());
		mContext = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
	  // Read on every call, so colours and icons follow a theme change on the next redraw.
	  isDay = ThemeSettingsHelper.getThemeSettingsHelper(mContext).isDefaultTheme();
	  
		ViewHolder viewHolder = null;
		
		// 获得条目类型.
		int type = getItemViewType(position);
		
		// 根据不同的条目类型设置不同的页面.
		switch(type)
		{
		// Here convertView can only be a recycled header, because getItemViewType keeps the two
		// kinds apart, so the tag cast gets a header holder.
		case TYPE_ITEM_TITLE:
			if(convertView==null)
			{
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_microinterview_title, null);
				viewHolder.nameText = (TextView)convertView.findViewById(R.id.textview_microinterview_title);
				viewHolder.iconImg = (ImageView)convertView.findViewById(R.id.imageview_microinterview_title);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			// 设置text.由排列顺序确定.
			switch (getItem(position).getTitleSort()) {
				// Title sort 0 means ongoing, 1 not started, and 2 or any other value finished;
				// this differs from getStatus below, where 0 means not started.
				case 0:		//进行中.
					viewHolder.nameText.setText(MICRO_INTERVIEWING);
					break;
				case 1:		//未开始.
					viewHolder.nameText.setText(MICRO_INTERVIEW_UNSTART);
					break;
				case 2:		//已结束.
					viewHolder.nameText.setText(MICRO_INTERVIEWED);
					break;
				default:	//已结束.
					viewHolder.nameText.setText(MICRO_INTERVIEWED);
					break;
			}
			break;
		case TYPE_ITEM_NORMAL:
			if(convertView==null)
			{
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_microinterview_talkitem, null);
				viewHolder.nameText = (TextView)convertView.findViewById(R.id.textview_microinterview_talkitem_name);
				viewHolder.userText = (TextView)convertView.findViewById(R.id.textview_microinterview_talkitem_user);
				viewHolder.timeValText = (TextView)convertView.findViewById(R.id.textview_microinterview_talkitem_time);
				viewHolder.iconImg = (ImageView)convertView.findViewById(R.id.imageview_microinterview_talkitem_state);
				
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			viewHolder.id = getItem(position).getId();
			viewHolder.talk = getItem(position);
			// 名称.
			viewHolder.nameText.setText(viewHolder.talk.getName());
			// 嘉宾.
			viewHolder.userText.setText("嘉宾: "+viewHolder.talk.getGuests());
			// Limits the guest text view's maximum width to what MobileUtil.changeWidthBy480
			// returns for 350.
			viewHolder.userText.setMaxWidth(MobileUtil.changeWidthBy480(350));
			// 时间.
			viewHolder.timeValText.setText(viewHolder.talk.getTime());	
      // Colours are set in both branches, so a recycled row never keeps the other theme's colours.
      if(!isDay){
        // 名称.
        viewHolder.nameText.setTextColor(Color.parseColor("#696969"));
        // 嘉宾.
        viewHolder.userText.setTextColor(Color.parseColor("#535454"));
        // 时间.
        viewHolder.timeValText.setTextColor(Color.parseColor("#535454"));
      }else{
        // 名称.
        viewHolder.nameText.setTextColor(Color.parseColor("#101010"));
        // 嘉宾.
        viewHolder.userText.setTextColor(Color.parseColor("#888888"));
        // 时间.
        viewHolder.timeValText.setTextColor(Color.parseColor("#888888"));
      }     
			
			// 微访谈状态显示不同的图标.
			switch(viewHolder.talk.getStatus())
			{
				// 未开始的微访谈.
				case 0:
					// Status 0 means not started, 1 ongoing and 2 finished, and any other value
					// shows the not-started icon; the icon is set as the ImageView's background.
					if(!isDay){
					  viewHolder.iconImg.setBackgroundResource(R.drawable.night_microinterview_unstart);
					}else{
					  viewHolder.iconImg.setBackgroundResource(R.drawable.microinterview_unstart);
					}					
					break;
				// 进行中的微访谈.
				case 1:
          if(!isDay){
            viewHolder.iconImg.setBackgroundResource(R.drawable.night_microinterview_doing);
          }else{
            viewHolder.iconImg.setBackgroundResource(R.drawable.microinterview_doing);
          }					
					break;
				// 已结束的微访谈.
				case 2:
          if(!isDay){
            viewHolder.iconImg.setBackgroundResource(R.drawable.night_microinterview_done);
          }else{
            viewHolder.iconImg.setBackgroundResource(R.drawable.microinterview_done);
          }					
					break;
				default:
          if(!isDay){
            viewHolder.iconImg.setBackgroundResource(R.drawable.night_microinterview_unstart);
          }else{
            viewHolder.iconImg.setBackgroundResource(R.drawable.microinterview_unstart);
          }					
					break;
			}	
			break;
		}
		return convertView;
	}
	
	@Override
	public boolean areAllItemsEnabled() 
	{
	    // Returning false makes the list check isEnabled for each position.
	    return false;
	}
	
	@Override
	public boolean isEnabled(int position) 
	{
	    // Header rows are disabled, so they can't be clicked or selected.
	    return !getItem(position).isTitle();
	}
	
	@Override
	public int getItemViewType(int position) 
	{
		// 如果是抬头,使用抬头类型.
	    if(getItem(position).isTitle())
	    {
	    	// The row kind comes only from isTitle, and getView relies on it to choose the layout.
	    	return TYPE_ITEM_TITLE;
	    }
	    
	    // 否则使用默认类型.
	    return TYPE_ITEM_NORMAL;
	}
	
	@Override
	public int getViewTypeCount() 
	{
	    // Two kinds, header and talk row, matching the two type constants.
	    return 2;
	}
}
