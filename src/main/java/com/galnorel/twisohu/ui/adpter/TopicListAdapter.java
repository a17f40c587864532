/*
 * Shows each Topic as a single text row that reads " #name# ", with dim grey text at night and
 * near-black text in the day theme. Child views are cached in a ViewHolder on the row's tag.
 */
package com.galnorel.twisohu.ui.adpter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.model.pojo.Topic;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

import java.util.ArrayList;

public class TopicListAdapter extends ArrayAdapter<Topic>
{
	public class ViewHolder 
	{
		public TextView textView; // 话题名称.
		public String topicName;

		public ViewHolder() 
		{
			textView = null;
		}
	}
	
	private boolean isDay;
	private Context mContext;
	
	public TopicListAdapter(Context context)
	{
		// Resource id 0 because getView inflates topic_view_item_body itself.
		super(context, 0, new ArrayList<Topic>());
		mContext = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// Read on every call, so the text colour follows a theme change on the next redraw.
		isDay = ThemeSettingsHelper.getThemeSettingsHelper(mContext).isDefaultTheme();
		ViewHolder viewHolder = null;
		
		if (convertView == null) 
		{
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(getContext()).inflate(R.layout.topic_view_item_body, null);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.topic_name);

			// 设置view.
			convertView.setTag(viewHolder);
		} 
		else 
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Wraps the name in hash marks with a space on each side, e.g. "abc" becomes " #abc# ";
		// the holder keeps the string too.
		viewHolder.topicName = " #"+getItem(position).getName()+"# ";
		viewHolder.textView.setText(viewHolder.topicName);// 设置text.
	    if(!isDay){
	      viewHolder.textView.setTextColor(Color.parseColor("#696969"));
	    }else{
	      viewHolder.textView.setTextColor(Color.parseColor("#101010"));
	    }		
		return convertView;
	}
}
