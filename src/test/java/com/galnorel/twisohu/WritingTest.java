/*
 * Robolectric tests of writing: plain and picture posts, voice input and location, the @ and #
 * pickers, emotions, comments, reposts and replies, drafts, feedback, text shared in, and refused
 * input. Each test drives views and then checks either a toast or alice's timeline, which is read
 * back from the test server with the app's own HTTP client. `home` and `compose` walk from the
 * launcher to the compose screen. `list`, `row`, `shows` and `lay` find rows by their text after
 * forcing a 480×800 layout. `deliver` and `resolveNext` do the host's work of handing back results
 * and resolving implicit intents. A card is mounted before every test.
 */
package com.galnorel.twisohu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuItemImpl;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.net.physics.HttpWithHttpClient;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.model.pojo.EmotionList;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.system.EmotionLoad;
import com.galnorel.twisohu.ui.AtViewActivity;
import com.galnorel.twisohu.ui.LoginActivity;
import com.galnorel.twisohu.ui.MainActivity;
import com.galnorel.twisohu.ui.TransmitActivity;
import com.galnorel.twisohu.ui.WritingActivity;
import com.galnorel.twisohu.ui.view.EmotionItem;
import com.galnorel.twisohu.ui.view.EmotionView;
import com.galnorel.twisohu.ui.view.PullToRefreshFrameLayout;
import com.galnorel.twisohu.ui.view.TitleViewWithBtn;
import com.iflytek.ui.RecognizerDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Issue 11: the compose screens, the @ and # pickers, emotions, voice, location, drafts, feedback, share-in. */
public class WritingTest extends AppTest {

	@Before
	public void card() {
		// This runs before each test, so every test sees a mounted card.
		cardMounted();
	}

	/** Signs alice in, starts the app from its launcher activity and returns the Home tab. */
	private Activity home() throws Exception {
		signIn("alice@example.com", "alice123");
		// The launcher class may start other screens first, and the loop skips them until
		// `MainActivity` comes.
		Robolectric.buildActivity(com.galnorel.twisohu.main.class).setup();
		Activity m = awaitNext();
		while (!(m instanceof MainActivity))
			m = awaitNext();
		// This wait gives the tabs time to load before the current one is read.
		run(500);
		// The current tab right after start is Home.
		return ((TabActivity) m).getLocalActivityManager().getCurrentActivity();
	}

	/** Home's pencil: the compose screen. */
	private Activity compose() throws Exception {
		// The pencil is a title view whose inner button carries the click listener.
		home().findViewById(R.id.iv_newhome_activity_sendblog).findViewById(R.id.lay_title_button).performClick();
		Activity w = awaitNext();
		assertTrue(w instanceof WritingActivity);
		return w;
	}

	/** alice's own timeline as the server answers it. */
	private static String timeline() {
		// Returns the server's answer as JSON text, which the tests search for substrings such as
		// "\"lat\":\"39.9\"".
		return get(MBlog.getInstance().getUserTimeline(UserObservable.getInstance().getData().getId(), "20", "-1"));
	}

	private static EditText editor(Activity a) {
		return (EditText) a.findViewById(R.id.et_writing_content);
	}

	private static void send(Activity a) {
		a.findViewById(R.id.btn_writing_send).performClick();
	}

	/** The host hands an activity's result back to the one that started it. */
	private static void deliver(Activity from, Activity to) {
		// The result code and data `from` set are passed, together with `from`'s starting intent
		// as the request.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** Picks an item of the dialog shown last. */
	private static void choose(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** Confirms the dialog shown last. */
	private static void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// This lets the confirmed action run before the caller checks its result.
		run(200);
	}

	/** The list of a pull-to-refresh frame. */
	private static ListView list(Activity a, int frame) {
		return ((PullToRefreshFrameLayout) a.findViewById(frame)).getPullToRefreshListView();
	}

	/** Taps the list row that shows the text. */
	private static void clickRow(ListView list, String text) {
		// The row index is found again after the wait, since `waitFor` keeps no result.
		waitFor(() -> row(list, text) >= 0);
		int i = row(list, text);
		// An item's position is the first visible position plus its child index.
		list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
	}

	/** Lays the view out on a phone-sized area, so that a list makes its rows. */
	private static void lay(View v) {
		// Exact specs force a 480×800 size, so even a detached list builds the rows that fit.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
	}

	private static int row(ListView list, String text) {
		// The layout is redone on each call, so rows for adapter data that arrived later exist
		// before the search. Only rows that fit on screen are searched, and -1 means none shows
		// the text.
		lay(list);
		for (int i = 0; i < list.getChildCount(); i++)
			if (shows(list.getChildAt(i), text))
				return i;
		return -1;
	}

	private static boolean shows(View v, String text) {
		// The match uses `contains`, so the text only has to occur within a row's text.
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text))
			return true;
		// The search goes depth-first through nested layouts to reach a row's text views.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (shows(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	/** A server answer read with the app's own client as the signed-in user. */
	private static String get(HttpDataRequest r) {
		// Response bytes are decoded as UTF-8 so the Chinese text in the assertions matches.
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
		Application app = RuntimeEnvironment.getApplication();
		// Taking the next started intent also removes it from the queue.
		Intent intent = shadowOf(app).getNextStartedActivity();
		ResolveInfo r = app.getPackageManager().resolveActivity(intent, 0);
		try {
			@SuppressWarnings("unchecked")
			Class<Activity> c = (Class<Activity>) Class.forName(r.activityInfo.name);
			Activity a = Robolectric.buildActivity(c, new Intent(intent)).setup().get();
			a.setIntent(intent); // the request as the app made it, for its result
			return a;
		} catch (ClassNotFoundException e) {
			// An unknown class fails the test instead of being skipped.
			throw new AssertionError(e);
		}
	}

