/*
 * Turns a list of Comment objects into a ListView whose row 0 is always a comment header and whose
 * rows 1..n are the comments themselves. The header's content is chosen from commentNum: -1 shows
 * a spinner with loading text, -2 shows error text that retries when clicked, zero with no loaded
 * data shows an empty layout that opens commenting, and any other value shows a count. The host
 * FinalStatusActivity feeds results through the notifyDataSetChanged overloads and
 * notifyDataSetEmpty, which also clear isLocalData so that comment rows get counted. User icons
 * are requested through TaskManager with the nick name as the tag, and a bitmap that arrives later
 * in onRefreshOK is matched back to visible rows by that name.
 */
package com.galnorel.twisohu.ui.adpter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.GetImageRequest;
import com.galnorel.twisohu.bussiness.task.response.GetImageResponse;
import com.galnorel.twisohu.bussiness.task.result.ImageResult;
import com.galnorel.twisohu.model.pojo.Comment;
import com.galnorel.twisohu.model.pojo.ImageType;
import com.galnorel.twisohu.ui.FinalStatusActivity;
import com.galnorel.twisohu.ui.view.UserIconView;
import com.galnorel.twisohu.utils.DefaulImageUtil;
import com.galnorel.twisohu.utils.StringUtil;
import com.galnorel.twisohu.utils.TextUtil;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

import java.util.List;

/**
 * 查看全文页面评论列表的适配器
 */
public class FinalStutasAdapter extends BaseAdapter implements GetImageResponse {

	// 评论数未知时commentNum为-1，加载出错时为-2
	public static final int UNKNOW_COMMENTLISTSIZE = -1;
	public static final int ERROR_LOADINGCOMMENTLIST = -2;

	private Context context;
	private List<Comment> data = null;
	private ListView listView = null;
	/**
	 * Holds either a real comment total or one of the two negative sentinels, and getCommentTitle
	 * picks the header layout from it.
	 */
	private int commentNum;
	/**
	 * Cached by getCommentMaxNum once it is nonzero, so it keeps its first computed value until
	 * setCommentMaxNum resets it.
	 */
	private int commentMaxNum;// 最大评论条数
	/**
	 * While true, getCount reports only the header row, even if setData has already supplied
	 * comments.
	 */
	private boolean isLocalData = true;
	private TextView commentInfo;
	ThemeSettingsHelper themeSettingsHelper;
	private ProgressBar commentPb;
	private RelativeLayout commentTitle;
	/**
	 * Defaults to 0, which equals View.VISIBLE, so the spinner in the count header shows until
	 * setCommentTitlePbVisibility changes it.
	 */
	private int commentPbVisibility;

	public FinalStutasAdapter() {

	}

	public FinalStutasAdapter(Context context, ListView listView, int commentNum) {
		this.context = context;
		this.listView = listView;
		this.commentNum = commentNum;
		themeSettingsHelper = ThemeSettingsHelper.getThemeSettingsHelper(context);
	}

	@Override
	public void onRefreshOK(ImageType imageType, Object tag, Bitmap bitmap) {

		// Only rows currently attached to the list are visited; rows bound later fetch their icon
		// again in getUserIconPicture.
		int countIcon = listView.getChildCount();

		for (int i = 0; i < countIcon; i++) {
			// Header views are never given a tag, so their holder is null and they are skipped
			// here.
			ViewHolder viewHolder = (ViewHolder) listView.getChildAt(i).getTag();
			if (viewHolder != null) {
				// The tag is the nick name set in getUserIconPicture, so every visible row showing
				// that name gets the bitmap, including several comments by the same user.
				if (((String) tag).equals(viewHolder.userName.getText().toString())) {
					viewHolder.userIconView.getUserIcon().setImageBitmap(bitmap);
				}
			}
		}
	}

	@Override
	public void onRefreshError(ImageType imageType, Object tag, int errorCode) {

	}

	@Override
	public int getCount() {
		// 第一项为评论标题，其后为评论列表
		if (isLocalData || data == null) {
			return 1;
		} else {
			// For example, 20 loaded comments give 21 rows, the extra one being the header.
			return data.size() + 1;
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the Comment, so callers must index data with
		// position - 1.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		if (position == 0) {
			return getCommentTitle(position, convertView, arg2);
		} else {
			return getCommentView(position, convertView, arg2);
		}
	}

