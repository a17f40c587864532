/*
 * Binds comment rows showing the author's nickname, avatar, time, source, formatted text and a
 * reply button. Avatars are requested through TaskManager with this adapter as the callback,
 * tagged with the author's id. When a bitmap arrives, onRefreshOK walks the visible rows and
 * updates every row whose holder has that id. Tapping a name or avatar opens the author's profile,
 * and reply opens CommentReplyActivity with the status and comment ids. None of the list mutators
 * call notifyDataSetChanged, so the caller must.
 */
package com.galnorel.twisohu.ui.adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.GetImageRequest;
import com.galnorel.twisohu.bussiness.task.response.GetImageResponse;
import com.galnorel.twisohu.bussiness.task.result.ImageResult;
import com.galnorel.twisohu.model.pojo.Comment;
import com.galnorel.twisohu.model.pojo.ImageType;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.ui.CommentReplyActivity;
import com.galnorel.twisohu.ui.OtherProfileActivity;
import com.galnorel.twisohu.ui.view.UserIconView;
import com.galnorel.twisohu.utils.DefaulImageUtil;
import com.galnorel.twisohu.utils.MobileUtil;
import com.galnorel.twisohu.utils.StringUtil;
import com.galnorel.twisohu.utils.TextUtil;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

import java.util.ArrayList;
import java.util.List;

public class CommentsListAdapter extends BaseAdapter implements GetImageResponse{
	
	protected Context mContext;
	protected List<Comment> comments;
	/**
	 * Used by onRefreshOK to reach the rows currently on screen.
	 */
	protected ListView listView;
	/**
	 * Sent to CommentReplyActivity under the "com.galnorel.twisohu.comment.id" extra.
	 */
	protected String statusId;
	public CommentsListAdapter(Context mContext, ListView listView,
			List<Comment> comments, String statusId) {
		this.listView = listView;
		this.mContext = mContext;
		this.comments = comments;
		this.statusId = statusId;
	}
	
