/*
 * Lists the current user's groups from UserObservable, showing each group's name with a checked or
 * unchecked icon taken from its isCheck flag. The group with id "home_group_all" keeps a row, but
 * its text and icon are hidden. getData exposes the adapter's own list, so a caller can toggle
 * flags and then notify. resetDataAndNotifyDataSetChanged reloads the groups from the user and
 * redraws.
 */
package com.galnorel.twisohu.ui.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.model.pojo.HomePopupGroup;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.pattern.observable.UserObservable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OtherProfileDialogAdapter extends BaseAdapter {

	/**
	 * Stays null when no user is logged in, which getCount and getItem treat as empty.
	 */
	private List<HomePopupGroup> data;
	private Context mContext;

	public OtherProfileDialogAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		initData();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_otherprofile_dialog_list_item, null);
			holder.group = (TextView) convertView.findViewById(R.id.tv_group_item_text);
			holder.check = (ImageView) convertView.findViewById(R.id.iv_group_item_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HomePopupGroup group = data.get(position);
		// Only the text and check views are hidden; the row itself still takes a position in the
		// list.
		if(group.getGroupId().equals("home_group_all")){
			holder.group.setVisibility(View.GONE);
			holder.check.setVisibility(View.GONE);
		}else{
			holder.group.setVisibility(View.VISIBLE);
			holder.check.setVisibility(View.VISIBLE);
		}
		
		if (group.isCheck()) {
			holder.check.setImageResource(R.drawable.other_profile_dialog_cheched);
		} else {
			holder.check.setImageResource(R.drawable.other_profile_dialog_unchech);
		}
		holder.group.setText(group.getGroupName());

		return convertView;
	}

	class ViewHolder {
		TextView group;
		ImageView check;
	}

	/**
	 * Returns the live list, so changes to it show on the next redraw.
	 */
	public List<HomePopupGroup> getData() {
		return data;
	}

	private void initData() {
		User user = UserObservable.getInstance().getData();
		if (user != null) {
			// Assumes the user has an init object. The groups are copied into a new ArrayList, but
			// the HomePopupGroup objects themselves are shared with the user's data.
			HomePopupGroup[] groups = user.getInitObject().getGroups();
			data = new ArrayList<HomePopupGroup>(Arrays.asList(groups));
		}
	}

	public void resetDataAndNotifyDataSetChanged() {
		// If no user is present now, initData leaves the previous list in place before the redraw.
		initData();
		this.notifyDataSetChanged();
	}
}
