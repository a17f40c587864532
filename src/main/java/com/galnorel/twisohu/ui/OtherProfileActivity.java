/*
 * Shows another user's profile: a title, a card, a navigation bar and a flipper over three lists
 * (posts, followed, fans), plus a dialog that edits which of the viewer's groups this user is in.
 * initActivity reads the "user" extra: if it is missing the screen finishes, if its id is the
 * viewer's own it hands off to SelfProfileActivity, and otherwise it asks for fresh user info and
 * builds the views from the passed-in user through setProfile. Network replies come back tagged:
 * parseResult stores the parsed data in otherUser or groups, then onRefreshUi applies it through
 * refreshProfile or refreshGroupDialog. The group dialog asks for current membership each time it
 * is shown, toggles checks locally, and sends a comma-separated id list on "完成" only when
 * something changed.
 */
package com.galnorel.twisohu.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.net.api.JsonParser;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.model.pojo.HomePopupGroup;
import com.galnorel.twisohu.model.pojo.InitObject;
import com.galnorel.twisohu.model.pojo.Status;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.ui.adpter.OtherProfileDialogAdapter;
import com.galnorel.twisohu.ui.view.AbstractProfileListView;
import com.galnorel.twisohu.ui.view.FlipperView;
import com.galnorel.twisohu.ui.view.OnFlipperViewChanged;
import com.galnorel.twisohu.ui.view.OtherNavigationView;
import com.galnorel.twisohu.ui.view.OtherProfileCardView;
import com.galnorel.twisohu.ui.view.OtherProfileTitleView;
import com.galnorel.twisohu.ui.view.ProfileCardView;
import com.galnorel.twisohu.ui.view.ProfileConcernListView;
import com.galnorel.twisohu.ui.view.ProfileFansListView;
import com.galnorel.twisohu.ui.view.ProfileMBlogListView;
import com.galnorel.twisohu.ui.view.ProfileNavigationView;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.SToast;

import java.util.List;

public class OtherProfileActivity extends ProfileActivity{
	OtherProfileTitleView titleView = null;
	ProfileMBlogListView blogView = null;
	ProfileConcernListView concernView = null;
	ProfileFansListView fansView = null;
	List<Status> mStatuses = null;
	List<User> users = null;
	String userId = "";
	String nickname = "";
	User otherUser = null;
	ProfileNavigationView navView = null;
	FlipperView viewFlipper;;
	/**
	 * True only on the redirect to SelfProfileActivity; on that path the views are never looked
	 * up, so applyTheme skips them.
	 */
	boolean selfProfile = false;
	ImageButton quickTopButton1;
	ImageButton quickTopButton2;
	ImageButton quickTopButton3;
	/**
	 * Set to the measured height in setProfile and to the laid-out height in refreshProfile; stays
	 * 0 until then.
	 */
	int cardViewHeight;

	private View dialogView;
	private RelativeLayout dialogLoadingView;
	private ListView dialogListView;
	private View dialogListFooter;
	private OtherProfileDialogAdapter dialogAdapter;
	/**
	 * Marks pending group changes: set by toggling an item or by creating a group through
	 * REQUEST_ADD_GROUP, and cleared after the update is sent.
	 */
	private boolean isNeedUpdate = false;
	/**
	 * Carries the membership reply from parseResult to onRefreshUi, which clears it after use so a
	 * later reply cannot reuse stale groups.
	 */
	private HomePopupGroup[] groups;

	private static final String GET_USER_INFO_TAG = "getUserInfoTag";
	private static final String TAG_GET_USER_GROUP_BELONG = "tagGetUserGroupBelong";
	private static final String TAG_UPDATE_USER_GROUP = "tagUpdateUserGroup";

	private static final int REQUEST_ADD_GROUP = 501;

	/**
	 * Indexed by flipper position (0 posts, 1 followed, 2 fans); OnViewChanged indexes straight
	 * into it, so flipper ids must stay within 0..2.
	 */
	AbstractProfileListView[] listViews = new AbstractProfileListView[3];
	public static final int DIALOG_MANAGER_GROUP = 311;
	
