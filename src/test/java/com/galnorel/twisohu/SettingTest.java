/*
 * Robolectric tests that drive the settings screen, the version check, cache clearing, the
 * official-account and about screens, the in-app web view, push notifications and the channel
 * count sent at start-up, all against the test `server`. Each test clicks views and dialogs in
 * order, then checks `SettingObservable` data, shared preferences, toasts, notifications or what
 * the server recorded. The helpers at the end reach the settings screen through the main menu,
 * wait for started activities, and send time-tick broadcasts until `TimeTickBroadReceiver`'s
 * static fields show a fresh poll. Static state, such as the `SettingObservable` singleton and the
 * receiver's statics, carries from step to step within a test.
 */
package com.galnorel.twisohu;

import static com.galnorel.twisohu.SquareTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.galnorel.twisohu.config.Constants;
import com.galnorel.twisohu.model.pojo.HomeChannel;
import com.galnorel.twisohu.model.pojo.SettingInfo;
import com.galnorel.twisohu.pattern.observable.SettingObservable;
import com.galnorel.twisohu.system.PushReceiver;
import com.galnorel.twisohu.system.TimeTickBroadReceiver;
import com.galnorel.twisohu.ui.AboutActivity;
import com.galnorel.twisohu.ui.MainActivity;
import com.galnorel.twisohu.ui.NewHomeActivity;
import com.galnorel.twisohu.ui.WebViewActivity;
import com.galnorel.twisohu.utils.FileUtil;
import com.galnorel.twisohu.utils.ImageCacheNameUtil;
import com.galnorel.twisohu.utils.SharePrefrenceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Settings, the in-app web view, server push and the usage statistics. */
public class SettingTest extends AppTest {

	@Test
	public void readingPictureAndReminderSettings() throws Exception {
		// Every row click below opens a dialog that `getLatestAlertDialog` then picks up, so each
		// click must come before the lookup of its dialog.
		Activity settings = settings();
		settings.findViewById(R.id.linearlayout_setting_activity_readsetting_viewmode).performClick();
		// List position 1 of the view-mode dialog is checked below as view mode 3, so a list
		// position and the stored mode are not the same number.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		settings.findViewById(R.id.linearlayout_setting_activity_readsetting_textsize).performClick();
		AlertDialog size = ShadowAlertDialog.getLatestAlertDialog();
		((SeekBar) size.findViewById(R.id.seekbar_setting_textsize)).setProgress(30);
		// A seek bar progress of 30 is expected to end up as a text size of 19.0 once the positive
		// button is pressed.
		size.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run(100);
		settings.findViewById(R.id.linearlayout_setting_activity_imagesetting_imgupload).performClick();
		// Position 2 of the image dialog is expected to be stored as the string "3" in `ImgMode`.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		settings.findViewById(R.id.linearlayout_setting_activity_remindsetting_remindcontent).performClick();
		AlertDialog content = ShadowAlertDialog.getLatestAlertDialog();
		run(100); // its list is laid out, showing what is ticked
		// Clicking position 4 unticks entry 4 of `remindContent`, while entry 0 stays ticked; both
		// are asserted below.
		shadowOf(content).clickOnItem(4);
		content.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run(100);
		settings.findViewById(R.id.linearlayout_setting_activity_remindsetting_remindtime).performClick();
		// Position 2 of the remind-time dialog is stored as "3", and the summary shows the
		// three-minutes text.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// Each of the three switches starts on and is clicked exactly once, so all three read as
		// off in the assertions.
		for (int row : new int[] { R.id.linearlayout_setting_activity_remindsetting_push, R.id.linearlayout_setting_activity_other_remindsetting_push,
				R.id.ll_setting_activity_screensetting })
			settings.findViewById(row).performClick();

		// The screen writes its choices into the `SettingObservable` singleton, which is read
		// here.
		SettingInfo info = SettingObservable.getInstance().getData();
		assertEquals(3, info.getViewMode());
		assertEquals(19.0f, info.textSize, 0);
		assertEquals("3", info.ImgMode);
		assertEquals("3", info.remindTime);
		assertFalse(info.remindContent[4]);
		assertTrue(info.remindContent[0]);
		assertFalse(info.isOpenPush() || info.isOpenOtherPush() || info.isScreenOpen());
		// `texts` gathers every text shown under the decor view, so the summaries can be matched
		// as whole strings.
		List<String> shown = texts(settings.getWindow().getDecorView());
		assertTrue(shown.contains(settings.getString(R.string.string_text_mode_summary)));
		// The summary is the fixed text followed by the float, so 19.0f appends "19.0".
		assertTrue(shown.contains(settings.getString(R.string.string_textsize_setting_summary) + 19.0f));
		assertTrue(shown.contains(String.format(settings.getString(R.string.string_remind_time_summary), settings.getString(R.string.string_three_minutes))));
		// The switches are kept where the push poll reads them.
		assertFalse(settings.getSharedPreferences("com.galnorel.twisohu_preferences", 0).getBoolean("other_push_240", true));

		// Leaving the screen keeps the rest: the next start's settings screen shows them.
		pause(settings);
		// With the singleton's static cleared, the rebuilt screen cannot reuse the in-memory
		// settings, so matching texts have to come from what was kept.
		ReflectionHelpers.setStaticField(SettingObservable.class, "instance", null);
		Activity again = Robolectric.buildActivity(settings.getClass()).setup().get();
		// The whole lists of shown texts are compared, which also covers the order of the rows.
		assertEquals(texts(settings.getWindow().getDecorView()), texts(again.getWindow().getDecorView()));
	}

