/*
 * Covers the Square tab's grid and every screen it opens, plus search, each reached by a signed-in
 * user tapping through the real views. Most tests open a screen with tap(), which finds the shown
 * row by its text, clicks it and returns the activity it started. They then wait until the
 * screen's first shown list contains text that only the fake server's data can supply. The
 * view-walking helpers read only shown, non-blank text in depth-first order, and texts() is shared
 * with the other test classes.
 */
package com.galnorel.twisohu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.galnorel.twisohu.ui.AppRecommandActivity;
import com.galnorel.twisohu.ui.BlogListActivity;
import com.galnorel.twisohu.ui.FamousBlogActivity;
import com.galnorel.twisohu.ui.MainActivity;
import com.galnorel.twisohu.ui.MicroInterviewListActivity;
import com.galnorel.twisohu.ui.SquareActivityNew;
import com.galnorel.twisohu.ui.SquareFamousBlogUserActivity;
import com.galnorel.twisohu.ui.SquareSearchActivity;
import com.galnorel.twisohu.ui.TopicListActivity;
import com.galnorel.twisohu.ui.view.PullToRefreshFrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Square tab (its grid and the lists it opens) and search, as a signed-in user reaches them. */
public class SquareTest extends AppTest {

	@Test
	public void gridShowsFixedAndServerChannels() throws Exception {
		GridView grid = grid(square());
		// Texts are read in layout order, so the grid's order is checked exactly.
		assertEquals(Arrays.asList("热门微博", "名人堂", "微访谈", "摄影", "新闻", "生活", "热门话题", "人气排行", "精品应用"), texts(grid));
		Class<?>[] opens = { BlogListActivity.class, FamousBlogActivity.class, MicroInterviewListActivity.class, BlogListActivity.class,
				BlogListActivity.class, BlogListActivity.class, TopicListActivity.class, SquareFamousBlogUserActivity.class, AppRecommandActivity.class };
		// Each click's intent is taken off the queue, so every loop step sees only the intent from
		// its own click.
		for (int i = 0; i < opens.length; i++) {
			grid.performItemClick(grid.getChildAt(i), i, i);
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(opens[i].getName(), started.getComponent().getClassName());
		}
	}

	@Test
	public void hotAndChannelListsShowTheirStatuses() throws Exception {
		SquareActivityNew square = square();
		Activity hot = tap(grid(square), "热门微博");
		waitFor(() -> texts(list(hot)).contains("第一条微博，大家好！"));
		// A list screen's title is the first text shown in its window.
		assertEquals("热门微博", title(hot));
		Activity channel = tap(grid(square), "摄影");
		waitFor(() -> texts(list(channel)).contains("夕阳下的老城墙。#摄影#"));
		// The channel holds the statuses of its users only.
		List<String> rows = texts(list(channel));
		assertTrue(rows.contains("清晨的湖边，雾还没有散。#摄影#"));
		// Statuses from users outside the channel, such as 鲍勃 and 新闻快讯, must not appear.
		assertTrue(!rows.contains("新闻快讯") && !rows.contains("鲍勃"));
	}

	@Test
	public void hotTopicOpensItsStatusesAndWritesWithIt() throws Exception {
		Activity topics = tap(grid(square()), "热门话题");
		waitFor(() -> texts(list(topics)).contains("#读书#"));
		// The topics are expected in exactly this order.
		assertEquals(Arrays.asList("#城市生活#", "#摄影#", "#读书#"), texts(list(topics)));
		Activity topic = tap(list(topics), "#读书#");
		waitFor(() -> texts(list(topic)).contains("刚读完一本好书，推荐给大家。#读书#"));
		assertEquals("#读书#", title(topic));
		// The send button sits inside the title button's layout, so the inner clickable view is
		// clicked.
		topic.findViewById(R.id.titlebutton_bloglist_sendblog).findViewById(R.id.lay_title_button).performClick();
		// The compose screen is started with the topic, so the new status carries it.
		assertEquals("#读书#", shadowOf(topic).getNextStartedActivity().getStringExtra(BlogListActivity.TOPIC_KEY));
	}

