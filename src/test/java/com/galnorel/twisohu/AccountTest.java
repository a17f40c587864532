/*
 * Drives the account screens in a Robolectric sandbox through their views, as a user would, and
 * checks the outcomes. It reads those outcomes from UserInfoDB, LoginUtil, UserObservable,
 * Application, toasts, dialogs and the shadow application's queue of started activities. The
 * login(), manager(), row() and remove() helpers build the screens with the extras and layout that
 * the app itself gives them. Helpers inherited from AppTest (signIn, next, awaitNext, waitFor,
 * press, back, text, run) and its server, whose address pages are fetched from and whose received
 * error logs are read, connect each step to the next.
 */
package com.galnorel.twisohu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.FindPwdWapActivity;
import com.galnorel.twisohu.ui.LoginActivity;
import com.galnorel.twisohu.ui.MainActivity;
import com.galnorel.twisohu.ui.MobileRegisterActivity;
import com.galnorel.twisohu.ui.ModifyNickActivity;
import com.galnorel.twisohu.ui.OnekeySuccessActivity;
import com.galnorel.twisohu.ui.RegisterActivity;
import com.galnorel.twisohu.ui.UserManageActivity;
import com.galnorel.twisohu.ui.WebActivity;
import com.galnorel.twisohu.ui.adpter.UserManagerListAdapter;
import com.galnorel.twisohu.ui.view.TitleViewWithBtn;
import com.galnorel.twisohu.utils.FileUtil;
import com.galnorel.twisohu.utils.LoginUtil;
import com.galnorel.twisohu.utils.UserInfoDB;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** Accounts (issue 14): sign in, QQ sign-in, register, nickname and password, accounts, crash log. */
public class AccountTest extends AppTest {

	/** The login screen as the Home title's login button opens it. */
	private static LoginActivity login() {
		// The from_extra names MainActivity, so a successful sign-in goes back to the main screen,
		// just as it does when the login screen is opened from Home's title button.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("from_extra", MainActivity.class.getName());
		return Robolectric.buildActivity(LoginActivity.class, i).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Fetches a whole page as UTF-8 text. The shadow WebView only records the URL it was asked to
	 * load and does not fetch it, so the tests read the page's content this way.
	 */
	private static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static void clickTitleButton(Activity a, int title) {
		((TitleViewWithBtn) a.findViewById(title)).getBtn().performClick();
	}

	/**
	 * The assertion runs before the cast, so landing on the wrong screen fails with a clear
	 * assertion message rather than a ClassCastException.
	 */
	private static MainActivity tabs(Activity a) {
		assertTrue(a instanceof MainActivity);
		return (MainActivity) a;
	}

	@Test
	public void signInWithNameAndPassword() throws Exception {
		// A guest has no account, so the tab bar starts hidden and only appears after a sign-in.
		MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.GONE, guest.getNavigationBar().getVisibility());
		// The Home tab is a child activity held by the LocalActivityManager, so its login button
		// has to be found through that manager and not through the main screen's own views.
		guest.getLocalActivityManager().getActivity(guest.INDEX_HOME).findViewById(R.id.btn_newhome_activity_login).performClick();
		LoginActivity login = (LoginActivity) next();
		type(login, R.id.et_login_username, "alice@example.com");
		type(login, R.id.et_login_password, "alice123");
		login.findViewById(R.id.btn_login).performClick();
		MainActivity main = tabs(awaitNext());
		// Across this file the main screen receives 1 in register_extra after a sign-in, 4 after
		// an account switch and 2 after the last account is removed.
		assertEquals(1, main.getIntent().getIntExtra("register_extra", 0));
		// On a device the sign-in reaches the one main screen there is, through its onNewIntent.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, main.getPackageManager().getActivityInfo(main.getComponentName(), 0).launchMode);
		assertEquals(View.VISIBLE, main.getNavigationBar().getVisibility());
		// The signed-in account becomes the default user, with the id that the server assigned,
		// and the typed name is kept in the list of remembered names.
		User u = UserInfoDB.getInstance().getDefaultUser();
		assertEquals("10001", u.getId());
		assertEquals("alice123", u.getPassword());
		assertEquals(Arrays.asList("alice@example.com"), LoginUtil.getUserNames());
		// The user's text, as logs show it, holds neither the password nor the token.
		assertFalse(u.toString().contains("alice123"));
		// The token is checked as well as the password, because logs print users through
		// toString().
		assertFalse(u.toString().contains(u.getAuthToken()));
	}

