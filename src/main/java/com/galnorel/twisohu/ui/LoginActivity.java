/*
 * Signs a user in with a username and password, offers previously used usernames in a drop-down
 * list, and opens the QQ-login, find-password and register screens. A login tap validates the
 * input and sends a request tagged GET_TOKEN_TAG through TaskManager, with this activity as the
 * HttpDataResponse. parseResult reads the OAuth token pair into currentUser and the token and
 * secret fields, then chains a request tagged VERIFY_CREDENTIALS_TAG whose parsed user lands in
 * tempUser. onRefreshUi reads that shared state to report failure or to save the user and move on.
 * The saved-username list and the rows of latestLogin are kept in the same order, so one index
 * addresses both.
 */
package com.galnorel.twisohu.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.net.api.JsonParser;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.config.Constants;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.view.TitleView;
import com.galnorel.twisohu.utils.LoginUtil;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.SToast;
import com.galnorel.twisohu.utils.StatisticsUtil;
import com.galnorel.twisohu.utils.StringUtil;
import com.galnorel.twisohu.utils.UserInfoDB;
import com.galnorel.twisohu.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles both HTTP steps of the login through the HttpDataResponse callbacks. parseResult fills
 * the shared user fields, and onRefreshUi, onRefreshUiError and resetButton then update the UI
 * from them.
 */
public class LoginActivity extends BaseActivity implements HttpDataResponse {
    /** 显示登录对话框 */
    private static final int DIALOG_WAIT = 100;
    
    /**
     * Tag of the first request, which exchanges username and password for an OAuth token pair.
     */
    private static final String GET_TOKEN_TAG = "getToken";
    
    /**
     * Tag of the second request. It is only started after a non-empty token pair has been parsed.
     */
    private static final String VERIFY_CREDENTIALS_TAG = "verifyCredentials";
    
    /** 登录对话框 */
    ProgressDialog loginDialog;
    
    /** 标题栏 */
    TitleView title;
    
    /**
     * Root layout, recoloured in applyTheme.
     */
    LinearLayout wholeView;
    
    /** 登录按钮 */
    Button loginButton = null;
    
    /** qq登陆 */
    TextView qqLoginButton = null;
    
    /** 找回密码 */
    TextView findPwd = null;
    
    /** 注册 */
    private Button register;
    
    /** 用户姓名 */
    EditText usernameEdit = null;
    
    /**
     * Container around the username field. Its background switches between pressed and normal
     * drawables as the field gains and loses focus.
     */
    LinearLayout usernameLay;
    
    /** 最近登陆用户下拉图片 */
    ImageView dropdownImg;
    /**
     * Up arrow shown while the history list is open. Tapping it closes the list.
     */
    ImageView dropdownImgUp;
    /**
     * Clears the username field.
     */
    ImageView cancelImg;
    /**
     * History list. Child k is the row for usernames.get(k).
     */
    LinearLayout latestLogin;
    
    /** 口令 */
    EditText passwordEdit = null;
    
    /** 用户 */
    User currentUser = new User(); 
    /**
     * User parsed from the verify-credentials response. onRefreshUi treats null as a failed
     * lookup.
     */
    User tempUser = null;
    /** Intent */
    Intent intent;
    
    /**
     * Token pair from the first response, kept so the verify step can copy it onto tempUser.
     */
    String token;
    String secret;
    
    UserInfoDB userInfoDb;
    
    List<String> emails = new ArrayList<String>();
    /**
     * 登陆过的用户名
     */
    List<String> usernames;
     
