package com.galnorel.twisohu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.galnorel.twisohu.pattern.observable.CheckObservable;
import com.galnorel.twisohu.pattern.observable.SettingObservable;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.system.TimeTickBroadReceiver;
import com.galnorel.twisohu.ui.LoginActivity;
import com.galnorel.twisohu.utils.UserInfoDB;

import java.io.File;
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
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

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
	 * The app's process ends with each test, as on the device: the singletons that would outlive it in this
	 * JVM (the user database, the observables of user and settings, the push poll's countdown) start afresh.
	 */
	@After
	public void endProcess() {
		for (Class<?> c : new Class<?>[] { UserObservable.class, SettingObservable.class, CheckObservable.class })
			ReflectionHelpers.setStaticField(c, "instance", null);
		ReflectionHelpers.setStaticField(UserInfoDB.class, "mDBInstance", null);
		ReflectionHelpers.setStaticField(TimeTickBroadReceiver.class, "timespan", 0);
		ReflectionHelpers.setStaticField(TimeTickBroadReceiver.class, "lastTimeStamp", 0L);
	}

	/** The app's task is the one in front, as while the user works in it (SToast shows its toasts only then). */
	@Before
	public void appInFront() {
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), main.class);
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(top));
	}
}
