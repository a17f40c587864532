/*
 * Drives the page of one status end to end under Robolectric. Each test reaches the Home tab's
 * loaded timeline, taps a status row to open its page, and then acts on that page: commenting,
 * reposting, voting, tapping parts of the text or sharing. It checks both the page and what the
 * test server or the timeline cache ends up holding. home() sets the two fields that rowOf,
 * rowWith and open read, so it must run before them. waitFor polls until asynchronous loads
 * settle, and results that the host would route between activities are handed over by
 * returnResult.
 */
package com.galnorel.twisohu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ComponentCaller;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.model.pojo.HomeChannel;
import com.galnorel.twisohu.model.pojo.Status;
import com.galnorel.twisohu.model.pojo.StatusList;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.ui.CommentActivity;
import com.galnorel.twisohu.ui.FinalStatusActivity;
import com.galnorel.twisohu.ui.LoginActivity;
import com.galnorel.twisohu.ui.MainActivity;
import com.galnorel.twisohu.ui.NewHomeActivity;
import com.galnorel.twisohu.ui.OtherProfileActivity;
import com.galnorel.twisohu.ui.TransmitActivity;
import com.galnorel.twisohu.ui.WebViewActivity;
import com.galnorel.twisohu.ui.view.PullToRefreshFrameLayout;
import com.galnorel.twisohu.utils.FileUtil;
import com.galnorel.twisohu.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Issue 9: the page of one status (jobs 27, 38, 40, 41), reached from the Home tab. */
public class StatusPageTest extends AppTest {
	/**
	 * The tab host and the Home activity embedded in it. Both are null until home() sets them, and
	 * every row helper reads them.
	 */
	private MainActivity main;
	private NewHomeActivity home;

	/** The Home tab with its timeline loaded: alice's, or the guest's (or the one signed in before). */
	private void home(boolean signIn) throws Exception {
		// When signIn is false, next() may still return a tab screen that a sign-in earlier in the
		// test opened, as commentsComeTwentyAPage and tapNameTopicAndLink rely on.
		if (signIn)
			signIn("alice@example.com", "alice123");
		// After signing in, the tab screen that the sign-in opens; a guest's is opened here.
		Activity next = next();
		// With nothing started yet, as for a guest, a fresh MainActivity is built and set up here
		// instead.
		main = next != null ? (MainActivity) next : Robolectric.buildActivity(MainActivity.class).setup().get();
		// Home runs embedded in MainActivity's LocalActivityManager, so its list is reached
		// through the host's current activity.
		home = (NewHomeActivity) main.getLocalActivityManager().getCurrentActivity();
		// More than four items shows that the timeline itself has arrived, not just an empty
		// adapter. Later lookups by status id need those rows.
		waitFor(() -> home.homeList.getAdapter() != null && home.homeList.getAdapter().getCount() > 4);
	}

	/** The list position of the status's row; -1 if none. */
	private int rowOf(String id) {
		// Searches the Home list. The static overload below also serves the topic list in
		// tapNameTopicAndLink.
		return rowOf(home.homeList, id);
	}

	/** The id of the timeline's status whose text holds the words; null if none. */
	private String rowWith(String words) {
		ListAdapter a = home.homeList.getAdapter();
		// Adapter entries that are not Status are skipped. The first status whose text contains
		// the words wins, so the words should be unique in the timeline.
		for (int i = 0; i < a.getCount(); i++)
			if (a.getItem(i) instanceof Status && ((Status) a.getItem(i)).getText().contains(words))
				return ((Status) a.getItem(i)).getId();
		return null;
	}

