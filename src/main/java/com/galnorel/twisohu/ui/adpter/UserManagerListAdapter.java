/*
 * Binds a list of user accounts to rows of an account-management list, each showing an icon,
 * nickname, a default-account radio button and a delete button. The `editing` flag decides which
 * of the last two is visible. Icons are requested through `TaskManager` with the user id as tag,
 * and `onRefreshOK` later patches any visible row whose holder carries that id. A delete click
 * registers a confirm listener on the hosting `UserManageActivity` and shows its dialog.
 * Confirming removes the account, promotes a new default if needed, and leaves for `MainActivity`
 * when no accounts remain.
 */
package com.galnorel.twisohu.ui.adpter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.GetImageRequest;
import com.galnorel.twisohu.bussiness.task.response.GetImageResponse;
import com.galnorel.twisohu.bussiness.task.result.ImageResult;
import com.galnorel.twisohu.config.Constants;
import com.galnorel.twisohu.model.pojo.ImageType;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.MainActivity;
import com.galnorel.twisohu.ui.UserManageActivity;
import com.galnorel.twisohu.ui.view.UserIconView;
import com.galnorel.twisohu.utils.DefaulImageUtil;
import com.galnorel.twisohu.utils.MobileUtil;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.SharePrefrenceUtil;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;
import com.galnorel.twisohu.utils.UserInfoDB;

import java.util.ArrayList;
import java.util.List;

public class UserManagerListAdapter extends BaseAdapter implements GetImageResponse {
    
    /**
     * Cast to `UserManageActivity` in the delete path, so the adapter must be built with that
     * activity as its context.
     */
    private Context mContext = null;
    /**
     * Used by `edit()` and `onRefreshOK` to walk the rows currently on screen and reach their
     * `ViewHolder` tags.
     */
    private ListView mListView = null;
    
    /**
     * Held by reference, not copied, so the caller and this adapter share one list; null makes
     * `getCount` return 0.
     */
    private List<User> users = null;
    private boolean editing = false;
    /**
     * The delete button last clicked; the dialog's positive listener reads the user from its tag
     * only when confirmed, so a later click changes which user a pending dialog deletes.
     */
    View deleteView;
    ThemeSettingsHelper themeSettingsHelper;
    
    public UserManagerListAdapter(Context ctx, ListView listView, List<User> sUsers) {
        this.users = sUsers;
        this.mListView = listView;
        this.mContext = ctx;
        themeSettingsHelper = ThemeSettingsHelper.getThemeSettingsHelper(mContext);
    }
    
    public boolean isEditing() {
        return editing;
    }
    
    /**
     * Only stores the flag; rows already on screen change when they are rebound or when `edit()`
     * is called.
     */
    public void setEditing(boolean de) {
        this.editing = de;
    }
    
    public List<User> getUsers() {
        return users;
    }
    
    public void setUsers(List<User> users) {
        this.users = users;
    }
    
    /**
     * Null or empty input is ignored and the list is created lazily; `location` must lie between 0
     * and the current size, otherwise `addAll` throws `IndexOutOfBoundsException`.
     */
    public void addUsers(int location, List<User> sUsers) {
        if (sUsers != null && sUsers.size() > 0) {
            if (this.users == null) {
                this.users = new ArrayList<User>();
            }
            this.users.addAll(location, sUsers);
        }
    }
    
    public void addUsers(List<User> sUsers) {
        if (sUsers != null && sUsers.size() > 0) {
            if (this.users == null) {
                this.users = new ArrayList<User>();
            }
            this.users.addAll(sUsers);
        }
    }
    
    /**
     * 
     * @see android.widget.ListAdapter#getCount()
     */
    @Override
    public int getCount() {
        return users != null ? users.size() : 0;
    }
    
