package com.galnorel.twisohu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.net.physics.HttpWithHttpClient;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.ui.AtViewActivity;
import com.galnorel.twisohu.ui.MainActivity;
import com.galnorel.twisohu.ui.WritingActivity;
import com.iflytek.ui.RecognizerDialog;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Issue 11: the compose screens, the @ and # pickers, emotions, voice, location, drafts, feedback, share-in. */
public class WritingTest extends AppTest {

	@Before
	public void front() {
		onDevice();
	}

	/** Signs alice in, starts the app from its launcher activity and returns the Home tab. */
	private Activity home() throws Exception {
		signIn("alice@example.com", "alice123");
		Robolectric.buildActivity(com.galnorel.twisohu.main.class).setup();
		Activity m = awaitNext();
		while (!(m instanceof MainActivity))
			m = awaitNext();
		run(500);
		return ((TabActivity) m).getLocalActivityManager().getCurrentActivity();
	}

	/** Home's pencil: the compose screen. */
	private Activity compose() throws Exception {
		home().findViewById(R.id.iv_newhome_activity_sendblog).findViewById(R.id.lay_title_button).performClick();
		Activity w = awaitNext();
		assertTrue(w instanceof WritingActivity);
		return w;
	}

	/** alice's own timeline as the server answers it. */
	private static String timeline() {
		String uid = UserObservable.getInstance().getData().getId();
		return new String(new HttpWithHttpClient().doGet(MBlog.getInstance().getUserTimeline(uid, "20", "-1")).getData(), StandardCharsets.UTF_8);
	}

	private static EditText editor(Activity a) {
		return (EditText) a.findViewById(R.id.et_writing_content);
	}

	private static void send(Activity a) {
		a.findViewById(R.id.btn_writing_send).performClick();
	}

	/** The host hands an activity's result back to the one that started it. */
	private static void deliver(Activity from, Activity to) {
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** Taps the list row that shows the text. */
	private static void clickRow(ListView list, String text) {
		waitFor(() -> row(list, text) >= 0);
		int i = row(list, text);
		list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
	}

	private static int row(ListView list, String text) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		for (int i = 0; i < list.getChildCount(); i++)
			if (shows(list.getChildAt(i), text))
				return i;
		return -1;
	}