	/**
	 * Keeps the given list reference as the backing list.
	 */
	public void setDatas(List<Comment> datas) {
		this.comments = datas;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments == null ? null : comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The theme is read once per bind and picks the day or night color set below.
		final boolean isDay = ThemeSettingsHelper.getThemeSettingsHelper(mContext).isDefaultTheme();
		final Comment comment = comments.get(position);
		ViewHolder viewHolder;
		// A new row inflates the layout and caches its views in a ViewHolder stored as the tag,
		// and a recycled row reads them back from the tag.
		if (convertView == null) { // 如果缓存中不存在,则创建
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_comments_list, null);
			viewHolder = new ViewHolder();
			viewHolder.userIcon = ((UserIconView) convertView.findViewById(R.id.lay_comments_icon_contener));
			viewHolder.tvUserName = ((TextView) convertView.findViewById(R.id.tv_comments_user_name));
			viewHolder.createTime = ((TextView) convertView
					.findViewById(R.id.tv_comments_time));
			viewHolder.via = ((TextView) convertView
					.findViewById(R.id.tv_comments_via));
			viewHolder.content = ((TextView) convertView
					.findViewById(R.id.tv_comments_content));
			viewHolder.reply = (Button) convertView.findViewById(R.id.iv_comments_reply);
			convertView.setTag(viewHolder); // 把这个View对象放入缓存
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvUserName.setText(comment.getUser().getNickName());
		String url = comment.getUser().getIcon();
		GetImageRequest imgRequest = new GetImageRequest();
		String userId = comment.getUser().getId();
		
		imgRequest.setUrl(url);
		viewHolder.userIcon.setV(comment.getUser().getvType());
		// The author id tags the request so the asynchronous callback can match the bitmap to
		// rows.
		imgRequest.setTag(userId);
		ImageResult imgResult = TaskManager.startIconImageTask(imgRequest, this);
		// If the call returns a usable bitmap it is shown at once; otherwise the default icon
		// stays until onRefreshOK supplies one.
		if (imgResult.isResultOK()&&imgResult.getRetBitmap()!=null) {
			viewHolder.userIcon.setIconBitmap(imgResult.getRetBitmap());
		} else {
			viewHolder.userIcon
					.setIconBitmap(DefaulImageUtil.getDefaultTimelineUserIcon());
		}
		// Rewritten on every bind, so a recycled row stops matching icons for the user it showed
		// before.
		viewHolder.userId = userId;
		viewHolder.content.setText(comment.getText());
		viewHolder.tvUserName.setText(comment.getUser().getNickName());
		viewHolder.createTime.setText(StringUtil.getPublishTime(comment
				.getCreatedTime()));
		// The source line is filled only when getFrom is non-empty.
		if (comment.getFrom() != null && comment.getFrom().length() > 0) {
			viewHolder.via.setText(String.format(mContext.getResources()
					.getString(R.string.string_final_status_from),
					comment.getFrom()));
		}
		if (isDay) {
			viewHolder.tvUserName.setTextColor(Color.parseColor("#3366cc"));
			viewHolder.createTime.setTextColor(Color.parseColor("#A0A0A0"));
			viewHolder.via.setTextColor(Color.parseColor("#A0A0A0"));
			viewHolder.content.setTextColor(Color.parseColor("#6f6f6f"));
		} else {
			viewHolder.tvUserName.setTextColor(Color.parseColor("#254a73"));
			viewHolder.createTime.setTextColor(Color.parseColor("#454545"));
			viewHolder.via.setTextColor(Color.parseColor("#454545"));
			viewHolder.content.setTextColor(Color.parseColor("#515151"));
		}
		ThemeSettingsHelper.getThemeSettingsHelper(mContext).setTextViewColor(
				mContext, viewHolder.reply, R.color.profile_nav_text_color);
		ThemeSettingsHelper.getThemeSettingsHelper(mContext).setViewBackgroud(
				mContext, viewHolder.reply, R.drawable.btn_profile_bg);
		// 12dp of horizontal and 2dp of vertical padding are set after the background step, so the
		// button ends with this padding.
		int dppLeft = MobileUtil.dpToPx(12);
		int dppTop = MobileUtil.dpToPx(2);
		viewHolder.reply.setPadding(dppLeft, dppTop, dppLeft, dppTop);

		// 出符号信息（@+话题）
		TextUtil.formatTimeLineText(mContext, viewHolder.content,
				null, comment.getText(), false);
		viewHolder.tvUserName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toProfile(comment.getUser());
			}
		});
		viewHolder.userIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toProfile(comment.getUser());
			}
		});
		// Reply passes the status id, the author's nickname and id, and the comment id to
		// CommentReplyActivity.
		viewHolder.reply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				synchronized (this) {
					Intent intent = new Intent(mContext,
							CommentReplyActivity.class);
					intent.putExtra("com.galnorel.twisohu.comment.id",
							statusId);

					intent.putExtra("com.galnorel.twisohu.commentreply.user.name", comment.getUser()
							.getNickName());
					intent.putExtra("com.galnorel.twisohu.commentreply.user.id", comment.getUser()
							.getId());
					intent.putExtra("com.galnorel.twisohu.commentreply.id", comment.getId());
					mContext.startActivity(intent);
				}
			}
		});
		
		return convertView;
	}
	/**
	 * Passes the whole User object under the "user" extra.
	 */
	private void toProfile(User user){
		Intent intent = new Intent();
		intent.setClass(mContext,
				OtherProfileActivity.class);
		intent.putExtra("user", user);
		mContext.startActivity(intent);
	}
	/**
	 * Inserts at location, which must lie between 0 and the list size, or addAll throws. Null or
	 * empty input is ignored.
	 */
	public void addDataList(int location, List<Comment> data) {
		if (data != null && data.size() > 0) {
			if (comments == null)
				comments = new ArrayList<Comment>();
			comments.addAll(location, data);
		}
	}
	
	public void addDataList(List<Comment> data) {
		if (data != null && data.size() > 0) {
			if (comments == null)
				comments = new ArrayList<Comment>();
			comments.addAll(data);
		}
	}
	
	/**
	 * Prepends at index 0 only if no equal comment is already present, so a repeated comment is
	 * not added twice.
	 */
	public void addDataList(Comment t) {
		if (comments == null)
			comments = new ArrayList<Comment>();
		if(!comments.contains(t))
		comments.add(0,t);
	}
	
	/**
	 * Removes the first comment that is equal to t, if there is one.
	 */
	public void removeData(Comment t) {
		if (comments!=null&&comments.contains(t))
			comments.remove(t);
	}

	public class ViewHolder {
		UserIconView userIcon;
		TextView tvUserName;
		TextView createTime;
		TextView via;
		TextView content;
		/**
		 * Matched against the image callback's tag to find this row.
		 */
		public String userId;
		Button reply;
	}
	@Override
	public void onRefreshOK(ImageType imageType, Object tag, Bitmap bmp) {
		// Only ICON_IMAGE results are handled; other image types are ignored.
		switch (imageType) {
		case ICON_IMAGE:
			// getChildCount covers only rows on screen, so off-screen rows get the icon when they
			// are next bound. For example, if two of five visible rows are by user "A", both
			// update.
			int count = listView.getChildCount();
			for (int i = 0; i < count; i++) {
				View view = listView.getChildAt(i);
				ViewHolder viewHolder = (ViewHolder) view.getTag();
				if (viewHolder != null) {
					if(((String)tag).equals(viewHolder.userId) && bmp != null)
						viewHolder.userIcon.setIconBitmap(bmp);
				}
			}
			break;
		}
	}
	
	/**
	 * Errors are ignored, and the row keeps the default icon.
	 */
	@Override
	public void onRefreshError(ImageType imageType, Object tag, int response) {
	}

}