    /**
     * Builds the screen. The saved usernames must be loaded before the history rows and the arrow
     * and clear icons are set up, because their visibility depends on the list size.
     */
    @Override
    protected void initActivity(Bundle savedInstanceState) {
        SLog.v("sohu_activity_log", SLog.getTraceInfo());
        setContentView(R.layout.login);

        intent = getIntent();
        
        userInfoDb = UserInfoDB.getInstance();
        
        usernames = LoginUtil.getUserNames();
         
        // Count of saved usernames. Zero hides the drop-down arrow, and a positive count builds
        // that many history rows.
        int i = usernames.size();
        
        wholeView = (LinearLayout)findViewById(R.id.login_whole_view);
        
        title = (TitleView)findViewById(R.id.login_title);
        title.getTitleText().setText("登录搜狐微博");
        
        usernameLay = (LinearLayout)findViewById(R.id.lay_login_username);
        
        cancelImg = (ImageView)findViewById(R.id.iv_login_cancel);
        cancelImg.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                usernameEdit.setText("");
            }
        });
        /** 用户名编辑框 */
        usernameEdit = (EditText)findViewById(R.id.et_login_username);
        usernameEdit.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                dismissLastLogin();
            }
        });
        usernameEdit.addTextChangedListener(new TextWatcher(){

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // An empty field always hides the clear icon. Typed text shows it only when there
                // is no saved history; otherwise the icon's visibility is left unchanged.
                if("".equals(s.toString())){
                    cancelImg.setVisibility(View.GONE);
                }else{
                    if(usernames.size() == 0){
                        cancelImg.setVisibility(View.VISIBLE);
                    }
                }
                // Any edit closes the history list.
                dismissLastLogin();
            }
            
        });
        
        usernameEdit.setOnFocusChangeListener(new OnFocusChangeListener() {            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus also closes the history list, so it never stays open over another
                // field.
                if(hasFocus)
                    themeSettingsHelper.setViewBackgroud(LoginActivity.this, usernameLay, R.drawable.login_input_press);
                else{
                    themeSettingsHelper.setViewBackgroud(LoginActivity.this, usernameLay, R.drawable.login_input_normal);
                    dismissLastLogin();
                }
            }
        });
        
        dropdownImg = (ImageView)findViewById(R.id.iv_login_dropdown_arrow);
        dropdownImgUp = (ImageView)findViewById(R.id.iv_login_dropdown_arrow_up);
        dropdownImg.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Opens the history list and swaps the down arrow for the up arrow.
                latestLogin.setVisibility(View.VISIBLE);
                dropdownImg.setVisibility(View.GONE);
                dropdownImgUp.setVisibility(View.VISIBLE);
            }
        });
        dropdownImgUp.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                dismissLastLogin();
            }
        });
        
        if(i == 0){
            dropdownImg.setVisibility(View.GONE);
        }
        
        /** 口令编辑框 */
        passwordEdit = (EditText)findViewById(R.id.et_login_password);
        
        latestLogin = (LinearLayout)findViewById(R.id.lay_latest_login_username);
        
        // For each saved username, builds a row: text, clear icon, and a divider under it, wrapped
        // in an outer layout that is appended to latestLogin in list order.
        if(i > 0){
            for(int j=0;j<i;j++){
                TextView v =new TextView(this);
                // Width FILL_PARENT with weight 1 lets the text take whatever width the
                // wrap-content clear icon leaves in the row.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                param.weight =1f;
                v.setLayoutParams(param);
                themeSettingsHelper.setTextViewColor(LoginActivity.this, v, R.color.latest_login_text_color);
                v.setTextSize(15f);
                v.setGravity(Gravity.CENTER_VERTICAL);
                // Captured as final so the row's click listener can put this name into the
                // username field.
                final String tempUsername = usernames.get(j);
                v.setText(tempUsername);
                final ImageView  clsImage = new ImageView(LoginActivity.this);
                LinearLayout.LayoutParams iParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                themeSettingsHelper.setViewBackgroud(LoginActivity.this, clsImage, R.drawable.login_dropdown_clear);
                iParams.setMargins(15, 15, 15, 15);
                clsImage.setLayoutParams(iParams);
                clsImage.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        SLog.d("remvoe view");
                        // The icon's tag is its outer row, so the row's position in latestLogin is
                        // also the username's index in usernames. For example, removing the second
                        // of [a,b,c] removes index 1 from both, leaving [a,c].
                        final View tag = (View)(v.getTag());
                        final int index = latestLogin.indexOfChild(tag);
                        usernames.remove(index);
                        // Persists the shortened list immediately, so the deletion holds even if
                        // the login is never completed.
                        LoginUtil.commitUsername(usernames);
                        latestLogin.removeView(tag);
                        // When the last row goes, the list and both arrows are hidden. The clear
                        // icon then follows the text, as the text watcher does when there is no
                        // history.
                        if(latestLogin.getChildCount() == 0){
                            latestLogin.setVisibility(View.GONE);
                            dropdownImg.setVisibility(View.GONE);
                            dropdownImgUp.setVisibility(View.GONE);
                            if("".equals(usernameEdit.getText().toString().trim())){
                                cancelImg.setVisibility(View.GONE);
                            }else{
                                cancelImg.setVisibility(View.VISIBLE);                                
                            }
                        }
                    }
                });
                // Row height of 60 in pixels, with 15 pixels of left padding.
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.FILL_PARENT, 60);
                final LinearLayout usernameItem = new LinearLayout(LoginActivity.this);
                usernameItem.setLayoutParams(params);
                usernameItem.setPadding(15, 0, 0, 0);
                usernameItem.setOrientation(LinearLayout.HORIZONTAL);
                usernameItem.addView(v);
                usernameItem.addView(clsImage);
                
                themeSettingsHelper.setViewBackgroud(LoginActivity.this, usernameItem, R.drawable.login_latest_history_bg);
                
                usernameItem.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View v) {                             
                        usernameEdit.setText(tempUsername);
                        dismissLastLogin();
                    }
                });
                
                // A 1-pixel-high divider under each row.
                ImageView line = new ImageView(LoginActivity.this);
                final LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
                line.setBackgroundColor(0xffdedfde);
                line.setLayoutParams(p);
                
                LinearLayout outerItem = new LinearLayout(LoginActivity.this);
                LinearLayout.LayoutParams outerParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                outerItem.setLayoutParams(outerParam);
                outerItem.addView(usernameItem);
                outerItem.addView(line);
                outerItem.setTag(tempUsername);
                // Links the clear icon to its outer row for the delete handler above.
                clsImage.setTag(outerItem);
                
                latestLogin.addView(outerItem);
            }
        }
        
        loginButton = (Button)findViewById(R.id.btn_login);
        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled first so repeated taps cannot start a second request. Every early
                // return and every failure path through resetButton re-enables it.
                loginButton.setClickable(false);

                String username = usernameEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                // Both fields are trimmed first, so input made only of spaces counts as empty.
                if("".equals(username) || "".equals(password)){
                    SToast.ToastShort("用户名或密码不能为空");
                    loginButton.setClickable(true);
                    return ;
                }
                
                
                // Stops here if UserInfoUtil already reports this username as existing, and sends
                // no request.
                if(UserInfoUtil.isUserExists(username)){
                    SToast.ToastShort("此账号已经存在");
                    loginButton.setClickable(true);
                    return;
                }
                
                // Shows the wait dialog. onCreateDialog creates it and stores it in loginDialog,
                // which resetButton and onRefreshUi later cancel.
                showDialog(DIALOG_WAIT);

                HttpDataRequest request = MBlog.getInstance().getLoginRequest(username, password);
                
                // The tag routes the response in parseResult and onRefreshUi to the token-handling
                // branch.
                request.setTag(GET_TOKEN_TAG);
                TaskManager.startHttpDataRequset(request, LoginActivity.this);
            }
        });
        
        /** 找回密码 **/
        findPwd = (TextView)findViewById(R.id.tv_qq_find_pwd);
        findPwd.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // All three sub-screens reuse the launching intent with a new target class and
                // share REQUEST_CODE_LOGIN, so any of them can end this screen through
                // onActivityResult.
                intent.setClass(LoginActivity.this, FindPwdWapActivity.class);
                startActivityForResult(intent, Constants.REQUEST_CODE_LOGIN);
            }
        });
        
        /** qq登陆 **/
        qqLoginButton = (TextView)findViewById(R.id.tv_qq_login);
        qqLoginButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Only the QQ path also registers this activity with Application before starting.
                Application.getInstance().setLoginActivity(LoginActivity.this);
                intent.setClass(LoginActivity.this, WebActivity.class);
                startActivityForResult(intent, Constants.REQUEST_CODE_LOGIN);
            }
        });

        /** 注册 **/
        register = (Button)findViewById(R.id.btn_login_register);
        register.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                intent.setClass(LoginActivity.this, RegisterActivity.class);
                startActivityForResult(intent, Constants.REQUEST_CODE_LOGIN);
            }
        });
        
        statisticsUGC();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful result from any sub-screen closes this one and passes RESULT_OK back to its
        // caller. Any other result leaves the screen open.
        if(requestCode == Constants.REQUEST_CODE_LOGIN && resultCode ==Activity.RESULT_OK){
            setResult(Activity.RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DIALOG_WAIT:
                loginDialog = new ProgressDialog(this);
                loginDialog.setMessage(Application.getInstance().getString(R.string.logining_wait));
                // Not cancelable, so the dialog stays up until the code cancels it after the
                // request ends.
                loginDialog.setCancelable(false);
                dialog = loginDialog;
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back closes an open history list and reports the key as handled. Otherwise the default
        // key handling runs.
        if(keyCode == KeyEvent.KEYCODE_BACK && latestLogin.getVisibility() == View.VISIBLE){
            dismissLastLogin();
            ret = true;
        }else {
            ret = super.onKeyUp(keyCode, event); 
        }
        return ret;
    }
    
    /**
     * Closes the history list. The down arrow comes back only if rows remain, so an emptied list
     * offers nothing to open.
     */
    private void dismissLastLogin(){
        if(latestLogin.getChildCount() == 0){
            dropdownImg.setVisibility(View.GONE);
        }else{
            dropdownImg.setVisibility(View.VISIBLE);            
        }
        latestLogin.setVisibility(View.GONE);
        dropdownImgUp.setVisibility(View.GONE);
    }
    
    @Override
    protected void onDestroy() {
        // Cancels the dialog, if one was ever created, before the activity goes away.
        if (loginDialog != null) loginDialog.cancel();
        super.onDestroy();
    }
    
    /**
     * Restores the screen after a failed step. It needs loginDialog to exist, which holds here
     * because showDialog always runs before a request starts.
     */
    private void resetButton(){
        loginButton.setClickable(true);
        loginDialog.cancel();
    }

    /**
     * Runs after a request of either tag completes. It reads what parseResult stored: currentUser
     * for the token step and tempUser for the verify step.
     */
    @Override
    public void onRefreshUi(String tag, int httpReturnCode) {
        if (GET_TOKEN_TAG.equals(tag)) {
            String token = currentUser.getAuthToken();
            String secret = currentUser.getAuthTokenSecret();
            // parseResult skips the verify request when either value is missing, so this is where
            // that failure is reported and the screen reset. When both are present nothing happens
            // here and the dialog stays up for the verify step.
            if(token == null || "".equals(token) ||
                    secret == null || "".equals(secret)){
                SToast.ToastShort(Application.getInstance().getString(R.string.login_get_auth_fail));
                resetButton();
                return;
            }
        }
        // A null tempUser means the user JSON gave no user, so the login fails here.
        if(VERIFY_CREDENTIALS_TAG.equals(tag) && tempUser == null){
            SToast.ToastShort(Application.getInstance().getString(R.string.login_get_user_fail));
            resetButton();
        } else if(VERIFY_CREDENTIALS_TAG.equals(tag)){
            
            String currentUsername = usernameEdit.getText().toString().trim();
            // Moves the current name to the front without duplicating it. For example, [a,b,c]
            // becomes [c,a,b] after logging in as c, and [d,a,b,c] after logging in as a new name
            // d.
            if(usernames.contains(currentUsername)){
                usernames.remove(currentUsername);
            }
            usernames.add(0, currentUsername);
            LoginUtil.commitUsername(usernames);
            
            LoginUtil.saveUserAndGoNext(LoginActivity.this, intent);
            
            Application.getInstance().hideSoftInputFromWindow(usernameEdit.getWindowToken());
            
            // The dialog is cancelled, but the login button is not re-enabled on this path.
            loginDialog.cancel();
        }
        
    }

    @Override
    public boolean onRefreshUiError(String tag, int httpReturnCode, String msg) {
        // Any request error re-enables the button and closes the dialog. It returns false for
        // either tag.
        resetButton();
        return false;
    }

    /**
     * Parses each response and, after a usable token response, starts the next request itself, so
     * the verify step always follows a token step from this screen.
     */
    @Override
    public void parseResult(String json, String tag) throws Exception {
        if (GET_TOKEN_TAG.equals(tag)) {
            // Both values are read from the token response and stored on currentUser and in the
            // fields, even when one of them is missing.
            token = StringUtil.getOAuthInfo(json, "oauth_token");
            secret = StringUtil.getOAuthInfo(json, "oauth_token_secret");
            currentUser.setAuthToken(token);
            currentUser.setAuthTokenSecret(secret);
            // Called for every token response, before the values are checked.
            LoginUtil.setApplicationReLogin();
            // Logs only whether each value arrived, not the value itself.
            SLog.d("oauth_token received : " + (token != null));
            SLog.d("access_token_secret received : " + (secret != null));
            
            // Stops the chain if either value is missing or empty. onRefreshUi reports the failure
            // for this tag.
            if(token == null || "".equals(token) ||
                    secret == null || "".equals(secret)){
                return;
            }
            // Publishes currentUser, which holds only the token pair at this point, and marks the
            // application as registered before the verify request is sent.
            UserObservable.getInstance().setData(currentUser);
            Application.getInstance().setRegisted(true);
            
            HttpDataRequest credentRequest = MBlog.getInstance().getVerifyCredentials();
            credentRequest.setTag(VERIFY_CREDENTIALS_TAG);
            TaskManager.startHttpDataRequset(credentRequest, this);
        }else if(VERIFY_CREDENTIALS_TAG.equals(tag)){
                        
            // Reassigned on every verify response. A null result skips the enrichment below, and
            // onRefreshUi then reports the failure.
            tempUser = JsonParser.parseUser(json);
            
            if (tempUser != null) {
                String currentPassword = passwordEdit.getText().toString().trim();
                
                // Falls back to the typed username when the server user has no email.
                if(tempUser.getEmail() == null || "".equals(tempUser.getEmail())){
                    tempUser.setEmail(this.usernameEdit.getText().toString().trim());
                }
                tempUser.setPassword(currentPassword);
                tempUser.setDefaultUser(true);
                // The token pair comes from the fields set by the earlier token step, so this
                // branch depends on that step having run first.
                tempUser.setAuthToken(token);
                tempUser.setAuthTokenSecret(secret);

                UserObservable.getInstance().setData(tempUser);
            }
        }
    }
    
    @Override
    public void applyTheme() {
        super.applyTheme();
        title.applyTheme(themeSettingsHelper);
        themeSettingsHelper.setViewBackgroudColor(LoginActivity.this, wholeView, R.color.login_background);
        themeSettingsHelper.setViewBackgroud(LoginActivity.this, usernameLay, R.drawable.login_input_bg);
        themeSettingsHelper.setViewBackgroudColor(LoginActivity.this, usernameEdit, R.color.login_edit_text_color);
        themeSettingsHelper.setViewBackgroudColor(LoginActivity.this, dropdownImg, R.color.login_edit_text_color);
        themeSettingsHelper.setViewBackgroudColor(LoginActivity.this, dropdownImgUp, R.color.login_edit_text_color);
        themeSettingsHelper.setViewBackgroudColor(LoginActivity.this, cancelImg, R.color.login_edit_text_color);
        
        themeSettingsHelper.setImageViewSrc(LoginActivity.this, dropdownImg, R.drawable.login_dropdown_arrow);
        themeSettingsHelper.setImageViewSrc(LoginActivity.this, dropdownImgUp, R.drawable.login_dropdown_arrow_up);
        themeSettingsHelper.setImageViewSrc(LoginActivity.this, cancelImg, R.drawable.cancel);
        
        themeSettingsHelper.setTextViewColor(LoginActivity.this, usernameEdit, R.color.login_text_front_color);
        themeSettingsHelper.setEditTextHitColor(LoginActivity.this, usernameEdit, R.color.login_edit_text_hint);
        themeSettingsHelper.setViewBackgroud(LoginActivity.this, latestLogin, R.drawable.login_latest_five_bg);
        themeSettingsHelper.setViewBackgroud(LoginActivity.this, passwordEdit, R.drawable.login_input_bg);
        themeSettingsHelper.setTextViewColor(LoginActivity.this, passwordEdit, R.color.login_text_front_color);
        themeSettingsHelper.setEditTextHitColor(LoginActivity.this, passwordEdit, R.color.login_edit_text_hint);
        // Padding is set after the background because assigning a background drawable can replace
        // a view's padding.
        passwordEdit.setPadding(15,0,0,0);
        themeSettingsHelper.setViewBackgroud(LoginActivity.this, loginButton, R.drawable.login_btn_bg);
        themeSettingsHelper.setTextViewColor(LoginActivity.this, loginButton, R.color.login_white);
		
		themeSettingsHelper.setTextViewColor(LoginActivity.this, qqLoginButton, R.color.qq_login_text_color);
		
		themeSettingsHelper.setViewBackgroud(LoginActivity.this, register, R.drawable.btn_login_register_bg);
		themeSettingsHelper.setTextViewColor(LoginActivity.this, register, R.color.login_register_btn);
    }
    
    
    /**
     * Whether the launching intent asked for this visit to be counted.
     */
    private boolean isUGCStatistics = false;
    /**
     *  增加UGC统计
     */
    private void statisticsUGC() {
    	// A missing "statistics" extra defaults to false, so the count is only added when the
    	// caller sets the extra to true. The check runs once per initActivity.
    	isUGCStatistics = getIntent().getBooleanExtra("statistics", false);
    	if (isUGCStatistics) {
    		// 进入ugc统计
    		StatisticsUtil.addOneUGC();
    	}
    }
}