	@Test
	public void postText() throws Exception {
		Activity w = compose();
		send(w);
		// The expected toast text has a space at each end.
		assertEquals(" 请输入内容 ", ShadowToast.getTextOfLatestToast());
		editor(w).setText("hello from test");
		send(w);
		waitFor(() -> timeline().contains("hello from test"));
	}

	@Test
	public void voiceAndLocation() throws Exception {
		Activity w = compose();
		// With no place set, the first location request ends in the failure toast.
		w.findViewById(R.id.ib_writing_location).performClick();
		run(300);
		assertEquals("无法定位您当前位置，请检查网络", ShadowToast.getTextOfLatestToast());
		// `setPlace` supplies a position, and the posted status then carries latitude 39.9.
		LocationClient.setPlace(new BDLocation(39.9, 116.4));
		w.findViewById(R.id.ib_writing_location).performClick();
		run(300);
		// `hear` queues the text that the voice dialog returns when it is opened.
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
		ListView list = list(at, R.id.lv_at_content);
		clickRow(list, "鲍勃");
		EditText search = (EditText) at.findViewById(R.id.et_search_content);
		// picked again from a search, he is still named once
		search.setText("鲍");
		clickRow(list, "鲍勃");
		search.setText("卡");
		// A search for "卡" lists 卡萝 and no longer lists 鲍勃.
		assertTrue(row(list, "卡萝") >= 0);
		assertEquals(-1, row(list, "鲍勃"));
		// A blank search is refused before any network lookup starts.
		search.setText("  ");
		clickRow(list, "搜索网络用户");
		assertEquals("请输入有效的用户名", ShadowToast.getTextOfLatestToast());
		search.setText("新闻");
		clickRow(list, "搜索网络用户");
		Activity net = awaitNext();
		clickRow(list(net, R.id.lv_search_list), "新闻快讯");
		// The network search hands its pick back to the @ picker, and the picker's result reaches
		// the compose screen, which gets each name once.
		deliver(net, at);
		at.findViewById(R.id.bt_search_ok).performClick();
		deliver(at, w);
		assertEquals("@鲍勃 @新闻快讯", editor(w).getText().toString().trim());
	}

	@Test
	public void emotionsAndTopics() throws Exception {
		Activity w = compose();
		// Back from the @ picker, the emptied panel takes no room.
		w.findViewById(R.id.ib_writing_at).performClick();
		// Pausing and resuming act out the return from the picker.
		pause(w);
		resume(w);
		run(300);
		assertEquals(0, w.findViewById(R.id.writing_panel).getHeight());
		assertTrue(editor(w).getHeight() > 0);
		w.findViewById(R.id.ib_writing_faces).performClick();
		run(300);
		GridView grid = (GridView) w.findViewById(R.id.gv_emotion_content);
		// The grid needs a layout before it has children to click.
		lay(grid);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// The first emotion is inserted as its bracketed name.
		assertEquals("[微笑]", editor(w).getText().toString());
		w.findViewById(R.id.ib_writing_topic).performClick();
		ListView topics = list(w, R.id.pullframe_write_atview);
		waitFor(() -> topics.getChildCount() > 0); // laid out in its panel
		clickRow(topics, "摄影");
		assertEquals("[微笑] #摄影#", editor(w).getText().toString().trim());
		// A list without groups is refused with a word; a group's grid shows each emotion's picture.
		new EmotionView(w, new EmotionList());
		assertTrue(ShadowToast.showedToast("获取表情失败"));
		EmotionItem item = new EmotionItem(w);
		// The first group of the loaded emotions is the one shown in the grid.
		item.show(true, EmotionLoad.getInstance().getEmotionList().getGroups()[0]);
		GridView cells = (GridView) item.findViewById(R.id.emoGridView);
		lay(cells);
		assertNotNull(((ImageView) cells.getChildAt(0).findViewById(R.id.iv_emotion)).getDrawable());
	}

