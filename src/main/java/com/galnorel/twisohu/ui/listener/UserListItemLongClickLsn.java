/*
 * Shows a three-option dialog for a long-pressed user row that is not the current user. Index 0 is
 * follow or unfollow, chosen by isFollowing. Index 1 is "at her" or "at him", chosen by sex. Index
 * 2 sends a message. All labels come from string resources. The click listener reads the same
 * resources again and compares by equality to choose between ConcernUtil calls, AtActivity and
 * EmailTalkActivity.
 */
package com.galnorel.twisohu.ui.listener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.AtActivity;
import com.galnorel.twisohu.ui.EmailTalkActivity;
import com.galnorel.twisohu.ui.adpter.AbstractUserListAdapter;
import com.galnorel.twisohu.ui.view.AbstractProfileListView;
import com.galnorel.twisohu.utils.ClickUtil;
import com.galnorel.twisohu.utils.ConcernUtil;

public class UserListItemLongClickLsn implements AdapterView.OnItemLongClickListener {

    Context                       context;
    AbstractProfileListView       listView;
    /**
     * Kept in a field so the dialog listener can read the pressed user after this method returns.
     */
    User                          user;
    public UserListItemLongClickLsn(Context context, AbstractProfileListView listView){
        this.context = context;
        this.listView = listView;
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
        // Returning false leaves the long press unconsumed.
        if (listView != null && !listView.isLongClickEnable()) return false;
        AbstractUserListAdapter.ViewHolder currentClickedView = (AbstractUserListAdapter.ViewHolder) view.getTag();
        if (currentClickedView != null) {
            user = currentClickedView.user;
        }
        if(user == null) return false;
        if(!ClickUtil.isItemClickable(view)) return false;
        // No menu is shown for the current user's own row.
        if(user.getId().equals(UserObservable.getInstance().getData().getId())) return false;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.profile_popup_title);
        // 定义一组弹出框选项
        final String[] items = new String[3];
        final Application app = Application.getInstance();
        // items is fixed at length three, and every slot is filled before the dialog is built.
        if (user.isFollowing()) items[0] = app.getString(R.string.profile_popup_cancel_concern);
        else items[0] = app.getString(R.string.profile_popup_concern);
        // Only a sex value equal to "0" gives "at her". Any other value, including null, gives "at
        // him".
        if("0".equals(user.getSex())) items[1] = app.getString(R.string.profile_popup_at_her);
        else items[1] = app.getString(R.string.profile_popup_at_him);
        items[2] = app.getString(R.string.profile_popup_send_msg);
        
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String item = items[which];
                // The labels are fetched again and compared by text. If two of these resources
                // shared the same text, the earlier branch would win.
                if (app.getString(R.string.profile_popup_cancel_concern).equals(item)) {
                    ConcernUtil.getInstance().cancelConcern(context, user.getId());
                } else if (app.getString(R.string.profile_popup_concern).equals(item)) {
                    ConcernUtil.getInstance().addConcern(context, user.getId());
                } else if (app.getString(R.string.profile_popup_at_her).equals(item) 
                        || app.getString(R.string.profile_popup_at_him).equals(item)) {
                    String nickname = user.getNickName();
                    Intent intent = new Intent();
                    // The nickname is passed to AtActivity under the at.user.nickname key.
                    intent.putExtra("com.galnorel.twisohu.at.user.nickname", nickname);
                    intent.setClass(context, AtActivity.class);
                    context.startActivity(intent);
                } else if (app.getString(R.string.profile_popup_send_msg).equals(item)) {
                    Intent intent = new Intent();
                    intent.setClass(context, EmailTalkActivity.class);
                    // The whole User object is passed to EmailTalkActivity under
                    // "getNewEmailUser".
                    intent.putExtra("getNewEmailUser", user);
                    context.startActivity(intent);
                }
            }
        });
        // The cancel button's listener is empty, so tapping it only closes the dialog.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.create().show();
        // Returning true marks the long press as handled once the dialog is shown.
        return true ;
    }
}
