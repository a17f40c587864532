/*
 * Adds and removes statuses from the user's favourites on the server and caches recently
 * favourited statuses by id. One shared instance sends each request with an addFavourite or
 * deleteFavourite tag and handles the response itself: parseResult stores the parsed Status or the
 * removed id in fields, and onRefreshUi reads those fields to broadcast the change, adjust the
 * user's favourite count and show a toast. The latest request's Context, Status and removed id are
 * kept in shared fields, so overlapping requests use whichever values were written last.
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
import com.galnorel.twisohu.model.pojo.RequestReturn;
import com.galnorel.twisohu.model.pojo.Status;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.google.gson.JsonParseException;

import org.json.JSONException;

/**
 * 喜欢工具类，将添加到喜欢列表中的微博缓存起来
 */
public class FavouritUtil implements HttpDataResponse {

    private static final int    MAX_SIZE                = 10;// 喜欢缓存最大容量

    private static final String ADD_FAVOURITE_TAG      = "addFavourite"; // 添加收藏tag
    private static final String DELETE_FAVOURITE_TAG   = "deleteFavourite"; // 删除收藏tag
    
    private Context mContext;//发起请求的context

    

    // 被赞或者收藏的列表
    private LRUCache<String, Status> favoriteList = new LRUCache<String, Status>(MAX_SIZE);
    

    private static FavouritUtil    mSuccessFromServer      = new FavouritUtil();

    private FavouritUtil() {

    }

    public static synchronized FavouritUtil getInstance() {

        return mSuccessFromServer;
    }
    
    /**
     * 将 status id存放到缓冲列表里
     */
    public void putFavoriteStatusId(String id) {
        
        // Records an id with no Status attached, for callers that only know the id.
        favoriteList.put(id, null);
    }
    
    /**
     * 将 status存放到缓冲列表里
     */
    public void putFavoriteStatus(String id, Status status) {
        
        favoriteList.put(id, status);
    }
    
    /**
     * 从缓存列表中取出status
     */
    public Status getFavoriteStatus(String id) {
        
        return favoriteList.get(id);
    }
    
    
    /**
     * 从缓冲列表中删除这条status
     */
    public void removeFavoriteStatus(String id) {
        
        favoriteList.remove(id);
    }
    

    /**
     * 添加一条微博到喜欢列表中
     * 
     */
    public void addFavorite(Context context, Status status) {
        
        // Only statuses not yet favourited are sent; a null status sends nothing.
        if(status != null && !status.isFavorited()) {

            addFavorite(context, status.getId());
        }

    }
    
    /**
     * 取消喜欢微博
     * 
     */
    public void delFavorite(Context context, Status status) {
        
        // Only statuses currently favourited are sent for removal.
        if(status != null && status.isFavorited()) {
            
            delFavorite(context, status.getId());
        }
        
    }


    /**
     * 添加一条微博到喜欢列表中
     */
    public void addFavorite(Context context, String statusId) {

        if (statusId != null && statusId.length() > 0) {

            // Kept for the broadcast and toast in onRefreshUi; a later request overwrites it.
            mContext = context;
            HttpDataRequest request = MBlog.getInstance().addFavourite(statusId);
            request.setTag(ADD_FAVOURITE_TAG);
            // The singleton registers itself, so the response returns to this instance's
            // parseResult and onRefreshUi.
            TaskManager.startHttpDataRequset(request, getInstance());

        }

    }
    
    /**
     * 从喜欢列表中删除一条微博
     */
    public void delFavorite(Context context, String statusId) {

        if (statusId != null && statusId.length() > 0) {

            mContext = context;
            HttpDataRequest request = MBlog.getInstance().deleteFavourite(statusId);
            request.setTag(DELETE_FAVOURITE_TAG);
            TaskManager.startHttpDataRequset(request, getInstance());

        }

    }

    /**
     * 发送刷新界面的广播
     */
    private void sendFavoriteBroadcast(Context context, String statusId, boolean dowhat) {

        Intent intent = new Intent();
        intent.setAction("com.galnorel.twisohu.favorite.action");
        intent.putExtra("favorite_status_id", statusId);// 放入status的id
        // true means added and false means removed, as the two branches of onRefreshUi pass it.
        intent.putExtra("favorite_it_or_not", dowhat);
        context.sendBroadcast(intent);
    }

    /**
     * Set by parseResult and read by onRefreshUi; they keep their last values between requests.
     */
    Status status;
    String delFavId;

    // 此处根据tag的不同对UI活动进行不同的处理
    @Override
    public void onRefreshUi(String tag, int httpReturnCode) {

        if (HttpReturnCode.STATUS_OK == httpReturnCode) {
            
            // status is null when the add response could not be parsed, so no broadcast, count
            // change or toast follows.
            if(tag.equals(ADD_FAVOURITE_TAG) && status != null) {
                sendFavoriteBroadcast(mContext, status.getId(), true);
                User user = UserObservable.getInstance().getData();
                // The count is a string: "5" is parsed, incremented to 6, written back as "6" and
                // handed to UserObservable.setData.
                long oldValue = Long.parseLong(user.getFavouritesCount());
                user.setFavouritesCount(""+(++oldValue));
                UserObservable.getInstance().setData(user);
                SToast.ToastShort(mContext.getResources().getString(
                        R.string.string_final_status_favourite_success));
            }
            if(tag.equals(DELETE_FAVOURITE_TAG) && delFavId != null) {
                sendFavoriteBroadcast(mContext, delFavId ,false);
                User user = UserObservable.getInstance().getData();
                long oldValue = Long.parseLong(user.getFavouritesCount());
                // Same as the add branch but decremented, e.g. "6" becomes "5".
                user.setFavouritesCount(""+(--oldValue));
                UserObservable.getInstance().setData(user);
                SToast.ToastShort(mContext.getResources().getString(
                        R.string.string_final_status_delfavourite_success));
            }
        }
    }

    // 此处统一异常处理
    @Override
    public boolean onRefreshUiError(String tag, int httpReturnCode, String errorMsg) {
        
        if (tag.equals(ADD_FAVOURITE_TAG) || tag.equals(DELETE_FAVOURITE_TAG)) {
            SToast.ToastShort(errorMsg);
        }

        // Returns true for every tag, including ones not handled above.
        return true;
    }

    @Override
    public void parseResult(String result, String tag) throws Exception {

        SLog.i("Sohu_MBLOG", result);

        if (tag.equals(ADD_FAVOURITE_TAG)) {

            // Parse errors are caught and turn into a null status; other exceptions propagate to
            // the caller of parseResult.
            try {
                status = JsonParser.parseOneStatusRecord(result);
            } catch (JsonParseException e) {
                status = null;
            } catch (JSONException e) {
                status = null;
            }

            if (status != null) {
                favoriteList.put(status.getId(), status);
            }

        }
        
        if (tag.equals(DELETE_FAVOURITE_TAG)) {
            // Removal responses are parsed as a RequestReturn; only its id is kept, and the status
            // cache is not touched.
            RequestReturn result2 = JsonParser.parseDelReturn(result);
            if(result2 != null && result2.getId() != null) {
                delFavId = result2.getId();
            }
        }

    }
}