	@Test
	public void postPictures() throws Exception {
		Activity w = compose();
		for (int n = 0; n < 2; n++) {
			// Two 64×48 PNG files are written to the cache directory, one for each round of the
			// loop.
			File f = new File(w.getCacheDir(), "p" + n + ".png");
			try (FileOutputStream out = new FileOutputStream(f)) {
				Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			// 拍照: the picture screen (another job) answers with the path of the picture it kept
			w.findViewById(R.id.ib_writing_pic).performClick();
			choose(0);
			// The camera request the compose screen started is answered with `RESULT_OK` and the
			// file path under "IP_IMAGE_PATH".
			Intent camera = shadowOf(w).getNextStartedActivity();
			shadowOf(w).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("IP_IMAGE_PATH", f.getPath()));
		}
		editor(w).setText("两张图");
		send(w);
		// The post carries both pictures, and the timeline reports `picCount` 2.
		waitFor(() -> timeline().contains("\"picCount\":\"2\""));
	}

	@Test
	public void commentRepostAndReply() throws Exception {
		Activity home = home();
		homeRow(home, "周末一起去爬山吧").findViewById(R.id.btn_home_timeline_comment_num).performClick();
		Activity list = awaitNext();
		ListView comments = list(list, R.id.layout_comments_list);
		// The wait covers both the comment and the end-of-list row, so the list has finished
		// loading.
		waitFor(() -> row(comments, "好啊，几点出发？") >= 0 && row(comments, "没有更多内容了") >= 0);
		((TitleViewWithBtn) list.findViewById(R.id.lay_comments_list_title)).getBtn().performClick();
		Activity c = awaitNext();
		// The empty comment is refused with the same toast as an empty post.
		send(c);
		assertEquals(" 请输入内容 ", ShadowToast.getTextOfLatestToast());
		editor(c).setText("我也去");
		((CheckBox) c.findViewById(R.id.cb_writing_rebroadcast)).setChecked(true);
		// With the rebroadcast box ticked, the comment also shows up as a repost of 20003 on
		// alice's timeline.
		send(c);
		waitFor(() -> row(comments, "我也去") >= 0);
		assertTrue(timeline().contains("\"trans_sid\":\"20003\""));
		comments.getChildAt(row(comments, "好啊，几点出发？")).findViewById(R.id.iv_comments_reply).performClick();
		Activity r = awaitNext();
		editor(r).setText("八点");
		send(r);
		// The reply reaches status 20003's comments with the replied-to author's name as its
		// prefix.
		waitFor(() -> get(MBlog.getInstance().getCommentsOfStatus("20003", "-1", "1", "20")).contains("回复@艾丽:八点"));
	}

	@Test
	public void repost() throws Exception {
		Activity home = home();
		homeRow(home, "清晨的湖边").findViewById(R.id.btn_home_timeline_trans_num).performClick();
		Activity t = awaitNext();
		// A repost goes through with no text typed.
		send(t);
		waitFor(() -> timeline().contains("\"trans_sid\":\"20002\""));
	}

