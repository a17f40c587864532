/*
 * Shows the editable list of home groups. Each row has a name that opens CreateGroupActivity with
 * the group as JSON, and a delete icon that asks the hosting EditGroupActivity to confirm
 * deletion. The group with id "home_group_all" has all its parts hidden, so it cannot be edited or
 * deleted here. setData swaps the backing list, and the theme helper restyles each row on every
 * bind.
 */
package com.galnorel.twisohu.ui.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.model.pojo.HomePopupGroup;
import com.galnorel.twisohu.ui.CreateGroupActivity;
import com.galnorel.twisohu.ui.EditGroupActivity;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;
import com.google.gson.Gson;

import java.util.List;

public class EditGroupAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<HomePopupGroup> data;
	private ThemeSettingsHelper themeSettingsHelper;
	public EditGroupAdapter(Context mContext){
		this.mContext = mContext;
		// The helper is fetched once and reused for the styling in getView.
		themeSettingsHelper = ThemeSettingsHelper.getThemeSettingsHelper(this.mContext);
		
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return data==null?0:data.size();
	}

	@Override
	public Object getItem(int position) {
		// Null only when no data is set; at that point getCount is 0.
		return data==null?null:data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contextView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates the layout and caches its views in a ViewHolder stored as the tag.
		if(contextView == null){
			holder = new ViewHolder();
			contextView = LayoutInflater.from(mContext).inflate(R.layout.layout_edit_group_list_item, null);
			holder.text = (TextView)contextView.findViewById(R.id.tv_edit_group_item_text);
			holder.divider = (ImageView)contextView.findViewById(R.id.iv_edit_group_item_divider);
			holder.ivDelete = (ImageView)contextView.findViewById(R.id.iv_edit_group_item_delete);
			holder.delete = (LinearLayout)contextView.findViewById(R.id.lay_edit_group_item_delete);
			contextView.setTag(holder);
		}else{
			holder = (ViewHolder)contextView.getTag();
		}
		final HomePopupGroup group = (HomePopupGroup)getItem(position);
		holder.text.setText(group.getGroupName());
		// Every part of the "home_group_all" row is hidden, and every other row sets them visible
		// again, because recycled rows may have been hidden before.
		if(group.getGroupId().equals("home_group_all")){
			holder.text.setVisibility(View.GONE);
			holder.divider.setVisibility(View.GONE);
			holder.ivDelete.setVisibility(View.GONE);
			holder.delete.setVisibility(View.GONE);
		}else{
			holder.text.setVisibility(View.VISIBLE);
			holder.divider.setVisibility(View.VISIBLE);
			holder.ivDelete.setVisibility(View.VISIBLE);
			holder.delete.setVisibility(View.VISIBLE);
		}
		// New listeners are attached on every bind so they capture this row's group, not the group
		// a recycled row showed before.
		holder.ivDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Deletion works only when the context is an EditGroupActivity; dialog id CREATE_DIALOG_DELETE is
				// that activity's own dialog, and the group is stored first so the dialog can read
				// it.
				if(mContext instanceof EditGroupActivity){
					((EditGroupActivity)mContext).setTempGroup(group);
					((EditGroupActivity)mContext).showDialog(EditGroupActivity.CREATE_DIALOG_DELETE);
				}
			}
		});
		holder.text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,CreateGroupActivity.class);
				// The group is passed to CreateGroupActivity as a Gson JSON string under
				// "com.galnorel.twisohu.group".
				String data = new Gson().toJson(group);
				intent.putExtra("com.galnorel.twisohu.group", data);
				mContext.startActivity(intent);
			}
		});
		// Text color and backgrounds are reapplied on every bind through the theme helper,
		// following the current theme.
		themeSettingsHelper.setTextViewColor(mContext, holder.text, R.color.draft_box_empty_color);
		themeSettingsHelper.setViewBackgroud(mContext, holder.text, R.drawable.list_selector);
		themeSettingsHelper.setViewBackgroud(mContext, holder.divider, R.drawable.group_delete_divider);
		themeSettingsHelper.setImageViewSrc(mContext, holder.ivDelete,R.drawable.btn_group_delete);
		return contextView;
	}
	/**
	 * Keeps the given list reference without copying it or refreshing the view.
	 */
	public void setData(List<HomePopupGroup> data){
		this.data = data;
		
	}
	class ViewHolder{
		TextView text;
		ImageView ivDelete;
		ImageView divider;
		LinearLayout delete;
	}

}