	@Test
	public void signInRefusals() throws Exception {
		LoginActivity login = login();
		type(login, R.id.et_login_username, "alice@example.com");
		login.findViewById(R.id.btn_login).performClick();
		// With the password left empty, the refusal comes at once, so the toast can be checked
		// without waiting.
		assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());

		type(login, R.id.et_login_password, "wrong");
		login.findViewById(R.id.btn_login).performClick();
		// A wrong password is rejected by the server, so the test waits for the toast. The screen
		// stays open and the button becomes clickable again, ready for another try.
		waitFor(() -> ShadowToast.getTextOfLatestToast().equals("用户名或密码错误"));
		assertFalse(login.isFinishing());
		assertTrue(login.findViewById(R.id.btn_login).isClickable());

		// Signing in again to an account that is already stored is refused as a duplicate.
		signIn("alice@example.com", "alice123");
		login = login();
		type(login, R.id.et_login_username, "alice@example.com");
		type(login, R.id.et_login_password, "alice123");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("此账号已经存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recentNames() throws Exception {
		// After two sign-ins the drop-down lists both names with the newest first, so carol is at
		// index 0 and bob is at index 1.
		signIn("bob@example.com", "bob12345");
		signIn("carol@example.com", "carol123");
		LoginActivity login = login();
		ViewGroup names = (ViewGroup) login.findViewById(R.id.lay_latest_login_username);
		login.findViewById(R.id.iv_login_dropdown_arrow).performClick();
		assertEquals(View.VISIBLE, names.getVisibility());
		assertEquals(2, names.getChildCount());
		assertEquals("carol@example.com", names.getChildAt(0).getTag());
		// a name fills the field and closes the list
		((ViewGroup) names.getChildAt(1)).getChildAt(0).performClick();
		assertEquals("bob@example.com", text(login, R.id.et_login_username));
		assertEquals(View.GONE, names.getVisibility());
		// its cross forgets the name
		login.findViewById(R.id.iv_login_dropdown_arrow).performClick();
		((ViewGroup) ((ViewGroup) names.getChildAt(0)).getChildAt(0)).getChildAt(1).performClick();
		assertEquals(Arrays.asList("bob@example.com"), LoginUtil.getUserNames());
		assertEquals(1, names.getChildCount());
	}

	@Test
	public void qqSignIn() throws Exception {
		// The link under tv_qq_login opens a WebActivity pointed at the server's open-login
		// request page.
		login().findViewById(R.id.tv_qq_login).performClick();
		WebActivity web = (WebActivity) awaitNext();
		WebView view = (WebView) web.findViewById(R.id.webview);
		String page = shadowOf(view).getLastLoadedUrl();
		assertTrue(page, page.startsWith(server.address() + "/openlogin/request?"));
		// The first href on that page is the sign-in redirect. Its &amp; entities are turned back
		// into & before it is passed to onPageStarted, which stands for the web view following the
		// link.
		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(get(page));
		assertTrue(link.find());
		shadowOf(view).getWebViewClient().onPageStarted(view, server.address() + link.group(1).replace("&amp;", "&"), null);
		tabs(awaitNext());
		User u = UserInfoDB.getInstance().getDefaultUser();
		assertEquals("qquser", u.getNickName());
		assertTrue(u.isQqLogin());
		// This sign-in leaves the application marked as registered, the same as a password sign-in
		// does.
		assertTrue(Application.getInstance().isRegisted());
	}

