/*
 * Lets a newly registered user keep or change the nickname, then continue to the next screen.
 * initActivity fills the edit box with the current nickname from UserObservable. Tapping the title
 * button finishes at once if the text is unchanged; otherwise, once the name passes both TFormat
 * checks, it shows a wait dialog and sends an update request. parseResult stores the returned
 * user, and onRefreshUi uses it to save the profile and move on; both callbacks close the wait
 * dialog.
 */
package com.galnorel.twisohu.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.net.api.JsonParser;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.view.TitleViewWithBtn;
import com.galnorel.twisohu.utils.LoginUtil;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.SToast;
import com.galnorel.twisohu.utils.TFormat;
import com.galnorel.twisohu.utils.UserInfoDB;
import com.galnorel.twisohu.utils.UserUtil;

import java.util.regex.Matcher;

public class ModifyNickActivity extends BaseActivity implements HttpDataResponse {
    private LinearLayout wholeView;
    private TextView makeName;
    EditText modifyNick;
    TitleViewWithBtn title;
    Intent intent;
    private TextView hint;
    
    /**
     * Dialog id passed to showDialog; onCreateDialog builds waitDialog for it, and the callbacks
     * and onDestroy cancel it.
     */
    protected static final int DIALOG_WAIT = 100;
    private ProgressDialog waitDialog;
    
    private static final String UPDATE_USER_INFO = "update_user_info";
    /**
     * Nickname as it was when the screen opened; the button compares the edited text with it to
     * skip the request when nothing changed.
     */
    private String nickName;
    /**
     * Stays null until parseResult assigns it, and onRefreshUi treats null as failure.
     */
    private User user;

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        SLog.v("sohu_activity_log", SLog.getTraceInfo());
        setContentView(R.layout.modify_nick);
        
        intent = getIntent();
                
        wholeView = (LinearLayout) findViewById(R.id.lay_modify_nick_whole);
        
        makeName = (TextView)findViewById(R.id.tv_modify_nick_make_name);
        hint = (TextView)findViewById(R.id.tv_modify_nick_hint);
        final User tempUser = UserObservable.getInstance().getData();
        nickName = tempUser.getNickName();
        title = (TitleViewWithBtn)findViewById(R.id.modify_nick_title);
        title.getTitleText().setText("开通成功");
        title.getBtn().setText("完成");
        title.getBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String modifyNickName = modifyNick.getText().toString();
				if (nickName.equals(modifyNickName)) {
	                // 如果用户没有修改昵称，直接结束
	                complete();
	                return;
	            }
				// The edited name must fully match TFormat's nickname pattern and also pass
				// checkNickName. When checkNickName returns false, no dialog is shown and no
				// request is sent.
				Matcher m = TFormat.matchNickname(modifyNickName);
	            if (!m.matches()) {
	            	SToast.ToastShort("昵称不符合规则");
	                return;
	            } 
	            if (TFormat.checkNickName(modifyNickName)) {
	            	showDialog(DIALOG_WAIT);
	                // Sex and description are resent unchanged from the user read at start, so
	                // only the nickname differs in the update.
	                String sex = tempUser.getSex();
	                String description = tempUser.getDescription();
	                HttpDataRequest request = MBlog.getInstance().getUpdateUserInfo(modifyNickName, sex, description);
	                request.setTag(UPDATE_USER_INFO);
	                TaskManager.startHttpDataRequset(request, ModifyNickActivity.this);
	            }
			}
		});
        
        // This local shadows the field; it fills the edit box, and its length puts the cursor at
        // the end.
        String nickName = UserObservable.getInstance().getData().getNickName();
        modifyNick = (EditText) findViewById(R.id.et_modify_nick);
        modifyNick.setText(nickName);
        modifyNick.setSelection(nickName.length());//光标移到末尾
    }
    
    private void complete() {
		// Moves on using the intent this activity was started with, then hides the soft keyboard
		// through the edit box's window token.
		LoginUtil.finishAndGoNext(context, intent);
		Application.getInstance().hideSoftInputFromWindow(modifyNick.getWindowToken());
	}

    /**
     * For DIALOG_WAIT, builds a non-cancelable progress dialog and keeps it in waitDialog. Android
     * calls this only the first time an id is shown and reuses that dialog afterwards. Other ids
     * go to the superclass.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch(id){
        case DIALOG_WAIT:
            waitDialog = new ProgressDialog(this);
            waitDialog.setMessage(Application.getInstance().getString(R.string.modify_nick_wait));
            waitDialog.setCancelable(false);
            dialog = waitDialog;
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        if (waitDialog != null) {
            waitDialog.cancel();
        }
        super.onDestroy();
    }
    

    @Override
    public void applyTheme() {
        super.applyTheme();
        title.applyTheme(themeSettingsHelper);
        themeSettingsHelper.setViewBackgroudColor(this, wholeView, R.color.login_background);
        themeSettingsHelper.setTextViewColor(this, makeName,  R.color.register_text_color);
        themeSettingsHelper.setViewBackgroud(this, modifyNick, R.drawable.login_input_bg);
        themeSettingsHelper.setTextViewColor(this, modifyNick, R.color.login_text_front_color);
        themeSettingsHelper.setEditTextHitColor(this, modifyNick, R.color.login_edit_text_hint);
        // Padding is set after the background and text settings; setPadding takes pixels, not dp.
        modifyNick.setPadding(15, 0, 0, 0);
        themeSettingsHelper.setTextViewColor(this, hint,  R.color.one_key_success_hint);
    }
    
    /**
     * Success is judged by whether parseResult produced a user, not by httpReturnCode. On success
     * the user is merged through UserUtil, the current observable data is written to UserInfoDB
     * without making it the default, and complete() moves on.
     */
    @Override
    public void onRefreshUi(String tag, int httpReturnCode) {
        waitDialog.cancel();
        if (user == null) {
            SToast.ToastShort("昵称修改失败");
        } else {
        	SToast.ToastShort("昵称修改成功");
            // 更新用户信息
            UserUtil.updateUserInfo(user);
            UserInfoDB.getInstance().updateNotSetDefault(UserObservable.getInstance().getData());
            complete();
        }
    }

    @Override
    public void parseResult(String json, String tag) throws Exception {
        if (UPDATE_USER_INFO.equals(tag)) {
            user = JsonParser.parseUser(json);
        }
    }

    @Override
    public boolean onRefreshUiError(String tag, int httpsReturnCode, String msg) {
        // Only closes the wait dialog, leaving the user on this screen to try again; returns
        // false.
        waitDialog.cancel();
        return false;
    }


}