	@Test
	public void versionCheckAnswersFromTheServer() throws Exception {
		// With no release on the server, the first check ends in the first expected dialog title.
		Activity settings = settings();
		settings.findViewById(R.id.linearlayout_setting_activity_other_versioncheck).performClick();
		waitFor(() -> "没有新版本".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		// Once the server has a release, the same click yields the other title; the positive
		// button then starts an activity on the download address.
		server.release("0", "0", "2");
		settings.findViewById(R.id.linearlayout_setting_activity_other_versioncheck).performClick();
		waitFor(() -> "发现搜狐微博新版".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// `awaitIntent` polls until an activity start is recorded, because the check answers
		// asynchronously.
		assertEquals("http://download.example/twisohu.apk", awaitIntent().getDataString());
	}

	@Test
	public void clearCacheEmptiesThePictureCache() throws Exception {
		Activity settings = settings();
		// The file goes into the directory the clear-cache action empties, so its disappearance
		// shows the clearing ran.
		File cached = new File(ImageCacheNameUtil.getImageDeleteCacheDir(), "a.jpg");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		settings.findViewById(R.id.linearlayout_setting_activity_cachesetting_clearcache).performClick();
		// The confirm dialog is read only after this wait.
		run(200);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Both conditions must hold. Because the flag's default is true, a missing
		// "clearing_cache" key keeps the wait going.
		waitFor(() -> !cached.exists() && !SharePrefrenceUtil.getBoolean("clearing_cache", true));
		// The completion notification has id 1000. Its remote views are inflated against the
		// activity so the title view's text can be read.
		Notification done = shadowOf(notifications()).getNotification(1000);
		assertEquals("缓存清理完成", ((TextView) done.contentView.apply(settings, null).findViewById(R.id.tv_notify_title)).getText().toString());
	}

	@Test
	public void officialAccountAndAbout() throws Exception {
		Activity settings = settings();
		settings.findViewById(R.id.linearlayout_setting_activity_other_offical).performClick();
		// `next()` returns the screen the click just started, and its text is awaited because it
		// fills in later.
		Activity official = next();
		waitFor(() -> texts(official.getWindow().getDecorView()).toString().contains("客户端官方微博"));
		settings.findViewById(R.id.linearlayout_setting_activity_other_about).performClick();
		Activity about = next();
		assertTrue(about instanceof AboutActivity);
		// The about screen shows a version text that contains "1.0".
		assertTrue(texts(about.getWindow().getDecorView()).toString().contains("1.0"));
	}

	@Test
	public void webViewShowsThePageThroughTheGate() throws Exception {
		String page = "http://news.example/2012/1102/1.html";
		// The page address is passed in the extra that `WebViewActivity` reads.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra(Constants.EXTRA_WEBVIEW_URL, page);
		Activity web = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
		WebView view = web.findViewById(R.id.wv_webview_content);
		// The view loads the server's `trans.do` with `plat=client`, and the page goes in
		// URI-encoded as the `url` parameter.
		assertEquals(server.address() + "/trans.do?plat=client&url=" + android.net.Uri.encode(page), shadowOf(view).getLastLoadedUrl());
		web.findViewById(R.id.btn_webview_open).performClick();
		// No browser resolves in the test environment, so the open button ends in this toast.
		assertTrue(ShadowToast.showedToast("没有找到浏览器"));
	}

	@Test
	public void webViewRefusesAMissingAddress() throws Exception {
		// Built without the address extra, the screen shows a toast and finishes at once.
		Activity web = Robolectric.buildActivity(WebViewActivity.class).setup().get();
		assertTrue(ShadowToast.showedToast("传入参数错误"));
		assertTrue(web.isFinishing());
	}

	@Test
	public void pushOpensTheNewspaper() throws Exception {
		signIn("alice@example.com", "alice123");
		// This consumes the screen that sign-in started, so `tap` waits for a later one.
		next();
		// `pushed` returns the new notification; `tap` fires its content intent and returns the
		// main screen that opens first.
		MainActivity main = tap(pushed("微头条", "微头条 第3期", "NewHomeActivity", "term_id=20121103"));
		// Only the app's own notifications reach the receiver that opens any of its screens.
		assertFalse(main.getPackageManager().getReceiverInfo(new ComponentName(main, PushReceiver.class), 0).exported);
		// The main screen hosts tabs, and the home tab's activity is looked up by the id
		// "HomeActivity".
		NewHomeActivity home = (NewHomeActivity) main.getLocalActivityManager().getActivity("HomeActivity");
		waitFor(() -> texts(home.getWindow().getDecorView()).contains("地铁新线正式开通"));
	}

	@Test
	public void pushOpensAStatusOrAPage() throws Exception {
		// Both come in one poll; each keeps its own notification.
		poll();
		server.push("推荐", "夕阳下的老城墙", "FinalStatusActivity", "20008");
		// For this intent the params are comma-separated key=value pairs that carry the page
		// address and its title.
		server.push("活动", "读书月", "WapActivity", "push.newspaper.extras.data.url=" + server.address() + "/t2/talkTabList.do?id=3,push.newspaper.extras.data.title=读书分享会");
		poll();
		// Both messages from the one poll appear, so neither notification replaces the other.
		waitFor(() -> shadowOf(notifications()).size() == 2);
		Map<String, Notification> shown = new HashMap<>();
		// The map is keyed by `EXTRA_TITLE`, which works only while the two titles differ.
		for (Notification n : shadowOf(notifications()).getAllNotifications())
			shown.put(n.extras.getString(Notification.EXTRA_TITLE), n);
		tap(shown.get("推荐"));
		Activity status = next();
		waitFor(() -> texts(status.getWindow().getDecorView()).contains("夕阳下的老城墙。#摄影#"));
		tap(shown.get("活动"));
		Activity page = next();
		// After the given query comes an "&", so the app appends further parameters to the pushed
		// address.
		assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl().startsWith(server.address() + "/t2/talkTabList.do?id=3&"));
		assertTrue(texts(page.getWindow().getDecorView()).contains("读书分享会"));
		// A key other than back (the volume) leaves the page open; back leaves it.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(page.isFinishing());
		back(page);
		assertTrue(page.isFinishing());
	}

	@Test
	public void otherPushSwitchedOffShowsNothing() throws Exception {
		Activity settings = settings();
		// The other-push switch is turned off before the polls, so the pushed status must stay
		// silent.
		settings.findViewById(R.id.linearlayout_setting_activity_other_remindsetting_push).performClick();
		poll();
		server.push("推荐", "夕阳下的老城墙", "FinalStatusActivity", "20008");
		poll();
		// Nothing is expected to appear, so there is no condition to wait on and a fixed run is
		// used instead.
		run(500);
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
	}

	@Test
	public void subscribedChannelsAreCountedAtTheNextStart() throws Exception {
		// On first start, the home screen fetches the channels and writes them to the file polled
		// for below.
		Robolectric.buildActivity(MainActivity.class).setup();
		// The home screen keeps the server's channels (the ones it counts as subscribed) for the next start.
		waitFor(() -> FileUtil.readSerObjectFromFile("/data/data/com.galnorel.twisohu/nodelete/HChannel.data") instanceof HomeChannel[]);
		// This records how many subscription reports existed before the second start, so only the
		// new one is read.
		int sent = server.subscriptions().size();
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> server.subscriptions().size() > sent);
		// The second start reports the kept channel ids joined with "-".
		assertEquals("101-102-103", server.subscriptions().get(sent));
	}