	/**
	 * 获取评论头
	 * 
	 * @param position
	 * @param convertView
	 * @param arg2
	 * @return
	 */
	private View getCommentTitle(int position, View convertView, ViewGroup arg2) {
		// A fresh header is inflated on every call and convertView is ignored, so header state
		// never leaks between calls.
		if (commentNum == UNKNOW_COMMENTLISTSIZE) {
			commentTitle = (RelativeLayout) ((Activity) context).getLayoutInflater().inflate(
					R.layout.final_status_comment_title, null);
			commentInfo = (TextView) commentTitle.findViewById(R.id.tv_final_status_comment_title);
			commentPb = (ProgressBar) commentTitle.findViewById(R.id.pb_final_status_comment_title);
			commentPb.setVisibility(View.VISIBLE);
			commentInfo.setText(context.getResources().getString(R.string.string_final_status_comment_title_loading));
		} else if (commentNum == ERROR_LOADINGCOMMENTLIST) {
			commentTitle = (RelativeLayout) ((Activity) context).getLayoutInflater().inflate(
					R.layout.final_status_comment_title, null);
			commentInfo = (TextView) commentTitle.findViewById(R.id.tv_final_status_comment_title);
			commentInfo.setText(context.getResources().getString(
					R.string.string_final_status_comment_title_loading_error));
			commentTitle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Switching back to the loading sentinel and redrawing shows the spinner
					// before the activity starts the new fetch.
					commentNum = UNKNOW_COMMENTLISTSIZE;
					FinalStutasAdapter.this.notifyDataSetChanged();
					((FinalStatusActivity) context).getCommentListFromNet();
				}
			});
		} else {
			// The empty layout is used only when the count is not positive and nothing is loaded,
			// for example after notifyDataSetEmpty sets commentNum to 0.
			if (commentNum <= 0 && (data == null || data.size() <= 0)) {
				commentTitle = (RelativeLayout) ((Activity) context).getLayoutInflater().inflate(
						R.layout.final_status_comment_title_empty, null);
				commentTitle.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((FinalStatusActivity) context).comment();
					}
				});
			} else {
				commentTitle = (RelativeLayout) ((Activity) context).getLayoutInflater().inflate(
						R.layout.final_status_comment_title, null);
				commentInfo = (TextView) commentTitle.findViewById(R.id.tv_final_status_comment_title);
				commentPb = (ProgressBar) commentTitle.findViewById(R.id.pb_final_status_comment_title);
				// Because the stored visibility defaults to VISIBLE, the spinner stays on in this
				// header unless the activity has set it otherwise.
				commentPb.setVisibility(getcommentPbVisibility());
				if (isLocalData) {
					commentInfo.setText(String.format(
							context.getResources().getString(R.string.string_final_status_comment_title),
							getCommentMaxNum(commentNum, data)));
				} else {
					commentInfo.setText(String.format(
							context.getResources().getString(R.string.string_final_status_comment_title),
							getCommentMaxNum(commentNum, data)));
				}
			}
		}

		// commentInfo stays null only until a header with a text view has been built once.
		if (commentInfo != null) {
			themeSettingsHelper.setTextViewColor(context, commentInfo, R.color.black2_text);
		}
		themeSettingsHelper.setViewBackgroud(context, commentTitle, R.drawable.final_status_commentlist_title_bg);
		return commentTitle;
	}

	/**
	 * 评论显示内容
	 * 
	 * @param position
	 * @param convertView
	 * @param arg2
	 * @return
	 */
	private View getCommentView(int position, View convertView, ViewGroup arg2) {

		ViewHolder viewHolder;
		// 只有两种view类型
		if (convertView == null || convertView.getTag() == null) {
			// Recycled header views carry no tag, so testing the tag keeps a header from being
			// reused as a comment row.
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.final_status_comment_view, null);

			viewHolder = new ViewHolder();
			viewHolder.divider = convertView.findViewById(R.id.v_final_status_comment_divider);
			viewHolder.userIconView = (UserIconView) convertView.findViewById(R.id.lay_final_status_comment_ico);
			viewHolder.userName = (TextView) convertView.findViewById(R.id.tv_final_status_comment_user_name);
			viewHolder.postTime = (TextView) convertView.findViewById(R.id.tv_final_status_comment_posttime);
			viewHolder.comment = (TextView) convertView.findViewById(R.id.tv_final_status_comment_user_comment);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The first comment sits directly under the header, so only its divider is hidden.
		if (position == 1) {
			viewHolder.divider.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.divider.setVisibility(View.VISIBLE);
		}

		// Shifts by one for the header; data is non-null here because getCount only exceeds 1 once
		// data is set and isLocalData is false.
		final Comment comment = data.get(position - 1);
		viewHolder.userName.setText(comment.getUser().getNickName());
		viewHolder.postTime.setText(StringUtil.getPublishTime(comment.getCreatedTime()));

		viewHolder.comment.setText(TextUtil.processTimeLineText(context, null, comment.getText(), false));
		// Keeps the comment text out of focus handling inside the list row.
		viewHolder.comment.setFocusable(false);
		viewHolder.comment.setTextSize(((FinalStatusActivity) context).currentTextSize);
		getUserIconPicture(viewHolder.userIconView, comment);

		// Listeners are set on every bind so they capture this row's comment instead of the one
		// from a recycled view.
		viewHolder.userIconView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((FinalStatusActivity) context).viewProfile(comment.getUser());
			}
		});

		viewHolder.userName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((FinalStatusActivity) context).viewProfile(comment.getUser());
			}
		});

		themeSettingsHelper.setViewBackgroudColor(context, viewHolder.divider, R.color.color_list_divide);

		// 根据夜间模式的变化，设置文字的颜色
		themeSettingsHelper.setTextViewColor(context, viewHolder.userName, R.color.blue_text);
		themeSettingsHelper.setTextViewColor(context, viewHolder.postTime, R.color.gray_text);
		themeSettingsHelper.setTextViewColor(context, viewHolder.comment, R.color.black_text);
		themeSettingsHelper.setViewBackgroud(context, convertView, R.drawable.final_status_comment_bg);

		return convertView;
	}

	/**
	 * 获取用户头像
	 * 
	 * @param userIconView
	 * @param comment
	 */
	public void getUserIconPicture(UserIconView userIconView, Comment comment) {

		Bitmap icon = null;

		// 是否冠V用户
		userIconView.setV(comment.getUser().getvType());
		String url1 = comment.getUser().getIcon();

		// 获取Ico Bitmap
		GetImageRequest request = new GetImageRequest();
		request.setUrl(url1);
		request.setTag(comment.getUser().getNickName());

		// The adapter passes itself as the callback, so when no bitmap is returned here the
		// default icon is shown and onRefreshOK may replace it later.
		ImageResult imageResult = TaskManager.startIconImageTask(request, this);

		if (imageResult.isResultOK() && imageResult.getRetBitmap() != null) {
			icon = imageResult.getRetBitmap();
			userIconView.setIconBitmap(icon);
		} else {
			icon = DefaulImageUtil.getDefaultTimelineUserIcon();
			userIconView.setIconBitmap(icon);
		}
	}

	/**
	 * 通知适配器有数据变化
	 */
	public void notifyDataSetChanged(List<Comment> data, int commentNum) {

		// A null list is ignored entirely, including the new commentNum.
		if (data != null) {
			if (this.data == null) {
				this.data = data;
			} else {
				// Later pages are appended; the first call keeps the caller's list, so this append
				// also changes that list.
				this.data.addAll(data);
			}
			this.commentNum = commentNum;
			this.isLocalData = false;
			notifyDataSetChanged();
		}
	}

	/**
	 * 通知适配器加载后，评论的列表数为0
	 */
	public void notifyDataSetEmpty() {
		commentNum = 0;
		this.isLocalData = false;
		notifyDataSetChanged();
	}

	/**
	 * 通知适配器评论总数变化
	 */
	public void notifyDataSetChanged(int commentNum) {

		this.commentNum = commentNum;
		this.isLocalData = false;
		notifyDataSetChanged();
	}

	/**
	 * 获取评论最大条数
	 * 
	 * @param commentNum总评论条数
	 * @param data
	 *            当前页返回的评论数
	 * @return
	 */
	private int getCommentMaxNum(int commentNum, List<Comment> data) {

		if (commentMaxNum == 0) {
			if (data == null) {
				commentMaxNum = commentNum;
			} else {
				// The larger of total and loaded size wins: total 5 with 8 loaded gives 8, and
				// total 30 with 20 loaded gives 30.
				commentMaxNum = commentNum <= data.size() ? data.size() : commentNum;
			}
		}
		return commentMaxNum;

	}

	public int getCommentMaxNum() {
		return commentMaxNum;
	}

	public void setCommentMaxNum(int commentMaxNum) {
		this.commentMaxNum = commentMaxNum;
	}

	/**
	 * 清除评论的listview数据
	 */
	public void clearData() {
		if (data != null) {
			// Clears in place, so the list keeps its identity and later pages append to it; the
			// visible rows change only after the next notify.
			data.clear();
		}
	}

	public List<Comment> getData() {
		return data;
	}

	public void setData(List<Comment> data) {
		this.data = data;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public void setCommentTitlePbVisibility(int commentPbVisibility) {
		this.commentPbVisibility = commentPbVisibility;
	}

	public int getcommentPbVisibility() {
		return commentPbVisibility;
	}

	/**
	 * 保存评论项的各个控件
	 * 
	 */
	class ViewHolder {
		UserIconView userIconView;
		TextView userName;
		TextView postTime;
		TextView comment;
		View divider;
	}
}
