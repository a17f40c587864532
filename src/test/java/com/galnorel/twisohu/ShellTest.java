/*
 * Drives the app's shell through Robolectric: the splash and legacy-account sign-in, the tab
 * screen's tab bar and message badge, the init data and upgrade offer, the timed cache cleanup,
 * the network-change prompt and the options menu. start() launches from the icon and waits until
 * the home tab's list holds rows. It is the common entry point, and several tests call it again
 * after finishing the previous main screen to see what a later start remembers. Dialog checks rely
 * on ShadowDialog.reset() so that "latest dialog" only means one shown after the reset. Menus are
 * rebuilt through onCreateOptionsMenu and onPrepareOptionsMenu each time, so item titles reflect
 * the current state.
 */
package com.galnorel.twisohu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.galnorel.twisohu.model.pojo.Check;
import com.galnorel.twisohu.model.pojo.HomeChannel;
import com.galnorel.twisohu.model.pojo.HomePopupGroup;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.pattern.observable.CheckObservable;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.system.BackService;
import com.galnorel.twisohu.ui.MainActivity;
import com.galnorel.twisohu.ui.MessageActivityNew;
import com.galnorel.twisohu.ui.NewHomeActivity;
import com.galnorel.twisohu.ui.SelfProfileActivity;
import com.galnorel.twisohu.ui.SquareActivityNew;
import com.galnorel.twisohu.ui.view.PullToRefreshListView;
import com.galnorel.twisohu.utils.ImageCacheNameUtil;
import com.galnorel.twisohu.utils.SharePrefrenceUtil;
import com.galnorel.twisohu.utils.UserInfoDB;
import com.galnorel.twisohu.utils.ViewModelUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The app shell: the splash, the tab screen (tab bar, badges, init model, cache, prompts, menu, quit). */
public class ShellTest extends AppTest {

	/** The user starts the app from its icon: the splash goes on to the tab screen. */
	static MainActivity start() throws Exception {
		// Intents queued by earlier starts are cleared, so awaitNext returns the screen this
		// launch reaches.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// The launcher activity class is named main and leads on to MainActivity.
		Robolectric.buildActivity(main.class).setup();
		MainActivity m = (MainActivity) awaitNext();
		ListView list = homeList(m);
		// Header and footer views count as adapter items, so the wait ends only once at least one
		// real row has loaded.
		waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		return m;
	}

	/** Starts the app and waits until the tab screen's first check request is answered. */
	static MainActivity startAndAwaitCheck() throws Exception {
		// An identity-based set counts every published Check object, even ones that compare equal,
		// so two publishes are always two entries.
		Set<Check> published = Collections.newSetFromMap(new IdentityHashMap<Check, Boolean>());
		// The observer is registered before start, so the tab screen's first publish is not
		// missed.
		CheckObservable.getInstance().registerObserver(published::add);
		MainActivity m = start();
		waitFor(() -> published.size() >= 2); // the tab screen's empty Check, then the answer to its request
		return m;
	}

	static NewHomeActivity home(MainActivity m) {
		return (NewHomeActivity) m.getLocalActivityManager().getActivity("HomeActivity");
	}

	static PullToRefreshListView homeList(MainActivity m) {
		return (PullToRefreshListView) home(m).findViewById(R.id.pulllistview_newhome_activity);
	}

	/** An account that an old version of the app kept as name and password. */
	static void legacy(String email, String password) {
		// Writes the old format directly: the "2_0" preferences with username and password keys.
		Application.getInstance().getSharedPreferences("2_0", Context.MODE_PRIVATE).edit().putString("username", email)
				.putString("password", password).commit();
	}

