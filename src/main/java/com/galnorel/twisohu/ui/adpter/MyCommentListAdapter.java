/*
 * Binds comments to rows showing the author's icon and name, the time, the source, the comment
 * text and the text it answers, with colors for the day or night theme. Author icons start as the
 * default image and are replaced either by a bitmap the image task returns at once or later
 * through onRefreshOK, which finds visible rows by the author id kept in each holder. Tapping an
 * icon or name opens the signed-in user's own profile or the author's profile. The list can be
 * replaced, appended, reset, cleared or filtered, and only clearData notifies the ListView itself.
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
import android.widget.ListView;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.GetImageRequest;
import com.galnorel.twisohu.bussiness.task.response.GetImageResponse;
import com.galnorel.twisohu.bussiness.task.result.ImageResult;
import com.galnorel.twisohu.model.pojo.Comment;
import com.galnorel.twisohu.model.pojo.CommentList;
import com.galnorel.twisohu.model.pojo.ImageType;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.ui.OtherProfileActivity;
import com.galnorel.twisohu.ui.SelfProfileActivity;
import com.galnorel.twisohu.ui.view.UserIconView;
import com.galnorel.twisohu.utils.DefaulImageUtil;
import com.galnorel.twisohu.utils.StringUtil;
import com.galnorel.twisohu.utils.TextUtil;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

import java.util.ArrayList;
import java.util.List;

public class MyCommentListAdapter extends BaseAdapter implements GetImageResponse, View.OnClickListener{
	private Context mContext = null;
	/**
	 * Backing list for every row; while it is null the count is zero, and addCommentList creates
	 * it on demand.
	 */
	private List<Comment> commentes = null;
	private LayoutInflater layoutInflater;
	private boolean isDay;
	
	/**
	 * Walked by onRefreshOK to find the visible rows for a loaded icon.
	 */
	private ListView mListView = null;

	/**
	 * Applied to both comment text views on each bind, in sp through TextView.setTextSize(float);
	 * a change shows only on rows bound after it.
	 */
	private float textSize = 16;
	
	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public MyCommentListAdapter(ListView listView,CommentList mCommentList, Context context) {
		mListView = listView;
		this.commentes = mCommentList.getCommentList();
		this.layoutInflater = LayoutInflater.from(context);
		mContext = context;
		
	}

	@Override
	public int getCount() {
		return (commentes != null) ? commentes.size() : 0;
	}

	@Override
	public Object getItem(int index) {
		return commentes.get(index);
	}

	@Override
	public long getItemId(int index) {
		// Comment ids must be decimal strings, since Long.parseLong throws NumberFormatException
		// for anything else.
		return Long.parseLong(commentes.get(index).getId());
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		
		// The theme is read on every bind, so rows drawn after a theme switch pick up the new
		// colors.
		isDay = ThemeSettingsHelper.getThemeSettingsHelper(mContext).isDefaultTheme();
		
		ViewHolder holder;
		
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.layout_message_listitem_comment, null);

			holder = new ViewHolder();
			holder.ivUserIcon = (UserIconView)convertView.findViewById(R.id.imageview_message_listitem_comment_icon);
			holder.tvUserName = (TextView)convertView.findViewById(R.id.textview_message_listitem_comment_username);
			holder.tvCommentResponse = (TextView)convertView.findViewById(R.id.textview_message_listitem_comment_sort);
			holder.tvCommentCreateTime = (TextView)convertView.findViewById(R.id.textview_message_listitem_comment_time);
			holder.tvCommentCreateLocation = (TextView)convertView.findViewById(R.id.textview_message_listitem_comment_source);
			holder.tvCommentComment = (TextView)convertView.findViewById(R.id.textview_message_listitem_comment_comment);
			
			convertView.setTag(holder);
		} 
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The holder is also set as the tag of the name and icon views, so onClick can reach the
		// bound comment from the tapped view.
		holder.tvUserName.setTag(holder);
		holder.ivUserIcon.setTag(holder);
		
		holder.tvUserName.setOnClickListener(this);
		holder.ivUserIcon.setOnClickListener(this);
		
		final Comment comment = (Comment) getItem(index);
		String url = comment.getUser().getIcon();
		GetImageRequest request = new GetImageRequest();
		String tag = comment.getUser().getId();
		request.setUrl(url);
		//用户的V等级
		holder.ivUserIcon.setV(comment.getUser().getvType());
		// The default icon is set first, so a recycled row does not keep showing the previous
		// author's icon while the new one loads.
		holder.ivUserIcon.setIconBitmap(DefaulImageUtil.getDefaultTimelineUserIcon());
		// The author id is the request tag; onRefreshOK matches it against holder.tag, so every
		// visible row by that author receives the icon.
		request.setTag(tag);
		ImageResult imageResult = TaskManager.startIconImageTask(request, this);
		// A bitmap ready at once is used immediately; otherwise the default stays until
		// onRefreshOK delivers one.
		if(imageResult.isResultOK() && imageResult.getRetBitmap() != null)
			holder.ivUserIcon.setIconBitmap(imageResult.getRetBitmap());
		else {
			holder.ivUserIcon.setIconBitmap(DefaulImageUtil.getDefaultTimelineUserIcon());
		}
		holder.tag = tag;
		holder.comment = comment;
		holder.tvUserName.setText(comment.getUser().getNickName());
		holder.tvCommentCreateTime.setText(StringUtil.getPublishTime(comment.getCreatedTime()));
		// The source line is filled only when the comment has a non-empty from value, and cleared
		// otherwise so a recycled row loses its old text.
		if(comment.getFrom() != null && comment.getFrom().length() > 0)
			holder.tvCommentCreateLocation.setText(String.format(mContext.getResources().getString(R.string.string_final_status_from), comment.getFrom()));
		else
			holder.tvCommentCreateLocation.setText("");
		
		if(isDay){
		holder.tvUserName.setTextColor(Color.parseColor("#3366cc"));
		holder.tvCommentCreateTime.setTextColor(Color.parseColor("#A0A0A0"));
		holder.tvCommentCreateLocation.setTextColor(Color.parseColor("#A0A0A0"));
		holder.tvCommentResponse.setTextColor(Color.parseColor("#101010"));
		holder.tvCommentComment.setTextColor(Color.parseColor("#6f6f6f"));
		}else{
			holder.tvUserName.setTextColor(Color.parseColor("#254a73"));
			holder.tvCommentCreateTime.setTextColor(Color.parseColor("#454545"));
			holder.tvCommentCreateLocation.setTextColor(Color.parseColor("#454545"));
			holder.tvCommentResponse.setTextColor(Color.parseColor("#696969"));
			holder.tvCommentComment.setTextColor(Color.parseColor("#515151"));
		}
		
		String tmpString = mContext.getResources().getString(R.string.string_comment_to_blog);
		
		// The comment's own text goes to tvCommentResponse; tvCommentComment gets the
		// string_comment_to_blog prefix followed by trans_text.
		TextUtil.formatTimeLineText(mContext, holder.tvCommentResponse, null, comment.getText(), false);
		holder.tvCommentResponse.setTextSize(textSize);
		TextUtil.formatTimeLineText(mContext, holder.tvCommentComment, null, tmpString + comment.getTrans_text(), false);
		holder.tvCommentComment.setTextSize(textSize);
		
		return convertView;
	}

	/**
	 * 设置评论数据
	 * @param commentes
	 */
	public void setCommentList(List<Comment> commentes) {
		// Swaps the list reference without notifying, so the caller must call
		// notifyDataSetChanged.
		this.commentes = commentes;
	}
	
	/**
	 * 添加一组评论数据
	 * @param commentes
	 */
	public void addCommentList(List<Comment> commentes) {
		// Appends in place, creating the list if none exists; a null argument adds nothing, and no
		// change notification is sent.
		if (this.commentes == null) {
			this.commentes = new ArrayList<Comment>();
		}
		if (commentes != null) {
			this.commentes.addAll(commentes);
		}
	}
	
	/**
	 * 重置数据
	 * @param commentes
	 */
	public void resetCommentList(List<Comment> commentes) {
		// The current list is cleared before the new items are appended, so passing the adapter's
		// own list leaves it empty; no notification is sent.
		if (this.commentes != null) {
			this.commentes.clear();
		}
		if (commentes != null) {
			this.addCommentList(commentes);
		}
	}
	

	/**
	 * 内部类 ,用于lisdView的view重用
	 * 
	 */
	public class ViewHolder {
		public UserIconView ivUserIcon;
		public TextView tvUserName;
		public TextView tvCommentResponse;
		public TextView tvCommentCreateTime;
		public TextView tvCommentCreateLocation;
		public TextView tvCommentComment;

		public Comment comment;
		
		public String tag;
	}
	
	@Override
	public void onRefreshOK(ImageType imageType, Object tag, Bitmap bitmap) {
		switch (imageType) {
			case ICON_IMAGE: {
				// Only on-screen children are checked; other rows request the icon again through
				// getView when they are bound.
				int count = mListView.getChildCount();
				for(int i = 0;i < count; i++) {
					View v = mListView.getChildAt(i);
					ViewHolder viewHolder = (ViewHolder) v.getTag();
					// Each child's tag is the ViewHolder set in getView; every row whose author id
					// equals the request tag gets the bitmap, and a null bitmap changes nothing.
					if(viewHolder != null && ((String)tag).equals(viewHolder.tag) && bitmap != null)
						viewHolder.ivUserIcon.setIconBitmap(bitmap);
				}
				break;
			}
			default: {
				break;
			}
		}
	}

	@Override
	public void onRefreshError(ImageType imageType, Object tag, int errorCode) {
		
	}

	@Override
	public void onClick(View v) {
		int ctrlId = v.getId();
		// The tapped view's tag is the row holder set in getView, which carries the comment.
		ViewHolder viewHolder = (ViewHolder) v.getTag(); 
		User tempUser = viewHolder.comment.getUser();
		
		if (ctrlId == R.id.imageview_message_listitem_comment_icon
				|| ctrlId == R.id.textview_message_listitem_comment_username) {

			Intent intent = new Intent();
			// Compared with the signed-in user from UserObservable, which must be non-null here; a
			// match opens SelfProfileActivity, and any other author opens OtherProfileActivity
			// with the author passed as the user extra.
			if (UserObservable.getInstance().getData().getId().equals(tempUser.getId())) {
				intent.setClass(mContext, SelfProfileActivity.class);
				mContext.startActivity(intent);				
			}else {
				intent.setClass(mContext, OtherProfileActivity.class);
				intent.putExtra("user", tempUser);
				mContext.startActivity(intent);	
			}
		}
		
		
	}
	
	/**
	 * 清空数据
	 */
	public void clearData() {
		// Unlike the list setters, this notifies the ListView; nothing happens when no list
		// exists.
		if (commentes != null) {
			commentes.clear();
			notifyDataSetChanged();
		}
	}
	

    /**
     * 根据id删除一条数据
     * @param statusId
     */
    public void removeDataById(String statusId) {
        // Builds a new list holding only comments whose trans_sid is non-null and differs from
        // statusId, so comments with a null trans_sid are dropped too. For example, trans_sids [a,
        // null, b] with statusId a leave [b]. A null or empty list is left as it is, and no
        // notification is sent.
        List<Comment> list = new ArrayList<Comment>();
        if (commentes != null && commentes.size() > 0) {
            for (Comment com: commentes) {
                
                String tempStatusId = com.getTrans_sid();
                if (tempStatusId != null) {
                    if (!tempStatusId.equals(statusId)) {  // 不相等就是不删除
                        list.add(com);
                    }
                }
                
            }
            commentes = list;
        }
    }
}
