/*
 * Edits the user's nickname, introduction and sex, using the inherited `user` and `layout`. `init`
 * fills the fields from `user`, keeps a live 140-character counter for the introduction, and
 * installs the OK listener. On OK, a valid nickname leads to an update request with this dialog as
 * its response handler, and the dialog closes. `parseResult` replaces `user` with the parsed
 * reply. `onRefreshUi` then pushes it to the optional card view, to `UserUtil` and to
 * `UserInfoDB`.
 */
package com.galnorel.twisohu.ui.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.net.api.JsonParser;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.view.ProfileCardView;
import com.galnorel.twisohu.utils.DialogUtil;
import com.galnorel.twisohu.utils.SToast;
import com.galnorel.twisohu.utils.TFormat;
import com.galnorel.twisohu.utils.UserInfoDB;
import com.galnorel.twisohu.utils.UserUtil;

import java.util.regex.Matcher;

/**
 * 修改用户资料
 */
public class ModifyUserInfoDialog extends AbstractModifyDialog implements
		HttpDataResponse {
	/**
	 * Set on the update request and checked in `parseResult`, so only that reply replaces `user`.
	 */
	private static final String GET_UPDATE_USER_INFO = "getUpdateUserInfo";

	/**
	 * The nickname loaded in `init`. The OK listener compares against it to detect an unchanged
	 * name.
	 */
	String nickName = null;

	EditText nickNameEdit = null;
	EditText introduceEdit = null;
	RadioButton maleRadio = null;
	RadioButton femaleRadio = null;

	ProfileCardView cardView;
	TextView remainText;

	public ModifyUserInfoDialog(Context context, int resource) {
		super(context, resource);
	}

	public ProfileCardView getCardView() {
		return cardView;
	}

	public void setCardView(ProfileCardView cardView) {
		this.cardView = cardView;
	}

	protected void init() {
		title = "修改资料";
		okClickLsn = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Called first so that the failing branches below, which only toast, leave the
				// dialog as `notDismiss` sets it. Only the success branch calls
				// `DialogUtil.dismiss`.
				DialogUtil.notDismiss(dialog);
				String UpdateNickName = nickNameEdit.getText().toString();
				// The name must match the `TFormat` pattern and then pass `checkNickName`. If
				// `checkNickName` fails, this listener shows nothing and sends nothing.
				Matcher m = TFormat.matchNickname(UpdateNickName);
				if (!m.matches()) {
					SToast.ToastShort("昵称不符合规则");
				} else if (TFormat.checkNickName(UpdateNickName)) {
					// An unchanged name, ignoring case, is sent as an empty string. For example,
					// stored "Tom" and typed "tom" sends "".
					if (UpdateNickName.equalsIgnoreCase(nickName)) {
						UpdateNickName = "";
					}
					String introduce = introduceEdit.getText().toString().trim();
					// A blank introduction is sent as the fixed marker string instead of an empty
					// value.
					if ("".equals(introduce)) {
						introduce = "#$?$#";
					}
					String sex;
					// Female is sent as "0" and anything else as "1", matching the "0" check in
					// `init`.
					if (femaleRadio.isChecked()) {
						sex = "0";
					} else {
						sex = "1";
					}
					HttpDataRequest request = MBlog.getInstance()
							.getUpdateUserInfo(UpdateNickName, sex, introduce);
					request.setTag(GET_UPDATE_USER_INFO);
					// Replies come back through this dialog's `parseResult`, `onRefreshUi` and
					// `onRefreshUiError`, so it must stay the handler even after it is dismissed.
					TaskManager.startHttpDataRequset(request,
							ModifyUserInfoDialog.this);

					DialogUtil.dismiss(dialog);
					ModifyUserInfoDialog.this.dismiss();
					// Uses the nickname field's window token to close the soft keyboard.
					Application.getInstance().hideSoftInputFromWindow(nickNameEdit.getWindowToken());
				}
			}
		};

		nickNameEdit = (EditText) layout
				.findViewById(R.id.tv_modify_user_info_nickname);

		introduceEdit = (EditText) layout
				.findViewById(R.id.tv_modify_user_info_introduce);

		maleRadio = (RadioButton) layout
				.findViewById(R.id.rb_modify_user_info_male);
		femaleRadio = (RadioButton) layout
				.findViewById(R.id.rb_modify_user_info_female);

		nickName = user.getNickName();
		nickNameEdit.setText(nickName);
		// Requires a non-null nickname. The cursor goes to the end of the name.
		nickNameEdit.setSelection(nickName.length());
		
		remainText = ((TextView) layout.findViewById(R.id.modify_user_info_introduce_remain));	
		
		String desc = user.getDescription();
		// A missing or empty description is replaced by the placeholder string resource, and that
		// text is then counted against the 140 limit.
		if (desc == null || "".equals(desc)) {
			desc = Application.getInstance().getString(R.string.string_no_description);
		}
		introduceEdit.setText(desc);
		// Shows the characters left out of 140. For example, 30 characters gives "+110", and 140
		// or more gives "+0".
		if( 140 - desc.length() <= 0){
			remainText.setText("+0");
		} else{
			remainText.setText("+" + (140 - desc.length()));
		}
		introduceEdit.setSelection(desc.length());
		introduceEdit.addTextChangedListener(new TextWatcher() {

			// The text passed to `onTextChanged`, read in `afterTextChanged` to measure the new
			// length.
			CharSequence temp;
			int selectionStart;
			int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Cuts typing that goes past 140 characters. For example, 143 characters with the
				// cursor at 50 deletes the range 47..50. The cursor then moves to the start of the
				// deleted range.
				selectionStart = introduceEdit.getSelectionStart();
				selectionEnd = introduceEdit.getSelectionEnd();
				int tempLength = temp.length();
				int remainLength = 140
						- tempLength;
				// For over-long text this briefly shows a negative count, such as "+-3" for 143
				// characters.
				remainText.setText("+" + remainLength);
				if( tempLength > 140 ) {
					SToast.ToastShort(Application.getInstance().getString(R.string.edit_content_limit));
					s.delete(selectionStart
							- (tempLength - 140),
						selectionEnd);
					int tempSelection = selectionStart - (tempLength - 140);
					// `setText` fires this watcher again with 140 characters, which rewrites the
					// counter to "+0" and skips this branch.
					introduceEdit.setText(s);
					introduceEdit.setSelection(tempSelection);
				}
			}
		});
		// "0" selects female. Any other value, including null, selects male.
		if ("0".equals(user.getSex())) {
			maleRadio.setChecked(false);
			femaleRadio.setChecked(true);
		} else {
			maleRadio.setChecked(true);
			femaleRadio.setChecked(false);
		}
	}

	@Override
	public void onRefreshUi(String tag, int httpReturnCode) {
		// `user` holds what `parseResult` stored, so a null parse result ends here with the
		// failure toast.
		if (user == null) {
			SToast.ToastShort("修改资料失败");
			return;
		}
		if (cardView != null) {
			cardView.setUserInfo(user);
		}

		SToast.ToastShort("修改资料成功");
		
		// Runs first. The database is then written from `UserObservable`'s current data, not from
		// `user` directly.
		UserUtil.updateUserInfo(user);
		UserInfoDB.getInstance().updateNotSetDefault(UserObservable.getInstance().getData());
	}

	@Override
	public void parseResult(String json, String tag) throws Exception {
		if (GET_UPDATE_USER_INFO.equals(tag)) {
			// Replaces the inherited `user`. Other tags leave it unchanged.
			user = JsonParser.parseUser(json);

		}
	}

	@Override
	public boolean onRefreshUiError(String tag, int httpReturnCode, String msg) {
		return false;
	}

}
