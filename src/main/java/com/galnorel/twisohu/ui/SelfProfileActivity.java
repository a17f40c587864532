/*
 * Shows the profile of the logged-in user, which it takes from UserObservable. Starting, resuming,
 * the title view's refresh, a returned image and refreshAndGoFans all send the same
 * verify-credentials request. parseResult merges the parsed user into the shared observable user
 * and keeps it in user. onRefreshUi then redraws the card views and saves the shared data without
 * changing which user is the default. The activity registers as a UserObserver at the end of
 * initActivity and unregisters in onDestroy. It also manages three edit dialogs by id and
 * preserves across recreation whether the head-picture dialog is open.
 */
package com.galnorel.twisohu.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.net.api.JsonParser;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.pattern.observer.UserObserver;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.view.ProfileBelowCard;
import com.galnorel.twisohu.ui.view.SelfProfileCardView;
import com.galnorel.twisohu.ui.view.SelfProfileTitleView;
import com.galnorel.twisohu.ui.view.dialog.ModifyHeadPicDialog;
import com.galnorel.twisohu.ui.view.dialog.ModifyPasswordDialog;
import com.galnorel.twisohu.ui.view.dialog.ModifyUserInfoDialog;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.SToast;
import com.galnorel.twisohu.utils.UserInfoDB;

public class SelfProfileActivity extends ProfileActivity implements UserObserver, IRefresh {
    protected static final String GET_UPLOAD_IMAGE_TAG = "getUploadImage";
    public static final String GET_UPDATE_USER_HEAD_TAG = "getUpdateUserHead";
    private static final String VERIFY_CREDENTIALS_TAG = "verifyCredentials";
    /**
     * The latest parsed user, or the observable's data before the first response; the card views
     * are drawn from it.
     */
    private User user;
    private LinearLayout wholeView;
    private ProfileBelowCard belowCardView;
    private ImageView devider;

    private SelfProfileTitleView titleView = null;

    private ModifyHeadPicDialog modifyHeadPic;
    private ModifyUserInfoDialog modifyUserInfo;
    private ModifyPasswordDialog modifyPassword;
    public static final int DIALOG_MODIFY_USER_INFO = 100;
    public static final int DIALOG_MODIFY_PASSWORD = 101;
    public static final int DIALOG_MODIFY_HEAD = 102;

    /**
     * Written by parseResult for both tags; onRefreshUi treats null as a failed request.
     */
    private User tempUser;
    boolean fansNeedRefresh;

    @Override
    protected void onStart() {
        super.onStart();
        // When initActivity returned early because there was no user, cardView was never set, so
        // nothing is drawn.
        if (cardView != null) {
            cardView.setUserInfo(user);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.refreshUser();
    }

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        SLog.v("sohu_activity_log", SLog.getTraceInfo());
        SLog.d("SelfActivity : oncreate");
        user = UserObservable.getInstance().getData();
        // With no logged-in user, no layout is set and every view field stays null.
        if (user == null) {
            return;
        }
        setContentView(R.layout.self_profile);

        wholeView = ((LinearLayout) findViewById(R.id.self_profile));
        titleView = (SelfProfileTitleView) this
                .findViewById(R.id.lay_self_profile_title);
        // The title view calls refresh() on this activity when the user asks it to refresh.
        titleView.setRefresh(this);

        this.refreshUser();

        cardView = (SelfProfileCardView) findViewById(R.id.self_profile_card_view);
        devider = (ImageView) findViewById(R.id.iv_profile_devider);

        belowCardView = (ProfileBelowCard) this
                .findViewById(R.id.self_profile_below_card_view);

        user = UserObservable.getInstance().getData();

        cardView.setUser(user);
        cardView.init();
        belowCardView.init(user);

        // Registration comes last, so updateUser can rely on cardView and belowCardView being set.
        UserObservable.getInstance().registerObserver(this);
    }

    /**
     * Sets the flag and sends a fresh verify-credentials request; when gofans is true it also
     * opens the fans list at once, without waiting for the response.
     */
    public void refreshAndGoFans(boolean gofans) {
        SLog.d("refreshAndGoFans");
        if (gofans) {
            setFansNeedRefresh(true);
        } else {
            setFansNeedRefresh(false);
        }
        this.refreshUser();
        if (fansNeedRefresh) {
            startActivity(new Intent(this, ProfileFansActivity.class));
        }
    }

    public void setFansNeedRefresh(boolean value) {
        fansNeedRefresh = value;
    }

    @Override
    public void refresh() {
        this.refreshUser();
    }

    @Override
    public void refreshUser() {

        // Every refresh path ends here; the answer comes back through parseResult and then
        // onRefreshUi under VERIFY_CREDENTIALS_TAG.
        HttpDataRequest request = MBlog.getInstance().getVerifyCredentials();
        request.setTag(VERIFY_CREDENTIALS_TAG);
        TaskManager.startHttpDataRequset(request, this);
    }

    public void onRefreshUi(String tag, int httpReturnCode) {

        if (GET_UPDATE_USER_HEAD_TAG.equals(tag)) {
            // A failed head update shows an error and closes the screen, while a failed verify
            // only shows the error.
            if (tempUser == null) {
                SToast.ToastShort(Application.getInstance().getString(
                        R.string.login_get_user_fail));
                this.finish();
            } else {
                SToast.ToastShort("\u5934\u50cf\u4fee\u6539\u6210\u529f");
                cardView.setUserInfo(user);
                UserInfoDB.getInstance().updateNotSetDefault(
                        UserObservable.getInstance().getData());
            }
        } else if (VERIFY_CREDENTIALS_TAG.equals(tag)) {
            // The refresh indicator is stopped whether or not a user was parsed.
            titleView.stopRefresh();
            if (tempUser == null) {
                SToast.ToastShort(Application.getInstance().getString(
                        R.string.login_get_user_fail));
            } else {
                cardView.setUserInfo(user);
                belowCardView.refresh(user);
                UserInfoDB.getInstance().updateNotSetDefault(
                        UserObservable.getInstance().getData());
            }
        }

    }