    /**
     * 
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return users != null ? users.get(position) : null;
    }
    
    /**
     * 
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // The id is the row position, not the user's id.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (users != null) {
            
            User user = users.get(position);
            ViewHolder holder;
            // A new row is inflated once and its holder cached in the view tag; recycled rows
            // reuse that holder, but every call still rebinds all fields for the current user.
            if (convertView == null) {
                
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.user_manager_list_item, null);
                holder = new ViewHolder();
                holder.userIcon = (UserIconView) convertView
                        .findViewById(R.id.lay_usermanager_icon_contener);
                
                holder.tvUserName = (TextView) convertView
                        .findViewById(R.id.tv_user_manager_name);
                holder.defaultUser = (RadioButton) convertView
                        .findViewById(R.id.iv_user_manager_default_user);
                holder.deleteUser = (Button) convertView
                        .findViewById(R.id.iv_user_manager_delete_user);
                
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            setCommonAttrs(holder, user);
            view = convertView;
        }
        return view;
    }
    
    @SuppressWarnings("deprecation")
    private void setCommonAttrs(ViewHolder holder, final User user) {
        
        // Stored on the holder so an icon that arrives later can be matched to this row even after
        // the row has been recycled for another user.
        holder.userId = user.getId();
        holder.defaultU = user.isDefaultUser();
        SLog.d("defaultUser: " + holder.defaultU);
        holder.userIcon.setV(user.getvType());
        
        // The user id set as tag is what comes back as `tag` in `onRefreshOK`.
        GetImageRequest reqi = new GetImageRequest();
        reqi.setTag(user.getId());
        reqi.setUrl(user.getIcon());
        
        ImageResult resi = TaskManager.startIconImageTask(
                reqi, this);
        
        // A ready bitmap is shown at once; otherwise the default icon is shown, and a later
        // `onRefreshOK` for this user id replaces it.
        if (resi.isResultOK()
                && resi.getRetBitmap() != null) {
            holder.userIcon
                    .setIconBitmap(resi.getRetBitmap());
        } else {
            holder.userIcon.setIconBitmap(DefaulImageUtil
                    .getDefaultTimelineUserIcon());
        }
        
        themeSettingsHelper.setTextViewColor(mContext, holder.tvUserName,
                R.color.user_manager_list_text_color);
        holder.tvUserName.setText(user.getNickName());
        // In edit mode only the delete button shows; otherwise the radio button shows and is
        // checked exactly when this user is the default.
        if (editing) {
            holder.deleteUser.setVisibility(View.VISIBLE);
            holder.defaultUser.setVisibility(View.GONE);
        } else {
            holder.deleteUser.setVisibility(View.GONE);
            if (user.isDefaultUser()) {
                holder.defaultUser.setChecked(true);
            } else {
                holder.defaultUser.setChecked(false);
            }
            holder.defaultUser.setVisibility(View.VISIBLE);
        }
        
        themeSettingsHelper.setViewBackgroud(mContext,holder.deleteUser,
                R.drawable.btn_user_manage_delete_bg);
        themeSettingsHelper.setTextViewColor(mContext,holder.deleteUser,
                R.color.user_manager_del_btn_color);
        
        // The tag is set on every bind, so on a recycled row the click always refers to the user
        // currently shown there.
        holder.deleteUser.setTag(user);
        holder.deleteUser.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                deleteView = v;
                ((UserManageActivity) mContext)
                        .setOnPositiveClick(new DialogInterface.OnClickListener() {
                            
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                
                                User userToDelete = (User) deleteView.getTag();
                                // For the default account, running tasks are cancelled and
                                // notifications cleared before the account is removed.
                                if (userToDelete.isDefaultUser()) {
                                    TaskManager.cancelAllThread();
                                    MobileUtil.clearNotification();
                                }
                                deleteUser(userToDelete);
                            }
                        });
                ((UserManageActivity) mContext).showDialog(UserManageActivity.DIALOG_DELETE_USER_ACCOUNT);
            }
        });
    }
    
    /**
     * Clears the stored new-user password, deletes the account from the database, then removes it
     * from the in-memory list.
     */
    private void deleteUser(User userToDelete) {
        SharePrefrenceUtil.clearNewUserPwd();
        UserInfoDB.getInstance().delete(userToDelete);
        users.remove(userToDelete);
        if (userToDelete.isDefaultUser()) {
            ((UserManageActivity) mContext).delDefUser = true;
            // The first remaining user becomes default in the database, in memory and in
            // `UserObservable`; all others are set non-default. Example: [A(default), B, C] with A
            // deleted gives [B, C], where B becomes default and C stays non-default.
            if (users.size() > 0) {
                for (int i = 0; i < users.size(); i++) {
                    User tempUser = users.get(i);
                    if (tempUser != null) {
                        if (i == 0) {
                            SLog.d("setDefaultUser : UserManagerListAdapter setCommonAttrs set "
                                    + tempUser.getId()
                                    + "default user");
                            UserInfoDB.getInstance().setDefaultUser(
                                    tempUser.getId());
                            tempUser.setDefaultUser(true);
                            UserObservable.getInstance().setData(tempUser);
                        } else {
                            tempUser.setDefaultUser(false);
                        }
                    }
                }
            }
        }
        
        // When no accounts remain, observers are nulled, login flags are reset, and the app
        // returns to MainActivity with register_extra REGISTER_EXTRA_LOGOUT before this activity finishes.
        notifyDataSetChanged();
        if (users.size() == 0) {
            UserObservable.getInstance().setDataNull();
            Application.getInstance().setRegisted(false);
            Application.getInstance().setReLogin(false);
            
            Intent i = new Intent();
            i.setClass(mContext, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("register_extra", Constants.REGISTER_EXTRA_LOGOUT);
            mContext.startActivity(i);
            ((UserManageActivity) mContext).finish();
        }
    }
    
    /**
     * Cached row views plus the user id and default flag of the last bind; `onRefreshOK` matches
     * on `userId`.
     */
    public class ViewHolder {
        
        UserIconView userIcon;
        TextView tvUserName;
        RadioButton defaultUser;
        Button deleteUser;
        
        public String userId;
        public boolean defaultU;
    }
    
    /**
     * Clears the shared list in place without calling `notifyDataSetChanged`.
     */
    public void reset() {
        if (users != null)
            users.clear();
    }
    
    /**
     * Applies edit-mode visibility directly to visible rows and leaves `editing` unchanged, so
     * rows bound later follow the flag instead.
     */
    public void edit() {
        int countIcon = mListView.getChildCount();
        for (int i = 0; i < countIcon; i++) {
            ViewHolder viewHolder = (ViewHolder) mListView.getChildAt(i)
                    .getTag();
            
            if (viewHolder != null && viewHolder.defaultUser != null) {
                viewHolder.defaultUser.setVisibility(View.GONE);
                viewHolder.deleteUser.setVisibility(View.VISIBLE);
            }
            
        }
    }
    
    @Override
    public void onRefreshOK(ImageType type, Object tag, Bitmap bmp) {
        SLog.d("Type=" + type);
        // Only `ICON_IMAGE` results are handled; the tag is cast to `String` because
        // `setCommonAttrs` tags requests with the user id.
        switch (type) {
            case ICON_IMAGE:
                int countIcon = mListView.getChildCount();
                for (int i = 0; i < countIcon; i++) {
                    ViewHolder viewHolder = (ViewHolder) mListView.getChildAt(i)
                            .getTag();
                    if (null != viewHolder
                            && ((String) tag).equals(viewHolder.userId)) {
                        viewHolder.userIcon.setIconBitmap(bmp);
                    }
                }
                break;
            
            default:
                break;
        }
    }
    
    @Override
    public void onRefreshError(ImageType type, Object tag, int errcode) {
    }
}
