/*
 * Shows users with an icon for the follow relation and relies on AbstractUserListAdapter for the
 * row flow. inflate supplies the row layout, loadSelfView caches its fan-count and relation views
 * in the inherited holder, and doDiffirence fills them for each user.
 */
package com.galnorel.twisohu.ui.adpter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.model.pojo.User;

import java.util.List;

/**
 * 用户列表.
 */
public class UserListAdapter extends AbstractUserListAdapter {

    public UserListAdapter(Context ctx, ListView listview, List<User> list) {
        super(ctx, listview, list);
    }

    @Override
    protected void doDiffirence(User user) {

        themeSettingsHelper.setTextViewColor(mContext, holder.tvFansNum,
                R.color.userlist_fans_text_color);
        
        // 设置关注图标.
        holder.ivConcernRelation.setVisibility(View.VISIBLE);
          
        
        // Following a user who follows back gives the mutual icon, and following only gives the
        // one-way icon; any other case, including being followed without following, clears the
        // image while the view stays visible.
        if (user.isFollowed() && user.isFollowing()) {
        	themeSettingsHelper.setImageViewSrc(mContext, holder.ivConcernRelation,
                  R.drawable.profile_concern_each_other);                
        } else if (user.isFollowing()) {
            themeSettingsHelper.setImageViewSrc(mContext, holder.ivConcernRelation,
            		R.drawable.profile_concern_only_one);
        } else {
            // 没有关注关系, 则清空图标.
            holder.ivConcernRelation.setImageBitmap(null);
        }
        
    }

    @Override
    protected View inflate() {
        // Row layout whose fan-count and relation views loadSelfView then looks up.
        return layoutInflater.inflate(R.layout.profile_user_list_view_normal,
                null);
    }

    @Override
    protected void loadSelfView(View convertView) {
        holder.tvFansNum = (TextView) convertView
                .findViewById(R.id.tv_profile_user_fans_number);
        holder.ivConcernRelation = (ImageView) convertView
                .findViewById(R.id.iv_profile_user_relation);
    }

}
