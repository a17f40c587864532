/*
 * Singleton that adds users to or removes them from the server-side block list, and keeps parsed
 * users in an `LRUCache` of size 10 keyed by id. `addBlack` and `cancelBlack` store the context
 * and start a tagged request handled by the singleton. `parseResult` parses and caches the reply
 * user. `onRefreshUi` then broadcasts, adjusts the counts on `UserObservable`'s user, and toasts.
 * The fields `mContext`, `userBeforeBlack` and `user` are overwritten by each call, so overlapping
 * requests share them.
 */
package com.galnorel.twisohu.utils;

import android.content.Context;
import android.content.Intent;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.net.api.JsonParser;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.HttpReturnCode;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.pattern.observable.UserObservable;

public class BlacksUtil implements HttpDataResponse{

	private static final String CANCEL_BLACK_TAG = "cancelBlack";
	private static final String ADD_BLACK_TAG = "addBlack";
	/**
	 * Created eagerly, so `getInstance` always returns this one object.
	 */
	private static BlacksUtil mSuccessFromServer = new BlacksUtil();
	private Context mContext;

	private User userBeforeBlack;

	private LRUCache<String, User> userList;

	private static final int MAX_SIZE = 10;

	public static synchronized BlacksUtil getInstance() {
		return mSuccessFromServer;
	}

	private BlacksUtil() {
		userList = new LRUCache<String, User>(MAX_SIZE);
	}

	public void putBlackUserId(String userId) {
		// Entries put here map to a null `User`.
		userList.put(userId, null);
	}

	public void putBlackUser(String userId, User user) {
		userList.put(userId, user);
	}

	public User getBlackUser(String userId) {
		return userList.get(userId);
	}

	public void removeBalckUser(String userId) {
		userList.remove(userId);
	}

	public void addBlack(Context context, User user) {
		if (user != null) {
			// Kept so that `onRefreshUi` can read its follow flags after the add reply. Only this
			// overload sets it; `cancelBlack` does not.
			userBeforeBlack = user;
			addBlack(context, user.getId());
		}
	}

	public void cancelBlack(Context context, User user) {
		if (user != null) {
			cancelBlack(context, user.getId());
		}
	}

	private void addBlack(Context context, String userId) {
		// A null or empty id sends nothing and leaves `mContext` unchanged.
		if (null != userId && userId.length() > 0) {
			mContext = context;
			HttpDataRequest request = MBlog.getInstance().setUserBlack(userId);
			request.setTag(ADD_BLACK_TAG);
			TaskManager.startHttpDataRequset(request, BlacksUtil.getInstance());
		}
	}

	private void cancelBlack(Context context, String userId) {
		if (null != userId && userId.length() > 0) {
			mContext = context;
			HttpDataRequest request = MBlog.getInstance().cancelUserBlack(userId);
			request.setTag(CANCEL_BLACK_TAG);
			TaskManager.startHttpDataRequset(request, BlacksUtil.getInstance());
		}
	}

	/**
	 * Set by `parseResult` for any tag and read by `onRefreshUi`.
	 */
	User user;
	String cancelId;

	private void sendBlackBroadcast(Context context, String userId, boolean dowhat, boolean success) {
		Intent intent = new Intent();
		intent.setAction("com.galnorel.twisohu.black.action");
		intent.putExtra("black_user_id", success);
		intent.putExtra("black_it_or_not", userId);
		intent.putExtra("black_success", dowhat);
		context.sendBroadcast(intent);
	}
	
	/**
	 * Carries the success flag, the user, and whether the user was added to or removed from the
	 * block list.
	 */
	private void sendShieldingOtherBroadcast(Context context, User user , boolean dowhat, boolean success) {
		Intent intent = new Intent();
		intent.setAction("com.galnorel.twisohu.shileding.other.action");
		intent.putExtra("shileding_other_success", success);
		intent.putExtra("shileding_other_user", user);
		intent.putExtra("shileding_other_it_or_not", dowhat);
		context.sendBroadcast(intent);
	}

	@Override
	public void onRefreshUi(String tag, int httpReturnCode) {
		// HttpReturnCode.STATUS_OK is the success code. Other codes change nothing.
		if (HttpReturnCode.STATUS_OK == httpReturnCode) {
			// Counts are stored as strings. Each one is parsed as a long, adjusted and written
			// back; a non-numeric value throws `NumberFormatException`.
			User tempUser = UserObservable.getInstance().getData();
			if (tag.equals(ADD_BLACK_TAG)) {// 设置黑名单
				if (user != null) {
					sendBlackBroadcast(mContext, user.getId(), true, true);
					sendShieldingOtherBroadcast(mContext, user, true, true);
					// A followed user lowers the fan count by one and a followed-back user lowers
					// the friend count by one. For example, "12" becomes "11", while the block
					// count "3" becomes "4".
					if (userBeforeBlack.isFollowed()) {// 解除粉丝关注
						tempUser.setFanCount(String.valueOf(Long.parseLong(tempUser
								.getFanCount()) - 1));
					}
					if (userBeforeBlack.isFollowing()) {// 解除关注
						tempUser.setFriendCount(String.valueOf(Long.parseLong(tempUser
								.getFriendCount()) - 1));
					}
					// 黑名单增加1
					tempUser.setBlacks(String.valueOf(Long.parseLong(tempUser
							.getBlacks()) + 1));
					// Publishes the adjusted user through the observable.
					UserObservable.getInstance().setData(tempUser);
					SToast.ToastShort(mContext.getResources().getString(
							R.string.string_black_success));
				}
			}
			if (tag.equals(CANCEL_BLACK_TAG)) {// 解除黑名单
				if (user != null) {
					sendBlackBroadcast(mContext, user.getId(), false, true);
					sendShieldingOtherBroadcast(mContext, user, false, true);
					// 黑名单减少1
					tempUser.setBlacks(String.valueOf(Long.parseLong(tempUser
							.getBlacks()) - 1));
					UserObservable.getInstance().setData(tempUser);
					SToast.ToastShort(mContext.getResources().getString(
							R.string.string_cancel_black_success));
				}
			}
		}
	}

	@Override
	public boolean onRefreshUiError(String tag, int httpReturnCode, String msg) {
		// Only the two block tags toast and send a failure broadcast with an empty id. Every tag
		// returns `true`.
		if (tag.equals(ADD_BLACK_TAG) || tag.equals(CANCEL_BLACK_TAG)) {
			SToast.ToastShort(msg);
			if (tag.equals(ADD_BLACK_TAG)) {
				sendBlackBroadcast(mContext, "", true, false);
			} else {
				sendBlackBroadcast(mContext, "", false, false);
			}
		}
		return true;
	}

	@Override
	public void parseResult(String result, String tag) throws Exception {
		SLog.i("Sohu_MBLOG", result);
		// Parses for every tag and caches the result under the parsed user's id.
		user = JsonParser.parseUser(result);
		if (user != null) {
			userList.put(user.getId(), user);
		}
	}

}