	@Test
	public void splashSignsInTheLegacyAccountAndGoesToTheTabs() throws Exception {
		// The application's start has already queued BackService as its next started service,
		// before any activity is built.
		assertEquals(BackService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		legacy("alice@example.com", "alice123");
		MainActivity m = start();
		// The stored name and password are turned into a signed-in default user, with a nickname
		// and an auth token from the server.
		assertTrue(Application.getInstance().isRegisted());
		User stored = UserInfoDB.getInstance().getDefaultUser();
		assertEquals("艾丽", stored.getNickName());
		assertTrue(stored.getAuthToken().length() > 0);
		assertEquals("alice@example.com", SharePrefrenceUtil.getString("user0", null));
		// The splash marks the tab screen's intent as a first load.
		assertTrue(m.getIntent().getBooleanExtra("com.galnorel.twisohu.first.load", false));
		// The tab bar is shown only for a signed-in user; the guest test below expects it gone.
		assertEquals(View.VISIBLE, m.getNavigationBar().getVisibility());
	}

	@Test
	public void legacyAccountWithAWrongPasswordStartsAsGuest() throws Exception {
		legacy("alice@example.com", "wrong");
		MainActivity m = start();
		assertFalse(Application.getInstance().isRegisted());
		assertEquals(View.GONE, m.getNavigationBar().getVisibility());
		// A failed sign-in removes the old username, so the next start does not try it again.
		assertFalse(Application.getInstance().getSharedPreferences("2_0", Context.MODE_PRIVATE).contains("username"));
	}

	@Test
	public void firstRunGuideLiesOverHomeUntilTapped() throws Exception {
		MainActivity m = start();
		ViewGroup overlay = (ViewGroup) m.findViewById(R.id.fl_img_dialog);
		// On a first run the overlay holds one guide view.
		assertEquals(1, overlay.getChildCount());
		// Tapping the guide removes it from the overlay.
		overlay.getChildAt(0).performClick();
		assertEquals(0, overlay.getChildCount());
		m.finish();
		// The next start shows no guide, so the guide is remembered as seen.
		assertEquals(0, ((ViewGroup) start().findViewById(R.id.fl_img_dialog)).getChildCount());
	}

	@Test
	public void signedInUserSwitchesTabsFromTheTabBar() throws Exception {
		signIn("alice@example.com", "alice123");
		MainActivity m = start();
		assertEquals(View.VISIBLE, m.getNavigationBar().getVisibility());
		// Buttons are tapped in the order message, profile, square, home. The expected tab index
		// is (i + 1) % 4, which gives 1, 2, 3 and then 0 for home.
		int[] buttons = { R.id.btn_navigate_view_message, R.id.btn_navigate_view_profile, R.id.btn_navigate_view_square,
				R.id.btn_navigate_view_home };
		Class<?>[] tabs = { MessageActivityNew.class, SelfProfileActivity.class, SquareActivityNew.class, NewHomeActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			m.findViewById(buttons[i]).performClick();
			assertEquals((i + 1) % 4, m.getTabHost().getCurrentTab());
			assertTrue(m.findViewById(buttons[i]).isSelected());
			assertEquals(tabs[i], m.getLocalActivityManager().getCurrentActivity().getClass());
		}
	}

	@Test
	public void checkShowsTheNewMessageBadgeAndOpeningTheMessagesClearsIt() throws Exception {
		signIn("alice@example.com", "alice123");
		MainActivity m = start();
		TextView badge = (TextView) m.findViewById(R.id.tv_navigate_view_message_new);
		// The badge appears once the check request is answered, which takes a while, hence the
		// wait.
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		// The fake server reports one new message for this account.
		assertEquals("1", badge.getText().toString());
		m.findViewById(R.id.btn_navigate_view_message).performClick();
		// Opening the message tab clears the badge, and the wait allows for that to happen
		// asynchronously.
		waitFor(() -> badge.getVisibility() == View.GONE);
	}

	@Test
	public void remindSettingTurnsTheMailBadgeOff() throws Exception {
		signIn("alice@example.com", "alice123");
		// The settings (mail reminders off) as SettingActivityNew saves them; MainActivity reads them when it
		// finds their file where a device keeps it.
		RuntimeEnvironment.getApplication().getSharedPreferences("com.galnorel.twisohu_preferences", Context.MODE_PRIVATE).edit()
				.putString("remind_content_240", "true,true,true,false,true").commit();
		// The empty file has to exist before the start.
		new File("/data/data/com.galnorel.twisohu/shared_prefs").mkdirs();
		new File("/data/data/com.galnorel.twisohu/shared_prefs/com.galnorel.twisohu_preferences.xml").createNewFile();
		MainActivity m = startAndAwaitCheck();
		// Waiting for the check's answer first means the badge stayed hidden after the new-message
		// count came in, not merely before it.
		assertEquals(View.GONE, m.findViewById(R.id.tv_navigate_view_message_new).getVisibility());
	}

	@Test
	public void initModelGivesGroupsAndBannerAndOffersTheUpgradeUntilPutOffForTheDay() throws Exception {
		// Publishes a release that the app offers as an upgrade at start.
		server.release("0", "0", "9");
		signIn("alice@example.com", "alice123");
		MainActivity m = start();
		AlertDialog upgrade = upgradeOffer();
		// The init answer is stored on the default user. The groups at indices 1 and 2 come from
		// the server.
		HomePopupGroup[] groups = UserInfoDB.getInstance().getDefaultUser().getInitObject().getGroups();
		assertEquals("同学", groups[1].getGroupName());
		assertEquals("达人", groups[2].getGroupName());
		ListView left = (ListView) home(m).findViewById(R.id.lv_newhome_activity_left);
		boolean mySort = false;
		// The left channel list has to contain the channel with id "home_my_sort", wherever it is
		// placed.
		for (int i = 0; i < left.getAdapter().getCount(); i++) {
			mySort |= "home_my_sort".equals(((HomeChannel) left.getAdapter().getItem(i)).getId());
		}
		assertTrue(mySort);
		// The init answer gives one banner.
		assertEquals(1, homeList(m).getOutBannerView().getChildCount());
		press(upgrade, DialogInterface.BUTTON_POSITIVE);
		assertEquals("http://download.example/twisohu.apk", shadowOf(m.getApplication()).getNextStartedActivity().getDataString());

		// A second start offers the upgrade again; pressing the negative button puts it off.
		m.finish();
		MainActivity second = start();
		press(upgradeOffer(), DialogInterface.BUTTON_NEGATIVE);
		second.finish();
		// On the third start the banner's arrival shows that init has finished. Only then does a
		// missing dialog prove that the offer was held back.
		MainActivity again = start();
		waitFor(() -> homeList(again).getOutBannerView().getChildCount() == 1);
		assertNull(ShadowDialog.getLatestDialog());
	}

	private static AlertDialog upgradeOffer() {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "发现搜狐微博新版".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Reset after the dialog reference is taken, so later getLatestDialog checks see only
		// dialogs shown afterwards.
		ShadowDialog.reset();
		return d;
	}

	@Test
	public void cacheOverTwentyMegabytesIsDeletedThreeMinutesAfterStart() throws Exception {
		// 21 MiB is above the 20 MB limit the test name gives.
		File big = cacheFile("big", 21 * 1024 * 1024);
		start();
		// Moves the main looper's clock on by 180 seconds so the delayed cleanup becomes due. The
		// deletion is then awaited, since it may finish on another thread.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
		waitFor(() -> !big.exists());
	}

	@Test
	public void smallerCacheIsKept() throws Exception {
		File small = cacheFile("small", 1024 * 1024);
		start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
		// Allows time for any deletion to run, so the file still existing means it was kept.
		run(2000);
		assertTrue(small.exists());
	}

	private static File cacheFile(String name, long size) throws Exception {
		File dir = ImageCacheNameUtil.getImageDeleteCacheDir();
		dir.mkdirs();
		File f = new File(dir, name);
		try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
			// setLength sizes the file without writing data, which makes a file of any size cheap
			// to create.
			r.setLength(size);
		}
		return f;
	}

