/*
 * Looks up another user by nickname over HTTP and opens that user's profile screen.
 * getUserByUserName shows a cancelable progress dialog and starts a request tagged
 * "getUserByNickname" through TaskManager, with this object as the callback. parseResult stores
 * the parsed user in otherUser, and onRefreshUi dismisses the dialog and either starts
 * OtherProfileActivity with that user or shows a short toast. The dialog field is static and
 * shared by all instances. updateUserInfo is separate and copies nickname, sex and description
 * onto the user held by UserObservable.
 */
package com.galnorel.twisohu.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.net.api.JsonParser;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.OtherProfileActivity;

public class UserUtil implements HttpDataResponse {
    /**
     * Static, so all instances share one dialog slot, and a second lookup replaces the reference
     * to the first dialog.
     */
    private static ProgressDialog dialog = null;
    Context context;
    private User otherUser = null;

    public void getUserByUserName(Context context2,String userName) {

        context = context2;
        // request task

        dialog = ProgressDialog.show(context, null, Application.getInstance()
                .getResources().getString(R.string.string_adding), true,
                true, new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

        HttpDataRequest request = MBlog.getInstance().getUserInfoByNickName(userName);
        // This tag is how the callbacks recognize the request; they compare it case-insensitively.
        request.setTag("getUserByNickname");

        request.setSort("GET");

        TaskManager.startHttpDataRequset(request, this);

    }

    @Override
    public void onRefreshUi(String tag, int httpReturnCode) {
        if (tag.equalsIgnoreCase("getUserByNickname")) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }

            // otherUser is null when parsing produced no user; in that case the user sees a toast
            // instead of the profile screen.
            if(otherUser != null){
                Intent intent = new Intent();
                intent.setClass(context, OtherProfileActivity.class);
                intent.putExtra("user",otherUser);
                context.startActivity(intent);
            }else{
                SToast.ToastShort("\u8be5\u7528\u6237\u4fe1\u606f\u4e0d\u5b58\u5728\u6216\u5df2\u66f4\u6539\u6635\u79f0");
            }

        }
    }

    @Override
    public boolean onRefreshUiError(String tag, int httpReturnCode, String msg) {
        if (tag.equalsIgnoreCase("getUserByNickname")) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }

            SToast.ToastShort(msg);
        }

        // Returns false after handling, whatever the tag.
        return false;
    }

    @Override
    public void parseResult(String str, String action) throws Exception {
        if (action.equalsIgnoreCase("getUserByNickname")) {
            otherUser = JsonParser.parseUser(str);
        }
    }

    /**
     * Needs UserObservable to already hold a user; only these three fields are copied, and the
     * same object is passed back to setData.
     */
    public static void updateUserInfo(User user) {
        User _user = UserObservable.getInstance().getData();
        _user.setNickName(user.getNickName());
        _user.setSex(user.getSex());
        _user.setDescription(user.getDescription());
        UserObservable.getInstance().setData(_user);
    }
}
