/*
 * Opens a profile for a tapped row in a user list. The row's view holder supplies the User. Its id
 * is compared with the current user's id from UserObservable. A match opens SelfProfileActivity.
 * Any other user is passed as the "user" extra to OtherProfileActivity.
 */
package com.galnorel.twisohu.ui.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.ui.OtherProfileActivity;
import com.galnorel.twisohu.ui.SelfProfileActivity;
import com.galnorel.twisohu.ui.adpter.AbstractUserListAdapter;
import com.galnorel.twisohu.ui.view.AbstractProfileListView;
import com.galnorel.twisohu.utils.ClickUtil;

/**
 * 列表点击事件监听
 * */
public class UserListItemClickLsn implements AdapterView.OnItemClickListener {

    Context                       context;
    AbstractProfileListView       listView;
    
    public UserListItemClickLsn(Context context, AbstractProfileListView listView) {
        this.context = context;
        this.listView = listView;
    }

    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tap is ignored while the list view reports long-click disabled. A null listView
		// skips this check.
		if(listView != null && !listView.isLongClickEnable()) return;
		AbstractUserListAdapter.ViewHolder holder = (AbstractUserListAdapter.ViewHolder) view.getTag();
        if(ClickUtil.isItemClickable(view)) {
            Intent intent = new Intent();
            // Ids are compared with equals, so the current user's id object must be non-null here.
            if(UserObservable.getInstance().getData().getId().equals(holder.user.getId())) {
                intent.setClass(context, SelfProfileActivity.class);
                context.startActivity(intent);
            } else {
                intent.setClass(context, OtherProfileActivity.class);
                intent.putExtra("user", holder.user);
                context.startActivity(intent);
            }
        }
    }
}
