/*
 * Drives a screen of three paged lists (mentions of me, comments to me and mail conversations),
 * each kept in a SubList at the index of its Constants.MESSAGE_* number. A load starts from
 * switchTo or from a pull, footer or retry gesture, goes through loadNew or loadMore to request,
 * and request tags the HTTP request with TAG_NEW or TAG_MORE plus the index. TaskManager then
 * calls parseResult, which stores the parsed page in that SubList, and afterwards onRefreshUi or
 * onRefreshUiError, which find the list again through indexOf. onRefreshUi merges the page into
 * items, and showItems filters them and hands them to the list's adapter. The shared
 * CheckObservable data drives the tab bubbles and decides which list counts as new.
 */
package com.galnorel.twisohu.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.net.api.JsonParser;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.HttpReturnCode;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.config.Constants;
import com.galnorel.twisohu.model.pojo.Check;
import com.galnorel.twisohu.model.pojo.Comment;
import com.galnorel.twisohu.model.pojo.CommentList;
import com.galnorel.twisohu.model.pojo.EmailUser;
import com.galnorel.twisohu.model.pojo.EmailUserClick;
import com.galnorel.twisohu.model.pojo.EmailUserList;
import com.galnorel.twisohu.model.pojo.Status;
import com.galnorel.twisohu.model.pojo.StatusList;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.pattern.observable.CheckObservable;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.pattern.observer.CheckObserver;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.adpter.MyCommentListAdapter;
import com.galnorel.twisohu.ui.adpter.MySecretMsgListAdapter;
import com.galnorel.twisohu.ui.adpter.TimelineListAdapter;
import com.galnorel.twisohu.ui.listener.BlogListItemClickLsn;
import com.galnorel.twisohu.ui.listener.BlogListItemLongClickLsn;
import com.galnorel.twisohu.ui.receiver.DelStatusBroadcastReceiver;
import com.galnorel.twisohu.ui.view.PullToRefreshFrameLayout;
import com.galnorel.twisohu.ui.view.PullToRefreshListView;
import com.galnorel.twisohu.ui.view.TitleButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页 (MainActivity's tab 1) with three lists: @我 (Constants.MESSAGE_ATME_1), 评论
 * (MESSAGE_COMMENT_2) and 私信 conversations (MESSAGE_EMAIL_3). That number is also the list's index
 * here and its "priority screen index": the list shown, and the one to switch to when it has new
 * items. The @我 and 评论 lists can be narrowed to the users I follow from their sort header.
 */
public class MessageActivityNew extends BaseActivity implements HttpDataResponse, CheckObserver {

	/**
	 * Request tags are these prefixes followed by the list index, e.g. "getMessageListNew2" for a
	 * fresh load of the comment list; indexOf and the startsWith checks in the callbacks rely on
	 * this format.
	 */
	private static final String TAG_NEW = "getMessageListNew";
	private static final String TAG_MORE = "getMessageListMore";
	/**
	 * Display text written into a list's sort header after a popup choice; the filter itself is
	 * the friendsOnly flag.
	 */
	private static final String SORT_ALL = "全部";
	private static final String SORT_FRIENDS = "只看我的朋友";

	/** 一个子列表 */
	private static class SubList {
		PullToRefreshFrameLayout frame;
		PullToRefreshListView listView;
		TextView tab;
		TextView bubble;
		BaseAdapter adapter;
		/** Everything loaded so far; the list shows it all, or only the items of users I follow. */
		final ArrayList<Object> items = new ArrayList<Object>();
		/** Parsed on the request thread, taken over in onRefreshUi. */
		List<?> parsed;
		/**
		 * Cursor of the page held in parsed; it becomes cursor only when that page is non-empty.
		 */
		String parsedCursor;
		/**
		 * Where the next loadMore continues; reset to the start cursor on every fresh load.
		 */
		String cursor = Constants.LIST_START_CURSOR_ID;
		/**
		 * busy is set in request and cleared in done, and it blocks a second request for the same
		 * list; loaded turns true after the first fresh load, letting switchTo show the list
		 * without reloading it.
		 */
		boolean busy;
		boolean loaded;
		/**
		 * Changes only what showItems hands to the adapter, never what items holds, so switching
		 * the filter needs no request.
		 */
		boolean friendsOnly;
	}

	/**
	 * Indexed by the Constants.MESSAGE_* numbers 1 to 3, so slot 0 stays null and every loop
	 * starts at 1.
	 */
	private final SubList[] subs = new SubList[4];
	private int priorityScreenIndex = Constants.MESSAGE_ATME_1;

	private View header;
	private TextView titleText;
	private TitleButton refreshBtn;
	private TitleButton sendBlogBtn;
	private View tabContainer;
	private TimelineListAdapter atAdapter;
	private MyCommentListAdapter commentAdapter;
	private MySecretMsgListAdapter emailAdapter;
	private DelStatusBroadcastReceiver atDelReceiver;
	private DelStatusBroadcastReceiver commentDelReceiver;

	/**
	 * Finds the views, builds one SubList per list with its listeners, attaches the adapters and
	 * receivers, then registers as check observer, paints the bubbles from the current data and
	 * calls forceRefreshData, so the first list shown is one with new items, else
	 * priorityScreenIndex, and it loads at once.
	 */
	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.layout_message_activity_new);
		header = findViewById(R.id.relativelayout_message_header);
		titleText = (TextView) findViewById(R.id.textview_message_header_title);
		refreshBtn = (TitleButton) findViewById(R.id.titlebutton_message_header_refresh);
		sendBlogBtn = (TitleButton) findViewById(R.id.titlebutton_message_header_sendblog);
		tabContainer = findViewById(R.id.linearlayout_message_tab_container);
		// Rows are indexed like subs, hence the null row 0; each row gives the list frame, the tab
		// label and the new-count bubble of one list.
		int[][] ids = { null,
				{ R.id.pulltorefreshframelayout_message_listview_andme, R.id.textview_message_tab_andme,
						R.id.textview_message_tab_leftbubble },
				{ R.id.pulltorefreshframelayout_message_listview_comment, R.id.textview_message_tab_comment,
						R.id.textview_message_tab_middlebubble },
				{ R.id.pulltorefreshframelayout_message_listview_secretmsg,
						R.id.textview_message_tab_secret_msg, R.id.textview_message_tab_rightbubble } };
		for (int i = 1; i < subs.length; i++) {
			// Copied into finals so each listener captures its own index and SubList.
			final int index = i;
			final SubList sub = new SubList();
			subs[i] = sub;
			sub.frame = (PullToRefreshFrameLayout) findViewById(ids[i][0]);
			sub.listView = sub.frame.getPullToRefreshListView();
			sub.tab = (TextView) findViewById(ids[i][1]);
			sub.bubble = (TextView) findViewById(ids[i][2]);
			sub.tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A list with new items is refreshed when it is opened.
					switchTo(index, sub.bubble.getVisibility() == View.VISIBLE);
				}
			});
			sub.listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					loadNew(index);
				}
			});
			sub.listView.setOnClickFootViewListener(new PullToRefreshListView.OnClickFootViewListener() {
				@Override
				public void onClickFootView() {
					loadMore(index);
				}
			});
			sub.frame.setRetryButtonClickedListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadNew(index);
				}
			});
		}
		// Adapters are made after the loop because they need the list views found there.
		atAdapter = new TimelineListAdapter(this, subs[Constants.MESSAGE_ATME_1].listView);
		commentAdapter = new MyCommentListAdapter(subs[Constants.MESSAGE_COMMENT_2].listView,
				new CommentList(), this);
		emailAdapter = new MySecretMsgListAdapter(subs[Constants.MESSAGE_EMAIL_3].listView,
				new EmailUserList(), this);
		subs[Constants.MESSAGE_ATME_1].adapter = atAdapter;
		subs[Constants.MESSAGE_COMMENT_2].adapter = commentAdapter;
		subs[Constants.MESSAGE_EMAIL_3].adapter = emailAdapter;
		for (int i = 1; i < subs.length; i++) {
			subs[i].listView.setAdapter(subs[i].adapter);
		}
		subs[Constants.MESSAGE_ATME_1].listView.setOnItemClickListener(new BlogListItemClickLsn(this,
				null, atAdapter));
		subs[Constants.MESSAGE_ATME_1].listView.setOnItemLongClickListener(new BlogListItemLongClickLsn(
				this, null, atAdapter));
		// 点击评论: 回复该评论
		subs[Constants.MESSAGE_COMMENT_2].listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				// The instanceof check also skips a null item, so a click that doesn't land on a
				// comment does nothing.
				if (item instanceof Comment) {
					Comment comment = (Comment) item;
					Intent intent = new Intent(MessageActivityNew.this, CommentReplyActivity.class);
					// The reply screen gets the comment's trans_sid under the comment id key and
					// the comment's own id under the reply id key.
					intent.putExtra("com.galnorel.twisohu.comment.id", comment.getTrans_sid());
					intent.putExtra("com.galnorel.twisohu.commentreply.user.name", comment.getUser().getNickName());
					intent.putExtra("com.galnorel.twisohu.commentreply.user.id", comment.getUser().getId());
					intent.putExtra("com.galnorel.twisohu.commentreply.id", comment.getId());
					startActivity(intent);
				}
			}
		});
		// 点击私信会话: 打开与对方的私信对话
		subs[Constants.MESSAGE_EMAIL_3].listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				if (item instanceof EmailUser) {
					EmailUser email = (EmailUser) item;
					User other = otherOf(email);
					// Both flags start false here; onResume reads and clears them when this screen
					// comes back, so only changes made after this click are acted on.
					EmailUserClick click = Application.getInstance().getEmailUserClick();
					click.setClickUserId(other.getId());
					click.setUpdateEmailUser(false);
					click.setGetNew(false);
					Intent intent = new Intent(MessageActivityNew.this, EmailTalkActivity.class);
					intent.putExtra("getNewEmailUser", other);
					intent.putExtra("getNewEmailConvid", email.getEmail().getConversationid());
					intent.putExtra("getNewEmailUpdatenum", email.getNewcount());
					startActivity(intent);
				}
			}
		});
		refreshBtn.setOnButtonClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads whichever list is currently shown.
				loadNew(priorityScreenIndex);
			}
		});
		sendBlogBtn.setOnButtonClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MessageActivityNew.this, WritingActivity.class));
			}
		});
		// Each receiver is given one adapter and both listen to the same action; they are
		// unregistered in onDestroy.
		IntentFilter delFilter = new IntentFilter("com.galnorel.twisohu.deletestatus.action");
		atDelReceiver = new DelStatusBroadcastReceiver(atAdapter);
		commentDelReceiver = new DelStatusBroadcastReceiver(commentAdapter);
		registerReceiver(atDelReceiver, delFilter);
		registerReceiver(commentDelReceiver, delFilter);

		// Registering comes before reading the data and loading, so a change reported during the
		// first load still reaches updateCheck.
		CheckObservable.getInstance().registerObserver(this);
		updateCheck(CheckObservable.getInstance().getData());
		forceRefreshData();
	}

	public int getPriorityScreenIndex() {
		return priorityScreenIndex;
	}

	public void setPriorityScreenIndex(int priorityScreenIndex) {
		this.priorityScreenIndex = priorityScreenIndex;
	}

	/** 显示priorityScreenIndex所指的列表, 不刷新(未加载过的列表除外) */
	public void switchByPriorityUnRefresh() {
		// An index outside 1..3, which setPriorityScreenIndex allows, falls back to @我; with
		// refresh false, switchTo still loads a list that was never loaded.
		switchTo(priorityScreenIndex >= Constants.MESSAGE_ATME_1
				&& priorityScreenIndex <= Constants.MESSAGE_EMAIL_3 ? priorityScreenIndex
				: Constants.MESSAGE_ATME_1, false);
	}

	/** 切换到有新消息的列表并刷新它; 没有新消息时留在当前列表 */
	public void switchByPriority() {
		int priority = getNewPriority();
		// E.g. atnum 0 and commnum 2 give priority 2, so the comment list is shown and reloaded.
		if (priority != 0) {
			switchTo(priority, true);
		} else {
			switchByPriorityUnRefresh();
		}
	}

	/** 消息标签在选中时再被点击(且有新消息): 刷新有新消息的列表, 没有则刷新当前列表 */
	public void forceRefreshData() {
		int priority = getNewPriority();
		// Unlike switchByPriority, the chosen list is reloaded even when nothing is new.
		switchTo(priority != 0 ? priority : priorityScreenIndex, true);
	}

	/** The first list, in the order @我, 评论, 私信, that the last check counted new items for; 0 if none. */
	private int getNewPriority() {
		Check check = CheckObservable.getInstance().getData();
		// The order decides ties: atnum 1 with mailnum 5 still yields @我.
		if (check.getAtnum() > 0) {
			return Constants.MESSAGE_ATME_1;
		} else if (check.getCommnum() > 0) {
			return Constants.MESSAGE_COMMENT_2;
		} else if (check.getMailnum() > 0) {
			return Constants.MESSAGE_EMAIL_3;
		}
		return 0;
	}

	/**
	 * Shows only the list at index, marks its tab and recolours the tabs, then loads the list if
	 * asked or never loaded; otherwise it only syncs the title spinner with that list's busy flag,
	 * since the list left behind may still be loading.
	 */
	private void switchTo(int index, boolean refresh) {
		// Set first because applyTabTheme and the spinner check in request both read
		// priorityScreenIndex.
		priorityScreenIndex = index;
		for (int i = 1; i < subs.length; i++) {
			subs[i].frame.setVisibility(i == index ? View.VISIBLE : View.GONE);
			subs[i].tab.setSelected(i == index);
		}
		applyTabTheme();
		if (refresh || !subs[index].loaded) {
			loadNew(index);
		} else {
			showRefreshing(subs[index].busy);
		}
	}

	/**
	 * Starts a first-page load; while a request for this list is running it only ends the pull
	 * gesture with false and leaves that request to finish.
	 */
	private void loadNew(int index) {
		SubList sub = subs[index];
		if (sub.busy) {
			sub.listView.onRefreshComplete(false);
			return;
		}
		// With nothing held the frame is put in state 3; with items the list shows its own
		// refreshing header, so the old items stay visible.
		if (sub.items.isEmpty()) {
			sub.frame.showState(3);
		} else {
			sub.listView.setStateRefreshing();
		}
		request(index, Constants.LIST_START_CURSOR_ID, TAG_NEW);
	}

	/**
	 * Requests the page after cursor; ignored while any request for this list runs, a fresh load
	 * included, so one list never fetches two pages at once.
	 */
	private void loadMore(int index) {
		SubList sub = subs[index];
		if (!sub.busy) {
			sub.listView.setFootViewAdding();
			request(index, sub.cursor, TAG_MORE);
		}
	}

	private void request(int index, String cursor, String tag) {
		HttpDataRequest request;
		// Any index other than 1 and 2 fetches the mail conversation list.
		if (index == Constants.MESSAGE_ATME_1) {
			request = MBlog.getInstance().getAtMeList(cursor, Constants.REQUEST_LIST_NUM);
		} else if (index == Constants.MESSAGE_COMMENT_2) {
			request = MBlog.getInstance().getCommentsToMe(cursor, Constants.REQUEST_LIST_NUM);
		} else {
			request = MBlog.getInstance().getEmailUserList(cursor, Constants.REQUEST_LIST_NUM);
		}
		// E.g. TAG_MORE with index 3 gives "getMessageListMore3".
		request.setTag(tag + index);
		subs[index].busy = true;
		// The title spinner reflects only the visible list.
		if (index == priorityScreenIndex) {
			showRefreshing(true);
		}
		TaskManager.startHttpDataRequset(request, this);
	}

	private void showRefreshing(boolean refreshing) {
		if (refreshing) {
			refreshBtn.showProgressBar();
		} else {
			refreshBtn.hideProgressBar();
		}
	}

	/** Index of the list a request tag belongs to, or 0 for a tag not of this screen. */
	private int indexOf(String tag) {
		// Checks both full tags for each index: "getMessageListNew2" returns 2, and a tag from
		// another screen returns 0.
		for (int i = 1; i < subs.length; i++) {
			if (tag.equals(TAG_NEW + i) || tag.equals(TAG_MORE + i)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Only fills parsed and parsedCursor for the list the tag names; items and the views are left
	 * for onRefreshUi.
	 */
	@Override
	public void parseResult(String json, String tag) throws Exception {
		int index = indexOf(tag);
		SubList sub = subs[index];
		if (index == Constants.MESSAGE_ATME_1) {
			StatusList statusList = JsonParser.parseStatusListNew(json, 0); // counts each status's pictures, which the rows read
			sub.parsed = statusList.getStatusList();
			sub.parsedCursor = statusList.getCursorId();
		} else if (index == Constants.MESSAGE_COMMENT_2) {
			CommentList commentList = JsonParser.parseCommentList(json);
			sub.parsed = commentList.getCommentList();
			sub.parsedCursor = commentList.getCursorId();
		} else if (index == Constants.MESSAGE_EMAIL_3) {
			// The conversation list is a plain array: the next page starts after the last conversation.
			ArrayList<EmailUser> emails = JsonParser.parseEmailUserList(json).getEmailUserList();
			sub.parsed = emails;
			// An empty page yields cursor "0", but onRefreshUi ignores an empty page's cursor, so
			// that value never reaches cursor.
			sub.parsedCursor = emails.isEmpty() ? "0" : emails.get(emails.size() - 1).getEmail()
					.getConversationid();
		}
	}

	/**
	 * Uses the stored page only on STATUS_OK and treats any other code like an empty page. A fresh
	 * load clears items and cursor, marks the list loaded and zeroes its new count; a non-empty
	 * page is then appended and its cursor kept. E.g. a more-load returning 20 comments appends
	 * them and moves cursor, while one returning none keeps items and cursor and passes false to
	 * the footer.
	 */
	@Override
	public void onRefreshUi(String tag, int httpReturnCode) {
		int index = indexOf(tag);
		if (index == 0) {
			return;
		}
		SubList sub = subs[index];
		boolean isNew = tag.startsWith(TAG_NEW);
		List<?> parsed = httpReturnCode == HttpReturnCode.STATUS_OK ? sub.parsed : null;
		boolean hasMore = parsed != null && !parsed.isEmpty();
		if (isNew) {
			// A fresh load whose page is empty or not OK leaves the list empty.
			sub.items.clear();
			sub.cursor = Constants.LIST_START_CURSOR_ID;
			sub.loaded = true;
			sub.listView.onRefreshComplete(true);
			// Reading a list clears its count of new items.
			Check check = CheckObservable.getInstance().getData();
			// The count is cleared on every fresh load, even one whose page came back empty or not
			// OK.
			if (index == Constants.MESSAGE_ATME_1) {
				check.setAtnum(0);
			} else if (index == Constants.MESSAGE_COMMENT_2) {
				check.setCommnum(0);
			} else {
				check.setMailnum(0);
			}
			CheckObservable.getInstance().setData(check);
		}
		if (hasMore) {
			sub.items.addAll(parsed);
			sub.cursor = sub.parsedCursor;
		}
		// Dropped after use so the next callback sees only the page parsed for it.
		sub.parsed = null;
		sub.listView.setFootViewAddMore(hasMore, false, "");
		showItems(index);
		done(index);
	}

	/**
	 * Drops any stored page, ends the pull gesture for a fresh load, shows msg in the footer and
	 * frame, and sets frame state 2 when nothing is held, else 0. Returns true only when the list
	 * holds no items; busy is cleared either way through done.
	 */
	@Override
	public boolean onRefreshUiError(String tag, int httpReturnCode, String msg) {
		int index = indexOf(tag);
		if (index == 0) {
			return false;
		}
		SubList sub = subs[index];
		sub.parsed = null;
		if (tag.startsWith(TAG_NEW)) {
			sub.listView.onRefreshComplete(false);
		}
		sub.listView.setFootViewAddMore(true, true, msg);
		sub.frame.showErrorMsg(msg);
		sub.frame.showState(sub.items.isEmpty() ? 2 : 0);
		done(index);
		return sub.items.isEmpty();
	}

	/**
	 * A list loading in the background clears only its own busy flag and leaves the visible list's
	 * spinner alone.
	 */
	private void done(int index) {
		subs[index].busy = false;
		if (index == priorityScreenIndex) {
			showRefreshing(false);
		}
	}

	/** Hands the list's items (all, or those of users I follow) to its adapter. */
	@SuppressWarnings("unchecked")
	private void showItems(int index) {
		// Rebuilt from items on every call; an item that is neither Status nor Comment gets a null
		// user and is left out when friendsOnly is set.
		SubList sub = subs[index];
		ArrayList<Object> shown = new ArrayList<Object>();
		for (Object item : sub.items) {
			User user = item instanceof Status ? ((Status) item).getUser()
					: item instanceof Comment ? ((Comment) item).getUser() : null;
			if (!sub.friendsOnly || (user != null && user.isFollowing())) {
				shown.add(item);
			}
		}
		if (index == Constants.MESSAGE_ATME_1) {
			atAdapter.resetDataList();
			// The double cast goes through List<?> because shown is typed Object; its items come
			// from this list's own parsed pages.
			atAdapter.addDataList((List<Status>) (List<?>) shown);
		} else if (index == Constants.MESSAGE_COMMENT_2) {
			commentAdapter.resetCommentList((List<Comment>) (List<?>) shown);
		} else {
			emailAdapter.resetSecretMsgList((ArrayList<EmailUser>) (List<?>) shown);
		}
		sub.adapter.notifyDataSetChanged();
		// State 1 when the filter or the page leaves nothing to show, else 0.
		sub.frame.showState(shown.isEmpty() ? 1 : 0);
	}

	/**
	 * The sort header of the @我 (flagMessage 1) or 评论 (2) list was clicked: a popup under it offers
	 * 全部 and 只看我的朋友 (only users I follow); the arrow points up while it is open.
	 */
	public void onClickSort(View header, final ImageView arrow, final int flagMessage) {
		View content = getLayoutInflater().inflate(R.layout.layout_message_activity_popwindow, null);
		// The popup is as wide as the clicked header, and the last argument makes it focusable.
		final PopupWindow popup = new PopupWindow(content, header.getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		themeSettingsHelper.setPopupWindowBackgroud(this, popup, R.drawable.message_popwindow_bg);
		View.OnClickListener choose = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				SubList sub = subs[flagMessage];
				sub.friendsOnly = v.getId() == R.id.ll_message_activity_popwindow_line2;
				String name = sub.friendsOnly ? SORT_FRIENDS : SORT_ALL;
				sub.frame.setSortNameText(name);
				sub.listView.setSortNameText(name);
				showItems(flagMessage);
			}
		};
		content.findViewById(R.id.ll_message_activity_popwindow_line1).setOnClickListener(choose);
		content.findViewById(R.id.ll_message_activity_popwindow_line2).setOnClickListener(choose);
		// Runs on every dismiss, including the one after a choice, so the arrow always turns back
		// down.
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				themeSettingsHelper.setImageViewSrc(MessageActivityNew.this, arrow,
						R.drawable.message_chosen_arrow_down);
			}
		});
		themeSettingsHelper.setImageViewSrc(this, arrow, R.drawable.message_chosen_arrow_up);
		popup.showAsDropDown(header);
	}

	/** 会话中的对方: 自己发出的私信取收信人, 否则取发信人 */
	private User otherOf(EmailUser email) {
		// Compares the sender id with the logged-in user's id from UserObservable: an EmailUser
		// whose sender is me yields its receiver.
		return email.getSender().getId().equals(UserObservable.getInstance().getData().getId())
				? email.getReceiver() : email.getSender();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Back from a conversation: reload the list if mail was sent or deleted there, else clear
		// the new-mail count of the conversation that was read.
		EmailUserClick click = Application.getInstance().getEmailUserClick();
		if (click.isUpdateEmailUser()) {
			loadNew(Constants.MESSAGE_EMAIL_3);
		} else if (click.isGetNew()) {
			// Matches by the other party's id, so every listed conversation with that user has its
			// count zeroed in place before the adapter is notified.
			for (Object item : subs[Constants.MESSAGE_EMAIL_3].items) {
				EmailUser email = (EmailUser) item;
				if (otherOf(email).getId().equals(click.getClickUserId())) {
					email.setNewcount(0);
				}
			}
			emailAdapter.notifyDataSetChanged();
		}
		// Cleared on every resume so one visit is acted on only once.
		click.setUpdateEmailUser(false);
		click.setGetNew(false);
	}

	@Override
	public void updateCheck(Check check) {
		// Index 0 is a placeholder so counts lines up with subs.
		int[] counts = { 0, check.getAtnum(), check.getCommnum(), check.getMailnum() };
		for (int i = 1; i < subs.length; i++) {
			// E.g. commnum 3 shows "3" on the comment tab's bubble; a count of 0 hides it.
			subs[i].bubble.setText(String.valueOf(counts[i]));
			subs[i].bubble.setVisibility(counts[i] > 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled by MainActivity (quit dialog).
		if (keyCode == KeyEvent.KEYCODE_BACK && getParent() != null) {
			return getParent().onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The current tab is blue and the others gray; called from switchTo and applyTheme.
	 */
	private void applyTabTheme() {
		for (int i = 1; i < subs.length; i++) {
			themeSettingsHelper.setTextViewColor(this, subs[i].tab, i == priorityScreenIndex
					? R.color.blue_text : R.color.gray_text);
		}
	}

	@Override
	public void applyTheme() {
		themeSettingsHelper.setViewBackgroud(this, header, R.drawable.title_bar_normal);
		themeSettingsHelper.setTextViewColor(this, titleText, R.color.writing_title_text_color_white);
		refreshBtn.applyTheme(themeSettingsHelper, R.drawable.title_bar_refresh);
		sendBlogBtn.applyTheme(themeSettingsHelper, R.drawable.title_bar_sendblog);
		themeSettingsHelper.setViewBackgroud(this, tabContainer, R.drawable.message_tab_bg);
		applyTabTheme();
		for (int i = 1; i < subs.length; i++) {
			themeSettingsHelper.setViewBackgroud(this, subs[i].bubble, R.drawable.message_tab_bubble_left);
			themeSettingsHelper.setTextViewColor(this, subs[i].bubble, R.color.color_message_bar_buddle);
			subs[i].frame.applyTheme();
			subs[i].adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		// Undoes the registrations made in initActivity (observer, both receivers, the adapter's
		// and each list's setting listeners) before super runs.
		CheckObservable.getInstance().removeObserver(this);
		unregisterReceiver(atDelReceiver);
		unregisterReceiver(commentDelReceiver);
		atAdapter.removeSettingObserver();
		for (int i = 1; i < subs.length; i++) {
			subs[i].listView.unregisterSetting();
		}
		super.onDestroy();
	}
}