	/**
	 * Returns the adapter position, not a child index, because open builds its row view from the
	 * adapter at that position.
	 */
	private static int rowOf(ListView list, String id) {
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++)
			if (a.getItem(i) instanceof Status && id.equals(((Status) a.getItem(i)).getId()))
				return i;
		return -1;
	}

	/** Taps the status's timeline row; the page it opens, once it shows the status and its first comments. */
	private FinalStatusActivity open(String id) throws Exception {
		waitFor(() -> rowOf(id) >= 0);
		int pos = rowOf(id);
		// The row view is built from the adapter rather than taken from the list's children,
		// because the list is never laid out here. The position is also passed as the row id.
		View row = home.homeList.getAdapter().getView(pos, null, home.homeList);
		home.homeList.performItemClick(row, pos, pos);
		// The click starts the page, and awaitNext builds and returns it.
		FinalStatusActivity fs = (FinalStatusActivity) awaitNext();
		// Waiting for a count of zero or more means the first comment page has replaced the
		// loading title.
		waitFor(() -> comments(fs) >= 0);
		return fs;
	}

	/** The number of comments the page lists; -1 while the first page is loading. */
	private static int comments(FinalStatusActivity fs) {
		// The page is a single ListView. The status, the comment title row and other fixed rows
		// sit among its comments.
		ListView lv = fs.findViewById(R.id.lv_final_status_content);
		// Item 1 holds the comment section title. While the first page loads it shows the loading
		// string, which is the only way a load is told apart from an empty list.
		TextView t = lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_final_status_comment_title);
		if (t != null && t.getText().toString().equals(fs.getString(R.string.string_final_status_comment_title_loading)))
			return -1;
		// Three adapter items are not comments. For example, 23 items mean 20 comments, as
		// commentsComeTwentyAPage expects.
		return lv.getAdapter().getCount() - 3;
	}

	/** Taps the clickable part of a status text, as LinkMovementMethod does on a touch. */
	private static void tap(TextView tv, String part) {
		Spanned s = (Spanned) tv.getText();
		// Takes spans overlapping the first occurrence of part. The assertion then checks that the
		// first span covers exactly that text, so a span of a different range fails instead of
		// being clicked.
		int at = s.toString().indexOf(part);
		ClickableSpan[] spans = s.getSpans(at, at + part.length(), ClickableSpan.class);
		assertEquals(part, s.subSequence(s.getSpanStart(spans[0]), s.getSpanEnd(spans[0])).toString());
		// Calling onClick directly stands in for the touch handling of LinkMovementMethod, which a
		// test has no real touch for.
		spans[0].onClick(tv);
	}

	/** "comments/reposts" of the status in alice's timeline cache; "" if not there (yet). */
	private static String cached(String id) {
		// Reads the serialized timeline that is kept for the next start. Anything other than a
		// StatusList, such as a file not yet written, gives "". A status with 2 comments and 1
		// repost gives "2/1".
		Object list = FileUtil.readSerObjectFromFile("/data/data/com.galnorel.twisohu/files/10001TL.data");
		if (list instanceof StatusList)
			for (Status s : ((StatusList) list).getStatusList())
				if (s.getId().equals(id))
					return s.getCommentNum() + "/" + s.getTransmitNum();
		return "";
	}

	/** The host's part: the finished activity's result goes to the one that asked (an embedded one gets it through its group). */
	private static void returnResult(Activity to, int requestCode, Activity finished) {
		// Calls the hidden dispatchActivityResult on the tab host, passing the embedded activity's
		// mEmbeddedID, so the host routes the result to the embedded Home activity as it would for
		// a child. The result code and intent come from the finished page's shadow.
		ReflectionHelpers.callInstanceMethod(Activity.class, to.getParent(), "dispatchActivityResult",
				from(String.class, ReflectionHelpers.getField(to, "mEmbeddedID")), from(int.class, requestCode),
				from(int.class, shadowOf(finished).getResultCode()), from(Intent.class, shadowOf(finished).getResultIntent()),
				from(ComponentCaller.class, null), from(String.class, "finished"));
	}

	@Test
	public void openFromHomeCommentAndCountsReturn() throws Exception {
		// Signed in, the test opens status 20003 and adds a comment and a repost from its page. It
		// then checks that finishing the page carries the new counts back to the Home row and the
		// cache.
		home(true);
		FinalStatusActivity fs = open("20003");
		assertEquals("周末一起去爬山吧 @艾丽 @卡萝", text(fs, R.id.tv_final_status_text));
		assertEquals("鲍勃", text(fs, R.id.tv_final_status_user_name));
		// The status starts with one comment, so the count check below shows the page reloaded
		// after sending.
		assertEquals(1, comments(fs));
		assertEquals("1", text(fs, R.id.tv_final_status_comment_num));

		fs.findViewById(R.id.btn_final_status_comment).performClick();
		CommentActivity c = (CommentActivity) awaitNext();
		((EditText) c.findViewById(R.id.et_writing_content)).setText("我也去");
		c.findViewById(R.id.btn_writing_send).performClick();
		// The page refreshes its comments after the comment screen sends, taking the count from 1
		// to 2.
		waitFor(() -> comments(fs) == 2);
		assertEquals("2", text(fs, R.id.tv_final_status_comment_num));
		fs.findViewById(R.id.btn_final_status_transmit).performClick();
		TransmitActivity t = (TransmitActivity) awaitNext();
		((EditText) t.findViewById(R.id.et_writing_content)).setText("同去");
		t.findViewById(R.id.btn_writing_send).performClick();
		// The repost raises the page's repost number from 0 to 1.
		waitFor(() -> text(fs, R.id.tv_final_status_trans_num).equals("1"));

		fs.finish();
		// The page's result is delivered with request code 100 to the Home activity, which then
		// updates its row.
		returnResult(home, 100, fs);
		// The row is rebuilt from the adapter after the result, so it reflects any data the Home
		// activity changed.
		View row = home.homeList.getAdapter().getView(rowOf("20003"), null, home.homeList);
		assertEquals("2", ((TextView) row.findViewById(R.id.btn_home_timeline_comment_num)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.btn_home_timeline_trans_num)).getText().toString());
		// The timeline kept for the next start has them too.
		waitFor(() -> cached("20003").equals("2/1"));
	}

	@Test
	public void commentsComeTwentyAPage() throws Exception {
		signIn("alice@example.com", "alice123");
		// Twenty-three comments are added through the API before the page opens. The first page
		// then shows 20, and one more load fetches the rest.
		for (int i = 1; i <= 23; i++)
			call(MBlog.getInstance().comment("20006", "第" + i + "条", false));
		// home(false) takes up the tab screen that the sign-in above opened.
		home(false);
		FinalStatusActivity fs = open("20006");
		TextView more = fs.findViewById(R.id.tv_final_status_comment_loadingmore);
		assertEquals(20, comments(fs));
		// With more comments left, the load-more row shows.
		assertEquals(View.VISIBLE, more.getVisibility());
		fs.findViewById(R.id.ll_final_status_comment_loadingmore).performClick();
		// After one more load, the count is 25: the 23 added plus the ones the status already had.
		waitFor(() -> comments(fs) == 25);
		// Once everything is loaded, the load-more row hides.
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void voteInPoll() throws Exception {
		home(true);
		// Status 20005 carries a poll. Its four option views are built after the page loads, so
		// the test waits for them.
		FinalStatusActivity fs = open("20005");
		ViewGroup items = fs.findViewById(R.id.ly_vote_add_items);
		waitFor(() -> items.getChildCount() == 4);
		assertEquals("2人参与", text(fs, R.id.tv_archive_vote__number));

		fs.findViewById(R.id.btn_vote).performClick();
		// Voting with nothing picked only shows a toast. The toast uses a custom view, so its text
		// is read from the view's first child.
		assertEquals("请至少选择一项", ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText());

		// Picks the second option.
		items.getChildAt(1).performClick();
		// A second page of the same poll, opened and left before she votes, leaves this page its choice.
		FinalStatusActivity other = open("20005");
		waitFor(() -> ((ViewGroup) other.findViewById(R.id.ly_vote_add_items)).getChildCount() == 4);
		other.finish();
		// Turns on reposting along with the vote, which is why the repost count rises below.
		fs.findViewById(R.id.ly_same_time_forward).performClick();
		fs.findViewById(R.id.btn_vote).performClick();
		waitFor(() -> fs.findViewById(R.id.btn_already_vote).getVisibility() == View.VISIBLE);
		// The vote raises the participant count from 2 to 3.
		assertEquals("3人参与", text(fs, R.id.tv_archive_vote__number));
		// Voted with "same time forward": the page's repost count comes back raised.
		waitFor(() -> text(fs, R.id.tv_final_status_trans_num).equals("1"));
		// Opened again, the page shows her vote.
		fs.finish();
		// A fresh page gets its voted state from the server, not from the page that voted.
		FinalStatusActivity again = open("20005");
		waitFor(() -> again.findViewById(R.id.btn_already_vote).getVisibility() == View.VISIBLE);
		assertEquals("3人参与", text(again, R.id.tv_archive_vote__number));
	}

	@Test
	public void guestVoteAsksToSignIn() throws Exception {
		// No sign-in happens, so home() builds MainActivity itself as a guest.
		home(false);
		// The guest picks the channel 生活 in the Home tab's menu.
		ListView menu = home.findViewById(R.id.lv_newhome_activity_left);
		// The channel menu fills asynchronously. channel() returns -1 until the named channel is
		// present.
		waitFor(() -> channel(menu, "生活") >= 0);
		int pos = channel(menu, "生活");
		menu.performItemClick(menu.getAdapter().getView(pos, null, menu), pos, pos);
		FinalStatusActivity named = open("20003");
		// A guest tapping a name gets the sign-in prompt instead of a profile, and dismissing it
		// starts nothing.
		tap(named.findViewById(R.id.tv_final_status_text), "@艾丽");
		assertTrue(signInPrompt().isShowing());
		signInPrompt().dismiss();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		named.finish();

		// Voting as a guest also brings up the prompt and leaves the count at 2.
		FinalStatusActivity fs = open("20005");
		ViewGroup items = fs.findViewById(R.id.ly_vote_add_items);
		waitFor(() -> items.getChildCount() == 4);
		items.getChildAt(0).performClick();
		fs.findViewById(R.id.btn_vote).performClick();
		assertTrue(signInPrompt().isShowing());
		assertEquals("2人参与", text(fs, R.id.tv_archive_vote__number));

		// "已有账号": the guest signs in and comes back to the same page, which now takes the vote.
		signInPrompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		LoginActivity login = (LoginActivity) awaitNext();
		((EditText) login.findViewById(R.id.et_login_username)).setText("alice@example.com");
		((EditText) login.findViewById(R.id.et_login_password)).setText("alice123");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> login.isFinishing());
		// After login finishes, it starts the status page again. The test hands that intent to the
		// page already open through onNewIntent.
		Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FinalStatusActivity.class.getName(), back.getComponent().getClassName());
		// The old first option view is kept so that the wait below can tell when the options have
		// been rebuilt.
		View before = items.getChildAt(0);
		ReflectionHelpers.callInstanceMethod(Activity.class, fs, "onNewIntent", from(Intent.class, back));
		// A different first child proves the options were rebuilt after sign-in, so the click goes
		// to a fresh view, not a guest one.
		waitFor(() -> items.getChildCount() == 4 && items.getChildAt(0) != before);
		items.getChildAt(0).performClick();
		fs.findViewById(R.id.btn_vote).performClick();
		waitFor(() -> text(fs, R.id.tv_archive_vote__number).equals("3人参与"));
	}

	/** The latest dialog, which must be the guest's sign-in prompt (dialog 107). */
	private static AlertDialog signInPrompt() {
		// Checking the title makes any other dialog fail the test here rather than being clicked
		// by mistake.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("开通微博", shadowOf(d).getTitle().toString());
		return d;
	}

	/**
	 * Returns the adapter position of the named channel, skipping entries that are not
	 * HomeChannel, or -1 while the menu has not loaded it.
	 */
	private static int channel(ListView menu, String name) {
		for (int i = 0; i < menu.getAdapter().getCount(); i++)
			if (menu.getAdapter().getItem(i) instanceof HomeChannel && name.equals(((HomeChannel) menu.getAdapter().getItem(i)).getName()))
				return i;
		return -1;
	}

	@Test
	public void tapNameTopicAndLink() throws Exception {
		// Posts a status with a link and a topic through the API. home(false) then uses the tab
		// screen this sign-in opened.
		signIn("alice@example.com", "alice123");
		call(MBlog.getInstance().uploadText("新线详情见 http://news.example/2012/1102/1.html #城市生活#", "", ""));
		home(false);
		FinalStatusActivity fs = open("20003");
		tap(fs.findViewById(R.id.tv_final_status_text), "@卡萝");
		OtherProfileActivity p = (OtherProfileActivity) awaitNext();
		// The profile screen gets the mentioned user as a serialized "user" extra carrying that
		// user's id.
		assertEquals("10003", ((User) p.getIntent().getSerializableExtra("user")).getId());
		p.finish();
		fs.finish();

		// The new status's id is unknown ahead of time, so it is found by the text it carries.
		waitFor(() -> rowWith("news.example") != null);
		String mine = rowWith("news.example");
		fs = open(mine);
		TextView t = fs.findViewById(R.id.tv_final_status_text);
		tap(t, "#城市生活#");
		// Tapping a topic opens a list of statuses filtered by it.
		Activity topic = awaitNext();
		// The topic's list: the statuses that carry it.
		ListView list = ((PullToRefreshFrameLayout) topic.findViewById(R.id.pulltorefreshframelayout_bloglist_content)).getPullToRefreshListView();
		waitFor(() -> rowOf(list, mine) >= 0);
		// Every status row in the topic list must carry the topic, not just the new status.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof Status)
				assertTrue(((Status) list.getAdapter().getItem(i)).getText().contains("#城市生活#"));
		// The same text view is reused after the topic screen opened, so the page itself is still
		// alive.
		tap(t, "http://news.example/2012/1102/1.html");
		WebViewActivity web = (WebViewActivity) awaitNext();
		// The link is loaded through the test server's trans.do with the target URL-encoded, so
		// ":" becomes %3A and "/" becomes %2F.
		assertEquals(server.address() + "/trans.do?plat=client&url=http%3A%2F%2Fnews.example%2F2012%2F1102%2F1.html",
				shadowOf((WebView) web.findViewById(R.id.wv_webview_content)).getLastLoadedUrl());
	}

	@Test
	public void shareToWeChat() throws Exception {
		home(true);
		FinalStatusActivity fs = open("20003");
		// The share-to-timeline button starts WXEntryActivity with the share details in its
		// intent.
		fs.findViewById(R.id.btn_final_status_share_timeline).performClick();
		WXEntryActivity wx = (WXEntryActivity) awaitNext();
		// What WeChat got: Moments shows the title only, so it carries the text; the link is the status's share page.
		assertEquals("鲍勃:周末一起去爬山吧 @艾丽 @卡萝", wx.getIntent().getStringExtra("wx_title"));
		// The shared link is the test server's share page for the status, identified by its id.
		assertEquals(server.address() + "/m/client.do?i=20003", wx.getIntent().getStringExtra("wx_webpage_url"));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// The share screen finishes by itself after reporting success.
		waitFor(() -> wx.isFinishing());
		// The test server records exactly one share entry for status 20003.
		assertEquals(java.util.List.of("1:20003"), server.shares());
	}
}
