/*
 * Base class for Robolectric tests of the app. Before each test it empties the app data folder,
 * links the hand-built preferences path, turns on real view animations and starts a fresh server,
 * putting its address in the twisohu.server system property. After each test it stops the server
 * and nulls the app's static singletons. Helpers act as a user does and then block in waitFor or
 * run. Both of these alternate 100 ms of looper time with 20 ms of real sleep, so the app's worker
 * threads can post their results back. next() takes the next started intent and builds its
 * activity; awaitNext() first polls until there is one.
 */
package com.galnorel.twisohu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.config.SharedPrefManager;
import com.galnorel.twisohu.pattern.observable.CheckObservable;
import com.galnorel.twisohu.pattern.observable.SettingObservable;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.system.TimeTickBroadReceiver;
import com.galnorel.twisohu.ui.LoginActivity;
import com.galnorel.twisohu.utils.LoginUtil;
import com.galnorel.twisohu.utils.SharePrefrenceUtil;
import com.galnorel.twisohu.utils.StatisticsUtil;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;
import com.galnorel.twisohu.utils.UserInfoDB;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import mblogserver.MBlogServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the app's tests share: the server replacement on loopback with the app's address setting pointed
 * at it, a clean app data folder, and a main looper that runs while the app's background threads work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Subclasses read its address and may stop it partway through a test.
	 */
	protected MBlogServer server;

	@Before
	public void startServer() throws Exception {
		// Removes what the previous test left, including the shared_prefs link; delete does not
		// walk through symbolic links.
		delete(new File("/data/data/com.galnorel.twisohu"));
		// As on a device, the path the app builds by hand is where the host keeps its preferences.
		File prefs = new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs");
		prefs.mkdirs();
		new File("/data/data/com.galnorel.twisohu").mkdirs();
		// createSymbolicLink throws if the link already exists, so the delete above must come
		// first.
		Files.createSymbolicLink(Paths.get("/data/data/com.galnorel.twisohu/shared_prefs"), prefs.toPath());
		// View animations advance as the views are drawn, as on a device: a hidden slideshow stays still.
		ShadowView.setUseRealViewAnimations(true);
		// @Before runs ahead of the test body, so the property holds this server's address before
		// any activity is built.
		server = MBlogServer.start();
		System.setProperty("twisohu.server", server.address());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper (and its clock) until the condition holds, while background threads work. */
	protected static void waitFor(BooleanSupplier done) {
		// The limit is thirty seconds of wall-clock time, not looper time; each step moves the
		// looper clock about five times as far as the real time it sleeps.
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				// what the app's threads were doing, for the log of a run that timed out
				Thread.getAllStackTraces().forEach((t, stack) -> System.out.println(t.getName() + " " + java.util.Arrays.toString(stack)));
				throw new AssertionError("timed out");
			}
			step();
		}
	}

	/** Runs the main looper for the given real time, while background threads work. */
	protected static void run(long millis) {
		// run(3000) takes at most 3000 / 20 = 150 steps, so the looper clock moves ahead by up to
		// 150 × 100 ms = 15 s.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			step();
		}
	}

	private static void step() {
		// idleFor runs every main-looper task due within the next 100 ms of the looper's clock and
		// advances that clock, so delayed posts and timers fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		try {
			// The sleep hands real time to the app's worker threads, whose callbacks reach the
			// main looper only once they finish.
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** The next activity the app started, created and resumed as the host would; null if none. */
	protected static Activity next() throws ClassNotFoundException {
		// getNextStartedActivity removes the intent from the queue, so each started activity is
		// handed out once, in the order it was started.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		@SuppressWarnings("unchecked")
		Class<Activity> c = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() takes the activity through create, start, post-create, resume and visible.
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Waits for the app to start an activity, then starts it. */
	protected static Activity awaitNext() throws ClassNotFoundException {
		final Intent[] seen = new Intent[1];
		// peek leaves the intent queued, so next() below takes that same intent; the one-element
		// array lets the lambda assign to it.
		waitFor(() -> (seen[0] = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null);
		return next();
	}

	/** Signs the account in through LoginActivity, as a user does; returns once the app holds the user. */
	protected static void signIn(String email, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_username)).setText(email);
		((EditText) login.findViewById(R.id.et_login_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		// Both conditions must hold: the app has registered the user, and the login screen has
		// called finish.
		waitFor(() -> Application.getInstance().isRegisted() && login.isFinishing());
	}

	/** The text of the activity's text view. */
	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Runs one request of the app's MBlog, as the app does, and waits for its answer (test data set up as the app would make it). */
	protected static void call(HttpDataRequest r) {
		boolean[] done = { false };
		// The answer body is ignored; only onRefreshUi marks the request done, and an error
		// callback fails the test with the app's message.
		TaskManager.startHttpDataRequset(r, new HttpDataResponse() {
			public void parseResult(String json, String tag) {
			}

			public void onRefreshUi(String tag, int code) {
				done[0] = true;
			}

			public boolean onRefreshUiError(String tag, int code, String msg) {
				throw new AssertionError(msg);
			}
		});
		waitFor(() -> done[0]);
	}

	/** The dialog's button, as the user taps it. */
	protected static void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		// idle runs whatever the click posted to the main looper before the caller checks the
		// result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Dialog d, int id, String text) {
		((EditText) d.findViewById(id)).setText(text);
	}

	/** The host pauses the activity: another screen comes over it, or the user leaves it. */
	protected static void pause(Activity a) {
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(a);
	}

	/** The host resumes the activity: the screen over it has gone. */
	protected static void resume(Activity a) {
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(a);
	}

	/** The back key, as the user presses it. */
	protected static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static void delete(File f) {
		// A symbolic link is deleted as a link and never listed, so its target keeps its files;
		// listFiles returns null for plain files, which ends the recursion.
		File[] children = Files.isSymbolicLink(f.toPath()) ? null : f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}

	/**
	 * Robolectric keeps the app's classes loaded from test to test: as a new process would, the next test
	 * starts without the users, observed data and push poll countdown that their statics hold.
	 */
	@After
	public void endProcess() {
		// Worker threads are cancelled before the statics they use are nulled.
		TaskManager.cancelAllThread();
		UserInfoDB.getInstance().close();
		// With the closed instance dropped, the next test does not reuse this one.
		ReflectionHelpers.setStaticField(UserInfoDB.class, "mDBInstance", null);
		for (Class<?> c : new Class<?>[] { UserObservable.class, SettingObservable.class, CheckObservable.class }) {
			ReflectionHelpers.setStaticField(c, "instance", null);
		}
		// Both tick counters go back to zero, as statics start in a new process.
		ReflectionHelpers.setStaticField(TimeTickBroadReceiver.class, "timespan", 0);
		ReflectionHelpers.setStaticField(TimeTickBroadReceiver.class, "lastTimeStamp", 0L);
		ReflectionHelpers.setStaticField(ThemeSettingsHelper.class, "sThemeSettingsHelper", null);
	}

	/** The preferences that the app's statics hold are this test's; the app's task is in front, as the host shows it. */
	@Before
	public void newProcess() {
		// These util classes keep SharedPreferences in statics that would still point at the
		// previous test's application. StatisticsUtil gets the statistics preferences and the
		// other two get the config ones.
		SharedPrefManager m = SharedPrefManager.getInstance();
		for (Class<?> c : new Class<?>[] { LoginUtil.class, SharePrefrenceUtil.class, StatisticsUtil.class }) {
			ReflectionHelpers.setStaticField(c, "sp", c == StatisticsUtil.class ? m.getStatisticsSharedPref() : m.getConfigSharedPref());
		}
		// The editor comes from the same config preferences that SharePrefrenceUtil's sp now
		// holds.
		ReflectionHelpers.setStaticField(SharePrefrenceUtil.class, "editor", m.getConfigSharedPref().edit());
		ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
		// setTasks replaces the shadow's task list, so a running-task query returns exactly one
		// task whose top activity is main.
		front.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), main.class);
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(front));
	}

	/** As on a device with its storage card in: the card is mounted and the app hears so. */
	protected static void cardMounted() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The broadcast carries the card's directory as its data URI, and the idle that follows
		// delivers it to registered receivers before returning.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(Environment.getExternalStorageDirectory())));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