	@Test
	public void leavingWifiOffersSmallPicturesUnlessToldNeverAgain() throws Exception {
		// The app starts in large-image mode, so the list's row count in that mode can be
		// recorded.
		ViewModelUtil.commitLargeImageMode(true);
		MainActivity m = start();
		int large = homeList(m).getAdapter().getCount();
		// Switching to mobile data brings up the prompt to change to small pictures.
		network(ConnectivityManager.TYPE_MOBILE);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(m.getString(R.string.smart_notice_message_to_smallmode),
				((TextView) prompt.findViewById(R.id.tv_msg)).getText().toString());
		((CheckBox) prompt.findViewById(R.id.cb_never_remind)).setChecked(true);
		press(prompt, DialogInterface.BUTTON_POSITIVE);
		run(500);
		assertFalse(ViewModelUtil.isLargeImageMode());
		// Small-picture mode yields fewer adapter rows than large mode for the same content.
		assertTrue(homeList(m).getAdapter().getCount() < large);
		// Reset so that any dialog from the next network change would show as the latest one.
		ShadowDialog.reset();
		network(ConnectivityManager.TYPE_WIFI);
		assertNull(ShadowDialog.getLatestDialog());
	}

	private static void network(int type) {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The new network is reported as connected and active.
		NetworkInfo active = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(active);
		shadowOf(cm).setNetworkInfo(type, active);
		// The other type is marked disconnected, so the app sees a single kind of network.
		int other = type == ConnectivityManager.TYPE_WIFI ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI;
		shadowOf(cm).setNetworkInfo(other, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, other, 0,
				false, NetworkInfo.State.DISCONNECTED));
		// The broadcast is what makes the app re-read the connectivity state. run(300) gives its
		// handler time to act.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		run(300);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void menuSwitchesPictureSizeAndNightTheme() throws Exception {
		MainActivity m = start();
		ListView list = homeList(m);
		int small = list.getAdapter().getCount();
		RoboMenu menu = menu(m);
		assertEquals("大图浏览", menu.getItem(0).getTitle());
		((RoboMenuItem) menu.getItem(0)).click();
		assertTrue(ViewModelUtil.isLargeImageMode());
		// Large mode yields more adapter rows than the small-mode count recorded above.
		assertTrue(list.getAdapter().getCount() > small);
		// The menu is rebuilt to read the updated title.
		assertEquals("小图浏览", menu(m).getItem(0).getTitle());

