/*
 * Follows and unfollows users through the server and reports each outcome. addConcern and
 * cancelConcern send a tagged request through TaskManager and register the one shared instance as
 * its response handler. parseResult reads the returned user into the shared user field and the
 * cache. onRefreshUi then uses that user to broadcast success, add or remove one from the
 * logged-in user's friend count, and show a toast. On failure, onRefreshUiError shows the error
 * text and broadcasts a failure with an empty user id.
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

public class ConcernUtil implements HttpDataResponse {

    /**
     * Capacity handed to the LRUCache below, so the cache is built for ten users.
     */
    private static final int MAX_SIZE = 10;

    /**
     * The response callbacks compare the request tag against these two values to tell a follow
     * result from an unfollow result, and they ignore any other tag.
     */
    private static final String ADD_CONCERN_TAG = "addConcern";
    private static final String CANCEL_CONCERN_TAG = "cancelConcern";

    String cancelId;
    /**
     * Created once when the class loads, and the private constructor keeps it the only instance,
     * so every request registers this same object as its handler.
     */
    private static ConcernUtil mSuccessFromServer = new ConcernUtil();
    
    private ConcernUtil() {

    }

    public static synchronized ConcernUtil getInstance() {
        return mSuccessFromServer;
    }
    
    /**
     * Holds the user from the latest parseResult and is shared by follow and unfollow responses;
     * it is null until a response parses, and a null parse clears it again.
     */
    User user;

    /**
     * Users keyed by id and sized by MAX_SIZE; what happens once it is full is up to LRUCache.
     */
    private LRUCache<String, User> userList = new LRUCache<String, User>(MAX_SIZE);
    public void putConcernUserId(String userId) {
        // Stores the id with a null user; parseResult overwrites the entry when a response for the
        // same id parses.
        userList.put(userId, null);
    }
   
    public void putConcernUser(String userId , User user) {
        userList.put(userId, user);
    }
    
    public User getConcernUser(String userId) {
        return userList.get(userId);
    }
    
    public void removeConcernUser(String userId) {
        userList.remove(userId);
    }
    
    public void cancelConcern(Context context, User user) {
        if (user == null) {
            return;
        }

        // Only a user marked as following gets an unfollow request, so a null user or one not
        // followed causes no request.
        if (user.isFollowing()) {
            this.cancelConcern(context, user.getId());
        }
    }
     
    private Context mContext;
    public void addConcern(Context context, String userId) {
        // A null or empty id returns before any request is made or any field changes.
        if (userId == null || userId.length() <= 0) {
            return;
        }

        // The callbacks need a Context for broadcasts, resources and toasts, so it is kept here;
        // each later add or cancel call replaces it, and callbacks use the latest one.
        mContext = context;
        
        HttpDataRequest request = MBlog.getInstance().getAddFollow(userId);
        // The tag comes back in the callbacks, and that is how onRefreshUi picks the follow
        // branch.
        request.setTag(ADD_CONCERN_TAG);
        TaskManager.startHttpDataRequset(request, ConcernUtil.getInstance());
    }
    
    public void cancelConcern(Context context, String userId) {
        if (userId == null || userId.length() <= 0) {
            return;
        }
        
        mContext = context;
        
        HttpDataRequest request = MBlog.getInstance().getCancelFollow(userId);
        request.setTag(CANCEL_CONCERN_TAG);
        // The handler is the singleton, the same object as this, so every result lands on one
        // handler that shares the user and mContext fields.
        TaskManager.startHttpDataRequset(request, ConcernUtil.getInstance());
    }
    
    /**
     * Receivers read three extras: dowhat is true for follow and false for unfollow, success
     * reports the outcome, and the user id is empty on failure.
     */
    private void sendConcernBroadcast(Context context, String userId, boolean dowhat, boolean success) {
        Intent intent = new Intent();
        intent.setAction("com.galnorel.twisohu.concern.action");
        intent.putExtra("concern_success", success);
        intent.putExtra("concern_user_id", userId);
        intent.putExtra("concern_it_or_not", dowhat);
        context.sendBroadcast(intent);
    }
    

    @Override
    public void onRefreshUi(String tag, int resId) {
        // Only result code HttpReturnCode.STATUS_OK updates anything. The user field is the one set by parseResult, so
        // with no parsed user nothing happens.
        if (HttpReturnCode.STATUS_OK == resId) {
            if (tag.equals(ADD_CONCERN_TAG) && user != null) {
                sendConcernBroadcast(mContext, user.getId(), true, true);
                
                User user1 = UserObservable.getInstance().getData();
                // The friend count is stored as a string: "12" parses to 12, becomes 13 and is
                // stored as "13". A non-numeric count makes Long.parseLong throw, and setData
                // publishes the new value.
                user1.setFriendCount(String.valueOf(Long.parseLong(user1.getFriendCount()) + 1));
                UserObservable.getInstance().setData(user1);
                SToast.ToastShort(mContext
                        .getResources().getString(R.string.string_concern_success));
            }

            if (tag.equals(CANCEL_CONCERN_TAG) && user != null) {
                sendConcernBroadcast(mContext, user.getId(), false, true);
                
                
                User user1 = UserObservable.getInstance().getData();
                // The same arithmetic in reverse: "12" becomes "11".
                user1.setFriendCount(String.valueOf(Long.parseLong(user1.getFriendCount()) - 1));
                UserObservable.getInstance().setData(user1);
                SToast.ToastShort(mContext
                        .getResources().getString(R.string.string_cancel_concern_success));
            }
            

        }
    }
    
    @Override
    public boolean onRefreshUiError(String tag, int resId, String errorString) {
        // A callback with any other tag does nothing here but still returns true.
        if (tag.equals(ADD_CONCERN_TAG) || tag.equals(CANCEL_CONCERN_TAG)) {
            SToast.ToastShort(errorString);
            
            if (tag.equals(ADD_CONCERN_TAG)) {
                // No user was parsed on the error path, so the id is empty and only dowhat says
                // which action failed.
                sendConcernBroadcast(mContext, "", true, false);
            } else {
                sendConcernBroadcast(mContext, "", false, false);
            }
        }
        return true;
    }
    
    @Override
    public void parseResult(String result, String tag) throws Exception {
        SLog.i("Sohu_MBLOG", result);

        // Runs for both tags, and the result replaces the field even when it is null.
        user = JsonParser.parseUser(result);
        if (user != null) {
            // Caches the user under its own id, replacing any null placeholder added by
            // putConcernUserId.
            userList.put(user.getId(), user);
        }
    }

   
}
