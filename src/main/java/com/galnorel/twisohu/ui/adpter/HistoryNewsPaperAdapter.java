/*
 * Shows a list of NewsPaperSimple titles and colours each title by whether its term id is marked
 * as read. Read state starts from the names of entries in the Constants.NEWSPAPER_PATH directory,
 * rescanned on each setNewsPapers call, and grows through setHistoryNewsState. The row whose term
 * id equals the one given to setNewsPaperTermId gets a pressed background and is marked read as it
 * is drawn. setNewsPapers must run before setHistoryNewsState, because it creates the state map.
 */
package com.galnorel.twisohu.ui.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.config.Constants;
import com.galnorel.twisohu.model.pojo.NewsPaperSimple;
import com.galnorel.twisohu.ui.view.HistoryNewsPaperListView;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史新闻的List数据显示的Adapter
 * 
 * 
 */
public class HistoryNewsPaperAdapter extends BaseAdapter {

	List<NewsPaperSimple> newsPapers;
	Context mContext;
	HistoryNewsPaperListView listView;

	// 记录历史新闻点击状态
	private Map<String, Boolean> historyNewsPaperState;
	ThemeSettingsHelper themeSettingsHelper;
	private String termId;

	public HistoryNewsPaperAdapter(Context context, HistoryNewsPaperListView listView) {
		this.mContext = context;
		this.listView = listView;
		themeSettingsHelper = ThemeSettingsHelper.getThemeSettingsHelper(mContext);
	}

	/**
	 * 设置新闻列表
	 * 
	 * @param newsPapers
	 */
	public void setNewsPapers(List<NewsPaperSimple> newsPapers) {
		this.newsPapers = newsPapers;
		// 设置历史新闻状态表
		historyNewsPaperState = new HashMap<String, Boolean>();
		String newsPaperDirStr = Constants.NEWSPAPER_PATH;
		File dir = new File(newsPaperDirStr);
		if (dir.exists()) {
			File files[] = dir.listFiles();
			// listFiles returns null if the path is not a directory or cannot be read, which the
			// loop condition guards against.
			for (int i = 0; files != null && i < files.length; i++) {
				File file = files[i];
				String id = file.getName();
				historyNewsPaperState.put(id, true);
			}
		}
	}

	/**
	 * 设置历史新闻状态
	 * 
	 * @param id
	 */
	public void setHistoryNewsState(String id) {
		// Throws NullPointerException if called before setNewsPapers has created the map.
		historyNewsPaperState.put(id, true);
	}

	@Override
	public int getCount() {
		return newsPapers == null ? 0 : newsPapers.size();
	}

	@Override
	public Object getItem(int position) {
		return newsPapers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		NewsPaperSimple newsPaper = (NewsPaperSimple) getItem(position);

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.news_history_popup_item, null);
			viewHolder.newsTitle = (TextView) convertView.findViewById(R.id.tv_history_news_paper);
			viewHolder.newsLayout = (LinearLayout) convertView.findViewById(R.id.lay_history_news_paper_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String title = newsPaper.getTitle();
		viewHolder.termId = newsPaper.getTermId();
		viewHolder.newsTitle.setText(title);
		// Before setNewsPapers the map is null and the title keeps whatever colour the recycled
		// view had.
		if (historyNewsPaperState != null) {
			Boolean read = historyNewsPaperState.get(viewHolder.termId);
			// 是否阅读过的新闻
			if (read != null) {
				if (read.booleanValue() == true) {
					themeSettingsHelper.setTextViewColor(mContext, viewHolder.newsTitle,
							R.color.news_paper_history_title_color_read);
				} else {
					themeSettingsHelper.setTextViewColor(mContext, viewHolder.newsTitle,
							R.color.news_paper_history_title_color);
				}
			} else {
				themeSettingsHelper.setTextViewColor(mContext, viewHolder.newsTitle,
						R.color.news_paper_history_title_color);
			}
		}

		// Resetting the background first clears a highlight left on a recycled view by an earlier
		// focus row.
		themeSettingsHelper.setViewBackgroud(mContext, convertView, R.drawable.history_news_popmenu_item_selector);
		// 设置历史新闻focus item
		if (viewHolder.termId.equals(termId)) {
			themeSettingsHelper.setViewBackgroudColor(mContext, viewHolder.newsLayout,
					R.color.history_news_popmenu_pressed);

			// Marks the focused paper as read, so it takes the read colour on the next redraw.
			setHistoryNewsState(termId);
		}

		return convertView;
	}

	public void setNewsPaperTermId(String termId) {
		this.termId = termId;
	}

	public String getNewsPaperTermId() {
		return this.termId;
	}

	public class ViewHolder {
		public TextView newsTitle = null;
		public String termId;
		public LinearLayout newsLayout;
	}
}