	@Test
	public void oneKeyRegisterThenNicknameAndPassword() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("from_extra", MainActivity.class.getName());
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, i).setup().get();
		// One-key registration makes an account on the server and shows its generated email and
		// password on the success screen.
		register.findViewById(R.id.layout_register_one_key).performClick();
		OnekeySuccessActivity done = (OnekeySuccessActivity) awaitNext();
		User u = UserInfoDB.getInstance().getDefaultUser();
		assertEquals(u.getEmail(), text(done, R.id.tv_register_success_email));
		assertEquals(u.getPassword(), text(done, R.id.tv_register_success_password));

		// the password: a mismatch is refused, then changed
		done.findViewById(R.id.btn_register_modify_pwd).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		type(d, R.id.et_modify_pwd_dialog, "newpass1");
		type(d, R.id.et_modify_pwd_dialog_again, "newpass2");
		// When the two new passwords differ, the dialog stays open. That is why only the second
		// field is typed again before pressing OK once more.
		press(d, DialogInterface.BUTTON_POSITIVE);
		assertEquals("两次新密码不一致", ShadowToast.getTextOfLatestToast());
		type(d, R.id.et_modify_pwd_dialog_again, "newpass1");
		press(d, DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// Once the password has been changed, the success screen shows it masked with eight stars
		// instead of the new text.
		assertEquals("********", text(done, R.id.tv_register_success_password));
		assertEquals("newpass1", UserInfoDB.getInstance().getDefaultUser().getPassword());

		// the nickname: one against the rule is refused, then set
		clickTitleButton(done, R.id.one_key_title);
		ModifyNickActivity nick = (ModifyNickActivity) awaitNext();
		// A single character breaks the nickname rule, so the refusal toast appears and the screen
		// stays open.
		type(nick, R.id.et_modify_nick, "a");
		clickTitleButton(nick, R.id.modify_nick_title);
		assertEquals("昵称不符合规则", ShadowToast.getTextOfLatestToast());
		type(nick, R.id.et_modify_nick, "新朋友");
		clickTitleButton(nick, R.id.modify_nick_title);
		// An accepted nickname returns to the main screen with the tab bar visible, and the new
		// nickname is stored on the default user.
		MainActivity main = tabs(awaitNext());
		assertTrue(ShadowToast.showedToast("昵称修改成功"));
		assertEquals("新朋友", UserInfoDB.getInstance().getDefaultUser().getNickName());
		assertEquals(View.VISIBLE, main.getNavigationBar().getVisibility());
	}

	@Test
	public void smsRegisterWithoutSmsApp() throws Exception {
		// With checkActivities(true), starting an activity that nothing resolves throws an
		// ActivityNotFoundException. No SMS app is installed here, so the screen has to report
		// that the device is unsupported.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		MobileRegisterActivity m = Robolectric.buildActivity(MobileRegisterActivity.class).setup().get();
		m.findViewById(R.id.btn_register_submit_phone_number).performClick();
		assertEquals("当前设备不支持，请选择昵称注册", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void passwordRecoveryPage() throws Exception {
		login().findViewById(R.id.tv_qq_find_pwd).performClick();
		FindPwdWapActivity f = (FindPwdWapActivity) awaitNext();
		WebView view = (WebView) f.findViewById(R.id.find_pwd_webview);
		String page = shadowOf(view).getLastLoadedUrl();
		// The recovery page is the server's /f path. Its link uses the sms: scheme, and when the
		// web view client sees that URL it starts an ACTION_SENDTO intent carrying the same data.
		assertEquals(server.address() + "/f", page);
		assertTrue(get(page).contains("sms:1069019522822"));
		shadowOf(view).getWebViewClient().onPageStarted(view, "sms:1069019522822", null);
		Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("sms:1069019522822", sms.getDataString());
	}

	/** The account manager as the main menu opens it, its rows laid out. */
	private static ListView manager() {
		UserManageActivity m = Robolectric.buildActivity(UserManageActivity.class).setup().get();
		ListView list = (ListView) m.findViewById(R.id.lay_user_manager_list_view);
		// Without a size, the ListView creates no child rows and getChildAt returns null. The
		// 480×800 layout lets the rows be built so that row() can find them.
		list.layout(0, 0, 480, 800);
		return list;
	}

	private static View row(ListView list, String userId) {
		// The loop has no upper bound: the id must belong to one of the laid-out rows. If it does
		// not, getChildAt returns null once i runs past the last row, and reading its tag throws.
		for (int i = 0;; i++) {
			if (userId.equals(((UserManagerListAdapter.ViewHolder) list.getChildAt(i).getTag()).userId)) {
				return list.getChildAt(i);
			}
		}
	}

	/** Edit, then the row's delete button, confirmed. */
	private static UserManageActivity remove(String userId) {
		ListView list = manager();
		// The list's context is the UserManageActivity that inflated it, which is why it can be
		// cast back here.
		UserManageActivity m = (UserManageActivity) list.getContext();
		// The title button switches the list into edit mode, which is what shows each row's delete
		// button.
		clickTitleButton(m, R.id.lay_user_manager_title_bar);
		row(list, userId).findViewById(R.id.iv_user_manager_delete_user).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定注销该账号吗？", shadowOf(d).getMessage().toString());
		press(d, DialogInterface.BUTTON_POSITIVE);
		return m;
	}

	@Test
	public void switchAddRemoveAccounts() throws Exception {
		signIn("alice@example.com", "alice123");
		// add: the manager's add row leads to the login screen
		((View) manager().getParent()).findViewById(R.id.lay_user_manager_add).performClick();
		LoginActivity login = (LoginActivity) next();
		type(login, R.id.et_login_username, "bob@example.com");
		type(login, R.id.et_login_password, "bob12345");
		login.findViewById(R.id.btn_login).performClick();
		// The login screen finishes before the main screen is started, so the wait comes first.
		// After it, the new account 10002 is the default user.
		waitFor(login::isFinishing);
		MainActivity main = tabs(next());
		assertEquals("10002", UserInfoDB.getInstance().getDefaultUser().getId());

		// switch: a tap on the other account
		ListView list = manager();
		View alice = row(list, "10001");
		// Tapping a row for an account that is not current switches to it. The main screen is
		// started with 4, and both the observable and the database then hold 10001.
		list.performItemClick(alice, list.getPositionForView(alice), 0);
		assertEquals(4, tabs(next()).getIntent().getIntExtra("register_extra", 0));
		assertEquals("10001", UserObservable.getInstance().getData().getId());
		assertEquals("10001", UserInfoDB.getInstance().getDefaultUser().getId());

		// removing the current account makes the other one current; Back switches to it
		UserManageActivity m = remove("10001");
		assertEquals("10002", UserInfoDB.getInstance().getDefaultUser().getId());
		back(m);
		back(m);
		// After the two Backs, the started main screen carries the switch code 4 and the
		// observable holds 10002.
		assertEquals(4, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("register_extra", 0));
		assertEquals("10002", UserObservable.getInstance().getData().getId());

		// removing the last one signs out and hides the tab bar
		remove("10002");
		// Removing the last account empties the list, clears the registered flag and starts the
		// main screen with 2.
		assertTrue(UserInfoDB.getInstance().getUserList().isEmpty());
		assertFalse(Application.getInstance().isRegisted());
		Intent out = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(2, out.getIntExtra("register_extra", 0));
		// On a device, the singleTask main screen receives this intent through onNewIntent.
		// Delivering it here by hand to the existing screen hides its tab bar.
		ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(main, out);
		assertEquals(View.GONE, main.getNavigationBar().getVisibility());
	}

	@Test
	public void quit() throws Exception {
		signIn("alice@example.com", "alice123");
		MainActivity main = tabs(next());
		back(main);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出吗？", shadowOf(d).getMessage().toString());
		press(d, DialogInterface.BUTTON_POSITIVE);
		// Quitting closes the main screen but does not sign out: 10001 is still the default user.
		assertTrue(main.isFinishing());
		assertEquals("10001", UserInfoDB.getInstance().getDefaultUser().getId());
	}

	@Test
	public void crashLogUploadedAtNextStart() throws Exception {
		// The uncaught exception goes to the thread's uncaught-exception handler, which runs on
		// that thread before the thread ends. join() therefore returns only after the log has been
		// written.
		Thread crash = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		crash.start();
		crash.join();
		String log = "/data/data/com.galnorel.twisohu/log/ERRORLOG";
		assertTrue(FileUtil.file2Json(log).contains("boom"));
		// Starting the launcher activity sends the stored crash log to the server. Once the upload
		// succeeds, the log file is emptied.
		Robolectric.buildActivity(com.galnorel.twisohu.main.class).setup();
		waitFor(() -> !server.errorLogs().isEmpty());
		assertTrue(server.errorLogs().get(0).contains("IllegalStateException: boom"));
		waitFor(() -> FileUtil.file2Json(log).trim().isEmpty());
	}

	@Test
	public void crashLogThatCannotBeSentOpensTheTabsOnce() throws Exception {
		// A crash log is prepared and the server is stopped, so the upload made at start-up cannot
		// succeed.
		FileUtil.writeString("/data/data/com.galnorel.twisohu/log/ERRORLOG", "java.lang.IllegalStateException: boom");
		server.stop();
		Robolectric.buildActivity(com.galnorel.twisohu.main.class).setup();
		// After two seconds of running, every started intent is drained from the queue and the
		// ones aimed at MainActivity are counted. A failed upload must still open the main screen,
		// and only once.
		run(2000);
		int tabs = 0;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
			if (MainActivity.class.getName().equals(i.getComponent().getClassName()))
				tabs++;
		assertEquals(1, tabs);
	}
}
