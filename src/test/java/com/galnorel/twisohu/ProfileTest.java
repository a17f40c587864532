/*
 * Robolectric tests that drive the signed-in user's own profile tab and another user's profile
 * against the server the test app talks to, checking counts, lists, dialogs, popups and the
 * screens they open. Every flow starts from ownProfile, which signs in, builds the tab host, waits
 * for the tab's server requests to finish and returns the embedded profile activity. bob builds on
 * it by opening the first followed user. The main field is set there and later read back to reach
 * the same tab instance, so those helpers must run first in each test. Replies from the server are
 * mostly detected by polling the latest toast text.
 */
package com.galnorel.twisohu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ComponentCaller;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnorel.twisohu.bussiness.task.HttpDataRequestPool;
import com.galnorel.twisohu.model.pojo.HomePopupGroup;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.ui.AtActivity;
import com.galnorel.twisohu.ui.MainActivity;
import com.galnorel.twisohu.ui.OtherProfileActivity;
import com.galnorel.twisohu.ui.RecommendActivity;
import com.galnorel.twisohu.ui.SelfProfileActivity;
import com.galnorel.twisohu.ui.view.PullToRefreshFrameLayout;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Issue 10: the own profile (tab 2), its lists and dialogs; another user's profile and what it offers. */
public class ProfileTest extends AppTest {
	/**
	 * Used for string resources, the package manager shadow and the storage broadcast, so expected
	 * texts follow the app's own resources.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Set only by ownProfile; tests that look up the profile tab through it must have called
	 * ownProfile or bob first.
	 */
	private MainActivity main;

	/** Alice signs in, the tab screen opens, she taps "my profile" and it shows her counts from the server. */
	private SelfProfileActivity ownProfile() {
		signIn("alice@example.com", "alice123");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the init model (her groups) arrives before she moves on
		waitFor(() -> UserObservable.getInstance().getData().getInitObject() != null);
		main.findViewById(R.id.btn_navigate_view_profile).performClick();
		// the tab asks the server for her data as it opens and shows the answers before she goes on
		HttpDataRequestPool pool = HttpDataRequestPool.getInstance();
		// The pool counts as idle when nothing is queued and both processing flags are false;
		// comparing with a fresh boolean[2] also requires the state array to have exactly two
		// slots.
		waitFor(() -> ((List<?>) ReflectionHelpers.getField(pool, "mHttpPrepareQueue")).isEmpty()
				&& Arrays.equals(new boolean[2], ReflectionHelpers.getField(pool, "mProcessingState")));
		// Flushes the UI updates posted by the finished requests, so the counts are on screen when
		// the activity is returned.
		shadowOf(Looper.getMainLooper()).idle();
		// The tab is not a separately started activity but one hosted by the tab screen's
		// LocalActivityManager under this id.
		return (SelfProfileActivity) main.getLocalActivityManager().getActivity("SelfProfileActivity");
	}

	private static String count(Activity p, int button) {
		// Each count button includes the same sub-layout, so the number is found by searching
		// inside that button's own subtree.
		return ((TextView) p.findViewById(button).findViewById(R.id.lay_profile_button_number)).getText().toString();
	}