		((RoboMenuItem) menu.getItem(4)).click();
		assertEquals(m.getResources().getColor(R.color.night_timeline_home_bg_color),
				((ColorDrawable) list.getBackground()).getColor());
		// every night twin that the screens were handed is found and draws
		View screen = m.getWindow().getDecorView();
		// Drawing the whole decor view goes through every view's draw code with the night
		// resources.
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
		menu = menu(m);
		assertEquals("白天模式", menu.getItem(4).getTitle());
		((RoboMenuItem) menu.getItem(4)).click();
		assertEquals(m.getResources().getColor(R.color.timeline_home_bg_color), ((ColorDrawable) list.getBackground()).getColor());
	}

	private static RoboMenu menu(MainActivity m) {
		// A fresh RoboMenu each call, so titles come from the activity's current state.
		RoboMenu menu = new RoboMenu(m);
		m.onCreateOptionsMenu(menu);
		m.onPrepareOptionsMenu(menu);
		return menu;
	}

	/** Back's quit dialog (confirmed: AccountTest.quit): cancelled, the app stays; the menu's 退出 quits at once. */
	@Test
	public void quitIsCancelledOrTakenFromTheMenu() throws Exception {
		MainActivity m = start();
		// Back opens the quit dialog, and its negative button keeps the activity running.
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(m.isFinishing());
		((RoboMenuItem) menu(m).getItem(5)).click();
		assertTrue(m.isFinishing());
	}
}