    public void parseResult(String result, String tag) throws Exception {

        if (VERIFY_CREDENTIALS_TAG.equals(tag)) {
            // The shared observable user is updated in place, but user is pointed at the newly
            // parsed object, not at the merged one.
            tempUser = JsonParser.parseUser(result);
            if (tempUser != null) {
                User data = UserObservable.getInstance().getData();
                data.update(tempUser);
                user = tempUser;
            }
        } else if (GET_UPDATE_USER_HEAD_TAG.equals(tag)) {
            tempUser = JsonParser.parseUser(result);
            if (tempUser != null) {
                User data = UserObservable.getInstance().getData();
                data.update(tempUser);
                user = tempUser;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 with an IP_IMAGE_PATH extra carries a chosen image path. The head
        // dialog previews it and the profile is fetched again.
        if (resultCode == RESULT_OK && requestCode == 100 && data != null
                && data.hasExtra("IP_IMAGE_PATH")) {
            String path = data.getStringExtra("IP_IMAGE_PATH");
            if (cardView != null) {
                refreshDialog(path);

                this.refreshUser();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // When this activity is embedded in a parent activity, the parent handles the back key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.getParent() != null)) {
            return this.getParent().onKeyDown(keyCode, event);
        }

        // swallow repeated menu key presses
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Only the first press falls through to the default handling.
            if (event.getRepeatCount() > 0) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // Removing the dialog from the managed set before it is shown means each showDialog builds
        // a new one through onCreateDialog, so it never reuses a cached instance.
        this.removeDialog(id);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
        case DIALOG_MODIFY_USER_INFO:
            modifyUserInfo = new ModifyUserInfoDialog(this,
                    R.layout.modify_user_info_dialog);
            // The info dialog gets the card view so it can work directly with the displayed
            // profile.
            modifyUserInfo.setCardView(cardView);
            dialog = modifyUserInfo.create();

            break;
        case DIALOG_MODIFY_PASSWORD:
            modifyPassword = new ModifyPasswordDialog(this,
                    R.layout.modify_password_dialog);
            dialog = modifyPassword.create();

            break;
        case DIALOG_MODIFY_HEAD:
            modifyHeadPic = new ModifyHeadPicDialog(this,
                    R.layout.modify_head_pic_dialog);
            dialog = modifyHeadPic.create();

            break;

        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        // Unregisters first so that no updateUser call reaches views that are being torn down
        // below.
        UserObservable.getInstance().removeObserver(this);
        if (belowCardView != null) {
            belowCardView.unregisterObserver();
        }

        if (titleView != null) {
            titleView.removeAllViewsInLayout();
        }
        if (cardView != null) {
            cardView.removeAllViewsInLayout();
        }
        if (belowCardView != null) {
            belowCardView.removeAllViewsInLayout();
        }
        if (wholeView != null) {
            wholeView.removeAllViewsInLayout();
        }
        // Each dialog field is set only once its dialog has been created, so the null checks cover
        // dialogs that were never opened.
        if (modifyHeadPic != null) {
            modifyHeadPic.dismiss();
        }
        if (modifyUserInfo != null) {
            modifyUserInfo.dismiss();
        }
        if (modifyPassword != null) {
            modifyPassword.dismiss();
        }
        super.onDestroy();
    }

    public void refreshDialog(String path) {
        if (modifyHeadPic != null) {
            modifyHeadPic.refreshUserIcon(path);
        }
    }

    /**
     * Called through UserObservable while registered; it redraws both cards from the supplied
     * user.
     */
    @Override
    public void updateUser(User user) {
        cardView.setUserInfo(user);
        belowCardView.refresh(user);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Bundle.getBoolean returns false when the key is absent, which is the case when the
        // dialog was closed at save time.
        boolean modifyHead = savedInstanceState.getBoolean("modifyHeadDialog");
        if (modifyHead) {
            this.showDialog(DIALOG_MODIFY_HEAD);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key is written only when the flag is true, which matches the false default read in
        // onRestoreInstanceState.
        if (modifyHeadDialog) {
            outState.putBoolean("modifyHeadDialog", true);
        }
    }

    /**
     * Changed only through setHeadDialog and read only when instance state is saved.
     */
    boolean modifyHeadDialog = false;

    public void setHeadDialog(boolean flag) {
        modifyHeadDialog = flag;
    }

    @Override
    public boolean onRefreshUiError(String tag, int httpReturnCode, String msg) {
        if (titleView != null) {
            titleView.stopRefresh();
        }
        return false;
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        user = UserObservable.getInstance().getData();
        // If there is no logged-in user the views were never found in initActivity, so the theme
        // is not applied to them.
        if (user == null) {
            return;
        }
        cardView.applyTheme(themeSettingsHelper);
        themeSettingsHelper.setViewBackgroudColor(this, devider,
                R.color.profile_devider_color);
        belowCardView.applyTheme(themeSettingsHelper);
        titleView.applyTheme(themeSettingsHelper);
        themeSettingsHelper.setViewBackgroudColor(this, wholeView,
                R.color.profile_bg_color);

    }

}
