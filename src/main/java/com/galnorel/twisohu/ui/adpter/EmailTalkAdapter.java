/*
 * Renders a conversation of NewEmail messages as a two-style chat list: getItemViewType compares
 * each message's receiver id with the logged-in user's id from UserObservable, and getView
 * inflates or recycles the matching layout, then binds time, content, theme colours and, for sent
 * messages, a send-state icon. Each content TextView carries its ViewHolder as tag, so onClick can
 * hand the row position and holder back to the owning EmailTalkActivity. The theme is re-read on
 * every getView call, so a theme switch takes effect as rows are rebound.
 */
package com.galnorel.twisohu.ui.adpter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.model.pojo.NewEmail;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.ui.EmailTalkActivity;
import com.galnorel.twisohu.utils.StringUtil;
import com.galnorel.twisohu.utils.TextUtil;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

import java.util.ArrayList;

public class EmailTalkAdapter extends ArrayAdapter<NewEmail> implements View.OnClickListener {
	/**
	 * Cached on each row view through setTag; the message, its id and its position are rewritten
	 * on every getView, so a recycled view does not keep the previous row's data.
	 */
	public class ViewHolder {
		public String id;

		public TextView timeText = null;

		public TextView emailText = null;

		public NewEmail email = null;

		public int position;

		/**
		 * Found only in the self layout; it stays null in holders built for received rows.
		 */
		public ImageView sendStateImg = null;
	}

	/**
	 * The two type values are 0 and 1, inside the range that getViewTypeCount of 2 allows, so the
	 * list keeps a separate recycle pool per layout and a convertView handed back matches the type
	 * being drawn.
	 */
	private final int TYPE_ITEM_OTHER = 0;

	private final int TYPE_ITEM_SELF = 1;

	private Context mContext;
	
	private boolean isDay;

	public EmailTalkAdapter(Context context) {
		// Resource 0 is not needed because getView inflates its own layouts; the adapter starts
		// with an empty list.
		super(context, 0, new ArrayList<NewEmail>());
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		isDay = ThemeSettingsHelper.getThemeSettingsHelper(mContext).isDefaultTheme();
		int type = getItemViewType(position);
		ViewHolder holder;
		switch (type) {
			case TYPE_ITEM_SELF:
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_emailtalk_listitem_self, null);
					holder.timeText = (TextView) convertView.findViewById(R.id.textview_emailtalk_listitem_self_time);
					holder.emailText = (TextView) convertView.findViewById(R.id.textview_emailtalk_listitem_self_content);
					holder.sendStateImg = (ImageView) convertView.findViewById(R.id.imageview_emailtalk_listitem_self);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.id = getItem(position).getMailid();
				holder.email = getItem(position);
				holder.position = position;

				// A ct of "-1" shows a fixed label instead of a time; any other value must parse
				// as a long or Long.parseLong throws, e.g. "12345" becomes 12345L and is formatted
				// by StringUtil.getPublishTime.
				if (holder.email.getCt().equals("-1")) {
					holder.timeText.setText("刚刚");
				} else {
					holder.timeText.setText(StringUtil.getPublishTime(Long.parseLong(holder.email.getCt())));
				}
				
				if(isDay) {
					holder.emailText.setBackgroundResource(R.drawable.emailtalk_listitem_self_bg);
					holder.emailText.setTextColor(Color.parseColor("#101010"));
					holder.timeText.setTextColor(Color.parseColor("#8b8b8b"));
				}else {
					holder.emailText.setBackgroundResource(R.drawable.night_emailtalk_listitem_self_bg);
					holder.emailText.setTextColor(Color.parseColor("#696969"));
					holder.timeText.setTextColor(Color.parseColor("#454545"));
				}
				TextUtil.formatTimeLineText(mContext, holder.emailText, null, holder.email.getContent(), false);

				// The send state is shown only on rows the user sent; a value outside 0 to 2 sets
				// no icon, so the image view keeps whatever it last showed.
				switch (holder.email.getSendstate()) {
					// 发送成功
					case 0:
						if(isDay)
							holder.sendStateImg.setImageResource(R.drawable.emailtalk_send_ok);
						else
							holder.sendStateImg.setImageResource(R.drawable.night_emailtalk_send_ok);
						break;
					// 发送中
					case 1:
						if(isDay)
							holder.sendStateImg.setImageResource(R.drawable.emailtalk_sending);
						else
							holder.sendStateImg.setImageResource(R.drawable.night_emailtalk_sending);
						break;
					// 发送失败
					case 2:
						if(isDay)
							holder.sendStateImg.setImageResource(R.drawable.emailtalk_send_fail);
						else
							holder.sendStateImg.setImageResource(R.drawable.night_emailtalk_send_fail);
						break;
				}

				holder.emailText.setOnClickListener(this);
				// Tagging the content view with its holder lets the one listener shared by all
				// rows tell which row was tapped.
				holder.emailText.setTag(holder);
				break;
			case TYPE_ITEM_OTHER:
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_emailtalk_listitem_other, null);
					holder.timeText = (TextView) convertView.findViewById(R.id.textview_emailtalk_listitem_other_time);
					holder.emailText = (TextView) convertView.findViewById(R.id.textview_emailtalk_listitem_other_content);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				holder.email = getItem(position);
				holder.id = holder.email.getMailid();
				holder.position = position;

				if (holder.email.getCt().equals("-1")) {
					holder.timeText.setText("刚刚");
				} else {
					holder.timeText.setText(StringUtil.getPublishTime(Long.parseLong(holder.email.getCt())));
				}
				if(isDay) {
					holder.emailText.setBackgroundResource(R.drawable.emailtalk_listitem_other_bg);
					holder.emailText.setTextColor(Color.parseColor("#101010"));
					holder.timeText.setTextColor(Color.parseColor("#8b8b8b"));
				}else {
					holder.emailText.setBackgroundResource(R.drawable.night_emailtalk_listitem_other_bg);
					holder.emailText.setTextColor(Color.parseColor("#696969"));
					holder.timeText.setTextColor(Color.parseColor("#454545"));
				}	
				TextUtil.formatTimeLineText(mContext, holder.emailText, null, holder.email.getContent(), false);

				holder.emailText.setOnClickListener(this);
				holder.emailText.setTag(holder);
				break;
		}
		return convertView;
	}

	/**
	 * Every row reports itself enabled, so no row is skipped for selection or item clicks.
	 */
	public boolean areAllItemsEnabled() {

		return true;

	}

	public boolean isEnabled(int position) {

		return true;

	}

	@Override
	public int getItemViewType(int position) {
		// Defaults to the self layout, so a message with a null receiver, null id or empty id is
		// drawn as sent by the user; only an exact match with the current user's id makes it a
		// received message, e.g. receiver "42" with current user "42" gives TYPE_ITEM_OTHER.
		// UserObservable must already hold user data, or getData().getId() fails.
		int type = TYPE_ITEM_SELF;
		String selfUserId = UserObservable.getInstance().getData().getId();
		if (getItem(position).getReceiver() != null && getItem(position).getReceiver().getId() != null
				&& !getItem(position).getReceiver().getId().equals("")) {
			if (getItem(position).getReceiver().getId().equals(selfUserId)) {
				type = TYPE_ITEM_OTHER;
			}
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	public void onClick(View v) {
		// Requires mContext to be an EmailTalkActivity; any other context makes the cast below
		// throw ClassCastException.
		ViewHolder holder = (ViewHolder) v.getTag();
		((EmailTalkActivity) mContext).itemClickResponse(holder.position, holder);
	}
}
