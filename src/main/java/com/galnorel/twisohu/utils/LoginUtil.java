/*
 * Finishes a login flow by recording the newly logged-in user, clearing per-user state, then
 * starting the next screen and finishing the current Activity. It also keeps up to five remembered
 * usernames in the config SharedPreferences and reads them back in order. setApplicationReLogin
 * records whether a user was already present, and finishAndGoNext reads that flag from
 * Application.
 */
package com.galnorel.twisohu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.config.Constants;
import com.galnorel.twisohu.config.SharedPrefManager;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.FinalStatusActivity;
import com.galnorel.twisohu.ui.MainActivity;
import com.galnorel.twisohu.ui.WritingActivity;

import java.util.ArrayList;
import java.util.List;

public class LoginUtil {
	/**
	 * Both fields are set once when the class first loads, so every method here uses the same
	 * config preferences object.
	 */
	private static SharedPrefManager sm = SharedPrefManager.getInstance();
	private static SharedPreferences sp = sm.getConfigSharedPref();
	
	/**
	 * Expects UserObservable to already hold the new user, and expects context to be an Activity.
	 * The file cache is cleared before the new user is added when there was no default user or the
	 * id changed. Threads are cancelled before navigation starts.
	 */
	public static void saveUserAndGoNext(Context context, Intent intent) {
		UserInfoDB userInfoDb = UserInfoDB.getInstance();
		User oldDefaultUser = userInfoDb.getDefaultUser();
		User newUser = UserObservable.getInstance().getData();
		newUser.setDrafts(String.valueOf(DraftUtil.getDraftCount(newUser.getId())));
		if(oldDefaultUser!=null){
			if (!(oldDefaultUser.getId().equals(newUser.getId()))) {
				FileUtil.clearFileCache(context);
			}
		}else{
			FileUtil.clearFileCache(context);
		}
		

		userInfoDb.add(newUser);

		SharePrefrenceUtil.clearNewUserPwd();

		MobileUtil.clearNotification();

		TaskManager.cancelAllThread();

		finishAndGoNext(context, intent);
	}

	public static void finishAndGoNext(Context context, Intent intent) {
		// Shared text on the current activity's intent, or a stream in the passed intent, sends
		// the user to WritingActivity. That path skips the counter resets and register_extra.
		if (intent != null && intent.getExtras() != null
				&& (((Activity) context).getIntent()
						.getStringExtra(Intent.EXTRA_TEXT)!=null||(Uri) intent.getExtras()
						.get(Intent.EXTRA_STREAM)!=null)) {
			intent.setClass(context, WritingActivity.class);
		} else {
			StatisticsUtil.clearUGCCount();
			
			clearOpenAppNum();
			
			boolean isLogin = Application.getInstance().isReLogin();
			if(isLogin){
				// The register_extra value is Constants.REGISTER_EXTRA_RELOGIN after a re-login and Constants.REGISTER_EXTRA_LOGIN otherwise.
				intent.putExtra("register_extra", Constants.REGISTER_EXTRA_RELOGIN);
			}else{
				intent.putExtra("register_extra", Constants.REGISTER_EXTRA_LOGIN);
			}
			
			String fromName = intent.getStringExtra("from_extra");

			// CLEAR_TOP is set on every path through this branch; SINGLE_TOP is added only when
			// returning to FinalStatusActivity.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (fromName != null) {
			    if(FinalStatusActivity.class.getName().equals(fromName)){
			        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			    }
				intent.setClassName(context, fromName);
			} else {
				intent.setClass(context, MainActivity.class);
			}
		}

		context.startActivity(intent);
		((Activity) context).setResult(Activity.RESULT_OK);
		((Activity) context).finish();
	}
	
	/**
	 * Always writes exactly the keys user0 to user4: names beyond five are dropped and missing
	 * slots get an empty string. For example, two names leave user2 to user4 empty.
	 */
	public static void commitUsername(List<String> usernames){
		SharedPreferences.Editor edit=sp.edit();
		int count=5;
		int foreachCount=usernames.size();
		for(int i=0;i<count;i++){
			if(i>=foreachCount){
				edit.putString("user"+i, "");
				continue;
			}else{
				edit.putString("user"+i, usernames.get(i));
				continue;
			}
		}
		edit.commit();
	}
	
	public static List<String> getUserNames(){
		List<String> usernames=new ArrayList<String>();
		int count=5;
		// Stops at the first empty slot, so an empty name hides any names stored after it.
		for(int i=0;i<count;i++){
			String name=sp.getString("user"+i, "");
			if(!"".equals(name)){
				usernames.add(name);
			}else{
				break;
			}
		}
		return usernames;
	}

	private static void clearOpenAppNum() {
		Application.getInstance().setOpenAppNum(0);
		SharePrefrenceUtil.putInt("openAppNum", 0);
		SharePrefrenceUtil.commit();
	}
	
	public static void setApplicationReLogin(){
		if(UserObservable.getInstance().getData()!=null){
			Application.getInstance().setReLogin(true);
		}else{
			Application.getInstance().setReLogin(false);
		}
	}
}