	private static boolean shows(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text))
			return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (shows(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	@Test
	public void postText() throws Exception {
		Activity w = compose();
		send(w);
		assertEquals(" 请输入内容 ", ShadowToast.getTextOfLatestToast());
		editor(w).setText("hello from test");
		send(w);
		waitFor(() -> timeline().contains("hello from test"));
	}

	@Test
	public void voiceAndLocation() throws Exception {
		Activity w = compose();
		w.findViewById(R.id.ib_writing_location).performClick();
		run(300);
		assertEquals("无法定位您当前位置，请检查网络", ShadowToast.getTextOfLatestToast());
		LocationClient.setPlace(new BDLocation(39.9, 116.4));
		w.findViewById(R.id.ib_writing_location).performClick();
		run(300);
		RecognizerDialog.hear("今天天气很好");
		w.findViewById(R.id.ib_writing_voice).performClick();
		run(300);
		assertEquals("今天天气很好", editor(w).getText().toString().trim());
		send(w);
		waitFor(() -> timeline().contains("\"lat\":\"39.9\""));
	}

	@Test
	public void atPicker() throws Exception {
		Activity w = compose();
		w.findViewById(R.id.ib_writing_at).performClick();
		Activity at = awaitNext();
		assertTrue(at instanceof AtViewActivity);
		ListView list = ((com.galnorel.twisohu.ui.view.PullToRefreshFrameLayout) at.findViewById(R.id.lv_at_content)).getPullToRefreshListView();
		clickRow(list, "鲍勃");
		EditText search = (EditText) at.findViewById(R.id.et_search_content);
		search.setText("卡");
		assertTrue(row(list, "卡萝") >= 0);
		assertEquals(-1, row(list, "鲍勃"));
		search.setText("  ");
		clickRow(list, "搜索网络用户");
		assertEquals("请输入有效的用户名", ShadowToast.getTextOfLatestToast());
		search.setText("新闻");
		clickRow(list, "搜索网络用户");
		Activity net = awaitNext();
		clickRow(((com.galnorel.twisohu.ui.view.PullToRefreshFrameLayout) net.findViewById(R.id.lv_search_list)).getPullToRefreshListView(), "新闻快讯");
		deliver(net, at);
		at.findViewById(R.id.bt_search_ok).performClick();
		deliver(at, w);
		assertEquals("@鲍勃 @新闻快讯", editor(w).getText().toString().trim());
	}

	@Test
	public void emotionsAndTopics() throws Exception {
		Activity w = compose();
		w.findViewById(R.id.ib_writing_faces).performClick();
		run(300);
		android.widget.GridView grid = (android.widget.GridView) w.findViewById(R.id.gv_emotion_content);
		assertNotNull(grid);
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 400);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals("[微笑]", editor(w).getText().toString());
		w.findViewById(R.id.ib_writing_topic).performClick();
		ListView topics = ((com.galnorel.twisohu.ui.view.PullToRefreshFrameLayout) w.findViewById(R.id.pullframe_write_atview)).getPullToRefreshListView();
		clickRow(topics, "摄影");
		assertEquals("[微笑] #摄影#", editor(w).getText().toString().trim());
	}

	/** A server answer read with the app's own client as the signed-in user. */
	private static String get(com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest r) {
		return new String(new HttpWithHttpClient().doGet(r).getData(), StandardCharsets.UTF_8);
	}

	/** The Home timeline row that shows the text. */
	private static View homeRow(Activity home, String text) {
		ListView list = (ListView) home.findViewById(R.id.pulllistview_newhome_activity);
		waitFor(() -> row(list, text) >= 0);
		return list.getChildAt(row(list, text));
	}

	/** Starts the activity that an implicit intent resolves to, as the host would. */
	private static Activity resolveNext() {
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		Intent intent = shadowOf(app).getNextStartedActivity();
		android.content.pm.ResolveInfo r = app.getPackageManager().resolveActivity(intent, 0);
		try {
			@SuppressWarnings("unchecked")
			Class<Activity> c = (Class<Activity>) Class.forName(r.activityInfo.name);
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void postPictures() throws Exception {
		Activity w = compose();
		for (int n = 0; n < 2; n++) {
			java.io.File f = new java.io.File(w.getCacheDir(), "p" + n + ".png");
			try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
				android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
			}
			w.findViewById(R.id.ib_writing_pic).performClick();
			shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			Intent camera = shadowOf(w).getNextStartedActivity();
			shadowOf(w).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("IP_IMAGE_PATH", f.getPath()));
		}
		editor(w).setText("两张图");
		send(w);
		waitFor(() -> timeline().contains("\"picCount\":\"2\""));
	}

	@Test
	public void commentRepostAndReply() throws Exception {
		Activity home = home();
		homeRow(home, "周末一起去爬山吧").findViewById(R.id.btn_home_timeline_comment_num).performClick();
		Activity list = awaitNext();
		ListView comments = ((com.galnorel.twisohu.ui.view.PullToRefreshFrameLayout) list.findViewById(R.id.layout_comments_list)).getPullToRefreshListView();
		waitFor(() -> row(comments, "好啊，几点出发？") >= 0);
		((com.galnorel.twisohu.ui.view.TitleViewWithBtn) list.findViewById(R.id.lay_comments_list_title)).getBtn().performClick();
		Activity c = awaitNext();
		send(c);
		assertEquals(" 请输入内容 ", ShadowToast.getTextOfLatestToast());
		editor(c).setText("我也去");
		((android.widget.CheckBox) c.findViewById(R.id.cb_writing_rebroadcast)).setChecked(true);
		send(c);
		waitFor(() -> row(comments, "我也去") >= 0);
		assertTrue(timeline().contains("\"trans_sid\":\"20003\""));
		comments.getChildAt(row(comments, "好啊，几点出发？")).findViewById(R.id.iv_comments_reply).performClick();
		Activity r = awaitNext();
		editor(r).setText("八点");
		send(r);
		waitFor(() -> get(MBlog.getInstance().getCommentsOfStatus("20003", "-1", "1", "20")).contains("回复@艾丽:八点"));
	}

	@Test
	public void repost() throws Exception {
		Activity home = home();
		homeRow(home, "清晨的湖边").findViewById(R.id.btn_home_timeline_trans_num).performClick();
		Activity t = awaitNext();
		send(t);
		waitFor(() -> timeline().contains("\"trans_sid\":\"20002\""));
	}

	@Test
	public void draftsBox() throws Exception {
		Activity w = compose();
		editor(w).setText("草稿一");
		server.stop();
		send(w);
		android.app.NotificationManager nm = (android.app.NotificationManager) w.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).getNotification(4) != null);
		// a second draft, kept on Back
		run(1100);
		Activity w2 = Robolectric.buildActivity(WritingActivity.class).setup().get();
		editor(w2).setText("草稿二");
		w2.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		run(200);
		assertTrue(w2.isFinishing());
		shadowOf(nm).getNotification(4).contentIntent.send();
		Activity box = awaitNext();
		ListView drafts = (ListView) box.findViewById(R.id.listview_draft_box_activity);
		assertEquals(2, drafts.getAdapter().getCount());
		clickRow(drafts, "草稿一");
		Activity again = resolveNext();
		assertTrue(again instanceof WritingActivity);
		assertEquals("草稿一", editor(again).getText().toString());
		int i = row(drafts, "草稿一");
		drafts.getOnItemLongClickListener().onItemLongClick(drafts, drafts.getChildAt(i), i, 0);
		shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		run(300);
		assertEquals(1, drafts.getAdapter().getCount());
		drafts.getOnItemLongClickListener().onItemLongClick(drafts, drafts.getChildAt(0), 0, 0);
		shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		run(300);
		assertEquals(0, drafts.getAdapter().getCount());
	}

	@Test
	public void feedback() throws Exception {
		Activity home = home();
		Activity main = home.getParent();
		main.openOptionsMenu();
		android.view.Menu menu = shadowOf(main).getOptionsMenu();
		assertNotNull(menu);
		((com.android.internal.view.menu.MenuItemImpl) menu.getItem(3)).invoke();
		Activity f = awaitNext();
		editor(f).setText("很好用");
		send(f);
		waitFor(() -> timeline().contains("@搜狐微博Android版 很好用 #客户端意见反馈#"));
	}

	@Test
	public void shareIn() throws Exception {
		signIn("alice@example.com", "alice123");
		Intent share = new Intent(Intent.ACTION_SEND).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "分享进来的话");
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		shadowOf(app).clearNextStartedActivities();
		app.startActivity(share);
		Activity m = resolveNext();
		Activity w = awaitNext();
		assertTrue(w instanceof WritingActivity);
		assertEquals("分享进来的话", editor(w).getText().toString());
		send(w);
		assertTrue(awaitNext() instanceof MainActivity);
		waitFor(() -> timeline().contains("分享进来的话"));
	}
}