	/** A topic that no status holds, opened as a banner tip opens it: the list is empty and can be refreshed. */
	@Test
	public void emptyTopicCanBeRefreshed() throws Exception {
		// The list screen is built with the topic-list sort and a topic name that no status holds.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlogListActivity.class)
				.putExtra(BlogListActivity.BLOG_LIST_SORT, "getTopicBlogListNew").putExtra(BlogListActivity.BLOG_LIST_NAME, "无人话题");
		Activity topic = Robolectric.buildActivity(BlogListActivity.class, intent).setup().get();
		PullToRefreshFrameLayout frame = topic.findViewById(R.id.pulltorefreshframelayout_bloglist_content);
		// The frame is awaited in its layout type 1 before refreshing.
		waitFor(() -> frame.getLayoutType() == 1);
		topic.findViewById(R.id.titlebutton_bloglist_refresh).findViewById(R.id.lay_title_button).performClick();
		// Tapping refresh switches the frame to type 3 at once. The frame then returns to type 1
		// once the empty answer arrives.
		assertEquals(3, frame.getLayoutType());
		waitFor(() -> frame.getLayoutType() == 1);
	}

	@Test
	public void famousGroupsAndRankingFollowFromTheList() throws Exception {
		SquareActivityNew square = square();
		Activity groups = tap(grid(square), "名人堂");
		// The group list must hold exactly these two groups.
		waitFor(() -> texts(list(groups)).equals(Arrays.asList("摄影达人", "新闻媒体")));
		Activity media = tap(list(groups), "新闻媒体");
		waitFor(() -> texts(list(media)).contains("新闻快讯"));
		assertEquals("新闻媒体", title(media));
		TextView follow = (TextView) row(list(media), "新闻快讯").findViewById(R.id.btn_profile_user_concern);
		assertEquals("关注", follow.getText().toString());
		follow.performClick();
		// The label changes only after the server answers, and the row is looked up again because
		// the list may rebind its views.
		waitFor(() -> "取消关注".equals(((TextView) row(list(media), "新闻快讯").findViewById(R.id.btn_profile_user_concern)).getText().toString()));
		Activity profile = tap(list(media), "新闻快讯");
		// Tapping the user's row opens their profile, which shows their description.
		waitFor(() -> texts(profile.getWindow().getDecorView()).toString().contains("每日要闻"));
		// The ranking goes by fans: the follow just made puts 新闻快讯 first.
		Activity ranking = tap(grid(square), "人气排行");
		waitFor(() -> texts(list(ranking)).contains("新闻快讯"));
		assertEquals("人气排行", title(ranking));
		assertEquals("新闻快讯", texts(list(ranking)).get(0));
	}

	@Test
	public void microInterviewsLiveFirstAndOpenInBrowser() throws Exception {
		Activity talks = tap(grid(square()), "微访谈");
		waitFor(() -> texts(list(talks)).contains("聊聊城市摄影"));
		List<String> rows = texts(list(talks));
		// Live, then coming, then ended.
		assertTrue(rows.indexOf("聊聊城市摄影") < rows.indexOf("地铁新线答网友问") && rows.indexOf("地铁新线答网友问") < rows.indexOf("读书分享会"));
		View row = row(list(talks), "聊聊城市摄影");
		// Clicking the row with an id of 0 is what a tap on that position does.
		list(talks).performItemClick(row, list(talks).getPositionForView(row), 0);
		Intent browse = shadowOf(talks).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		// A live interview does not open in the app: it opens a view intent for the server's talk
		// page.
		assertEquals(server.address() + "/t2/talkTabList.do?id=1", browse.getDataString());
	}

	@Test
	public void appRecommendationsShowTwoEmptyTabs() throws Exception {
		Activity apps = tap(grid(square()), "精品应用");
		// Gives the tabs time to be set up before they are read.
		run(500);
		TabHost tabs = apps.findViewById(android.R.id.tabhost);
		assertEquals(Arrays.asList("精品推荐", "热门应用"), texts(tabs.getTabWidget()));
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		assertEquals(1, tabs.getCurrentTab());
		// Both tab lists stay empty, whichever tab is selected.
		assertEquals(0, ((ListView) apps.findViewById(R.id.list_1)).getCount());
		assertEquals(0, ((ListView) apps.findViewById(R.id.list_2)).getCount());
	}

