/*
 * Drives the Home tab the way a user does against the server replacement, and checks what the app
 * shows. It reads list rows through the adapter behind the header wrapper, along with toasts,
 * started intents, dialogs and popups. Each test builds MainActivity through home() and takes its
 * embedded NewHomeActivity. Calling home() again within a test stands for a new start of the app,
 * which is how caching and saved choices are checked. Helpers that tap list rows run the looper
 * briefly so the rows are laid out, and they turn an adapter position into a child index by
 * subtracting the first visible position.
 */
package com.galnorel.twisohu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.model.pojo.HomeChannel;
import com.galnorel.twisohu.system.EmotionLoad;
import com.galnorel.twisohu.ui.BlogListActivity;
import com.galnorel.twisohu.ui.CommentActivity;
import com.galnorel.twisohu.ui.CreateGroupActivity;
import com.galnorel.twisohu.ui.EditGroupActivity;
import com.galnorel.twisohu.ui.FinalStatusActivity;
import com.galnorel.twisohu.ui.LoginActivity;
import com.galnorel.twisohu.ui.MainActivity;
import com.galnorel.twisohu.ui.NewHomeActivity;
import com.galnorel.twisohu.ui.TransmitActivity;
import com.galnorel.twisohu.ui.WebViewActivity;
import com.galnorel.twisohu.ui.adpter.TimelineListAdapter;
import com.galnorel.twisohu.ui.view.CoverSlideView;
import com.galnorel.twisohu.utils.CoversManager;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The Home tab (tab 0 of MainActivity) and the screens it opens. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends AppTest {

	/** Home as the app reaches it: MainActivity's embedded tab 0. */
	private static NewHomeActivity home() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The tab is looked up by its LocalActivityManager tag, which MainActivity's setup must
		// already have created.
		return (NewHomeActivity) main.getLocalActivityManager().getActivity("HomeActivity");
	}

	private static TimelineListAdapter rows(NewHomeActivity home) {
		// Header views make the list's adapter a HeaderViewListAdapter; the timeline adapter is
		// the wrapped one, whose position 0 is the first status.
		return (TimelineListAdapter) ((HeaderViewListAdapter) home.homeList.getAdapter()).getWrappedAdapter();
	}

	private static String top(NewHomeActivity home) {
		// The newest status, read from the wrapped adapter so header rows do not shift it.
		return rows(home).getStatus(0).getText();
	}

	private static String toast() {
		// Null when no toast has been shown in this test.
		return ShadowToast.getTextOfLatestToast();
	}

	/** The activity the app started last, which must be of the class. */
	private static Intent started(Class<? extends Activity> c) {
		// The intent is taken off the queue, so each call checks the next start in order.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void click(NewHomeActivity home, int titleButton) {
		// Each title button is an included layout, and the click goes to its inner
		// lay_title_button view.
		home.findViewById(titleButton).findViewById(R.id.lay_title_button).performClick();
	}

	/** Posts a status as the signed-in user through the app's own request. */
	private static void post(String text) {
		// The two other uploadText arguments are empty strings; call() blocks until the app's
		// refresh callback.
		call(MBlog.getInstance().uploadText(text, "", ""));
	}

	private static List<String> ids(NewHomeActivity home) {
		// Counts with getBlogCount, not getCount, because in big-picture mode getCount grows past
		// the number of statuses, as the menu test shows.
		List<String> l = new ArrayList<>();
		for (int i = 0; i < rows(home).getBlogCount(); i++)
			l.add(rows(home).getStatus(i).getId());
		return l;
	}

	/** The left menu's row of the channel, as the app lays it out; null if the menu lacks it. */
	private static View menuRow(NewHomeActivity home, String channelId) {
		ListView left = home.findViewById(R.id.lv_newhome_activity_left);
		// run(100) lets the menu lay out its rows; a channel outside the visible range would map
		// to a child index that getChildAt cannot return.
		run(100);
		for (int i = 0; i < left.getCount(); i++)
			if (((HomeChannel) left.getItemAtPosition(i)).getId().equals(channelId))
				return left.getChildAt(i - left.getFirstVisiblePosition());
		return null;
	}

	/** Taps the left menu's row of the channel. */
	private static void menu(NewHomeActivity home, String channelId) {
		ListView left = home.findViewById(R.id.lv_newhome_activity_left);
		View row = menuRow(home, channelId);
		// performItemClick returns true only when an item listener ran, so the assertion checks
		// that the menu reacted.
		assertTrue(left.performItemClick(row, left.indexOfChild(row) + left.getFirstVisiblePosition(), 0));
	}

	private static List<String> menuNames(NewHomeActivity home) {
		ListView left = home.findViewById(R.id.lv_newhome_activity_left);
		List<String> l = new ArrayList<>();
		for (int i = 0; i < left.getCount(); i++)
			l.add(((HomeChannel) left.getItemAtPosition(i)).getName());
		return l;
	}

	private static String title(NewHomeActivity home) {
		return ((TextView) home.findViewById(R.id.tv_newhome_activity_user)).getText().toString();
	}

	/** A finger drags the list down from its top and lets go. */
	private static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y=10 and moves in ten 30 px steps to y=300, with 50 ms of
		// looping after each move; it lifts 400 ms after going down.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 300; y += 30) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
			run(50);
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, 300, 0));
	}

	@Test
	public void homeTimelineCachedFirstThenRefreshedLoadMoreBackToTop() throws Exception {
		// Fourteen posts join the server's own statuses; the wait needs both a full first page of
		// 20 rows and the written cache file 10001TL.data.
		signIn("alice@example.com", "alice123");
		for (int i = 1; i <= 14; i++)
			post("第" + i + "条");
		NewHomeActivity home = home();
		waitFor(() -> rows(home).getBlogCount() == 20 && new File("/data/data/com.galnorel.twisohu/files/10001TL.data").exists());
		assertEquals("第14条", top(home));

		// load more at the end of the list, then back to top
		home.homeList.setSelection(home.homeList.getCount() - 1);
		// Selecting the last row makes the list load the next page, which here brings exactly one
		// more status, 21 in all.
		waitFor(() -> rows(home).getBlogCount() == 21);
		View toTop = home.findViewById(R.id.iv_newhome_activity_totop);
		waitFor(() -> toTop.getVisibility() == View.VISIBLE);
		toTop.performClick();
		run(300);
		assertEquals(1, home.homeList.getFirstVisiblePosition());

		// a new start shows the cached first page at once; a refresh brings the server's news
		post("新的一条");
		// The new Home is built without waiting, so its 20 rows and old top can only come from the
		// cache; the new post is not there yet.
		NewHomeActivity again = home();
		assertEquals(20, rows(again).getBlogCount());
		assertEquals("第14条", top(again));
		// The second tap comes while the first refresh is still running, and it only gets the
		// please-wait toast.
		click(again, R.id.iv_newhome_activity_refresh);
		click(again, R.id.iv_newhome_activity_refresh);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.refreshing_wait), toast());
		waitFor(() -> "新的一条".equals(top(again)));
		// The toast counts the one post made since the cached page.
		assertEquals("有1条新微博", toast());
		run(500);
		// A pull-to-refresh right after finds nothing newer and says so in a toast.
		pull(again.homeList);
		waitFor(() -> "没有新微博".equals(toast()));
	}

	@Test
	public void leftMenuMicroRecommendForGuestChannelsAndOwnGroups() throws Exception {
		// Signed out, Home opens on the recommended channel with three statuses and a six-row left
		// menu; channel 101 narrows the list to two.
		NewHomeActivity guest = home();
		waitFor(() -> rows(guest).getBlogCount() > 0);
		assertEquals(List.of("20008", "20002", "20001"), ids(guest));
		assertEquals("微精选", title(guest));
		waitFor(() -> ((ListView) guest.findViewById(R.id.lv_newhome_activity_left)).getCount() == 6);
		menu(guest, "101");
		waitFor(() -> ids(guest).equals(List.of("20008", "20002")));
		assertEquals("摄影", title(guest));

		// Signed in, the same tab shows seven timeline statuses and a ten-row menu. Group 60001
		// and then the recommended channel each replace the rows.
		signIn("alice@example.com", "alice123");
		NewHomeActivity home = home();
		waitFor(() -> rows(home).getBlogCount() == 7);
		waitFor(() -> ((ListView) home.findViewById(R.id.lv_newhome_activity_left)).getCount() == 10);
		menu(home, "60001");
		waitFor(() -> ids(home).equals(List.of("20007", "20005", "20004", "20003")));
		assertEquals("同学", title(home));
		menu(home, "home_micro_recommand");
		waitFor(() -> ids(home).equals(List.of("20008", "20002", "20001")));
	}

	@Test
	public void leftMenuKeepsTheLastChosenChannelAndFoldsItsChannels() throws Exception {
		NewHomeActivity guest = home();
		waitFor(() -> menuNames(guest).contains("生活"));
		// Two taps in a row: the list must end on channel 102's statuses, not on a late answer to
		// 101. The 500 ms wait below checks that it stays that way.
		menu(guest, "101");
		menu(guest, "102");
		waitFor(() -> ids(guest).equals(List.of("20009", "20001", "20010")));
		run(500);
		assertEquals(List.of("20009", "20001", "20010"), ids(guest));
		assertEquals("新闻", title(guest));
		// Tapping the title row folds its three channels away, leaving the three fixed entries; a
		// second tap shows them again after those entries.
		menuRow(guest, "home_my_channel").findViewById(R.id.fl_homechannel_adapter_title).performClick();
		assertEquals(List.of("微精选", "微头条", "分类频道"), menuNames(guest));
		menuRow(guest, "home_my_channel").findViewById(R.id.fl_homechannel_adapter_title).performClick();
		assertEquals(List.of("微精选", "微头条", "分类频道", "摄影", "新闻", "生活"), menuNames(guest));
	}

	/** Taps the list's row at the position as the user does (the row laid out on screen). */
	private static void tapRow(ListView list, int position) {
		// The position is passed as both position and id; run(100) lays the rows out first.
		run(100);
		assertTrue(list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position));
	}

	@Test
	public void newspaperUnreachableShowsTheErrorAndNoPastIssues() throws Exception {
		// The server stops before Home is built, so the newspaper channel shows its error view and
		// the past-issues button only toasts, opening no popup.
		server.stop();
		NewHomeActivity home = home();
		menu(home, "home_day_report");
		waitFor(() -> home.findViewById(R.id.ll_newhome_activity_error).isShown());
		click(home, R.id.iv_newhome_activity_old_news);
		assertEquals("暂未获得数据", toast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	@Test
	public void dailyNewspaperItsPastIssuesAndAnItemInTheWebView() throws Exception {
		NewHomeActivity home = home();
		menu(home, "home_day_report");
		ListView paper = home.findViewById(R.id.news_paper);
		// Issue 2 is the current one; the popup lists two issues, and tapping position 1 loads
		// issue 1 and closes the popup.
		waitFor(() -> "微头条 第2期".equals(title(home)) && paper.isShown());
		click(home, R.id.iv_newhome_activity_old_news);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView history = popup.getContentView().findViewById(R.id.lv_history_news_paper_list_view);
		assertEquals(2, history.getCount());
		tapRow(history, 1);
		waitFor(() -> "微头条 第1期".equals(title(home)));
		assertFalse(popup.isShowing());
		// Row 2 opens WebViewActivity, whose WebView loads through the server's trans.do with the
		// item's address URL-encoded as the url parameter.
		tapRow(paper, 2);
		WebViewActivity web = (WebViewActivity) next();
		assertEquals("微头条", web.getIntent().getStringExtra("com.galnorel.twisohu.webview.title"));
		assertEquals(server.address() + "/trans.do?plat=client&url=" + Uri.encode("http://news.example/2012/1101/2.html"),
				shadowOf((WebView) web.findViewById(R.id.wv_webview_content)).getLastLoadedUrl());
	}

	@Test
	public void createRenameAndDeleteAGroupRefusingEmptyTooLongAndDuplicateNames() throws Exception {
		signIn("alice@example.com", "alice123");
		NewHomeActivity home = home();
		waitFor(() -> menuNames(home).contains("同学"));
		// The edit button on the my-sort row opens EditGroupActivity; that list's last row opens
		// CreateGroupActivity for a new group.
		menuRow(home, "home_my_sort").findViewById(R.id.bt_homechannel_adapter_edit).performClick();
		EditGroupActivity edit = (EditGroupActivity) next();
		ListView groups = edit.findViewById(R.id.lv_edit_group_content);
		groups.getChildAt(groups.getChildCount() - 1).performClick();
		CreateGroupActivity create = (CreateGroupActivity) next();
		EditText name = create.findViewById(R.id.et_create_group_name);
		Button save = create.findViewById(R.id.bt_create_group_save);
		// An empty name gets no toast, while a name of only spaces is refused with one.
		save.performClick();
		assertNull(toast());
		name.setText("   ");
		save.performClick();
		assertEquals("组名不能为空", toast());
		// Seven characters are too many: the save button shows the too-long text and stops being
		// clickable as soon as the text changes, with no tap needed.
		name.setText("一二三四五六七");
		assertEquals("组名太长啦", save.getText().toString());
		assertFalse(save.isClickable());
		// A name already used by a group is refused.
		name.setText("同学");
		save.performClick();
		assertEquals("组名已存在", toast());
		name.setText("家人");
		save.performClick();
		waitFor(create::isFinishing);
		assertEquals("创建分组成功", toast());
		waitFor(() -> menuNames(home).contains("家人"));

		run(100);
		// Row 3 is the new group, after the three existing ones; tapping its text opens the same
		// create screen, this time to rename it.
		groups.getChildAt(3).findViewById(R.id.tv_edit_group_item_text).performClick();
		create = (CreateGroupActivity) next();
		((EditText) create.findViewById(R.id.et_create_group_name)).setText("亲人");
		create.findViewById(R.id.bt_create_group_save).performClick();
		waitFor(create::isFinishing);
		assertEquals("修改分组成功", toast());
		waitFor(() -> menuNames(home).contains("亲人") && !menuNames(home).contains("家人"));

		run(100);
		groups.getChildAt(3).findViewById(R.id.iv_edit_group_item_delete).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("组内好友不会被取消关注，是否删除？", shadowOf(confirm).getMessage().toString());
		// The positive button confirms the delete; the adapter count minus its trailing create row
		// shows three groups left.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "删除分组成功".equals(toast()));
		waitFor(() -> !menuNames(home).contains("亲人"));
		assertEquals(3, groups.getAdapter().getCount() - 1);
	}

	@Test
	public void bannerTipsOpenTheirTargetsAndStayClosedOnceClosed() throws Exception {
		signIn("alice@example.com", "alice123");
		NewHomeActivity home = home();
		TextView tip = home.homeList.getOutBannerView().findViewById(R.id.tv_tip);
		// Each tip, once tapped, opens its target and the banner moves to the next: a topic list,
		// then a status marked as from the banner, then a browser page.
		waitFor(() -> "城市生活".equals(tip.getText().toString()));
		tip.performClick();
		BlogListActivity topic = (BlogListActivity) next();
		assertEquals("城市生活", topic.getIntent().getStringExtra("blog_list_name"));
		waitFor(() -> "看看今天的摄影精选".equals(tip.getText().toString()));
		tip.performClick();
		Intent status = started(FinalStatusActivity.class);
		assertTrue(status.getBooleanExtra("extra_bool_from_banner", false));
		assertTrue(status.getStringExtra("status").contains("20002"));
		// The status screen is built from that intent, as the host would, before the third tip is
		// awaited.
		Robolectric.buildActivity(FinalStatusActivity.class, status).setup();
		waitFor(() -> "微博活动页".equals(tip.getText().toString()));
		tip.performClick();
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The event link's s_m_u value must be 32 lowercase hex digits.
		assertTrue(browser.getDataString().matches("http://w\\.microblog\\.example/event\\?s_m_u=[0-9a-f]{32}"));

		View banner = home.homeList.getOutBannerView().findViewById(R.id.lay_tip);
		View close = home.homeList.getOutBannerView().findViewById(R.id.ib_tip_close);
		// Closing the tip on show brings up one still open: closing the third shows the first,
		// closing that shows the second, and closing the last leaves the banner at height 0.
		close.performClick();
		assertEquals("城市生活", tip.getText().toString());
		close.performClick();
		assertEquals("看看今天的摄影精选", tip.getText().toString());
		close.performClick();
		assertEquals(0, banner.getLayoutParams().height);
		// A new Home, given 1.5 s after its banner fills, keeps the banner at zero height, so the
		// closes were saved.
		NewHomeActivity again = home();
		waitFor(() -> again.homeList.getOutBannerView().getChildCount() > 0);
		run(1500);
		assertEquals(0, again.homeList.getOutBannerView().findViewById(R.id.lay_tip).getLayoutParams().height);
	}

	@Test
	public void coversAndSplashImageFetchedThenShownOverHomeAndEachCoverOpensItsTarget() throws Exception {
		// as in a new process: no cover download chain of an earlier test's app answers to this one's
		ReflectionHelpers.setStaticField(CoversManager.class, "_instance", null);
		// The card counts as mounted from the first start on.
		cardMounted();
		// Each start fetches the covers' list and the pictures it lacks in the background; the Home tab's start
		// cancels picture downloads in flight, so a start may leave pictures to the next one, as on a device.
		CoversManager covers = CoversManager.getInstance();
		// Up to four starts, 1.5 s each, until loadLocalCoversData holds every cover; on these
		// starts the cover view stays hidden.
		for (int start = 0; start < 4 && !covers.isAllDataReady(covers.loadLocalCoversData()); start++) {
			MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
			assertFalse(first.findViewById(R.id.cover_slide_view).isShown());
			run(1500);
		}
		assertTrue(covers.isAllDataReady(covers.loadLocalCoversData()));
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.galnorel.twisohu_preferences", 0);
		// The splash timestamp must be saved before main is built; main then has a bitmap as the
		// rl_main background.
		waitFor(() -> "20121101".equals(prefs.getString("loadingImgTimestamp", null)));
		main splash = Robolectric.buildActivity(main.class).setup().get();
		assertTrue(splash.findViewById(R.id.rl_main).getBackground() instanceof BitmapDrawable);

		// awaitNext builds the MainActivity that main starts; with every cover ready, the slide
		// view now shows over Home.
		MainActivity again = (MainActivity) awaitNext();
		CoverSlideView shown = again.findViewById(R.id.cover_slide_view);
		assertTrue(shown.isShown());
		TextView title = shown.findViewById(R.id.tv_cover_title_r);
		assertEquals("清晨的湖", title.getText().toString());
		// Tapping the first cover opens its status, marked as from a cover, and hides the
		// slideshow.
		shown.getChildAt(0).performClick();
		Intent status = started(FinalStatusActivity.class);
		assertTrue(status.getBooleanExtra("final_is_from_cover", false));
		assertTrue(status.getStringExtra("status").contains("20002"));
		assertFalse(shown.isShown());

		// the slideshow moves on as the screen is drawn; the next cover opens its page
		MainActivity third = Robolectric.buildActivity(MainActivity.class).setup().get();
		CoverSlideView next = third.findViewById(R.id.cover_slide_view);
		TextView nextTitle = next.findViewById(R.id.tv_cover_title_r);
		Bitmap screen = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
		View decor = third.getWindow().getDecorView();
		// Each poll draws a frame with its drawing time set to now, as shoot() in AppStart does,
		// until the slideshow reaches the second cover's title.
		waitFor(() -> {
			// a frame, as the host draws it: the window's drawing time is now
			ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
			decor.draw(new Canvas(screen));
			return "地铁新线".equals(nextTitle.getText().toString());
		});
		next.getChildAt(0).performClick();
		// The second cover opens WebViewActivity with its news address.
		assertEquals("http://news.example/2012/1102/1.html", started(WebViewActivity.class).getStringExtra("com.galnorel.twisohu.webview.url"));
		assertFalse(next.isShown());
	}

	/** Long-presses the Home row of the status and returns the menu it opens. */
	private static AlertDialog longPress(NewHomeActivity home, String id) {
		// The status's index plus the header count gives its list position; setSelection scrolls
		// it into view and run lays it out before the child is taken.
		int pos = ids(home).indexOf(id) + home.homeList.getHeaderViewsCount();
		home.homeList.setSelection(pos);
		run(100);
		View row = home.homeList.getChildAt(pos - home.homeList.getFirstVisiblePosition());
		// The listener is called directly and must report that it handled the press; the menu it
		// opened is the latest AlertDialog.
		assertTrue(home.homeList.getOnItemLongClickListener().onItemLongClick(home.homeList, row, pos, pos));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static List<String> items(AlertDialog menu) {
		List<String> l = new ArrayList<>();
		for (CharSequence c : shadowOf(menu).getItems())
			l.add(c.toString());
		return l;
	}

	@Test
	public void longPressAStatusToRepostCommentSeeOriginalFavouriteAndDelete() throws Exception {
		NewHomeActivity guest = home();
		waitFor(() -> rows(guest).getBlogCount() == 3);
		AlertDialog asGuest = longPress(guest, "20008");
		// For a guest the menu has three items, and favourite (item 2) starts LoginActivity with
		// the statistics extra set.
		assertEquals(List.of("转发", "评论", "收藏"), items(asGuest));
		shadowOf(asGuest).clickOnItem(2);
		assertTrue(started(LoginActivity.class).getBooleanExtra("statistics", false));

		signIn("alice@example.com", "alice123");
		NewHomeActivity home = home();
		waitFor(() -> rows(home).getBlogCount() == 7);
		AlertDialog menu = longPress(home, "20004");
		// Signed in, a repost gains a see-original item. Items 0 to 2 open repost, comment and the
		// original status 20002.
		assertEquals(List.of("转发", "评论", "查看原微博", "收藏"), items(menu));
		shadowOf(menu).clickOnItem(0);
		assertEquals("20004", started(TransmitActivity.class).getStringExtra("com.galnorel.twisohu.transmit.id"));
		shadowOf(longPress(home, "20004")).clickOnItem(1);
		assertEquals("20004", started(CommentActivity.class).getStringExtra("com.galnorel.twisohu.comment.id"));
		shadowOf(longPress(home, "20004")).clickOnItem(2);
		assertTrue(started(FinalStatusActivity.class).getStringExtra("status").contains("20002"));

		// Favouriting sets the row's flag and changes item 3's title to the undo label; choosing
		// it again clears both.
		shadowOf(longPress(home, "20004")).clickOnItem(3);
		waitFor(() -> "收藏成功".equals(toast()));
		waitFor(() -> rows(home).getStatus(ids(home).indexOf("20004")).isFavorited());
		menu = longPress(home, "20004");
		assertEquals("取消收藏", items(menu).get(3));
		shadowOf(menu).clickOnItem(3);
		waitFor(() -> "已取消收藏".equals(toast()));
		waitFor(() -> !rows(home).getStatus(ids(home).indexOf("20004")).isFavorited());

		menu = longPress(home, "20006");
		// Only status 20006 offers delete; afterwards six rows remain, and a new Home lists the
		// same ids.
		assertEquals(List.of("转发", "评论", "收藏", "删除"), items(menu));
		shadowOf(menu).clickOnItem(3);
		waitFor(() -> "微博已删除".equals(toast()));
		waitFor(() -> !ids(home).contains("20006"));
		assertEquals(6, rows(home).getBlogCount());
		run(300);
		assertEquals(ids(home), ids(home()));
	}

	@Test
	public void emotionSetUpdatedFromTheServerWhoseVersionIsNewer() throws Exception {
		// The bundled set has version 2012050906 and no [赞]. Home's start leads to a check against
		// the server, whose newer set ends with the emotion_update_finished broadcast.
		EmotionLoad emotions = EmotionLoad.getInstance();
		assertEquals("2012050906", emotions.getVersion());
		assertNull(emotions.getEmotion("[赞]"));
		NewHomeActivity home = home();
		waitFor(() -> home.homeList.getOutBannerView().getChildCount() > 0);
		// Sixty seconds of looper time in one go, so any delayed check comes due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "emotion_update_finished".equals(i.getAction())));
		assertEquals("2012110101", emotions.getVersion());
		assertNotNull(emotions.getEmotion("[赞]"));
		// After initEmotion, the new version and another of its faces are still there.
		assertTrue(emotions.initEmotion());
		assertEquals("2012110101", emotions.getVersion());
		assertNotNull(emotions.getEmotion("[再见]"));
	}

	/** Chooses the item of MainActivity's options menu as the user does. */
	private static String menuItem(MainActivity main, int index, boolean choose) {
		// The title is read before the item is chosen, so it is the label the user saw; when not
		// choosing, the menu is closed again.
		main.openOptionsMenu();
		MenuBuilder menu = (MenuBuilder) shadowOf((Activity) main).getOptionsMenu();
		String title = menu.getItem(index).getTitle().toString();
		if (choose)
			menu.performItemAction(menu.getItem(index), 0);
		else
			main.closeOptionsMenu();
		return title;
	}

	@Test
	public void bigAndSmallPicturesAndTheNightThemeFromTheMenu() throws Exception {
		signIn("alice@example.com", "alice123");
		NewHomeActivity home = home();
		// Home's parent is MainActivity, whose options menu holds the picture and theme items.
		MainActivity main = (MainActivity) home.getParent();
		waitFor(() -> rows(home).getBlogCount() == 7);
		assertEquals(7, rows(home).getCount());
		// Big-picture mode adds adapter rows beyond the seven statuses; choosing item 0 again
		// brings the count back to seven.
		assertEquals("大图浏览", menuItem(main, 0, true));
		assertTrue(rows(home).getCount() > 7);
		assertEquals("小图浏览", menuItem(main, 0, true));
		assertEquals(7, rows(home).getCount());

		// After night mode is chosen, item 4 offers day mode instead, and the night background
		// holds on a new Home as well.
		assertEquals("夜间模式", menuItem(main, 4, true));
		run(300);
		int night = main.getResources().getColor(R.color.night_timeline_home_bg_color);
		assertEquals(night, ((ColorDrawable) home.homeList.getBackground()).getColor());
		assertEquals("白天模式", menuItem(main, 4, false));
		NewHomeActivity again = home();
		assertEquals(night, ((ColorDrawable) again.homeList.getBackground()).getColor());
	}
}
