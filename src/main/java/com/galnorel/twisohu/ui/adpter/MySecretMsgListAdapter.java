/*
 * Lists private message conversations, one row per EmailUser, each showing the other party (the
 * receiver when the current user sent the message, otherwise the sender) with their icon,
 * nickname, send time, formatted content and an unread-count bubble, coloured for day or night
 * theme. Icons are requested through TaskManager.startIconImageTask with the shown user's id as
 * tag; when no bitmap is ready, a default is shown and onRefreshOK later patches every visible row
 * whose holder id matches that tag. getView stores the ViewHolder as tag on the row, the name view
 * and the icon view, so both the image callback and onClick can find it. Tapping an icon opens a
 * profile screen.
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
import com.galnorel.twisohu.model.pojo.EmailUser;
import com.galnorel.twisohu.model.pojo.EmailUserList;
import com.galnorel.twisohu.model.pojo.ImageType;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.ui.OtherProfileActivity;
import com.galnorel.twisohu.ui.SelfProfileActivity;
import com.galnorel.twisohu.ui.view.UserIconView;
import com.galnorel.twisohu.utils.DefaulImageUtil;
import com.galnorel.twisohu.utils.MobileUtil;
import com.galnorel.twisohu.utils.StringUtil;
import com.galnorel.twisohu.utils.TextUtil;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

import java.util.ArrayList;

public class MySecretMsgListAdapter extends BaseAdapter implements GetImageResponse,View.OnClickListener{
	/**
	 * May be null, which getCount treats as empty; the constructor stores whatever list
	 * getEmailUserList returns.
	 */
	public ArrayList<EmailUser> emails = null;

	private Context mContext = null;
	private ListView mListView = null;
	private LayoutInflater layoutInflater;

	/**
	 * Refreshed at the start of every getView, so a theme switch shows on the next redraw.
	 */
	private boolean isDay;// 是否为日间模式
	/**
	 * Applied to the message content in getView; setTextSize does not notify, so it takes effect
	 * when rows are next bound.
	 */
	private float textSize = 16;
	/**
	 * Captured once here and used in getView to pick which party a row shows; onClick instead
	 * rereads the id from UserObservable on each click.
	 */
	private String myUserId = "";
	
	public MySecretMsgListAdapter(ListView mListView,EmailUserList emailUserList,Context context) {
		super();
		this.mListView = mListView;
		this.emails = emailUserList.getEmailUserList();

		layoutInflater = LayoutInflater.from(context);
		this.mContext = context;
		// Assumes UserObservable already holds the logged-in user, since getData() is dereferenced
		// directly.
		myUserId = UserObservable.getInstance().getData().getId();
	}
	
	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	@Override
	public int getCount() {
		return emails != null ? emails.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return emails.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Parses the sender id as a long, so a non-numeric id throws NumberFormatException, and
		// rows from the same sender share an id.
		return Long.parseLong(emails.get(position).getSender().getId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		isDay = ThemeSettingsHelper.getThemeSettingsHelper(mContext).isDefaultTheme();
		
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.layout_message_listitem_secretmsg, null);
			holder = new ViewHolder();
			holder.ivUserIcon = (UserIconView) convertView.findViewById(R.id.imageview_message_listitem_secret_icon);
			holder.tvUserName = (TextView) convertView.findViewById(R.id.textview_message_listitem_secret_username);
			holder.tvSecretMsgComment = (TextView) convertView.findViewById(R.id.textview_message_listitem_secret_content);
			holder.tvSecretMsgCreateTime = (TextView) convertView.findViewById(R.id.textview_message_listitem_secret_time);
			holder.tvBuddle = (TextView) convertView.findViewById(R.id.textview_message_listitem_secret_updatenum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The holder goes on the name and icon views as well as the row so onClick, which only
		// receives the clicked view, can reach it.
		holder.tvUserName.setTag(holder);
		holder.tvUserName.setMaxWidth(MobileUtil.changeWidthBy480(220));

		holder.ivUserIcon.setTag(holder);

		EmailUser email = (EmailUser) getItem(position);
		//如果发送者为自己的话
		if (email.getSender().getId().equals(myUserId)) {
			// holder.id matches the request tag below, which is how onRefreshOK finds this row
			// when the icon arrives.
			holder.id = email.getReceiver().getId();
			holder.tvUserName.setText(email.getReceiver().getNickName());

			String url = email.getReceiver().getIcon();

			GetImageRequest request = new GetImageRequest();
			request.setUrl(url);

			holder.ivUserIcon.setV(email.getReceiver().getvType());
			// Set before requesting so a recycled row never keeps the previous user's icon while
			// the request is pending.
			holder.ivUserIcon.setIconBitmap(DefaulImageUtil.getDefaultTimelineUserIcon());

			request.setTag(email.getReceiver().getId());
			// A bitmap already in the result is used at once; otherwise the default stays until
			// onRefreshOK delivers it.
			ImageResult imageResult = TaskManager.startIconImageTask(request, this);
			if (imageResult.isResultOK() && imageResult.getRetBitmap() != null) {
				holder.ivUserIcon.setIconBitmap(imageResult.getRetBitmap());
			} else {
				holder.ivUserIcon.setIconBitmap(DefaulImageUtil.getDefaultTimelineUserIcon());
			}
		}else {
			holder.id = email.getSender().getId();
			holder.tvUserName.setText(email.getSender().getNickName());

			String url = email.getSender().getIcon();

			GetImageRequest request = new GetImageRequest();
			request.setUrl(url);

			holder.ivUserIcon.setV(email.getSender().getvType());
			holder.ivUserIcon.setIconBitmap(DefaulImageUtil.getDefaultTimelineUserIcon());

			request.setTag(email.getSender().getId());
			ImageResult imageResult = TaskManager.startIconImageTask(request, this);
			if (imageResult.isResultOK() && imageResult.getRetBitmap() != null) {
				holder.ivUserIcon.setIconBitmap(imageResult.getRetBitmap());
			} else {
				holder.ivUserIcon.setIconBitmap(DefaulImageUtil.getDefaultTimelineUserIcon());
			}
		}


		// Both views share this listener, but onClick only acts when the icon view was clicked.
		holder.tvUserName.setOnClickListener(this);
		holder.ivUserIcon.setOnClickListener(this);


		// 设置发布时间
		holder.tvSecretMsgCreateTime.setText(StringUtil.getPublishTime(Long.parseLong(email.getEmail().getCt())));

		// 设置消息内容
		TextUtil.formatTimeLineText(mContext, holder.tvSecretMsgComment, null, email.getEmail().getContent(), false);
		holder.tvSecretMsgComment.setTextSize(textSize);

		// Kept so onClick can work out which user the clicked row belongs to.
		holder.email = email;

		// 设置气泡数字
		if (email.getNewcount() > 0) {
			holder.tvBuddle.setVisibility(View.VISIBLE);
			holder.tvBuddle.setText(new StringBuilder(String.valueOf(email.getNewcount())).toString());
		} else {
			holder.tvBuddle.setVisibility(View.GONE);
		}

		if(isDay){
			holder.tvUserName.setTextColor(Color.parseColor("#3366cc"));
			holder.tvSecretMsgCreateTime.setTextColor(Color.parseColor("#A0A0A0"));
			holder.tvSecretMsgComment.setTextColor(Color.parseColor("#101010"));
			holder.tvBuddle.setTextColor(Color.parseColor("#ffffff"));
			holder.tvBuddle.setBackgroundResource(R.drawable.message_tab_bubble_left);
		}else{
			holder.tvUserName.setTextColor(Color.parseColor("#254a73"));
			holder.tvSecretMsgCreateTime.setTextColor(Color.parseColor("#454545"));
			holder.tvSecretMsgComment.setTextColor(Color.parseColor("#696969"));
			holder.tvBuddle.setTextColor(Color.parseColor("#d2873f"));
			holder.tvBuddle.setBackgroundResource(R.drawable.night_message_tab_bubble_left);
		}
				
		return convertView;
	}

	/**
	 * Replaces the list reference without notifying; the caller must call notifyDataSetChanged.
	 */
	public void setSecretMsgList(ArrayList<EmailUser> emails) {
		this.emails = emails;
	}

	/**
	 * Creates the list if none exists and appends; a null argument adds nothing. No notification
	 * is sent.
	 */
	public void addSecretMsgList(ArrayList<EmailUser> emails) {
		if (this.emails == null) {
			this.emails = new ArrayList<EmailUser>();
		}

		if (emails != null) {
			this.emails.addAll(emails);
		}
	}

	/**
	 * Clears the current list in place, then appends through addSecretMsgList, which creates a
	 * list if there was none.
	 */
	public void resetSecretMsgList(ArrayList<EmailUser> emails) {
		if (this.emails != null) {
			this.emails.clear();
		}

		if (emails != null) {
			this.addSecretMsgList(emails);
		}
	}

	@Override
	public void onRefreshOK(ImageType imageType, Object tag, Bitmap bitmap) {
		switch (imageType) {
		
		case ICON_IMAGE:
			// Only rows currently on screen are scanned; rows scrolled off get the icon through
			// their next getView.
			int count = mListView.getChildCount();
			int i = 0;
			for (i = 0; i < count; i++) {
				ViewHolder viewHolder = (ViewHolder) mListView.getChildAt(i).getTag();
				if (viewHolder != null) {
					// Every visible row showing the same user gets the bitmap, since several
					// conversations can share one id.
					if (((String) tag).equals(viewHolder.id)) {
						if (bitmap != null) {
							viewHolder.ivUserIcon.setIconBitmap(bitmap);
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefreshError(ImageType imageType, Object tag, int errorCode) {
	}

	public class ViewHolder {
		public UserIconView ivUserIcon = null;
		public TextView tvUserName = null;
		public TextView tvSecretMsgComment = null;
		public TextView tvSecretMsgCreateTime = null;
		public TextView tvBuddle = null;
		public String id;

		public EmailUser email;
	}

	@Override
	public void onClick(View v) {
		int ctrlId = v.getId();
		ViewHolder viewHolder = (ViewHolder) v.getTag();
		EmailUser email = viewHolder.email;
		
		User tempUser;
		// Picks the other party the same way getView does, but against the id currently in
		// UserObservable.
		if(UserObservable.getInstance().getData().getId().equals(email.getSender().getId())){
			tempUser = email.getReceiver();
		}else{
			tempUser = email.getSender();
		}
		if (ctrlId == R.id.imageview_message_listitem_secret_icon){
			Intent intent = new Intent();
			// Covers a row whose shown party is the current user, such as a message sent to
			// oneself, which opens the own-profile screen without extras.
			if(UserObservable.getInstance().getData().getId().equals(tempUser.getId())){
				intent.setClass(mContext, SelfProfileActivity.class);
				mContext.startActivity(intent);
			}else{
				intent.setClass(mContext, OtherProfileActivity.class);
				// The selected User travels under the extra key "user".
				intent.putExtra("user", tempUser);
				mContext.startActivity(intent);
			}
		}
	}
	
	/**
	 * Unlike the set, add and reset methods, this one also notifies the list to redraw; nothing
	 * happens when the list is null.
	 */
	public void clearData(){
		if(emails != null){
			emails.clear();
			notifyDataSetChanged();
		}
	}

}