	@Test
	public void draftsBox() throws Exception {
		Activity w = compose();
		editor(w).setText("草稿一");
		// With the server stopped the send fails, and the draft notification with id 4 appears.
		server.stop();
		send(w);
		NotificationManager nm = (NotificationManager) w.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).getNotification(4) != null);
		// a second one, kept on Back (a draft's id is the second it was begun in)
		run(1100);
		Activity w2 = Robolectric.buildActivity(WritingActivity.class).setup().get();
		editor(w2).setText("草稿二");
		// Back on unsent text opens a dialog; confirming it keeps the text as a draft and closes
		// the screen.
		back(w2);
		yes();
		assertTrue(w2.isFinishing());
		// The draft notification opens the drafts box.
		shadowOf(nm).getNotification(4).contentIntent.send();
		Activity box = awaitNext();
		ListView drafts = (ListView) box.findViewById(R.id.listview_draft_box_activity);
		assertEquals(2, drafts.getAdapter().getCount());
		clickRow(drafts, "草稿一");
		// The draft row starts the compose screen through an implicit intent, so it has to be
		// resolved.
		Activity again = resolveNext();
		assertTrue(again instanceof WritingActivity);
		assertEquals("草稿一", editor(again).getText().toString());
		editor(again).setText("草稿一改");
		back(again);
		// The box still holds two entries after the edited draft comes back, so the edit replaced
		// the old entry.
		deliver(again, box);
		assertEquals(2, drafts.getAdapter().getCount());
		int i = row(drafts, "草稿一改");
		// A long click opens the options; item 0 plus a confirm takes the count from 2 to 1.
		drafts.getOnItemLongClickListener().onItemLongClick(drafts, drafts.getChildAt(i), i, 0);
		choose(0);
		yes();
		assertEquals(1, drafts.getAdapter().getCount());
		drafts.getOnItemLongClickListener().onItemLongClick(drafts, drafts.getChildAt(0), 0, 0);
		// Item 1 plus a confirm takes the count from 1 to 0.
		choose(1);
		yes();
		assertEquals(0, drafts.getAdapter().getCount());
	}

	@Test
	public void feedback() throws Exception {
		Activity home = home();
		// The Home tab's parent is the main screen, which owns the options menu.
		Activity main = home.getParent();
		main.openOptionsMenu();
		// the menu's fourth item, 意见反馈
		((MenuItemImpl) shadowOf(main).getOptionsMenu().getItem(3)).invoke();
		Activity f = awaitNext();
		send(f);
		assertEquals(" 请输入内容 ", ShadowToast.getTextOfLatestToast());
		editor(f).setText("   ");
		send(f);
		// Text made only of spaces gets its own toast, distinct from the empty-text one.
		assertEquals(" 不能只输入空格哦, 多写点吧 ", ShadowToast.getTextOfLatestToast());
		editor(f).setText("很好用");
		send(f);
		// The feedback is posted to alice's timeline with a leading @ name and a trailing topic.
		waitFor(() -> timeline().contains("@搜狐微博Android版 很好用 #客户端意见反馈#"));
	}

	@Test
	public void shareIn() throws Exception {
		// `FLAG_ACTIVITY_NEW_TASK` is needed because the start comes from the application context
		// and not from an activity.
		Intent share = new Intent(Intent.ACTION_SEND).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "分享进来的话");
		RuntimeEnvironment.getApplication().startActivity(share);
		// The resolved share target finds no signed-in user and starts the login screen.
		resolveNext();
		// a guest signs in first
		Activity login = awaitNext();
		assertTrue(login instanceof LoginActivity);
		((EditText) login.findViewById(R.id.et_login_username)).setText("alice@example.com");
		((EditText) login.findViewById(R.id.et_login_password)).setText("alice123");
		login.findViewById(R.id.btn_login).performClick();
		// After sign-in the shared text lands in the compose screen.
		Activity w = awaitNext();
		assertTrue(w instanceof WritingActivity);
		assertEquals("分享进来的话", editor(w).getText().toString());
		send(w);
		// A successful send moves on to the main screen.
		assertTrue(awaitNext() instanceof MainActivity);
		waitFor(() -> timeline().contains("分享进来的话"));
	}

	@Test
	public void refusals() throws Exception {
		signIn("alice@example.com", "alice123");
		Activity w = Robolectric.buildActivity(WritingActivity.class).setup().get();
		editor(w).setText("   ");
		send(w);
		assertEquals(" 不能只输入空格哦, 多写点吧 ", ShadowToast.getTextOfLatestToast());
		// After the blank-text refusal the editor is emptied.
		assertEquals("", editor(w).getText().toString());
		// 2001 characters go past the limit, so the post is refused and the screen stays open.
		editor(w).setText(new String(new char[2001]).replace('\0', '字'));
		send(w);
		assertEquals("超出最大字符数限制", ShadowToast.getTextOfLatestToast());
		assertFalse(w.isFinishing());
		// the network drops: a repost is refused, and Back then offers to keep it as a draft
		ConnectivityManager cm = (ConnectivityManager) w.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network and marking both mobile and Wi-Fi as disconnected leaves no
		// network, and the broadcast makes the app notice.
		shadowOf(cm).setActiveNetworkInfo(null);
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI })
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
		w.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		run(100);
		// The repost screen is built directly with the status id and the quoted text as extras.
		Activity t = Robolectric.buildActivity(TransmitActivity.class, new Intent()
				.putExtra("com.galnorel.twisohu.transmit.id", "20002").putExtra("com.galnorel.twisohu.transmit.comment.attachment", "清晨的湖边")).setup().get();
		send(t);
		assertEquals("网络未连接，请检查网络设置", ShadowToast.getTextOfLatestToast());
		back(t);
		// Back after the refused repost opens a dialog that suggests saving a draft.
		assertEquals("微博转发失败，退出前建议您保存草稿", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