	private static String toast() {
		// Returns null while no toast has been shown, which is why the checks put the literal
		// first in equals.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Opens one of the own lists from its count button; returns it once loaded. */
	private static Activity openList(Activity p, int button) throws Exception {
		// The click listener sits on the inner layout of the count button, not on the button view
		// itself.
		p.findViewById(button).findViewById(R.id.lay_profile_button_layout).performClick();
		Activity a = awaitNext();
		PullToRefreshFrameLayout pull = a.findViewById(R.id.layout_profile_blog_list);
		// A layout type below 2 counts as loaded; ownLists reads type 1 as the empty-list notice.
		waitFor(() -> pull.getLayoutType() < 2);
		return a;
	}

	private static ListView list(Activity a) {
		return ((PullToRefreshFrameLayout) a.findViewById(R.id.layout_profile_blog_list)).getPullToRefreshListView();
	}

	private static int rows(ListView l) {
		// The adapter count includes header and footer views, so a list with 3 rows, one header
		// and one footer reports 5 and this returns 3.
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	private static View row(ListView l, int pos) {
		// getChildAt indexes only visible children; with one header and nothing scrolled, data row
		// 0 is child 1, so this works only for rows currently laid out.
		return l.getChildAt(pos + l.getHeaderViewsCount() - l.getFirstVisiblePosition());
	}

	private static void clickRow(ListView l, int pos) {
		// performItemClick takes the adapter position, which counts headers, while pos counts data
		// rows only.
		int p = pos + l.getHeaderViewsCount();
		l.performItemClick(row(l, pos), p, l.getAdapter().getItemId(p));
	}

	/** Alice opens Bob's profile from her following list; returns it once the server's copy of Bob shows. */
	private OtherProfileActivity bob() throws Exception {
		ListView following = list(openList(ownProfile(), R.id.btn_below_card_button_concern));
		// Row 0 of the following list is expected to be the other user used by the follow, group
		// and block tests.
		clickRow(following, 0);
		OtherProfileActivity o = (OtherProfileActivity) awaitNext();
		// The card's button showing the unfollow text shows both that his data has loaded and that
		// she follows him, which the later tests start from.
		waitFor(() -> text(o, R.id.btn_other_profile_card_concern).equals(app.getString(R.string.profile_popup_cancel_concern)));
		return o;
	}

	/** Opens the card's "more" popup and returns one of its items. */
	private View popup(Activity o, int item) {
		o.findViewById(R.id.btn_other_profile_card_more).performClick();
		// The popup is shown as a PopupWindow, not a dialog, so its items are looked up in the
		// latest popup's content view.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item);
	}

	@Test
	public void ownProfileShowsCounts() {
		SelfProfileActivity p = ownProfile();
		assertEquals("艾丽", text(p, R.id.tv_profile_card_nickname));
		assertEquals("3", count(p, R.id.btn_below_card_button_concern));
		assertEquals("2", count(p, R.id.btn_below_card_button_fans));
		assertEquals("1", count(p, R.id.btn_below_card_button_favs));
		assertEquals("0", count(p, R.id.btn_below_card_button_blacks));
	}

	@Test
	public void ownLists() throws Exception {
		SelfProfileActivity p = ownProfile();
		assertEquals(1, rows(list(openList(p, R.id.btn_below_card_button_blog))));
		assertEquals(3, rows(list(openList(p, R.id.btn_below_card_button_concern))));
		assertEquals(2, rows(list(openList(p, R.id.btn_below_card_button_fans))));
		assertEquals(1, rows(list(openList(p, R.id.btn_below_card_button_favs))));
		// an empty list shows its notice
		Activity blacks = openList(p, R.id.btn_below_card_button_blacks);
		// Type 1 is the state that shows the empty-list notice instead of rows.
		assertEquals(1, ((PullToRefreshFrameLayout) blacks.findViewById(R.id.layout_profile_blog_list)).getLayoutType());
	}

	@Test
	public void unblockFromBlockedList() throws Exception {
		OtherProfileActivity o = bob();
		popup(o, R.id.btn_other_profile_card_shield).performClick();
		// The block action asks for confirmation first; only the positive button sends the
		// request.
		press((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> app.getString(R.string.string_black_success).equals(toast()));
		// The same tab instance is read again, so the count below must have been updated in place
		// without reopening the tab.
		SelfProfileActivity p = (SelfProfileActivity) main.getLocalActivityManager().getActivity("SelfProfileActivity");
		assertEquals("1", count(p, R.id.btn_below_card_button_blacks));
		ListView blocked = list(openList(p, R.id.btn_below_card_button_blacks));
		assertEquals(1, rows(blocked));
		// In the blocked list each row's button does the unblocking, and its label must be the
		// unblock text.
		Button unblock = row(blocked, 0).findViewById(R.id.btn_profile_user_concern);
		assertEquals(app.getString(R.string.other_profile_buttons_cancel_shield), unblock.getText().toString());
		unblock.performClick();
		waitFor(() -> app.getString(R.string.string_cancel_black_success).equals(toast()));
		assertEquals("0", count(p, R.id.btn_below_card_button_blacks));
		// the server no longer lists him
		assertEquals(1, ((PullToRefreshFrameLayout) openList(p, R.id.btn_below_card_button_blacks).findViewById(R.id.layout_profile_blog_list)).getLayoutType());
	}

	/** Opens one of the own card's dialogs from its button. */
	private static AlertDialog ownDialog(SelfProfileActivity p, int button) {
		p.findViewById(button).performClick();
		// Each card button shows an AlertDialog, taken as the most recent one shown.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Presses a dialog button; the dialog hands the press to its listener through the main looper. */
	@Test
	public void editProfile() {
		SelfProfileActivity p = ownProfile();
		AlertDialog d = ownDialog(p, R.id.btn_self_profile_card_modify_info);
		type(d, R.id.tv_modify_user_info_nickname, "艾丽莎");
		// The male option is stored as sex "1", checked at the end.
		d.findViewById(R.id.rb_modify_user_info_male).performClick();
		type(d, R.id.tv_modify_user_info_introduce, "爱看书");
		press(d, AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> "修改资料成功".equals(toast()));
		assertFalse(d.isShowing());
		assertEquals("艾丽莎", text(p, R.id.tv_profile_card_nickname));
		assertEquals("个人简介： 爱看书", text(p, R.id.tv_profile_card_introduce));
		// The saved sex is read from the shared user data, not from the view.
		assertEquals("1", UserObservable.getInstance().getData().getSex());
	}

	@Test
	public void editProfileRefusals() {
		SelfProfileActivity p = ownProfile();
		AlertDialog d = ownDialog(p, R.id.btn_self_profile_card_modify_info);
		EditText intro = d.findViewById(R.id.tv_modify_user_info_introduce);
		// Ten characters repeated 14 times make 140; the field stops at 140 and the limit toast
		// appears at once.
		intro.getText().append("一二三四五六七八九十".repeat(14));
		assertEquals(app.getString(R.string.edit_content_limit), toast());
		assertEquals(140, intro.length());
		// These nickname refusals toast synchronously without a server call, so no wait is needed.
		type(d, R.id.tv_modify_user_info_nickname, "a");
		press(d, AlertDialog.BUTTON_POSITIVE);
		assertEquals("昵称不符合规则", toast());
		type(d, R.id.tv_modify_user_info_nickname, "sohu迷");
		press(d, AlertDialog.BUTTON_POSITIVE);
		assertEquals("昵称不能包含搜狐、sohu、souhu", toast());
		// A refused save keeps the dialog open so the user can correct the input.
		assertTrue(d.isShowing());
		type(d, R.id.tv_modify_user_info_nickname, "鲍勃");
		press(d, AlertDialog.BUTTON_POSITIVE);
		// A nickname already taken is only refused by the server, so this one needs a wait.
		waitFor(() -> "该昵称已被使用".equals(toast()));
		// The failed save leaves the card's nickname unchanged.
		assertEquals("艾丽", text(p, R.id.tv_profile_card_nickname));
	}

	private static void password(AlertDialog d, String old, String pwd, String again) {
		type(d, R.id.et_modify_password_old_pwd, old);
		type(d, R.id.et_modify_password_new_pwd, pwd);
		type(d, R.id.et_modify_password_new_pwd_again, again);
		press(d, AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void changePassword() {
		SelfProfileActivity p = ownProfile();
		password(ownDialog(p, R.id.btn_self_profile_card_modify_pwd), "alice123", "alice456", "alice456");
		waitFor(() -> "密码修改成功".equals(toast()));
		// signed with the new token the server gave, a change from the former password is refused
		password(ownDialog(p, R.id.btn_self_profile_card_modify_pwd), "alice123", "alice789", "alice789");
		waitFor(() -> "原密码错误".equals(toast()));
	}

	@Test
	public void changePasswordRefusals() {
		AlertDialog d = ownDialog(ownProfile(), R.id.btn_self_profile_card_modify_pwd);
		password(d, "alice123", "alice456", "alice457");
		// Mismatched and malformed new passwords are refused locally and toast at once; a wrong
		// old password needs the server, hence the wait below.
		assertEquals("两次新密码不一致", toast());
		password(d, "alice123", "abc", "abc");
		assertEquals("新密码不符合规范", toast());
		password(d, "alice12", "alice456", "alice456");
		waitFor(() -> "原密码错误".equals(toast()));
	}

	/** The device: its storage mounted (the system's broadcast), its gallery and crop apps. */
	private void galleryAndCrop() {
		// Both the shadow state and the broadcast are set, so the app sees storage as mounted
		// whether it queries or listens.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(Environment.getExternalStorageDirectory())));
		// Registers an activity for picking and one for cropping, each accepting image types, so
		// the intents the picture screen starts can resolve; noGalleryRefused skips this.
		for (String action : new String[] { Intent.ACTION_PICK, "com.android.camera.action.CROP" }) {
			ComponentName c = new ComponentName("gallery", action);
			IntentFilter f = new IntentFilter(action);
			f.addCategory(Intent.CATEGORY_DEFAULT);
			try {
				f.addDataType("image/*");
			} catch (IntentFilter.MalformedMimeTypeException e) {
				// addDataType declares a checked exception; any failure here is turned into a test
				// failure.
				throw new AssertionError(e);
			}
			shadowOf(app.getPackageManager()).addActivityIfNotPresent(c);
			shadowOf(app.getPackageManager()).addIntentFilterForActivity(c, f);
		}
	}

	@Test
	public void changeAvatar() throws Exception {
		galleryAndCrop();
		SelfProfileActivity p = ownProfile();
		// The icon URL before the change, compared with the refreshed value at the end.
		String icon = UserObservable.getInstance().getData().getBicon();
		p.findViewById(R.id.iv_profile_card_head).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		d.findViewById(R.id.btn_modify_head_pic_album).performClick();
		Activity ip = awaitNext();
		// the user picks a picture in the gallery and crops it
		ShadowActivity.IntentForResult pick = shadowOf(ip).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Answering the pick with a content URI makes the picture screen start the crop, read on
		// the next line.
		shadowOf(ip).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult crop = shadowOf(ip).getNextStartedActivityForResult();
		Bitmap picked = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		picked.eraseColor(0xff3366cc);
		// A 300 by 300 solid bitmap goes back in the "data" extra as the crop result.
		shadowOf(ip).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picked));
		// The preview showing means the cropped picture was accepted before confirming.
		waitFor(() -> ((ImageView) ip.findViewById(R.id.iv_image)).getDrawable() != null);
		ip.findViewById(R.id.btn_ok).performClick();
		waitFor(ip::isFinishing);
		// the host hands the picture screen's result to the tab that asked for it, through the tab screen
		ReflectionHelpers.callInstanceMethod(main, "dispatchActivityResult", ClassParameter.from(String.class, "SelfProfileActivity"),
				ClassParameter.from(int.class, 100), ClassParameter.from(int.class, shadowOf(ip).getResultCode()),
				ClassParameter.from(Intent.class, shadowOf(ip).getResultIntent()), ClassParameter.from(ComponentCaller.class, null),
				ClassParameter.from(String.class, "result"));
		// The result has now been delivered to the profile tab with request code 100; only then
		// does confirming the avatar dialog upload the picture.
		press(d, AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> "头像修改成功".equals(toast()));
		// her profile, refreshed from the server, has the new picture
		p.findViewById(R.id.lay_refresh_button).performClick();
		// Only the server's refreshed profile changes the stored icon URL, so this waits for it
		// rather than checking at once.
		waitFor(() -> !icon.equals(UserObservable.getInstance().getData().getBicon()));
	}

	@Test
	public void noGalleryRefused() throws Exception {
		SelfProfileActivity p = ownProfile();
		p.findViewById(R.id.iv_profile_card_head).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_modify_head_pic_album).performClick();
		Activity ip = awaitNext();
		// With no registered gallery the picture screen toasts and finishes at once instead of
		// starting the pick.
		assertEquals("您的手机缺少系统相册", toast());
		assertTrue(ip.isFinishing());
	}

	@Test
	public void otherProfileAndLists() throws Exception {
		OtherProfileActivity o = bob();
		assertEquals("鲍勃", text(o, R.id.tv_profile_card_nickname));
		assertEquals("2", text(o, R.id.tv_other_profile_nav_number1));
		assertEquals("2", text(o, R.id.tv_other_profile_nav_number2));
		assertEquals("1", text(o, R.id.tv_other_profile_nav_number3));
		int[] tabs = { R.id.tv_other_profile_nav_layout1, R.id.tv_other_profile_nav_layout2, R.id.tv_other_profile_nav_layout3 };
		int[] lists = { R.id.lv_other_profile_mblog_list_view, R.id.lv_other_profile_concert_list_view, R.id.lv_other_profile_fans_list_view };
		int[] sizes = { 2, 2, 1 };
		// Tabs are walked from the last to the first, each click showing its list; tab 3 shows his
		// one fan, tabs 1 and 2 two rows each.
		for (int i = 2; i >= 0; i--) {
			o.findViewById(tabs[i]).performClick();
			ListView l = o.findViewById(lists[i]);
			// A copy the lambda can capture, since i changes in the loop.
			int n = sizes[i];
			waitFor(() -> rows(l) == n);
		}
		// the title's home button goes back to the tab screen
		o.findViewById(R.id.tb_profile_title_bar_photo).findViewById(R.id.lay_home_button).performClick();
		// The home button starts the tab screen and finishes the profile.
		assertEquals(MainActivity.class.getName(), shadowOf(o).getNextStartedActivity().getComponent().getClassName());
		assertTrue(o.isFinishing());
	}

	@Test
	public void followAndUnfollow() throws Exception {
		OtherProfileActivity o = bob();
		SelfProfileActivity p = (SelfProfileActivity) main.getLocalActivityManager().getActivity("SelfProfileActivity");
		Button concern = o.findViewById(R.id.btn_other_profile_card_concern);
		// He is followed at the start, so the first click unfollows.
		concern.performClick();
		waitFor(() -> app.getString(R.string.string_cancel_concern_success).equals(toast()));
		assertEquals(app.getString(R.string.profile_popup_concern), concern.getText().toString());
		// Unfollowing lowers her following count from 3 to 2 and his fan count, the third nav
		// number, from 1 to 0.
		assertEquals("2", count(p, R.id.btn_below_card_button_concern));
		assertEquals("0", text(o, R.id.tv_other_profile_nav_number3));
		concern.performClick();
		waitFor(() -> app.getString(R.string.string_concern_success).equals(toast()));
		assertEquals(app.getString(R.string.profile_popup_cancel_concern), concern.getText().toString());
		assertEquals("1", text(o, R.id.tv_other_profile_nav_number3));
		assertEquals("3", count(p, R.id.btn_below_card_button_concern));
		// with more than one group, following opens the group dialog
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("管理分组", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
	}

	@Test
	public void putIntoGroups() throws Exception {
		OtherProfileActivity o = bob();
		popup(o, R.id.btn_other_profile_card_manage_group).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView groups = d.findViewById(R.id.lv_other_profile_dialog_list);
		View loading = d.findViewById(R.id.lay_other_profile_dialog_loading);
		// The loading view turning invisible marks that the groups and his membership have
		// arrived.
		waitFor(() -> loading.getVisibility() == View.INVISIBLE);
		// He starts in the second of her three groups.
		assertEquals("[false, true, false]", checks(groups));
		// Clicking position 2 toggles the third group on.
		groups.performItemClick(null, 2, 2);
		// a new group, made from the list's footer, comes back checked
		groups.getAdapter().getView(3, null, groups).performClick();
		Activity create = awaitNext();
		((EditText) create.findViewById(R.id.et_create_group_name)).setText("家人");
		create.findViewById(R.id.bt_create_group_save).performClick();
		waitFor(create::isFinishing);
		// The finished create screen's result is handed back by hand, since Robolectric does not
		// deliver it to the profile.
		shadowOf(o).receiveResult(create.getIntent(), shadowOf(create).getResultCode(), null);
		// The new fourth group is appended and comes back checked, next to the earlier picks.
		assertEquals("[false, true, true, true]", checks(groups));
		press(d, AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> "分组修改成功".equals(toast()));
		popup(o, R.id.btn_other_profile_card_manage_group).performClick();
		// Reopening shows the same dialog, whose list is filled again from the server, so the
		// checks must match what was saved.
		waitFor(() -> "[false, true, true, true]".equals(checks(groups)));
		assertTrue(d.isShowing());
	}

	private static String checks(ListView groups) {
		// Only the footer is excluded, so every remaining adapter item must be a HomePopupGroup.
		boolean[] c = new boolean[groups.getAdapter().getCount() - groups.getFooterViewsCount()];
		for (int i = 0; i < c.length; i++) {
			c[i] = ((HomePopupGroup) groups.getAdapter().getItem(i)).isCheck();
		}
		return Arrays.toString(c);
	}

	@Test
	public void blockAndUnblock() throws Exception {
		OtherProfileActivity o = bob();
		popup(o, R.id.btn_other_profile_card_shield).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// Only the start of the message is checked, so anything after it may change.
		assertTrue(shadowOf(confirm).getMessage().toString().startsWith("确定屏蔽该用户吗？"));
		press(confirm, AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> app.getString(R.string.string_black_success).equals(toast()));
		Button concern = o.findViewById(R.id.btn_other_profile_card_concern);
		assertEquals(app.getString(R.string.other_profile_buttons_cancel_shield), concern.getText().toString());
		// While blocked, the card's more button is hidden and its main button offers unblocking
		// instead of following.
		assertEquals(View.GONE, o.findViewById(R.id.btn_other_profile_card_more).getVisibility());
		concern.performClick();
		waitFor(() -> app.getString(R.string.string_cancel_black_success).equals(toast()));
		// blocking ended the follow both ways
		assertEquals(app.getString(R.string.profile_popup_concern), concern.getText().toString());
		// His fan count stays 0 after unblocking, so the earlier follow is not restored.
		assertEquals("0", text(o, R.id.tv_other_profile_nav_number3));
	}

	@Test
	public void sayToAndRecommend() throws Exception {
		OtherProfileActivity o = bob();
		View sayTo = popup(o, R.id.btn_other_profile_card_at_him);
		assertEquals("对他说", ((TextView) sayTo).getText().toString());
		sayTo.performClick();
		AtActivity at = (AtActivity) awaitNext();
		// The screen for writing to him opens with his nickname filled in.
		assertEquals("鲍勃", text(at, R.id.tv_writing_name));
		popup(o, R.id.btn_other_profile_card_recomment).performClick();
		RecommendActivity rec = (RecommendActivity) awaitNext();
		// The recommend screen starts with a text naming him.
		assertEquals("@鲍勃 的微博不错，推荐大家去看看！", text(rec, R.id.et_writing_content));
	}
}
