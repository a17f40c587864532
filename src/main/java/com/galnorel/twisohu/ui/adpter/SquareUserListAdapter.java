/*
 * Shows users with a follow button, using the holder, inflater, theme helper and dialog fields of
 * AbstractUserListAdapter. For each row doDiffirence colours the fan count, hides the button for
 * guests and on the signed-in user's own row, and labels and styles it by whether that user is
 * already followed. A click shows a progress dialog that can't be cancelled, then asks ConcernUtil
 * to follow or unfollow.
 */
package com.galnorel.twisohu.ui.adpter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.utils.ConcernUtil;

import java.util.List;

public class SquareUserListAdapter extends AbstractUserListAdapter {

    public SquareUserListAdapter(Context ctx, ListView listview,
            List<User> list) {
        super(ctx, listview, list);
    }

    @Override
    protected void doDiffirence(final User user) {

        
        setTextColor();
        // 设置关注按钮本人不显示
        
        if (Application.getInstance().isRegisted()) {
            // Compares with the signed-in user's id from UserObservable; this is reached only when
            // the application reports a registered user.
            if (UserObservable.getInstance().getData().getId()
        			 .equals(user.getId())) {
                holder.concernBtn.setVisibility(View.GONE);
            } else {
                holder.concernBtn.setVisibility(View.VISIBLE);
            }
        } else {
            holder.concernBtn.setVisibility(View.GONE);
        }
        // The next setTag replaces this one, so the button's tag ends up as the holder.
        holder.concernBtn.setTag(user.getId());
        holder.concernBtn.setTag(holder);
        
        setButtonText(user);

        // The listener holds this row's user, so a click acts on the user bound when the row was
        // last filled.
        holder.concernBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendDialog = new ProgressDialog(mContext);
                sendDialog.setMessage(mContext.getResources()
                        .getString(R.string.string_setting));
                // With setCancelable(false) the back key can't dismiss the dialog.
                sendDialog.setCancelable(false);
                sendDialog.show();
                setButtonEvent(user);
            }
        });

    }
    
    protected void setTextColor(){
        themeSettingsHelper.setTextViewColor(mContext, holder.tvFansNum,
                R.color.userlist_fans_text_color);                
    }
    
    protected void setButtonEvent(User user){
        // A user already followed is unfollowed by passing the whole User; any other user is
        // followed by id only.
        if (user.isFollowing())
            ConcernUtil.getInstance().cancelConcern(mContext, user);
        else
            ConcernUtil.getInstance().addConcern(mContext, user.getId());
    }
    
    protected void setButtonText(User user){
        
        themeSettingsHelper.setTextViewColor(mContext, holder.concernBtn,
                R.color.user_list_concern_btn_color);
        
        // Label and background both depend on isFollowing, matching the action setButtonEvent
        // takes on a click.
        if (user.isFollowing()) {
            holder.concernBtn.setText(Application.getInstance().getString(
                    R.string.profile_popup_cancel_concern));
            themeSettingsHelper.setViewBackgroud(mContext, holder.concernBtn,
            		R.drawable.btn_del_concern_bg);
        } else {
            holder.concernBtn.setText(Application.getInstance().getString(
                    R.string.profile_popup_concern));
            themeSettingsHelper.setViewBackgroud(mContext, holder.concernBtn,
            		R.drawable.btn_add_concern_bg);
        }    
    }

    @Override
    protected View inflate() {
        // Row layout holding the follow button, whose views loadSelfView then looks up.
        return layoutInflater.inflate(R.layout.profile_user_list_view_concern,
                null);
    }

    @Override
    protected void loadSelfView(View convertView) {
        holder.tvFansNum = (TextView) convertView.findViewById(R.id.tv_profile_user_fans_number);
        holder.concernBtn = (Button) convertView.findViewById(R.id.btn_profile_user_concern);
        
    }  

}
