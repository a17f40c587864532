package com.galnorel.twisohu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.LoginActivity;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import mblogserver.MBlogServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowView;

/**
 * What the app's tests share: the server replacement on loopback with the app's address setting pointed
 * at it, a clean app data folder, and a main looper that runs while the app's background threads work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected MBlogServer server;

	@Before
	public void startServer() throws Exception {
		delete(new File("/data/data/com.galnorel.twisohu"));
		// View animations advance as the views are drawn, as on a device: a hidden slideshow stays still.
		ShadowView.setUseRealViewAnimations(true);
		server = MBlogServer.start();
		System.setProperty("twisohu.server", server.address());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper (and its clock) until the condition holds, while background threads work. */
	protected static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			step();
		}
	}

	/** Runs the main looper for the given real time, while background threads work. */
	protected static void run(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			step();
		}
	}

	private static void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** The next activity the app started, created and resumed as the host would; null if none. */
	protected static Activity next() throws ClassNotFoundException {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		@SuppressWarnings("unchecked")
		Class<Activity> c = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Waits for the app to start an activity, then starts it. */
	protected static Activity awaitNext() throws ClassNotFoundException {
		final Intent[] seen = new Intent[1];
		waitFor(() -> (seen[0] = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null);
		return next();
	}

	/** Signs the account in through LoginActivity, as a user does; returns once the app holds the user. */
	protected static void signIn(String email, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_username)).setText(email);
		((EditText) login.findViewById(R.id.et_login_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> Application.getInstance().isRegisted() && login.isFinishing());
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}

	/**
	 * As on a device while the user works in the app: its task is the one in front (SToast shows only then)
	 * and the storage card is in (the app hears it mounted).
	 */
	protected static void onDevice() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
		task.topActivity = new android.content.ComponentName(app, "main");
		shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setTasks(java.util.Collections.singletonList(task));
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, android.net.Uri.fromFile(android.os.Environment.getExternalStorageDirectory())));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The app's process ends with each test: the next one opens the user database on its own files. */
	@After
	public void endProcess() {
		org.robolectric.util.ReflectionHelpers.setStaticField(com.galnorel.twisohu.utils.UserInfoDB.class, "mDBInstance", null);
	}
}
