/*
 * These Robolectric tests drive the Messages tab inside MainActivity. Each test signs a user in,
 * waits for the tab screen's first check, and clicks the tab button. It then takes the embedded
 * MessageActivityNew from the local activity manager. Lists are read through rows, which keeps
 * only adapter items of a given class, and waitFor holds each assertion until the server's data
 * has arrived. send types and submits a private message, then waits for the server's id and the
 * reload flag. backToTabs finishes the other screen and replays MainActivity's pause and resume so
 * the tab reloads.
 */
package com.galnorel.twisohu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galnorel.twisohu.model.pojo.At;
import com.galnorel.twisohu.model.pojo.Comment;
import com.galnorel.twisohu.model.pojo.EmailUser;
import com.galnorel.twisohu.model.pojo.NewEmail;
import com.galnorel.twisohu.model.pojo.Status;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.AtViewActivity;
import com.galnorel.twisohu.ui.EmailTalkActivity;
import com.galnorel.twisohu.ui.MainActivity;
import com.galnorel.twisohu.ui.MessageActivityNew;
import com.galnorel.twisohu.ui.view.PullToRefreshFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The Messages tab (tab 1): @me, comments to me, conversations; a conversation; a new private message. */
public class MessagesTest extends AppTest {
	/**
	 * openMessagesTab sets this; every test calls that method before using it.
	 */
	private MainActivity main;
	/**
	 * The embedded activity is looked up by its id; it is null until the tab button has been
	 * clicked.
	 */
	private MessageActivityNew messages;

	/** The user signs in and, once the tab screen's first check is answered, opens the Messages tab. */
	private void openMessagesTab(String email, String password) throws Exception {
		signIn(email, password);
		main = ShellTest.startAndAwaitCheck();
		// The click is what makes MainActivity start the embedded activity, so the lookup on the
		// next line must come after it.
		main.findViewById(R.id.btn_navigate_view_message).performClick();
		messages = (MessageActivityNew) main.getLocalActivityManager().getActivity("MessageActivityNew");
	}

	private ListView list(int frame) {
		// Each list sits inside its own PullToRefreshFrameLayout, and the frame id picks which of
		// the three lists is returned.
		return ((PullToRefreshFrameLayout) messages.findViewById(frame)).getPullToRefreshListView();
	}

	private ListView conversations() {
		return list(R.id.pulltorefreshframelayout_message_listview_secretmsg);
	}

	/** The rows of a list (its headers and footers left out). */
	@SuppressWarnings("unchecked")
	static <T> List<T> rows(ListView list, Class<T> type) {
		List<T> rows = new ArrayList<T>();
		// getCount includes header and footer positions. Their items fail the isInstance test
		// (which is false for null too), so only data rows are kept, in adapter order.
		for (int i = 0; i < list.getCount(); i++) {
			if (type.isInstance(list.getItemAtPosition(i))) {
				rows.add((T) list.getItemAtPosition(i));
			}
		}
		return rows;
	}

	private static int position(ListView contacts, String nick) {
		// The position counts headers, so it can be passed straight to performItemClick; -1 means
		// the nick is not listed yet.
		for (int i = 0; i < contacts.getCount(); i++) {
			if (contacts.getItemAtPosition(i) instanceof At && nick.equals(((At) contacts.getItemAtPosition(i)).getNick())) {
				return i;
			}
		}
		return -1;
	}

	/** Back from another screen: the tab screen, and so the Messages tab, is resumed. */
	private void backToTabs(Activity from) {
		from.finish();
		// Pausing and then resuming the host replays a return to the tab screen, so the embedded
		// tab's own resume handling runs.
		pause(main);
		resume(main);
	}

	private static void send(Activity talk, String text) {
		ListView mails = (ListView) talk.findViewById(R.id.listview_emailtalk_content);
		// The count is taken before sending, so the wait below can find the new row at index
		// before.
		int before = rows(mails, NewEmail.class).size();
		((EditText) talk.findViewById(R.id.edittext_emailtalk_send_text)).setText(text);
		talk.findViewById(R.id.linearlayout_emailtalk_send).performClick();
		// sent: the row has the server's id, and the screen has told the Messages tab to reload
		waitFor(() -> rows(mails, NewEmail.class).size() == before + 1 && rows(mails, NewEmail.class).get(before).getMailid() != null
				&& Application.getInstance().getEmailUserClick().isUpdateEmailUser());
	}