	// ---------------------------------------------------------------- helpers

	/** Signs alice in and opens the settings from the main screen's menu, as its second item. */
	private static Activity settings() throws Exception {
		// Sign-in starts the main screen, and `next()` returns it.
		signIn("alice@example.com", "alice123");
		MainActivity main = (MainActivity) next();
		// The popup menu serves only to supply an empty `Menu`, which the activity fills through
		// its own create and prepare callbacks.
		Menu menu = new PopupMenu(main, main.getWindow().getDecorView()).getMenu();
		main.onCreateOptionsMenu(menu);
		main.onPrepareOptionsMenu(menu);
		((MenuBuilder) menu).performItemAction(menu.getItem(1), 0);
		// Item 1 of the menu starts the settings screen, which is returned here.
		return next();
	}

	/** Waits for the app to start an activity: its intent. */
	private static Intent awaitIntent() {
		// The one-element array lets the lambda keep the intent it found.
		Intent[] seen = new Intent[1];
		// `getNextStartedActivity` removes the intent it returns, so the intent is saved inside
		// the condition and not fetched a second time.
		waitFor(() -> (seen[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return seen[0];
	}

	private static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Lets the minutes tick until the app has polled the server for pushes once more. */
	private static void poll() {
		Intent tick = new Intent(Intent.ACTION_TIME_TICK);
		// The timestamp is read before ticking, so a change proves that a poll happened after this
		// call.
		long last = ReflectionHelpers.getStaticField(TimeTickBroadReceiver.class, "lastTimeStamp");
		waitFor(() -> {
			RuntimeEnvironment.getApplication().sendBroadcast(tick);
			// The wait ends only when the timestamp has moved and `timespan` is positive.
			return (long) ReflectionHelpers.getStaticField(TimeTickBroadReceiver.class, "lastTimeStamp") != last
					&& (int) ReflectionHelpers.getStaticField(TimeTickBroadReceiver.class, "timespan") > 0;
		});
	}

	/** The operators push a message after the app's last poll; the minutes tick until the app shows it: its notification. */
	private Notification pushed(String title, String content, String intent, String params) {
		// Polling first means the push below is newer than the app's last poll.
		poll();
		// This snapshot of the notifications is what lets the new one be told apart afterwards.
		List<Notification> before = shadowOf(notifications()).getAllNotifications();
		server.push(title, content, intent, params);
		waitFor(() -> {
			// Each round sends another minute tick until a notification is added.
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
			return shadowOf(notifications()).size() > before.size();
		});
		List<Notification> now = new ArrayList<>(shadowOf(notifications()).getAllNotifications());
		// Removing the earlier ones leaves only the new notification, and the first of these is
		// returned.
		now.removeAll(before);
		return now.get(0);
	}

	/** Taps the notification; returns the main screen, which it opens first. */
	private static MainActivity tap(Notification n) throws Exception {
		// Sending the content intent acts as a tap on the notification.
		n.contentIntent.send();
		return (MainActivity) awaitNext();
	}
}
