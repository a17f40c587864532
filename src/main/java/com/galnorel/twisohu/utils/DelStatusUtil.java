/*
 * Sends delete-status requests to the server and keeps recently deleted statuses in a small cache
 * keyed by id. A single shared instance starts each request tagged deleteStatus and registers
 * itself as the response handler; parseResult stores the deleted Status and its id, and
 * onRefreshUi then uses that id to broadcast the deletion, lower the current user's status count
 * and show a toast. The Context of the latest request and the last parsed id are kept in fields,
 * so a newer request replaces the values an older one will use.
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
import com.galnorel.twisohu.model.pojo.Status;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.pattern.observable.UserObservable;

/**
 * 删除微博并缓存被删微博的工具类
 */
public class DelStatusUtil implements HttpDataResponse {

    private static final int    MAX_SIZE                = 10;//删除缓存最大容量

    private static final String DELETE_STATUS_TAG       = "deleteStatus"; // 删除微博tag
    
    private Context mContext;//发起请求的context

    

    // 被删的列表
    private LRUCache<String, Status> delList = new LRUCache<String, Status>(MAX_SIZE);
    

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static DelStatusUtil    mSuccessFromServer      = new DelStatusUtil();

    private DelStatusUtil() {

    }

    public static synchronized DelStatusUtil getInstance() {

        return mSuccessFromServer;
    }
    
    /**
     * 将 status id存放到缓冲列表里
     */
    public void putDelStatusId(String id) {
        
        // Records an id with no Status attached, for callers that only know the id.
        delList.put(id, null);
    }
    
    /**
     * 将 status存放到缓冲列表里
     */
    public void putDelStatus(String id, Status status) {
        
        delList.put(id, status);
    }
    
    /**
     * 从删除微博成功缓存列表中取出status
     */
    public Status getDelStatus(String id) {
        
        return delList.get(id);
    }
    
    
    /**
     * 从删除微博成功缓存列表中删除这条被删的微博
     */
    public void removeDelStatus(String id) {
        
        delList.remove(id);
    }
    

    /**
     * 删除一条微博,用于过滤被删
     * 
     */
    public void delStatus(Context context, Status status) {

        // Null and already-deleted statuses send no request.
        if(status != null && !status.isDeleted()) {
            
            delStatus(context, status.getId());
        }

    }

    /**
     * 向服务器请求删除一条微博
     */
    public void delStatus(Context context, String statusId) {

        if (statusId != null && statusId.length() > 0) {

            // Kept for the later broadcast and toast; a newer request overwrites it.
            mContext = context;
            HttpDataRequest request = MBlog.getInstance().deleteStatus(statusId);
            request.setTag(DELETE_STATUS_TAG);
            // The singleton is the callback, so responses land in parseResult and onRefreshUi of
            // this same instance.
            TaskManager.startHttpDataRequset(request, getInstance());

        }

    }

    /**
     * 发送刷新界面的广播
     */
    private void sendDelStatusBroadcast(Context context, String deleteResult) {

        Intent intent = new Intent();
        intent.setAction("com.galnorel.twisohu.deletestatus.action");
        intent.putExtra("delete_status_id", deleteResult);
        context.sendBroadcast(intent);
    }

    // 此处根据tag的不同对UI活动进行不同的处理
    @Override
    public void onRefreshUi(String tag, int httpReturnCode) {

        if (HttpReturnCode.STATUS_OK == httpReturnCode) {
            // delStatusId is only set by parseResult, so nothing happens here until a delete
            // response has been parsed.
            if (tag.equals(DELETE_STATUS_TAG) && delStatusId != null) { // 如果是删除微博操作

                 sendDelStatusBroadcast(mContext, delStatusId);
                 User user = UserObservable.getInstance().getData();
                 // The status count is stored as a string: it is parsed, decremented and written
                 // back, e.g. "12" becomes "11", then passed back to UserObservable.setData.
                 long oldValue = Long.parseLong(user.getStatusesCount());
                 user.setStatusesCount("" + (--oldValue));
                 UserObservable.getInstance().setData(user);

                SToast.ToastShort(mContext.getResources().getString(
                        R.string.string_final_status_delete_success));
            }
        }
    }

    // 此处统一异常处理
    @Override
    public boolean onRefreshUiError(String tag, int httpReturnCode, String errorContent) {

        if (tag.equals(DELETE_STATUS_TAG)) { // 如果是删除微博操作
            SToast.ToastShort(errorContent);
        }

        // Returns true for every tag, including ones it does not handle.
        return true;
    }

    String delStatusId;

    @Override
    public void parseResult(String result, String tag) throws Exception {

        SLog.i("Sohu_MBLOG", result);

        // Matched ignoring case, unlike the exact match in onRefreshUi.
        if (tag.equalsIgnoreCase(DELETE_STATUS_TAG)) {
            Status delStatus = JsonParser.parseStatus(result);
            // A response without an id leaves the previous delStatusId in place.
            if (delStatus != null && delStatus.getId() != null) {
                delStatusId = delStatus.getId();
                
                delList.put(delStatus.getId(), delStatus);
            }

        }

    }
}