	@Test
	public void listsConversationsFirstWhenMailIsNewThenMentionsAndComments() throws Exception {
		openMessagesTab("alice@example.com", "alice123"); // one unread mail, from Bob
		ListView conversations = conversations();
		// The test waits until exactly one conversation has been loaded from the server.
		waitFor(() -> rows(conversations, EmailUser.class).size() == 1);
		EmailUser bob = rows(conversations, EmailUser.class).get(0);
		assertEquals("好的，三点见。", bob.getEmail().getContent());
		assertEquals(1, bob.getNewcount());
		// Because mail is unread, the conversation list is the one shown before any sub-tab is
		// clicked.
		assertEquals(View.VISIBLE, messages.findViewById(R.id.pulltorefreshframelayout_message_listview_secretmsg).getVisibility());

		// Each sub-tab click shows and loads its own list; the last assertion checks that
		// switching to comments hid the @me list.
		messages.findViewById(R.id.textview_message_tab_andme).performClick();
		ListView atMe = list(R.id.pulltorefreshframelayout_message_listview_andme);
		waitFor(() -> rows(atMe, Status.class).size() == 1);
		assertEquals("20003", rows(atMe, Status.class).get(0).getId());

		messages.findViewById(R.id.textview_message_tab_comment).performClick();
		ListView comments = list(R.id.pulltorefreshframelayout_message_listview_comment);
		waitFor(() -> rows(comments, Comment.class).size() == 2);
		assertEquals("欢迎来到这里。", rows(comments, Comment.class).get(0).getText());
		assertEquals(View.GONE, messages.findViewById(R.id.pulltorefreshframelayout_message_listview_andme).getVisibility());
	}

	@Test
	public void conversationOpensReadAndTakesAReply() throws Exception {
		openMessagesTab("alice@example.com", "alice123");
		ListView conversations = conversations();
		waitFor(() -> rows(conversations, EmailUser.class).size() == 1);
		// Using the header count as the position clicks the first data row, not the header.
		shadowOf(conversations).performItemClick(conversations.getHeaderViewsCount());
		Activity talk = awaitNext();
		assertEquals(EmailTalkActivity.class, talk.getClass());
		assertEquals("10001_10002", talk.getIntent().getStringExtra("getNewEmailConvid"));
		ListView mails = (ListView) talk.findViewById(R.id.listview_emailtalk_content);
		// The conversation holds two mails, oldest first.
		waitFor(() -> rows(mails, NewEmail.class).size() == 2);
		assertEquals("明天下午有空吗？一起喝咖啡。", rows(mails, NewEmail.class).get(0).getContent());

		send(talk, "周六见");
		backToTabs(talk);
		// After the reply and the reload, the conversation's latest mail is the reply, and its
		// unread count has dropped to 0.
		waitFor(() -> "周六见".equals(rows(conversations, EmailUser.class).get(0).getEmail().getContent()));
		assertEquals(0, rows(conversations, EmailUser.class).get(0).getNewcount());
	}

	@Test
	public void writeMailHeaderPicksAContactAndStartsAConversation() throws Exception {
		openMessagesTab("alice@example.com", "alice123");
		ListView conversations = conversations();
		waitFor(() -> rows(conversations, EmailUser.class).size() == 1);
		((View) conversations.findViewById(R.id.linearlayout_message_activity_whole).getParent()).performClick();
		Activity picker = awaitNext();
		assertEquals(AtViewActivity.class, picker.getClass());
		assertEquals(2, picker.getIntent().getIntExtra("activityProperty", 0));
		ListView contacts = ((PullToRefreshFrameLayout) picker.findViewById(R.id.lv_at_content)).getPullToRefreshListView();
		// A position above 0 means the contact is listed below the header row.
		waitFor(() -> position(contacts, "卡萝") > 0);
		// the header row holds no contact
		shadowOf(contacts).performItemClick(0);
		// The header click must start no activity.
		assertEquals(null, shadowOf(picker).peekNextStartedActivity());
		shadowOf(contacts).performItemClick(position(contacts, "卡萝"));
		Activity talk = awaitNext();
		assertEquals("卡萝", ((User) talk.getIntent().getSerializableExtra("getNewEmailUser")).getNickName());

		send(talk, "你好");
		backToTabs(talk);
		// The new conversation goes above the existing one, so index 0 holds the message just
		// sent.
		waitFor(() -> rows(conversations, EmailUser.class).size() == 2);
		assertEquals("你好", rows(conversations, EmailUser.class).get(0).getEmail().getContent());
		assertEquals("10003", rows(conversations, EmailUser.class).get(0).getReceiver().getId());
	}

	/** Carol follows Alice and Dave, not Bob, who mentioned her: 只看我的朋友 hides his status, 全部 shows it. */
	@Test
	public void friendsOnlySortHidesUsersNotFollowed() throws Exception {
		openMessagesTab("carol@example.com", "carol123");
		ListView atMe = list(R.id.pulltorefreshframelayout_message_listview_andme);
		waitFor(() -> rows(atMe, Status.class).size() == 1);
		// The second menu line is chosen first and must leave 0 statuses; the first line then has
		// to bring the status back, so each choice is checked against a state the other one
		// changed.
		for (int line : new int[] { R.id.ll_message_activity_popwindow_line2, R.id.ll_message_activity_popwindow_line1 }) {
			((View) atMe.findViewById(R.id.rl_message_activity_sort).getParent()).performClick();
			// The latest popup window is the one this click just opened.
			shadowOf(messages.getApplication()).getLatestPopupWindow().getContentView().findViewById(line).performClick();
			assertEquals(line == R.id.ll_message_activity_popwindow_line1 ? 1 : 0, rows(atMe, Status.class).size());
		}
	}
}
