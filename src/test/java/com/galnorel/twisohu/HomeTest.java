package com.galnorel.twisohu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.model.pojo.Status;
import com.galnorel.twisohu.ui.MainActivity;
import com.galnorel.twisohu.ui.NewHomeActivity;
import com.galnorel.twisohu.ui.adpter.TimelineListAdapter;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Home tab (tab 0 of MainActivity) and the screens it opens. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends AppTest {

	/** As on a device while the user works in the app: its task is in front (SToast shows only then), the storage is mounted. */
	@Before
	public void onDevice() {
		ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
		front.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), main.class);
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(front));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
				Uri.fromFile(Environment.getExternalStorageDirectory())));
		run(100);
	}

	/** Home as the app reaches it: MainActivity's embedded tab 0. */
	private static NewHomeActivity home() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		return (NewHomeActivity) main.getLocalActivityManager().getActivity("HomeActivity");
	}

	private static TimelineListAdapter rows(NewHomeActivity home) {
		return (TimelineListAdapter) ((android.widget.HeaderViewListAdapter) home.homeList.getAdapter()).getWrappedAdapter();
	}

	private static String top(NewHomeActivity home) {
		return ((Status) rows(home).getItem(0)).getText();
	}

	private static void click(NewHomeActivity home, int titleButton) {
		home.findViewById(titleButton).findViewById(R.id.lay_title_button).performClick();
	}

	/** Posts a status as the signed-in user through the app's own request. */
	private static void post(String text) {
		AtomicInteger done = new AtomicInteger();
		TaskManager.startHttpDataRequset(MBlog.getInstance().uploadText(text, "", ""), new HttpDataResponse() {
			public void parseResult(String response, String tag) {
			}

			public void onRefreshUi(String tag, int code) {
				done.set(1);
			}

			public boolean onRefreshUiError(String tag, int code, String msg) {
				done.set(2);
				return true;
			}
		});
		waitFor(() -> done.get() != 0);
		assertEquals(1, done.get());
	}

	/** A finger drags the list down from its top and lets go. */
	private static void pull(ListView list) {
		long t = android.os.SystemClock.uptimeMillis();
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 300; y += 30) {
			list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
			run(50);
		}
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 400, android.view.MotionEvent.ACTION_UP, 100, 300, 0));
	}

	@Test
	public void homeTimelineCachedFirstThenRefreshedLoadMoreBackToTop() throws Exception {
		signIn("alice@example.com", "alice123");
		for (int i = 1; i <= 14; i++)
			post("第" + i + "条");
		NewHomeActivity home = home();
		waitFor(() -> rows(home).getBlogCount() == 20 && new File("/data/data/com.galnorel.twisohu/files/10001TL.data").exists());
		assertEquals("第14条", top(home));

		// load more at the end of the list, then back to top
		home.homeList.setSelection(home.homeList.getCount() - 1);
		waitFor(() -> rows(home).getBlogCount() == 21);
		View toTop = home.findViewById(R.id.iv_newhome_activity_totop);
		waitFor(() -> toTop.getVisibility() == View.VISIBLE);
		toTop.performClick();
		run(300);
		assertEquals(1, home.homeList.getFirstVisiblePosition());

		// a new start shows the cached first page at once; a refresh brings the server's news
		post("新的一条");
		NewHomeActivity again = home();
		assertEquals(20, rows(again).getBlogCount());
		assertEquals("第14条", top(again));
		click(again, R.id.iv_newhome_activity_refresh);
		click(again, R.id.iv_newhome_activity_refresh);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.refreshing_wait), ShadowToast.getTextOfLatestToast());
		waitFor(() -> "新的一条".equals(top(again)));
		assertEquals("有1条新微博", ShadowToast.getTextOfLatestToast());
		run(500);
		pull(again.homeList);
		waitFor(() -> "没有新微博".equals(ShadowToast.getTextOfLatestToast()));
	}
}
