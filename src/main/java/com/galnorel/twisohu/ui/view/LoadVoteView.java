/*
 * Shows a poll attached to a status and lets the user vote on it. getVoteData starts a request
 * tagged GET_VOTES_TAG. The task layer then calls parseResult, which parses the JSON into the vote
 * field, and then onRefreshUi or onRefreshUiError, which draw the poll through showVotesData or a
 * tap-to-retry title. Voting goes through sendVote, which checks registration and the selection,
 * then runs sendVoteDatas on a new thread. Its SEND_VOTE_DATAS reply is parsed into vote again and
 * redrawn with sendVoteSuccess set, so existing rows are updated instead of added. The host
 * context must be a FinalStatusActivity, because it is cast to that type for dialogs,
 * notifications and the forward type.
 */
package com.galnorel.twisohu.ui.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.net.api.JsonParser;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.model.pojo.Vote;
import com.galnorel.twisohu.model.pojo.VoteItem;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.FinalStatusActivity;
import com.galnorel.twisohu.ui.view.dialog.VoteWaringDialog;
import com.galnorel.twisohu.utils.SToast;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

import java.util.ArrayList;

public class LoadVoteView extends LinearLayout implements HttpDataResponse,
		View.OnClickListener {

	/**
	 * Tag of the load request; parseResult and both refresh callbacks branch on it.
	 */
	private static final String GET_VOTES_TAG = "getVotesTag";

	/**
	 * Tag of the vote submission request, kept apart from the load tag so the callbacks can tell
	 * the two replies apart.
	 */
	private static final String SEND_VOTE_DATAS = "sendVoteDatas";

	private HttpDataRequest request;

	/**
	 * Filled by parseResult from either reply, so after a successful vote it holds the server's
	 * updated poll.
	 */
	private Vote vote = null;
	private String voteId = "0";
	private boolean isTransfer = false, isVote = false;
	public boolean sended = false;
	private ArrayList<VoteItem> voteItems = null;
	private ArrayList<String> voteItemIds = null;

	private VoteItem voteItem = null;

	/**
	 * Static, so it is shared by every instance; showVotesData replaces it with a new list each
	 * time it draws an unsent vote.
	 */
	public static ArrayList<View> itemsView = null;

	ShowVoteItemView voteItemView;

	private RelativeLayout final_stauts_load_votes_view;
	public ImageView iv_vote_title;
	public TextView tv_vote_title;
	TextView tv_voteItem_error;
	// 添加投票item布局
	public LinearLayout ly_vote_add_items;
	private LinearLayout ly_vote;

	public TextView tv_archive_vote__number;

	private ProgressBar progressbar_final_status_vote;
	private CheckBox cb_same_time_forward;
	LinearLayout layoutVoteItems;
	TextView tv_vote_same_time_forward;
	LinearLayout ly_same_time_forward;
	private Button btn_vote;
	private Button btn_already_vote;

	/**
	 * Sent to the server as the forward flag: 1 when the same-time-forward box is checked at
	 * submit time, otherwise 0.
	 */
	private int forwardType = 0;

	int count, optionNum;
	long voteEndTime;
	int voteStatus;
	/**
	 * Once true, showVotesData updates the existing option rows in place instead of inflating and
	 * appending new ones.
	 */
	private boolean sendVoteSuccess = false;

	public Context mContext;
	private MBlog mb = null;
	private String statusId = null;

	/**
	 * Set when a load request starts, so repeated taps on the retry title do not start a second
	 * request.
	 */
	private boolean isLoading = false;

	private ProgressDialog mProgressDialog;

	protected ThemeSettingsHelper themeSettingsHelper = null;

	public LoadVoteView(Context context) {
		super(context);
		mContext = context;
		mb = MBlog.getInstance();
		init();
	}

	public LoadVoteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mb = MBlog.getInstance();
		init();
	}

	/**
	 * Both constructors call this after mContext is set, because the inflater and loadView depend
	 * on it.
	 */
	public void init() {
		LayoutInflater.from(mContext).inflate(R.layout.layout_vote_view, this,
				true);
		loadView();
	}

	/**
	 * Stores the helper as well as applying colours; showVotesData later uses it for each option
	 * row and for the disabled checkbox, so this must run before a vote is shown.
	 */
	public void applyTheme(
			final ThemeSettingsHelper themeSettingsHelper) {
		this.themeSettingsHelper = themeSettingsHelper;
		// 投票布局背景
		themeSettingsHelper.setViewBackgroud(mContext,
				final_stauts_load_votes_view,
				R.drawable.final_status_vote_top_bg);
		// 投票项错误,提示
		themeSettingsHelper.setTextViewColor(mContext, tv_voteItem_error,
				R.color.tv_vote_error_color);

		// 投票标题图标
		themeSettingsHelper.setImageViewSrc(mContext, iv_vote_title,
				R.drawable.final_status_vote_title);
		// 投票标题
		themeSettingsHelper.setTextViewColor(mContext, tv_vote_title,
				R.color.tv_vote_title_night);
		// 投票数量
		themeSettingsHelper.setTextViewColor(mContext, tv_archive_vote__number,
				R.color.tv_archive_vote__number_night);

		// 同时转发
		themeSettingsHelper.setCheckBoxBackgroud(mContext,
				cb_same_time_forward,
				R.drawable.final_status_vote_checkbox_forward);
		// 同时转发
		themeSettingsHelper.setTextViewColor(mContext, tv_vote_same_time_forward,
				R.color.tv_vote_same_time_forward);
		
		
		
		// 投票按钮
		themeSettingsHelper.setViewBackgroud(mContext, btn_vote,
				R.drawable.final_status_not_vote);
		themeSettingsHelper.setTextViewColor(mContext, btn_vote,
				R.color.btn_vote_text_color);
		// 已投票按钮
		themeSettingsHelper.setViewBackgroud(mContext, btn_already_vote,
				R.drawable.final_status_already_vote);
		themeSettingsHelper.setTextViewColor(mContext, btn_already_vote,
				R.color.btn_already_vote_text_color);

	}

	/**
	 * ly_vote starts hidden and only appears once showVotesData gets a poll whose status is not
	 * -1.
	 */
	private void loadView() {
		// 容器布局
		final_stauts_load_votes_view = (RelativeLayout) findViewById(R.id.final_stauts_load_votes_view);
		// 投票标题图标
		iv_vote_title = (ImageView) findViewById(R.id.iv_vote_title);
		// 投票标题
		tv_vote_title = (TextView) findViewById(R.id.tv_vote_title);
		tv_voteItem_error = (TextView) findViewById(R.id.tv_voteItem_error);

		// 投票内容布局
		ly_vote = (LinearLayout) findViewById(R.id.ly_vote);
		// 投票内容布局设置不显示
		ly_vote.setVisibility(View.GONE);

		// 投票选项布局
		ly_vote_add_items = (LinearLayout) findViewById(R.id.ly_vote_add_items);
		ly_vote_add_items.setVisibility(View.VISIBLE);

		// 投票数量
		tv_archive_vote__number = (TextView) findViewById(R.id.tv_archive_vote__number);
		// 进度条
		progressbar_final_status_vote = (ProgressBar) findViewById(R.id.progressbar_final_status_vote);

		// 同时转发checkbox
		cb_same_time_forward = (CheckBox) findViewById(R.id.cb_same_time_forward);
		// 同时转发
		tv_vote_same_time_forward = (TextView) findViewById(R.id.tv_vote_same_time_forward);

		// 投票checkbox同时转发布局
		ly_same_time_forward = (LinearLayout) findViewById(R.id.ly_same_time_forward);
		// The whole row toggles the checkbox, so a tap on the label also switches it;
		// showVotesData makes the row unclickable once the vote is sent.
		ly_same_time_forward.setOnClickListener(this);

		// 已投票按钮
		btn_already_vote = (Button) findViewById(R.id.btn_already_vote);
		// 投票按钮
		btn_vote = (Button) findViewById(R.id.btn_vote);
		btn_vote.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This case only fires after setVoteTitleView has attached the listener to the container,
		// that is after a failed load; it retries with the last voteId and statusId.
		case R.id.final_stauts_load_votes_view:
			tv_vote_title.setText("正在加载中,请稍等...");
			progressbar_final_status_vote.setVisibility(View.VISIBLE);
			if (!isLoading) {
				getVoteData(voteId, statusId);
			}
			break;
		case R.id.ly_same_time_forward:
			if (cb_same_time_forward.isChecked()) {
				cb_same_time_forward.setChecked(false);
			} else {
				cb_same_time_forward.setChecked(true);
			}
			break;

		case R.id.btn_vote:
			sendVote();
			break;
		}
	}

	/**
	 * 发送投票
	 */
	public void sendVote() {
		// An unregistered user gets the activity's dialog and nothing is sent.
		if (!Application.getInstance().isRegisted()) {
			((FinalStatusActivity) mContext).showDialog(107);
			return;
		}
		// An empty selection stops here with a warning toast, so sendVoteDatas is only reached
		// with at least one option id. voteItemIds is only created in showVotesData for an
		// unsent vote, so this assumes the vote has been shown first.
		if (voteItemIds.size() == 0) {
			VoteWaringDialog.showToast(mContext);
			return;
		}
		// The checkbox is read at send time, so toggling it after sending has no effect on this
		// request.
		if (cb_same_time_forward.isChecked()) {
			forwardType = 1;
		} else {
			forwardType = 0;
		}

		((FinalStatusActivity) mContext).showSendingVoteNotification("投票中,请稍等...", "正在发送中,请稍等...");
		// 显示进度条
		showProgressDialog();

		// The request is built and started off the UI thread; the progress dialog stays open until
		// a refresh callback closes it.
		new Thread(new Runnable() {

			@Override
			public void run() {
				sendVoteDatas(voteItemIds);
			}
		}).start();
	}

	/**
	 * 显示投票内容
	 */
	private void showVotesData() {
		// 显示投票内容布局
		final_stauts_load_votes_view.setVisibility(View.VISIBLE);
		// A status of -1 marks an invalid or expired poll; any other value is drawn as a live
		// vote.
		voteStatus = vote.getStatus();

		// 投票正常
		if (voteStatus != -1) {
			ly_vote.setVisibility(View.VISIBLE);
			// vote Id
			voteId = vote.getId();
			// 参与投票人数
			count = vote.getCount();
			// 单选还是多选
			optionNum = vote.getOptionNum();

			sended = vote.isSended();
			// 设置投票标题
			if (optionNum == 1) {
				tv_vote_title.setText("参与投票(单选)");
			} else {
				tv_vote_title.setText("参与投票(多选)");
			}

			// 设置参与标题
			if (count >= 0) {
				progressbar_final_status_vote.setVisibility(View.GONE);
				tv_archive_vote__number.setVisibility(View.VISIBLE);
				tv_archive_vote__number.setText(count + "人参与");
			}

			voteItems = vote.getItem();

			// The selection and view lists are reset only for an unsent vote. After a vote has been
			// sent they keep their contents, so a redraw after success does not lose the chosen
			// ids. Each reset makes a new row list, so the rows of another status page keep theirs.
			if (!sended) {
				if (voteItemIds == null) {
					voteItemIds = new ArrayList<String>();
				} else {
					voteItemIds.clear();
				}
			}

			if (!sended) {
				itemsView = new ArrayList<View>();
			}

			// 遍历投票选项
			for (int i = 0; i < voteItems.size(); i++) {
				voteItem = voteItems.get(i);
				// A null option aborts drawing and shows the failure title; rows already added
				// stay in the container.
				if (voteItem == null) {
					setVoteTitleView();
					return;
				}
				// Each row gets the same voteItemIds list, so all rows work with one selection
				// list.
				voteItemView = new ShowVoteItemView(mContext, voteItemIds);
				if (sendVoteSuccess) {
					voteItemView
							.updateVoteData(
									vote,
									voteItem,ly_vote_add_items);
				} else {
					voteItemView.applyTheme(themeSettingsHelper);

					View view = voteItemView.showVoteItem(vote, voteItem, i);

					if (!sended) {
						itemsView.add(view);
					}
					ly_vote_add_items.addView(view);
				}
			}

			// 已发送投票将同时转发禁止
			if (sended) {
				// A sent vote disables forwarding both through the button drawable and the themed
				// background.
				cb_same_time_forward
						.setButtonDrawable(R.drawable.final_status_vote_disable_checkbox_forward);
				themeSettingsHelper.setCheckBoxBackgroud(mContext, cb_same_time_forward,
						R.drawable.final_status_vote_disable_checkbox_forward);
				ly_same_time_forward.setClickable(false);
			}

			if (sended) {
				btn_already_vote.setVisibility(View.VISIBLE);
				btn_vote.setVisibility(View.GONE);
			} else {
				// 投票按钮显示，已投按钮隐藏
				btn_vote.setVisibility(View.VISIBLE);
				btn_already_vote.setVisibility(View.GONE);
			}

		} else {
			// 投票无效或过期
			ly_vote.setVisibility(View.GONE);
			tv_vote_title.setText("无效或过期的投票");
			progressbar_final_status_vote.setVisibility(View.GONE);
		}
	}

	/**
	 * showVotesData only appends rows, so a caller must clear the container before drawing a vote
	 * into it again.
	 */
	public void clearViews() {
		ly_vote_add_items.removeAllViews();
	}

	@Override
	public void onRefreshUi(String tag, int httpReturnCode) {
		if (GET_VOTES_TAG.equals(tag)) {
			// A reply without options is ignored and the title stays as it was.
			if (vote != null && vote.getItem() != null && vote.getItem().size() > 0) {
				showVotesData();
				// Disabling the container after a successful load blocks further retry clicks on
				// it; isLoading is only reset here while the container was still enabled.
				if (final_stauts_load_votes_view.isEnabled()) {
					final_stauts_load_votes_view.setEnabled(false);	
					isLoading = false;
				}
			}
		}

		if (SEND_VOTE_DATAS.equals(tag)) {
			// 关闭进度条
			closeProgressDialog();

			((FinalStatusActivity) mContext).showSendingVoteSuccessNotification(
					"投票成功", "发送成功");

			if (vote != null) {
				sendVoteSuccess = true;
				// A forwarded vote also posts a status, so the local status count is raised to
				// match.
				if (forwardType == 1) {
					sendProfile();
				}
				// With sendVoteSuccess now set, this redraw updates the existing rows with the
				// reply's results rather than adding a second set.
				showVotesData();
			}

			((FinalStatusActivity) mContext).refreshCommentListForVote();
		}
	}

	public void sendProfile() {
		User user = UserObservable.getInstance().getData();
		// Counts are kept as strings: "41" becomes "42"; a non-numeric count makes parseLong throw
		// NumberFormatException.
		user.setStatusesCount(String.valueOf(Long.parseLong(user
				.getStatusesCount()) + 1));
		UserObservable.getInstance().setData(user);
	}

	@Override
	public boolean onRefreshUiError(String tag, int httpReturnCode, String msg) {
		// Any other tag is ignored by this branch; true is returned for every tag.
		if (tag.equals(GET_VOTES_TAG)) {
			isLoading = false;

			closeProgressDialog();

			setVoteTitleView();
		}

		if (SEND_VOTE_DATAS.equals(tag)) {
			// 关闭进度条
			closeProgressDialog();

			((FinalStatusActivity) mContext).showSendingVoteSuccessNotification(
					"投票失败", "投票失败");
			// The server message is shown as a toast and the vote layout stays visible, so the
			// user can change the selection and send again.
			setSendVoteTitleView(msg);
		}
		return true;
	}

	// 显示获取投票失败信息
	private void setVoteTitleView() {
		final_stauts_load_votes_view.setVisibility(View.VISIBLE);
		// Attaching the listener here is what turns the container into the retry button handled in
		// onClick.
		final_stauts_load_votes_view.setOnClickListener(this);
		tv_vote_title.setText("投票加载失败,请点击刷新！");
		ly_vote.setVisibility(View.GONE);
		progressbar_final_status_vote.setVisibility(View.GONE);
		tv_archive_vote__number.setVisibility(View.GONE);
	}
	
	private void setSendVoteTitleView(String msg) {
		final_stauts_load_votes_view.setVisibility(View.VISIBLE);
		SToast.ToastShort(msg);
		ly_vote.setVisibility(View.VISIBLE);
		progressbar_final_status_vote.setVisibility(View.GONE);
		tv_archive_vote__number.setVisibility(View.VISIBLE);
	}

	@Override
	public void parseResult(String json, String tag) throws Exception {
		// Both replies are parsed by the same parser, so a successful vote replaces the poll with
		// the server's updated copy.
		if (tag.equalsIgnoreCase(GET_VOTES_TAG)) {
			vote = JsonParser.parseVotes(json);
		}
		if (tag.equalsIgnoreCase(SEND_VOTE_DATAS)) {
			vote = JsonParser.parseVotes(json);
		}
	}

	/**
	 * Stores the ids first, because the retry click and sendVoteDatas both reuse them.
	 */
	public void getVoteData(String voteId, String statusId) {
		this.voteId = voteId;
		this.statusId = statusId;
		request = mb.getVotesToShow(voteId);
		request.setTag(GET_VOTES_TAG);
		TaskManager.startHttpDataRequset(request, this);
		isLoading = true;
	}

	private void sendVoteDatas(ArrayList<String> optionIds) {
		StringBuffer strbuf = new StringBuffer();
		// Each id is prefixed with a comma and the leading one is dropped: ["12","15"] gives
		// ",12,15" and then "12,15". An empty list would make deleteCharAt(0) throw, which
		// sendVote prevents.
		for (int i = 0; i < optionIds.size(); i++) {
			strbuf.append(",").append(optionIds.get(i));
		}

		String strOptionIds = strbuf.deleteCharAt(0).toString();
		// The forward type is read from the host activity, separate from the forwardType flag of
		// this view.
		String fType = String
				.valueOf(((FinalStatusActivity) mContext).fType);
		request = mb.sendVotesToServer(voteId, statusId, forwardType,
				strOptionIds, fType);
		request.setTag(SEND_VOTE_DATAS);
		// 开启网络请求
		TaskManager.startHttpDataRequset(request, this);
	}

	private void showProgressDialog() {
		mProgressDialog = ProgressDialog.show(mContext, null, getResources().getString(R.string.final_statu_vote_wait));
	}
	
	/**
	 * The null check makes this a no-op when no dialog is open, as on a load error.
	 */
	private void closeProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.cancel();
			mProgressDialog = null;
		}
	}
}