	@Test
	public void searchStatusesThenUsers() throws Exception {
		SquareActivityNew square = square();
		square.findViewById(R.id.textview_square_header_search).performClick();
		Activity search = next();
		EditText box = search.findViewById(R.id.cedittext_search_header);
		box.setText("摄影");
		// The status-search button runs the search on the typed keyword.
		search.findViewById(R.id.textview_search_sort_blog).performClick();
		ListView blogs = ((PullToRefreshFrameLayout) search.findViewById(R.id.pulltoframe_square_search_blog_result)).getPullToRefreshListView();
		waitFor(() -> texts(blogs).contains("夕阳下的老城墙。#摄影#"));
		assertTrue(texts(blogs).contains("清晨的湖边，雾还没有散。#摄影#"));
		box.setText("卡");
		run(800); // a second search within 700 ms counts as a double tap
		search.findViewById(R.id.textview_search_sort_user).performClick();
		ListView users = ((PullToRefreshFrameLayout) search.findViewById(R.id.pulltoframe_square_search_user_result)).getPullToRefreshListView();
		waitFor(() -> texts(users).contains("卡萝"));
		// Enter repeats the last kind of search.
		box.setText("新闻");
		run(800);
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitFor(() -> texts(users).contains("新闻快讯"));
		// The user results are replaced rather than added to.
		assertTrue(!texts(users).contains("卡萝"));
	}

	@Test
	public void searchRefusesBlankAndCutsLongKeywords() throws Exception {
		signIn("alice@example.com", "alice123");
		Activity search = Robolectric.buildActivity(SquareSearchActivity.class).setup().get();
		EditText box = search.findViewById(R.id.cedittext_search_header);
		// A keyword of only spaces counts as empty.
		box.setText("   ");
		search.findViewById(R.id.textview_search_sort_user).performClick();
		assertTrue(ShadowToast.showedToast(search.getString(R.string.string_search_isempty)));
		// The 22-character input is cut to its first 20 characters, ten plus ten, dropping "多余",
		// and the exceed toast is shown.
		box.setText("一二三四五六七八九十一二三四五六七八九十多余");
		assertEquals("一二三四五六七八九十一二三四五六七八九十", box.getText().toString());
		assertTrue(ShadowToast.showedToast(search.getString(R.string.string_search_word_exceed)));
	}

	// ---------------------------------------------------------------- helpers

	/** Signs alice in, opens the Square tab from the tab bar and waits for its grid. */
	private SquareActivityNew square() throws Exception {
		// Signs in, takes the main screen that sign-in leads to and switches to its Square tab.
		signIn("alice@example.com", "alice123");
		MainActivity main = (MainActivity) next();
		main.findViewById(R.id.btn_navigate_view_square).performClick();
		SquareActivityNew square = (SquareActivityNew) main.getLocalActivityManager().getActivity("SquareActivityNew");
		// The grid is built when the tab's data arrives, so the wait covers both a missing grid
		// and an empty one.
		waitFor(() -> grid(square) != null && grid(square).getChildCount() > 0);
		return square;
	}

	private static GridView grid(SquareActivityNew square) {
		// The grid is the first child of the content layout.
		return (GridView) ((LinearLayout) square.findViewById(R.id.linearlayout_square_content)).getChildAt(0);
	}

	/** Taps the grid cell or list row that shows the text; returns the screen it opened. */
	private static Activity tap(AdapterView<?> list, String text) throws Exception {
		View row = row(list, text);
		// The position comes from the view, so the click matches the row that was found.
		list.performItemClick(row, list.getPositionForView(row), 0);
		return next();
	}

	private static View row(AdapterView<?> list, String text) {
		// Only child views that are currently laid out are searched, so the row must be on screen.
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains(text))
				return list.getChildAt(i);
		// The failure message lists what was shown, which makes a wrong or missing text easy to
		// spot.
		throw new AssertionError("no row " + text + " in " + texts(list));
	}

	/** The list of the screen (its pull-to-refresh frame's list). */
	private static ListView list(Activity a) {
		// The first shown ListView in depth-first order; hidden lists in other tabs or frames are
		// passed over.
		return (ListView) find(a.getWindow().getDecorView(), ListView.class);
	}

	private static View find(View v, Class<?> type) {
		// A parent is checked before its children, so the outermost shown match wins.
		if (type.isInstance(v) && v.isShown())
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), type);
				if (f != null)
					return f;
			}
		return null;
	}

	private static String title(Activity a) {
		// Relies on the title bar's text coming first in depth-first order.
		return texts(a.getWindow().getDecorView()).get(0);
	}

	/** The texts the view shows, in order. */
	static List<String> texts(View v) {
		List<String> l = new ArrayList<>();
		// Only visible text that is not blank is kept, trimmed, so spacing and hidden views do not
		// affect comparisons.
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().trim().length() > 0)
			l.add(((TextView) v).getText().toString().trim());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				l.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return l;
	}
}