	/**
	 * Holds the latest group request; the user-info request in initActivity uses a local variable
	 * of the same name instead.
	 */
	private HttpDataRequest request ;

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		SLog.v("sohu_activity_log", SLog.getTraceInfo());
		setContentView(R.layout.other_profile);
		otherUser = (User) getIntent().getSerializableExtra("user");
		if (otherUser == null) {
			finish();
		} else {
			otherUser.setFollowing(false);
			userId = otherUser.getId();
			SLog.d("userId: " + userId);
			if (userId.equals(UserObservable.getInstance().getData().getId())) {
				// own profile is shown by a dedicated activity
				selfProfile = true;
				Intent intent = new Intent();
				intent.setClass(this, SelfProfileActivity.class);
				startActivity(intent);
				finish();
			} else {
				// The reply is parsed into otherUser and then shown through refreshProfile, while
				// setProfile below first fills the views from the user passed in the intent.
				HttpDataRequest request = MBlog.getInstance().getUserInfo(
						userId);
				request.setTag(GET_USER_INFO_TAG);
				TaskManager.startHttpDataRequset(request, this);
				titleView = (OtherProfileTitleView) findViewById(R.id.other_profile_title_view);
				blogView = (ProfileMBlogListView) findViewById(R.id.lv_other_profile_mblog_list_view);
				concernView = (ProfileConcernListView) findViewById(R.id.lv_other_profile_concert_list_view);
				fansView = (ProfileFansListView) findViewById(R.id.lv_other_profile_fans_list_view);

				listViews[0] = blogView;
				listViews[1] = concernView;
				listViews[2] = fansView;

				viewFlipper = (FlipperView) findViewById(R.id.other_profile_view_flipper);

				viewFlipper
						.setViewChangedListener(new OnFlipperViewChanged() {

							@Override
							public void OnViewChanged(int preId, int nowId) {
								listViews[preId].setShowing(false);
								listViews[nowId].setShowing(true);

								// Only the posts list is initialised in setProfile; the followed
								// and fans lists load on their first flip.
								if (!listViews[nowId].isInited()) {
									listViews[nowId].init();
								}
							}

						});

				quickTopButton1 = (ImageButton) findViewById(R.id.ib_self_profile_quick_to_top1);
				quickTopButton2 = (ImageButton) findViewById(R.id.ib_self_profile_quick_to_top2);
				quickTopButton3 = (ImageButton) findViewById(R.id.ib_self_profile_quick_to_top3);
				setProfile(otherUser);
			}
		}
	}

	/**
	 * The card is wired to the fans list and the nav view before init, and is measured before its
	 * height is read.
	 */
	public void setProfile(User otherUser) {
			titleView.setTitle(otherUser.getNickName());
			navView = (OtherNavigationView) findViewById(R.id.other_profile_nav_view);
			cardView = (ProfileCardView) findViewById(R.id.other_profile_card_view);
			cardView.setFansListView(fansView);
			cardView.registerReceiver();
			cardView.setUser(otherUser);
			cardView.setNavView(this.navView);
			cardView.init();
			this.measureView(cardView);
			cardViewHeight = cardView.getMeasuredHeight();
			navView.init(this, otherUser);
			navView.setViewFlipper(this.viewFlipper);
			blogView.setUserId(this.userId);
			concernView.setUserId(this.userId);
			fansView.setUserId(this.userId);
			blogView.setQuickTopButton(quickTopButton1);
			concernView.setQuickTopButton(quickTopButton2);
			fansView.setQuickTopButton(quickTopButton3);
			blogView.init();
	}

	public void refreshProfile(User otherUser) {
		titleView.setTitle(otherUser.getNickName());
		navView.setNumbers(otherUser);
		cardView.setUserInfo(otherUser);
		this.measureView(cardView);
		cardViewHeight = cardView.getHeight();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A group was created from the dialog footer: the list is reloaded, scrolled to its end,
		// and the dialog is marked as changed so "完成" submits even without a toggle.
		if (requestCode == REQUEST_ADD_GROUP) {
			if (resultCode == RESULT_OK) {
				isNeedUpdate = true;
				dialogAdapter.resetDataAndNotifyDataSetChanged();
				dialogListView.setSelection(dialogAdapter.getCount());
			}
		} else {
			// Any other OK result is passed on so the caller of this screen also sees RESULT_OK.
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onRefreshUi(String tag, int httpReturnCode) {
		if (GET_USER_INFO_TAG.equals(tag)) {
			refreshProfile(otherUser);
		} else if (tag.equals(TAG_GET_USER_GROUP_BELONG)) {
			refreshGroupDialog(groups);
			groups = null;
		} else if (tag.equals(TAG_UPDATE_USER_GROUP)) {
			SToast.ToastShort("分组修改成功");
		}
	}

	@Override
	public void refreshUser() {

	}

	/**
	 * Returns true only for the two group tags, meaning the error is handled here; every other tag
	 * returns false.
	 */
	public boolean onRefreshUiError(String tag, int httpReturnCode,String httpReturnMsg) {
		if (tag.equals(TAG_GET_USER_GROUP_BELONG)) {
			// On a failed membership lookup the spinner is still swapped for the list, just with
			// no groups pre-checked.
			refreshGroupDialog(null);
		}else if(tag.equals(TAG_UPDATE_USER_GROUP)){
			SToast.ToastShort(httpReturnMsg);
		}
		else {
			return false;
		}
		return true;
	}

	/**
	 * Reveals the list and checks every adapter group whose id appears in the reply; for example,
	 * adapter groups A, B, C and reply [B] check only B. It never unchecks.
	 */
	private void refreshGroupDialog(HomePopupGroup[] groups) {
		dialogLoadingView.setVisibility(View.INVISIBLE);
		dialogListView.setVisibility(View.VISIBLE);
		if (groups != null) {
			// mark the groups the user already belongs to
			List<HomePopupGroup> homePopupGroups = dialogAdapter.getData();
			for (HomePopupGroup tmpGroup : homePopupGroups) {
				for (HomePopupGroup tmpGroup2 : groups) {
					if (tmpGroup.getGroupId().equals(tmpGroup2.getGroupId())) {
						tmpGroup.setCheck(true);
						break;
					}
				}
			}
			dialogAdapter.notifyDataSetChanged();
		}
	}

	public void getUserGroupBelong(String friendId) {
		request = MBlog.getInstance().getUserGroupBelong(friendId);
		request.setTag(TAG_GET_USER_GROUP_BELONG);
		TaskManager.startHttpDataRequset(request, this);
	}

	public void updateUserGroup(String groupId, String friendId) {
		request = MBlog.getInstance().updateUserGroup(groupId, friendId);
		request.setTag(TAG_UPDATE_USER_GROUP);
		TaskManager.startHttpDataRequset(request, this);
	}

	/**
	 * The membership tag is matched ignoring case and the other two exactly; the update reply
	 * carries nothing to parse.
	 */
	public void parseResult(String result, String tag) throws Exception {
		if (GET_USER_INFO_TAG.equals(tag)) {
			otherUser = JsonParser.parseUser(result);
		} else if (TAG_GET_USER_GROUP_BELONG.equalsIgnoreCase(tag)) {
			groups = JsonParser.parseGroupList(result);
		} else if (tag.equals(TAG_UPDATE_USER_GROUP)) {

		}
	}

	@Override
	protected void onDestroy() {
		// Each view is null-checked because on the finish and redirect paths none of them were
		// looked up.
		if (blogView != null) {
			blogView.removeSettingObserver();
			blogView.unregisterReceiver();
			blogView.clearData();
			blogView.setAdapter(null);
		}
		if (concernView != null) {
			concernView.unregisterReceiver();
			concernView.clearData();
			concernView.setAdapter(null);
		}
		if (fansView != null) {
			fansView.unregisterReceiver();
			fansView.clearData();
			fansView.setAdapter(null);
		}
		if(this.cardView!=null){
			((OtherProfileCardView)cardView).unregisterReceiver();
			cardView.dismissPopupWin();
			cardView.removeAllViewsInLayout();
		}
		if(this.titleView!=null){
			titleView.removeAllViewsInLayout();
		}
		super.onDestroy();
	}

	/**
	 * Each showing fires a fresh membership request; the list stays hidden behind the loading view
	 * until refreshGroupDialog runs.
	 */
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (id == DIALOG_MANAGER_GROUP) {
			getUserGroupBelong(userId);
		}
		super.onPrepareDialog(id, dialog);
	}

	/**
	 * No removeDialog is called here, so the framework builds this dialog once and reuses it; the
	 * adapter and views kept in fields live as long as it does.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_MANAGER_GROUP:
			dialogView = getLayoutInflater().inflate(
					R.layout.layout_otherprofile_dialog_list, null);
			dialogLoadingView = (RelativeLayout) dialogView.findViewById(R.id.lay_other_profile_dialog_loading);
			dialogListView = (ListView) dialogView.findViewById(R.id.lv_other_profile_dialog_list);
			dialogListFooter = getLayoutInflater().inflate(R.layout.layout_otherprofile_list_dialog_add, null);
			dialogListView.addFooterView(dialogListFooter);
			dialogAdapter = new OtherProfileDialogAdapter(OtherProfileActivity.this);
			dialogListView.setAdapter(dialogAdapter);

			dialog = new AlertDialog.Builder(OtherProfileActivity.this)
					.setTitle("管理分组")
					.setView(dialogView)
					.setPositiveButton("完成",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									// With no changes, "完成" only closes the dialog without any
									// request.
									if (isNeedUpdate) {
										// send the checked group ids as a comma separated list
										StringBuilder groupIds = new StringBuilder();
										List<HomePopupGroup> homePopupGroups = dialogAdapter.getData();
										for (HomePopupGroup tmpGroup : homePopupGroups) {
											if (tmpGroup.isCheck()) {
												groupIds.append(tmpGroup.getGroupId()).append(",");
											}
										}
										String groupIdsStr = groupIds.toString();
										// Trims the trailing comma: checked ids 3 and 7 give
										// "3,7," then "3,7"; with nothing checked an empty string
										// is sent.
										if ((groupIdsStr.length() > 0) && groupIdsStr.endsWith(",")) {
											groupIdsStr = groupIdsStr.substring(0,groupIdsStr.length() - 1);
										}
										updateUserGroup(groupIdsStr,userId);
										isNeedUpdate = false;
									} else {
										return;
									}
								}
							}).create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				public void onDismiss(DialogInterface dialog) {
					// Clears the check flag on every group in the viewer's InitObject and stores
					// the array back; it returns early when there is no InitObject or group array.
					User user = UserObservable.getInstance().getData();
					InitObject initObject = user.getInitObject();
					if (initObject == null || initObject.getGroups() == null)
						return;
					HomePopupGroup[] homePopupGroup = initObject.getGroups();
					for (HomePopupGroup Group : homePopupGroup) {
						Group.setCheck(false);
					}
					initObject.setGroups(homePopupGroup);
				}
			});
			dialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Any toggle marks the dialog as changed, even when a second tap restores the
					// original state.
					isNeedUpdate = true;
					HomePopupGroup group = (HomePopupGroup) dialogAdapter
							.getItem(position);
					if (group.isCheck()) {
						group.setCheck(false);
					} else {
						group.setCheck(true);
					}
					dialogAdapter.notifyDataSetChanged();
				}
			});

			dialogListFooter.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// The extra tells CreateGroupActivity it was opened from this screen; an OK
					// result comes back under REQUEST_ADD_GROUP.
					Intent intent = new Intent(OtherProfileActivity.this,CreateGroupActivity.class);
					intent.putExtra("com.galnorel.twisohu.create.group.from.other.profile",true);
					startActivityForResult(intent,REQUEST_ADD_GROUP);
				}
			});

			break;
		default:
			break;
		}
		return dialog;
	}
	public void applyTheme() {
		super.applyTheme();
		if (!selfProfile) {
			titleView.applyTheme(themeSettingsHelper);
			cardView.applyTheme(themeSettingsHelper);
			navView.applyTheme(themeSettingsHelper);
			blogView.applyTheme(themeSettingsHelper);
			concernView.applyTheme(themeSettingsHelper);
			fansView.applyTheme(themeSettingsHelper);
			themeSettingsHelper.setImageViewSrc(this, quickTopButton1,
					R.drawable.button_gotop);
			themeSettingsHelper.setImageViewSrc(this, quickTopButton2,
					R.drawable.button_gotop);
			themeSettingsHelper.setImageViewSrc(this, quickTopButton3,
					R.drawable.button_gotop);
		}
	}
	/**
	 * Returns the last stored card height, or 0 before setProfile has run.
	 */
	public int getCardHeight() {
		return cardViewHeight;
	}
	
	
}
