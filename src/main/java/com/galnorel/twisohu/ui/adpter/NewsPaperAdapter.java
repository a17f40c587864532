/*
 * Flattens a NewsPaper into one list in which each section name (a String) is followed by that
 * section's items, and renders it with three layouts: header, item without picture and item with
 * picture. setData must run before the list is shown; it builds the flat list and a NewsPaperState
 * for the paper's term id but does not notify. getItemViewType picks the layout from the entry's
 * class and whether its pic is null. setCommon colours titles and the read marker from the
 * read-state map keyed by item link. Thumbnails are requested with the link as tag, and
 * onRefreshOK updates visible rows whose holder id matches.
 */
package com.galnorel.twisohu.ui.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.GetImageRequest;
import com.galnorel.twisohu.bussiness.task.response.GetImageResponse;
import com.galnorel.twisohu.bussiness.task.result.ImageResult;
import com.galnorel.twisohu.model.NewsPaperState;
import com.galnorel.twisohu.model.pojo.ImageType;
import com.galnorel.twisohu.model.pojo.NewsPaper;
import com.galnorel.twisohu.model.pojo.NewsPaperItem;
import com.galnorel.twisohu.model.pojo.NewsPaperTypes;
import com.galnorel.twisohu.utils.DefaulImageUtil;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewsPaperAdapter extends BaseAdapter implements GetImageResponse{

	/**
	 * These values double as Android view-type indexes and must stay within 0 to
	 * getViewTypeCount() - 1.
	 */
	private final int ITEM_NEWS_TYPE = 0;
	private final int ITEM_NEWS_NO_PICTURE = 1;
	private final int ITEM_NEWS_WITH_PICTURE = 2;
	
	ThemeSettingsHelper themeSettingsHelper;

	Context mContext;
	ListView listView;
	
	/**
	 * Example: sections A with items x and y, then B with no items, give ["A", x, y, "B"].
	 */
	List<Object> tempList;
	
	/**
	 * Recreated on every setData from the paper's term id; null until then.
	 */
	NewsPaperState newsPaperState;

	public NewsPaperAdapter(Context context,ListView listView){
		this.mContext = context;
		this.listView=listView;
		themeSettingsHelper = ThemeSettingsHelper.getThemeSettingsHelper(mContext);
	}

	/**
	 * Copies the array in order, including null entries, which setData then skips.
	 */
	private List<NewsPaperTypes> array2List(NewsPaperTypes[] newsPapersArray) {
		List<NewsPaperTypes> newsPapers = new ArrayList<NewsPaperTypes>();
		for (int i = 0; i < newsPapersArray.length; i++) {
			newsPapers.add(newsPapersArray[i]);
		}
		return newsPapers;
	}

	public void setData(NewsPaper newsPaper) {
		List<NewsPaperTypes> newsPapers = array2List(newsPaper.getNewsTypes());
		newsPaperState = new NewsPaperState(newsPaper.getTermId());
		if (newsPapers != null ) {
			// A new list replaces the old one on each call, and the adapter is not notified.
			tempList = new ArrayList<Object>();

			int size = newsPapers.size();
			for (int i = 0; i < size; i++) {
				NewsPaperTypes newsPaperType = newsPapers.get(i);
				// Null sections and null items are skipped, but a section with a null name still
				// adds a null entry.
				if (newsPaperType != null) {
					String name = newsPaperType.getName();
					tempList.add(name);
					NewsPaperItem[] items = newsPaperType.getNewsItems();
					if (items != null) {
						for (int j = 0, len = items.length; j < len; j++) {
							NewsPaperItem item = items[j];
							if (item != null) {
								tempList.add(item);
							}
						}
					}
				}
			}
		}
	}

	@Override
	public int getCount() {
		return tempList == null ? 0 : tempList.size();
	}

	@Override
	public Object getItem(int position) {
		return tempList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are only positions, so they change whenever setData reorders content.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ListView hands back a convertView of the same type, so each case can cast the tag to the
		// holder it built.
		int type = getItemViewType(position);
		Object obj = getItem(position);
		switch (type) 
		{
			case ITEM_NEWS_TYPE:				
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(R.layout.news_paper_type_name, null);
					holder.newsType = (TextView) convertView.findViewById(R.id.tv_news_paper_type);
					holder.typeImage=(ImageView) convertView.findViewById(R.id.iv_news_paper_type);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				String name = (String) obj;
				holder.newsType.setText(name);
				
				// Header icon and colour are reapplied on every bind so recycled headers follow
				// the current theme.
				themeSettingsHelper.setImageViewSrc(mContext, holder.typeImage, R.drawable.news_paper_type_img);
				themeSettingsHelper.setTextViewColor(mContext, holder.newsType, R.color.news_paper_title_text_color);
			break;
			case ITEM_NEWS_NO_PICTURE:
				if(convertView == null)
				{
					holder = new ViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(R.layout.news_paper_no_picture, null);
					holder.newsType = (TextView) convertView.findViewById(R.id.tv_news_paper_no_picture);
					holder.content=(TextView) convertView.findViewById(R.id.tv_news_paper_content);
					holder.readImage=(ImageView) convertView.findViewById(R.id.iv_news_paper_no_picture);
					holder.devider=convertView.findViewById(R.id.view_news_paper_devider);
					convertView.setTag(holder);
				}else
				{
					holder = (ViewHolder) convertView.getTag();
				}
				setCommon(obj, holder);
			break;
			case ITEM_NEWS_WITH_PICTURE:
				if(convertView == null)
				{
					holder = new ViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(R.layout.news_paper_with_picture, null);
					holder.newsType = (TextView) convertView.findViewById(R.id.tv_news_paper_with_picture);
					holder.content=(TextView) convertView.findViewById(R.id.tv_news_paper_content);
					holder.imageView = (ImageView) convertView.findViewById(R.id.iv_news_paper_picture);
					holder.readImage=(ImageView) convertView.findViewById(R.id.iv_news_paper_with_picture);
					holder.devider=convertView.findViewById(R.id.view_news_paper_devider);
					convertView.setTag(holder);
				} 
				else
				{
					holder = (ViewHolder) convertView.getTag();
				}
				setCommon(obj, holder);
				// Only non-String entries reach this type, so the cast holds.
				NewsPaperItem item = (NewsPaperItem)obj;
				
				themeSettingsHelper.setTextViewColor(mContext, holder.content, R.color.news_paper_content_text_color);

				GetImageRequest request = new GetImageRequest();
				String url = item.getPic();
				// The thumbnail address is a Constants.host prefix followed by the item's pic
				// value and a size parameter.
				String picUrl = com.galnorel.twisohu.config.Constants.host("http://pp.mtc.sohu.com/deal_pic.jpg?url=") + url + "&size=120";
				request.setUrl(picUrl);
				// holder.id was just set to the item link by setCommon; onRefreshOK compares the
				// callback tag against it.
				request.setTag(holder.id);
				
				ImageResult imageResult = TaskManager.startSmallImageTask(request,
						this);
				// A ready bitmap is shown now; otherwise the default channel image stays until
				// onRefreshOK replaces it.
				if ((imageResult.isResultOK() == true)
						&& (imageResult.getRetBitmap() != null)) {
					imageResult.setRetBitmap(imageResult.getRetBitmap());
					holder.imageView.setImageBitmap(imageResult.getRetBitmap());
				} else {
					holder.imageView.setImageBitmap(DefaulImageUtil
							.getDefaultChannelImage());
				}		
			break;
			
			default:
			break;
		}
		
		return convertView;
	}
	
	public class ViewHolder
	{
		public TextView newsType = null;
		public TextView content = null;
		public ImageView imageView = null;
		public ImageView readImage;
		public ImageView typeImage;
		public String id;
		public View devider;
	}

	/**
	 * Assumes obj is a NewsPaperItem and sets holder.id before the read lookup, which relies on
	 * it.
	 */
	private void setCommon(Object obj, ViewHolder holder) {
		NewsPaperItem item = (NewsPaperItem) obj;		
		holder.id=item.getLink();
		holder.newsType.setText(item.getTitle());
		holder.content.setText(item.getAbsContent());
		themeSettingsHelper.setViewBackgroudColor(mContext, holder.devider, R.color.news_paper_listview_devider);
		
		if(newsPaperState != null){
			Map<String, Boolean> state = newsPaperState.getNewsPaperState();
			if(state != null){
				// An item counts as read only when the map holds true for its link; a missing or
				// false entry shows it as unread. If the state or its map is null, the marker and
				// title colour keep whatever the recycled view had.
				if(state.get(holder.id) != null && state.get(holder.id) == true){
					themeSettingsHelper.setImageViewSrc(mContext, holder.readImage, R.drawable.news_paper_read);
					themeSettingsHelper.setTextViewColor(mContext, holder.newsType, R.color.news_paper_title_text_color_read);
				}else{
					themeSettingsHelper.setImageViewSrc(mContext, holder.readImage, R.drawable.news_paper_not_read);
					themeSettingsHelper.setTextViewColor(mContext, holder.newsType, R.color.news_paper_title_text_color);
				}
			}
		}
	}

	@Override
	public int getItemViewType(int position) {
		Object obj = getItem(position);
		int type = ITEM_NEWS_TYPE;
		// A null entry, possible when a section name is null, is treated as a header.
		if (obj != null)
		{
			if(obj instanceof String)
			{
				type = ITEM_NEWS_TYPE;
			}else
			{
				NewsPaperItem item = (NewsPaperItem)obj;
				// Only a null pic selects the plain layout; an empty string still selects the
				// picture layout.
				if(item.getPic() == null)
				{
					type = ITEM_NEWS_NO_PICTURE;
				}else
				{
					type = ITEM_NEWS_WITH_PICTURE;
				}
			}
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}
	
	@Override
	public void onRefreshOK(ImageType imageType, Object tag, Bitmap bitmap) {
		switch (imageType) {
		case SMALL_IMAGE:
			// Headers are skipped because their holders have a null id, and plain items because
			// their imageView is null; only visible rows are checked.
			int countIcon = listView.getChildCount();
			int k = 0;
			for (k = 0; k < countIcon; k++) {
				ViewHolder viewHolder = (ViewHolder) listView.getChildAt(k)
						.getTag();
				if (viewHolder != null && tag != null && ((String) tag).equals(viewHolder.id)
						&& viewHolder.imageView != null) {
					viewHolder.imageView.setImageBitmap(bitmap);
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
	
	/**
	 * Reloads the read flags and redraws; does nothing before the first setData.
	 */
	public void refreshReadState(){
		if(newsPaperState != null){
			newsPaperState.initReadState();
			notifyDataSetChanged();
		}
	}

}
