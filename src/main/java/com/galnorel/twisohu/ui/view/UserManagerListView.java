/*
 * Lists the stored accounts for the account management screen, with an add-account footer that is
 * hidden once 5 accounts exist. Tapping a row either closes the screen, when the current account
 * is tapped and no deletion is pending, or switches the current account. A switch saves the old
 * user to UserInfoDB, makes the chosen user current in UserObservable and the database, then
 * restarts MainActivity and finishes the screen. The context must be a UserManageActivity, because
 * it is cast to one for delDefUser and finish(). init() must run before editUser, refresh,
 * setEditing or applyTheme, since it creates the adapter and footer.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.MainActivity;
import com.galnorel.twisohu.ui.UserManageActivity;
import com.galnorel.twisohu.ui.adpter.UserManagerListAdapter;
import com.galnorel.twisohu.utils.FileUtil;
import com.galnorel.twisohu.utils.MobileUtil;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;
import com.galnorel.twisohu.utils.UserInfoDB;

import java.util.List;

/**
 * 用于账号管理界面的账号列表，继承自{@link ListView}
 *
 */
public class UserManagerListView extends ListView {
    Context mContext = null;
    
    UserManagerListAdapter userAdapter;
    
    AddUserView addUser;
    
    ImageView defaultUser;
    TextView username;
    UserIconView userIcon;
    
    
    /**
     * Detached during editing by editUser and reattached by refresh, so taps do not switch
     * accounts while the list is being edited.
     */
    OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
            UserManagerListAdapter.ViewHolder vh = (UserManagerListAdapter.ViewHolder)view.getTag();
            if (vh != null) {
            	User user = UserObservable.getInstance().getData();
                // Tapping the current account just marks it as the default and closes the screen,
                // unless UserManageActivity.delDefUser is set, in which case it goes through a
                // full switch.
                if (vh.userId.equals(user.getId()) && !((UserManageActivity)mContext).delDefUser) {
                	//点击的是当前账号，直接关闭账号管理界面
                	user.setDefaultUser(true);
                	((UserManageActivity)mContext).finish();
                } else {
                    switchUser(view);
                    MobileUtil.clearNotification(); // 切换账号清除所有的状态栏提醒
                }
            }
		}
	};
    
    public UserManagerListView(Context context) {
        super(context);
        mContext = context;
    }
    
    public UserManagerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }
    
    public UserManagerListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }
    
    /**
     * Makes UserInfoDB's default user current without saving the previous one, then goes through
     * the same relaunch as a tap-driven switch.
     */
    public void switchUser() {
        UserInfoDB userInfoDB = UserInfoDB.getInstance();
        User user = userInfoDB.getDefaultUser();
        UserObservable userObservable = UserObservable.getInstance();
        userObservable.setData(user);
        sendBroadAndFinish();
    }
    
	private void switchUser(View view) {
        SLog.d("开始切换账号");
        // Running tasks are cancelled before the user changes, so work for the old account does
        // not finish under the new one.
        TaskManager.cancelAllThread();
                
        UserManagerListAdapter.ViewHolder vh = (UserManagerListAdapter.ViewHolder) view.getTag();
        
        UserObservable userObservable = UserObservable.getInstance();
        // 数据库中把oldUser保存起来
        User oldUser = userObservable.getData();     
        UserInfoDB userInfoDB = UserInfoDB.getInstance();
        // The outgoing user is saved before being replaced, so its changes persist in the
        // database.
        userInfoDB.update(oldUser);
        
        User curUser = userInfoDB.getUserById(vh.userId);
        
        userObservable.setData(curUser);
        // The chosen user is written as the default in the database, not only in memory.
        userInfoDB.setDefaultUser(curUser.getId()); 
        sendBroadAndFinish();
        SLog.d("切换账号完成");
    }

    /**
     * Sets the re-login flag and clears the file cache, then relaunches MainActivity and finishes
     * the screen.
     */
    private void sendBroadAndFinish() {
        //通知MainActivity重新登录（换当前用户重新刷新最新微博）
        Application.getInstance().setReLogin(true);

        FileUtil.clearFileCache(mContext);

        Intent intent = new Intent(mContext, MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity to the front and removes activities above it,
        // instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("register_extra", 4);
        mContext.startActivity(intent);
        //关闭当前的UserManageActivity
        ((UserManageActivity)mContext).finish();
    }
    
    public void init() {
        List<User> userlist = UserInfoDB.getInstance().getUserList();

        userAdapter = new UserManagerListAdapter(mContext, this, userlist);
        addUser = new AddUserView(mContext);
        addFooterView(addUser);
        setFooterDividersEnabled(false);
        setAdapter(userAdapter);
        setOnItemClickListener(itemClickListener);
        showOrHideAddUser(userlist);
    }

    public void editUser() {        
        // Removing the listener stops row taps from switching accounts while in edit mode.
        setOnItemClickListener(null);
        userAdapter.edit();
        addUser.setVisible(false);
    }

    public void refresh() {
        setOnItemClickListener(itemClickListener);
        userAdapter.notifyDataSetChanged();
        List<User> userlist = UserInfoDB.getInstance().getUserList();
        // The footer is made visible first, and showOrHideAddUser then hides it again when the
        // re-read list has 5 or more accounts.
        addUser.setVisible(true);
        showOrHideAddUser(userlist);
    }
    
    public void setEditing(boolean editing) {
        userAdapter.setEditing(editing);
    }
    
    /**
     * 当添加的用户数量到达5个时，就隐藏“添加用户”按钮，否则显示。
     * @param userList 账号列表
     */
    private void showOrHideAddUser(List<User> userList) {
        if (addUser == null) {
            return;
        }
        
        // For example, 4 accounts show the add button and 5 hide it.
        int count = userList.size();
        if (count >= 5) {
            addUser.setVisible(false);
        } else {
            addUser.setVisible(true);
        }
    }

	public void applyTheme(ThemeSettingsHelper themeSettingsHelper) {
		addUser.applyTheme(themeSettingsHelper);
	}

	public void resumeAddUser() {
        if (addUser != null) {
            addUser.resumeAddUser();
        }
	}

}
