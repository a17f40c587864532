/*
 * Provides a screen that either creates a new group or renames an existing one, sends the change
 * through MBlog and TaskManager, and then updates the cached group list held by UserObservable. If
 * the intent carries a group as JSON, the screen edits that group; otherwise it creates a new one.
 * Each edit of the name field calls setStatus, which restyles the save button by the name's GBK
 * byte length. The save handler checks the name before starting a tagged request. The
 * HttpDataResponse callbacks branch on that tag: parseResult fills or renames the group field, and
 * onRefreshUi copies that group into the cached list before closing with RESULT_OK.
 */
package com.galnorel.twisohu.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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
import com.galnorel.twisohu.model.pojo.HomePopupGroup;
import com.galnorel.twisohu.model.pojo.InitObject;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.ui.view.TitleButton;
import com.galnorel.twisohu.utils.SToast;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CreateGroupActivity extends BaseActivity implements
		HttpDataResponse {
	private TitleButton delete;
	private EditText groupName;
	private Button save;
	private ImageView cancel;
	private HttpDataRequest request;
	private LinearLayout wholeView;
	private LinearLayout titleLinear;
	private TextView title;
	private LinearLayout groupNameLinear;
	private TextView hintText;
	/**
	 * Trimmed name from the last accepted save click; parseResult copies it into the group after
	 * an update.
	 */
	private String name;
	/**
	 * Message for the progress dialog; onCreateDialog reads it, so it must be assigned before
	 * showDialog builds that dialog.
	 */
	private String content;
	/**
	 * In edit mode this holds the group parsed from the intent; in create mode it stays null until
	 * parseResult fills it from the server response.
	 */
	private HomePopupGroup group;
	private MBlog mb = null;
	/**
	 * Read by onRefreshUi, which marks a newly created group as checked when this is true.
	 */
	private boolean isFromOtherProfile;

	/**
	 * Dialog ids passed to showDialog and handled in onCreateDialog.
	 */
	private static final int CREATE_DIALOG_DELETE = 200;
	private static final int CREATE_PROGRESS_DIALOG = 201;

	/**
	 * Request tags; every callback compares the incoming tag case-insensitively against these to
	 * pick its branch.
	 */
	private static final String TAG_ADD_GROUP = "tagAddGroup";
	private static final String TAG_UPDATE_GROUP = "tagUpdateGroup";
	private static final String TAG_DELETE_GROUP = "tagDeleteGroup";

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.layout_create_group);

		// initData writes into the views, so initViews must run first; the text watcher is
		// attached later, in initListeners.
		initViews();
		initData();
		initListeners();
	}

	private void initViews() {
		wholeView = (LinearLayout) findViewById(R.id.lay_create_group);
		titleLinear = (LinearLayout) findViewById(R.id.lay_title_whole);
		title = (TextView) findViewById(R.id.tv_title_text);
		delete = (TitleButton) findViewById(R.id.tb_title_delete);
		groupNameLinear = (LinearLayout) findViewById(R.id.lay_create_group_name);
		groupName = (EditText) findViewById(R.id.et_create_group_name);
		hintText = (TextView) findViewById(R.id.tv_create_group_hint);
		cancel = (ImageView) findViewById(R.id.iv_create_group_cancel);
		save = (Button) findViewById(R.id.bt_create_group_save);
	}

	private void initData() {
		if (getIntent().hasExtra("com.galnorel.twisohu.group")) {

			String json = getIntent().getStringExtra(
					"com.galnorel.twisohu.group");
			Gson gson = new Gson();
			group = gson.fromJson(json, HomePopupGroup.class);
			groupName.setText(group.getGroupName());
			// Moves the cursor after the prefilled name; for a two-character name it lands at
			// index 2.
			groupName.setSelection(group.getGroupName().toString().length());
			// The title delete button is hidden in edit mode.
			delete.setVisibility(View.GONE);
			title.setText("编辑分组");
		}

		if (getIntent().hasExtra("com.galnorel.twisohu.create.group.from.other.profile")) {
			isFromOtherProfile = getIntent().getBooleanExtra("com.galnorel.twisohu.create.group.from.other.profile", false);
		}
		// The text watcher is not attached yet, so the button state for the prefilled text is
		// computed here once.
		setStatus(groupName.getText().toString());
		mb = MBlog.getInstance();
	}

	private void initListeners() {
		delete.setOnButtonClick(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showDialog(CREATE_DIALOG_DELETE);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clearing the text fires the text watcher, so setStatus hides this cancel icon
				// again.
				groupName.setText("");
			}
		});
		groupName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				setStatus(groupName.getText().toString());
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A name of spaces only passes this check but trims to empty and triggers the
				// empty-name toast below.
				if (groupName.getText().toString().length() != 0) {
					name = groupName.getText().toString().trim();
					// Saving an unchanged name in edit mode closes the screen without a request.
					if (group != null
							&& group.getGroupName().equals(name)) {
						finish();
					} else {
						if (name.length() == 0) {
							SToast.ToastShort("组名不能为空");
						} else {
							// GBK uses two bytes per Chinese character and one per ASCII
							// character, so 12 bytes allows 6 Chinese or 12 Latin characters;
							// "好友abc" counts 4 + 3 = 7.
							if (getStringGBKLength(name) <= 12) {
								// get old grouplist
								User user = UserObservable.getInstance()
										.getData();
								HomePopupGroup[] groups = user.getInitObject()
										.getGroups();
								// Exact, case-sensitive match against the cached groups; an
								// unchanged edit name already returned above, so it never matches
								// itself here.
								for (HomePopupGroup temp : groups) {
									if (temp.getGroupName().equals(name)) {
										SToast.ToastShort("组名已存在");
										return;
									}
								}
								// The cap is checked after the duplicate check and only fires when
								// creating while more than 20 groups already exist, so a 21st can
								// still be created.
								if (group == null && groups.length > 20) {
									SToast.ToastShort("分组已达上限");
									return;
								}
								// The request is started before the dialog is shown; content is
								// still assigned before showDialog runs, which is when it is read.
								if (group != null) {// Edit group Name
									updateGroup(group, name);
									content = "正在更新分组";
									showDialog(CREATE_PROGRESS_DIALOG);
								} else {// Create group
									createGroup(name);
									content = "正在创建分组";
									showDialog(CREATE_PROGRESS_DIALOG);
								}
							} else {
								SToast.ToastShort("组名太长啦");
							}

						}
					}
				}

			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Stays null for unknown ids, so those ids get no dialog.
		ProgressDialog tmpDialog = null;
		switch (id) {

		case CREATE_DIALOG_DELETE: {
			AlertDialog alertDialog = new AlertDialog.Builder(this)
					.setTitle("确定删除分组？")
					.setMessage("好友不会取消关注，可在全部里找到")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Starts the delete request for the current group's id; no
									// progress dialog is shown for deletes.
									deleteGroup(group.getGroupId());
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).create();
			return alertDialog;
		}

		case CREATE_PROGRESS_DIALOG: {
			// Cannot be dismissed by the user; the success and error callbacks remove it with
			// removeDialog, so the next showDialog builds it again with the current content.
			tmpDialog = new ProgressDialog(CreateGroupActivity.this);
			tmpDialog.setTitle(null);
			tmpDialog.setIcon(null);
			tmpDialog.setMessage(content);
			tmpDialog.setCanceledOnTouchOutside(false);
			tmpDialog.setCancelable(false);
			break;
		}
		default:
			break;
		}
		return tmpDialog;

	}

	/**
	 * Sets the cancel icon and save button to one of three states: empty, longer than 12 GBK
	 * bytes, or valid. Colors and backgrounds come from the day or night set according to the
	 * current theme.
	 */
	private void setStatus(String str) {
		boolean isLight = themeSettingsHelper.isDefaultTheme();
		groupName.setHintTextColor(isLight ? getResources().getColor(
				R.color.login_edit_text_hint) : getResources().getColor(
				R.color.night_login_edit_text_hint));

		if (str.length() == 0) {
			cancel.setVisibility(View.GONE);
			save.setText("保存");
			save.setClickable(true);
			save.setBackgroundResource(isLight ? R.drawable.btn_login_register_bg_press
					: R.drawable.night_btn_login_register_bg_press);
			save.setTextColor(isLight ? getResources().getColor(
					R.color.login_register_btn) : getResources().getColor(
					R.color.night_login_register_btn));

		} else if (getStringGBKLength(str) > 12) {
			// Too-long state: the button text turns into the warning and the button is made
			// unclickable.
			cancel.setVisibility(View.VISIBLE);
			save.setText("组名太长啦");
			save.setClickable(false);
			save.setBackgroundResource(isLight ? R.drawable.btn_user_manage_delete_normal
					: R.drawable.night_btn_user_manage_delete_normal);
			save.setTextColor(isLight ? getResources().getColor(
					R.color.user_manager_del_btn_color) : getResources()
					.getColor(R.color.night_user_manager_del_btn_color));

		} else {

			// Valid state: the cancel icon shows and the save button is enabled with its normal
			// style.
			cancel.setVisibility(View.VISIBLE);
			save.setText("保存");
			save.setClickable(true);
			save.setBackgroundResource(isLight ? R.drawable.login_btn_bg
					: R.drawable.night_login_btn_bg);
			save.setTextColor(isLight ? getResources().getColor(
					R.color.login_white) : getResources().getColor(
					R.color.night_login_white));
		}
	}
	
	/**
	 * Returns the GBK byte count, or 0 if the encoding is unavailable, in which case every length
	 * check passes.
	 */
	private int getStringGBKLength(String str) {
		int length = 0;
		try {
			length = str.getBytes("GBK").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return length;
	}

	/**
	 * Each request helper stores the request, tags it so the callbacks can route it, and starts it
	 * with this activity as the response handler.
	 */
	private void createGroup(String name) {
		request = mb.addGroup(name);
		request.setTag(TAG_ADD_GROUP);
		TaskManager.startHttpDataRequset(request, this);
	}

	private void updateGroup(HomePopupGroup group, String name) {
		request = mb.updateGroup(group.getGroupId(), name);
		request.setTag(TAG_UPDATE_GROUP);
		TaskManager.startHttpDataRequset(request, this);
	}

	private void deleteGroup(String groupId) {
		request = mb.deleteGroup(groupId);
		request.setTag(TAG_DELETE_GROUP);
		TaskManager.startHttpDataRequset(request, this);
	}

	@Override
	public void onRefreshUi(String tag, int httpReturnCode) {
		// Appends the group built by parseResult to a copy of the cached array, then republishes
		// the user so observers see the new list. If there is no cached list, only the toast and
		// finish run.
		if (tag.equalsIgnoreCase(TAG_ADD_GROUP)) {
			User user = UserObservable.getInstance().getData();
			InitObject initObject = user.getInitObject();
			if (initObject != null && initObject.getGroups() != null) {
				HomePopupGroup[] groupList = initObject.getGroups();
				List<HomePopupGroup> data = new ArrayList<HomePopupGroup>(
						Arrays.asList(groupList));
				if (isFromOtherProfile) {
					// Marks the new group as checked when the screen was opened from another
					// user's profile.
					group.setCheck(true);
				}
				data.add(group);
				groupList = data.toArray(new HomePopupGroup[data.size()]);
				initObject.setGroups(groupList);
				user.setInitObject(initObject);
				UserObservable.getInstance().setData(user);
			}
			SToast.ToastShort("创建分组成功");
			removeDialog(CREATE_PROGRESS_DIALOG);
			setResult(RESULT_OK);
			finish();
		} else if (tag.equalsIgnoreCase(TAG_UPDATE_GROUP)) {
			User user = UserObservable.getInstance().getData();
			InitObject initObject = user.getInitObject();
			if (initObject != null && initObject.getGroups() != null) {
				HomePopupGroup[] groupList = initObject.getGroups();
				// Renames cached entries in place by id; parseResult has already set the new name
				// on the group field.
				for (HomePopupGroup temp : groupList) {
					if (temp.getGroupId().equals(group.getGroupId())) {
						temp.setGroupName(group.getGroupName());
					}
				}
				initObject.setGroups(groupList);
				user.setInitObject(initObject);
				UserObservable.getInstance().setData(user);
			}
			SToast.ToastShort("修改分组成功");
			removeDialog(CREATE_PROGRESS_DIALOG);
			setResult(RESULT_OK);
			finish();
		} else if (tag.equalsIgnoreCase(TAG_DELETE_GROUP)) {
			User user = UserObservable.getInstance().getData();
			InitObject initObject = user.getInitObject();
			if (initObject != null && initObject.getGroups() != null) {
				HomePopupGroup[] groupList = initObject.getGroups();
				List<HomePopupGroup> data = new ArrayList<HomePopupGroup>(
						Arrays.asList(groupList));
				// Removes cached entries whose id matches the deleted group.
				for (int i = 0; i < data.size(); i++) {
					HomePopupGroup temp = data.get(i);
					if (temp.getGroupId().equals(group.getGroupId())) {
						data.remove(i);
					}
				}
				groupList = data.toArray(new HomePopupGroup[data.size()]);
				initObject.setGroups(groupList);
				user.setInitObject(initObject);
				UserObservable.getInstance().setData(user);
			}
			SToast.ToastShort("删除分组成功");
			// No removeDialog here, because deleting never shows the progress dialog.
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public boolean onRefreshUiError(String tag, int httpReturnCode, String data) {
		// Returns true only for the three known tags after showing the server message, and false
		// for any other tag.
		boolean flag = false;
		if (tag.equalsIgnoreCase(TAG_ADD_GROUP)) {
			flag = true;
			SToast.ToastShort(data);
			removeDialog(CREATE_PROGRESS_DIALOG);
		} else if (tag.equalsIgnoreCase(TAG_UPDATE_GROUP)) {
			flag = true;
			SToast.ToastShort(data);
			removeDialog(CREATE_PROGRESS_DIALOG);
		} else if (tag.equalsIgnoreCase(TAG_DELETE_GROUP)) {
			flag = true;
			SToast.ToastShort(data);
		}
		return flag;
	}

	@Override
	public void parseResult(String json, String tag) throws Exception {
		if (tag.equalsIgnoreCase(TAG_ADD_GROUP)) {
			// For an add, the server response is the only source of the new group's id, which the
			// add branch of onRefreshUi relies on.
			group = JsonParser.parseGroup(json);
		} else if (tag.equalsIgnoreCase(TAG_UPDATE_GROUP)) {
			// An update only copies the accepted name into the existing group, so the update
			// branch of onRefreshUi can rename the cached entry by id.
			group.setGroupName(name);
		} else if (tag.equalsIgnoreCase(TAG_DELETE_GROUP)) {

		}
	}

	/**
	 * Builds a non-cancelable progress dialog with the given message for the given activity.
	 */
	public ProgressDialog createProgressDialog(Activity activity,
			String message) {
		ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(false);
		return progressDialog;
	}

	@Override
	public void applyTheme() {
		// The base class theme is applied first, then this screen's views are restyled.
		super.applyTheme();

		themeSettingsHelper.setViewBackgroudColor(this, wholeView,
				R.color.create_group_background);
		themeSettingsHelper.setViewBackgroud(this, titleLinear,
				R.drawable.title_bar_normal);
		themeSettingsHelper.setTextViewColor(this, title,
				R.color.writing_title_text_color_white);
		delete.applyTheme(themeSettingsHelper, R.drawable.title_bar_delete);
		themeSettingsHelper.setViewBackgroud(this, groupNameLinear,
				R.drawable.login_input_bg);
		themeSettingsHelper.setViewBackgroudColor(this, groupName,
				R.color.login_edit_text_color);
		themeSettingsHelper.setTextViewColor(this, groupName,
				R.color.login_text_front_color);
		themeSettingsHelper.setEditTextHitColor(this, groupName,
				R.color.login_edit_text_hint);

		themeSettingsHelper.setViewBackgroudColor(this, cancel,
				R.color.login_edit_text_color);
		themeSettingsHelper.setImageViewSrc(this, cancel, R.drawable.cancel);
		themeSettingsHelper.setTextViewColor(this, hintText,
				R.color.create_group_hint_background);
		themeSettingsHelper.setViewBackgroud(this, groupNameLinear,
				R.drawable.login_input_bg);

		// The save button and hint colors depend on the theme, so the button state is recomputed
		// after a theme change.
		setStatus(groupName.getText().toString());
	}

}
