/*
 * ArrayAdapter of At entries for a picker list that mixes four row kinds: section titles, a search
 * row, user rows and a load-more row. getItemViewType picks the row kind from each At, and getView
 * inflates and themes that kind, reading day or night mode on each call. A scroll listener sets
 * mBusy while the list moves. While busy, user rows only ask for a locally held icon; when
 * scrolling stops, setUserIcon(AbsListView) starts full icon loads for the visible rows. Late
 * bitmaps come back through onRefreshOK, matched by user id. SectionIndexer support maps letters
 * from a sections array to title rows so a fast-scroll index can jump through the list.
 */
package com.galnorel.twisohu.ui.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.GetImageRequest;
import com.galnorel.twisohu.bussiness.task.response.GetImageResponse;
import com.galnorel.twisohu.bussiness.task.result.ImageResult;
import com.galnorel.twisohu.model.pojo.At;
import com.galnorel.twisohu.model.pojo.ImageType;
import com.galnorel.twisohu.utils.DefaulImageUtil;
import com.galnorel.twisohu.utils.DefaulNightImageUtil;
import com.galnorel.twisohu.utils.ImageUtil;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

import java.util.ArrayList;

public class AtListAdapter extends ArrayAdapter<At> implements
		GetImageResponse, SectionIndexer {
	/**
	 * One holder class serves every row kind, and each kind fills only its own views: title rows
	 * set textView and wholeLinear, search rows set textView, user rows set textView, imageView
	 * and imageCheck, and load-more rows set line.
	 */
	public class ViewHolder {
		public TextView textView = null;
		public ImageView imageView = null;
		public ImageView imageCheck = null;
		public LinearLayout wholeLinear = null;
		public String id,nick;
		public View line = null;
	}

	private Context mContext = null;
	private ListView listView = null;
	/**
	 * These values are the view-type ids returned by getItemViewType and must stay within
	 * 0..getViewTypeCount()-1 for row recycling.
	 */
	private final int TYPE_ITEM_TITLE = 0;
	private final int TYPE_ITEM_SEARCH = 1;
	private final int TYPE_ITEM_NORMAL = 2;
	private final int TYPE_ITEM_LOADMORE = 3;

	/**
	 * True while the list is flinging or being touch-scrolled; getView then avoids starting icon
	 * loads.
	 */
	private boolean mBusy = false;
	/**
	 * True when the ListView has one header row before adapter rows, which shifts child indexes by
	 * one in setUserIcon.
	 */
	private boolean hasHeader = true;
	/**
	 * Updated at the start of each getView; setUserIcon and onRefreshOK reuse the last value.
	 */
	private boolean isDay;
    public AtListAdapter(Context context, ListView listView) {
		// Resource id 0 is passed because getView inflates every row itself.
		super(context, 0, new ArrayList<At>());
		mContext = context;
		this.listView = listView;
		serListViewBusy();
	}

	public AtListAdapter(Context context, ListView listView,boolean hasHeader) {
		super(context, 0, new ArrayList<At>());
		mContext = context;
		this.listView = listView;
		this.hasHeader = hasHeader;
		serListViewBusy();
	}

	

	/**
	 * Replaces any scroll listener already set on the ListView. Going idle clears mBusy and loads
	 * icons for the rows now on screen.
	 */
	private void serListViewBusy() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					mBusy = true;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					mBusy = false;
					setUserIcon(view);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					mBusy = true;
					break;
				}

			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

		});
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		isDay = ThemeSettingsHelper.getThemeSettingsHelper(mContext)
				.isDefaultTheme();
		int type = getItemViewType(position);
		ViewHolder holder = null;

		switch (type) {
		case TYPE_ITEM_TITLE:
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.at_view_item_title, null);
				holder.textView = (TextView) convertView
						.findViewById(R.id.at_item_title);
				holder.wholeLinear = (LinearLayout) convertView
						.findViewById(R.id.linearlayout_atview_item_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A recycled title row only needs its text and theme reset.
			holder.textView.setText(getItem(position).getTitleText());
			if(isDay){
				holder.wholeLinear
						.setBackgroundResource(R.drawable.writing_at_title_bg);
				holder.textView.setTextColor(Color.parseColor("#000000"));
			}else{
				holder.wholeLinear
				.setBackgroundResource(R.drawable.night_writing_at_title_bg);
				holder.textView.setTextColor(Color.parseColor("#737677"));
			}
			
			break;

		case TYPE_ITEM_SEARCH:
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.at_view_item_body1, null);
				holder.textView = (TextView) convertView
						.findViewById(R.id.at_item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(isDay){
				holder.textView.setTextColor(Color.parseColor("#000000"));
			}else{
				holder.textView.setTextColor(Color.parseColor("#737677"));
			}
			break;

		case TYPE_ITEM_NORMAL:
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.at_view_item_body2, null);
				holder.textView = (TextView) convertView
						.findViewById(R.id.at_item_name);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.at_item_icon);
				holder.imageCheck = (ImageView) convertView
						.findViewById(R.id.at_item_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// id and nick are kept on the holder so icon callbacks can find this row by id after
			// it scrolls or is recycled.
			holder.id =   getItem(position).getId();
			holder.nick = getItem(position).getNick();
			holder.textView.setText(holder.nick);
			if (getItem(position).isCheck()) {
				holder.imageCheck.setVisibility(View.VISIBLE);
			} else {
				holder.imageCheck.setVisibility(View.GONE);
			}
			String icon = getItem(position).getIcon();
			if (icon != null && icon.trim().length() != 0) {
				// When idle, a full icon load starts. While scrolling, only getLocalIconImage is
				// asked, and the default icon is shown if it returns nothing; the idle pass loads
				// the rest.
				if (!mBusy)
					setUserIcon(icon, holder);
				else {
					GetImageRequest r = new GetImageRequest();
					r.setUrl(icon);
					r.setTag(holder.id);
					ImageResult cbm = TaskManager.getLocalIconImage(r, this);
					if (cbm.isResultOK() && cbm.getRetBitmap() != null) {
						if (isDay) {
							holder.imageView.setImageBitmap(cbm.getRetBitmap());
						} else {
							// In night mode the bitmap is passed through ImageUtil.getBlackBitmap
							// and set as a drawable.
							holder.imageView.setImageDrawable(ImageUtil
									.getBlackBitmap(cbm.getRetBitmap()));
						}
					} else {
						if (isDay) {
							holder.imageView
									.setImageBitmap(DefaulImageUtil
											.getDefaultTimelineUserIcon());
						} else {
							holder.imageView
									.setImageBitmap(DefaulNightImageUtil
											.getDefaultNightTimelineUserIcon());
						}
					}
				}
			} else {
				// An entry with no icon URL gets the at-view default icon, which differs from the
				// timeline default used when a load fails.
				if (isDay) {
					holder.imageView.setImageBitmap(DefaulImageUtil
							.getDefaultAtViewUserIcon());
				} else {
					holder.imageView
							.setImageBitmap(DefaulNightImageUtil
									.getDefaultNightAtViewUserIcon());
				}
			}

			if(isDay){
				holder.textView.setTextColor(Color.parseColor("#000000"));
				holder.imageCheck.setImageResource(R.drawable.multiple_choice_button);
			}else{
				holder.textView.setTextColor(Color.parseColor("#737677"));
				holder.imageCheck.setImageResource(R.drawable.night_multiple_choice_button);
			}
			break;
		case TYPE_ITEM_LOADMORE:
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.at_view_item_loadmore, null);

				holder.line = convertView
						.findViewById(R.id.view_atview_item_loadmore);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (isDay) {
				holder.line.setBackgroundResource(R.drawable.listview_divider);
			} else {
				holder.line
						.setBackgroundResource(R.drawable.night_listview_divider);
			}
			break;
		}
		return convertView;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Needed so that ListView asks isEnabled for each row and skips title and load-more rows.
		return false;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of TYPE_ITEM values so the ListView keeps a recycle pool for each
		// row kind.
		return 4;
	}

	@Override
	public boolean isEnabled(int position) {

		// Title and load-more rows cannot be clicked or selected.
		return !(getItem(position).isTitle() || getItem(position).isLoadMore());
	}

	@Override
	public int getItemViewType(int position) {
		// The checks are ordered: the title and load-more flags win first. A blank or null nick
		// makes a search row; for example, a non-title At with nick "  " is TYPE_ITEM_SEARCH.
		if (getItem(position).isTitle())
			return TYPE_ITEM_TITLE;
		else if (getItem(position).isLoadMore())
			return TYPE_ITEM_LOADMORE;
		else if (getItem(position).getNick() != null
				&& getItem(position).getNick().trim().length() > 0)
			return TYPE_ITEM_NORMAL;
		else
			return TYPE_ITEM_SEARCH;
	}
	/**
	 * Returns at once for a null holder. Tagging with holder.id lets onRefreshOK match the result.
	 */
	private void setUserIcon(String icon, ViewHolder holder) {
		if (holder == null)
			return;
		GetImageRequest r = new GetImageRequest();
		r.setUrl(icon);
		r.setTag(holder.id);
		ImageResult cbm = TaskManager.startIconImageTask(r, this);
		if (cbm.isResultOK() && cbm.getRetBitmap() != null) {
			if (isDay) {
				holder.imageView.setImageBitmap(cbm.getRetBitmap());
			} else {
				holder.imageView.setImageDrawable(ImageUtil
						.getBlackBitmap(cbm.getRetBitmap()));
			}
		} else {
			if (isDay) {
				holder.imageView.setImageBitmap(DefaulImageUtil
						.getDefaultTimelineUserIcon());
			} else {
				holder.imageView
						.setImageBitmap(DefaulNightImageUtil
								.getDefaultNightTimelineUserIcon());
			}
		}
	}

	/**
	 * Child i of the view shows adapter row first + i, minus one when hasHeader is set. For
	 * example, with first = 0 and a header, child 0 gives pos -1 and is skipped, and child 1 is
	 * row 0. The loop stops at the first pos past the adapter's rows.
	 */
	public void setUserIcon(AbsListView view) {
		int first = view.getFirstVisiblePosition();
		int count = view.getChildCount();
		for (int i = 0; i < count; i++) {
			int pos = 0;
			if (hasHeader)
				pos = first - 1 + i;
			else
				pos = first + i;
			if (pos == -1)
				continue;
			if (pos >= getCount())
				return;
			String icon = getItem(pos).getIcon();
			// Only user rows have an imageView to fill.
			if (TYPE_ITEM_NORMAL == getItemViewType(pos)) {
				if (icon != null && icon.trim().length() != 0)
					setUserIcon(icon, (ViewHolder) view.getChildAt(i).getTag());
				else {
					if (isDay) {
						((ViewHolder) view
								.getChildAt(i).getTag()).imageView
								.setImageBitmap(DefaulImageUtil
										.getDefaultAtViewUserIcon());
					} else {
						((ViewHolder) view
								.getChildAt(i).getTag()).imageView
								.setImageBitmap(DefaulNightImageUtil
										.getDefaultNightAtViewUserIcon());
					}

				}
			}

		}
	}

	public void setmBusy(boolean mBusy) {
		this.mBusy = mBusy;
	}

	public boolean isHasHeader() {
		return hasHeader;
	}

	public void setHasHeader(boolean hasHeader) {
		this.hasHeader = hasHeader;
	}

	@Override
	public void onRefreshOK(ImageType imageType, Object tag, Bitmap bmp) {
		if (imageType == ImageType.ICON_IMAGE) {
			int posIcon = listView.getChildCount();
			for (int index = 0; index < posIcon; index++) {
				ViewHolder holder = (ViewHolder) listView.getChildAt(index)
						.getTag();
				// Title, search and load-more holders have no imageView or id, so only user rows
				// can match; children without a holder are skipped.
				if (holder != null && holder.imageView != null
						&& ((String) tag).equals(holder.id)) {
					if (isDay) {
						holder.imageView.setImageBitmap(bmp);
					} else {
						holder.imageView.setImageDrawable(ImageUtil
								.getBlackBitmap(bmp));
					}
				}

			}
		}
	}

	@Override
	public void onRefreshError(ImageType imageType, Object tag, int errorCode) {
	}

	public ArrayList<At> getAllItems() {
		ArrayList<At> items = new ArrayList<At>();
		for (int i = 0; i < this.getCount() - 1; i++)
			items.add(getItem(i));
		return items;
	}

	private String[] sections;

	public void setSections(String[] sections) {
		this.sections = sections;
	}

	public String[] getsections() {

		return sections;
	}

	public Object[] getSections() {
		return getsections();
	}

	public int getPositionForSection(int section) {
		// Builds a title At for the section letter and looks it up with ArrayAdapter.getPosition.
		// The result depends on At.equals matching that probe, and is -1 when nothing matches.
		String alphabet = (String) getSections()[section];
		At at = new At();
		at.setPingyin(alphabet);
		at.setTitle(true);
		at.setTitleText(String.valueOf(alphabet).toUpperCase());
		return getPosition(at);
	}

	/**
	 * Returns the section before the first one whose start is past position, or the last section
	 * index when none is.
	 */
	public int getSectionForPosition(int position) {
		// Example: if sections start at positions 0, 5 and 9, position 6 passes i = 0 and i = 1
		// with section set to 1, then at i = 2 start 9 > 6 gives section 1.
		int section = 0;
		for (int i = 0; i < getSections().length; i++) {
			if (getPositionForSection(i) > position && section <= position) {
				section = i > 0 ? i - 1 : 0;
				break;
			}
			section = i;
		}
		return section;
	}
}
