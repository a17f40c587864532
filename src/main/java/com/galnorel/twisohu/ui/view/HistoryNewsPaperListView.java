/*
 * A ListView that requests the newspaper list over HTTP as soon as it is built and shows it
 * through a HistoryNewsPaperAdapter. parseResult stores the parsed list. onRefreshUi then hands it
 * to the adapter, sets dataReady, and deletes files in the newspaper folder whose names match no
 * listed term id. After a failed request it retries on a new thread after 30 seconds. All three
 * callbacks lock on this view around the shared newsPaper field.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.galnorel.twisohu.bussiness.net.api.JsonParser;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.config.Constants;
import com.galnorel.twisohu.model.pojo.NewsPaperSimple;
import com.galnorel.twisohu.ui.adpter.HistoryNewsPaperAdapter;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

import java.io.File;
import java.util.List;

public class HistoryNewsPaperListView extends ListView implements
		HttpDataResponse {
	private Context mContext;
	private HistoryNewsPaperAdapter adapter;
	private List<NewsPaperSimple> newsPaper;
	private int count = 0;
	private boolean dataReady = false;

	public HistoryNewsPaperAdapter getHistoryAdapter() {
		return adapter;
	}

	public HistoryNewsPaperListView(Context context, AttributeSet attr) {

		super(context, attr);
		mContext = context;
		init();

	}

	public HistoryNewsPaperListView(Context context, ProfileCardView bar) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {

		adapter = new HistoryNewsPaperAdapter(mContext, this);
		this.setAdapter(adapter);
		getDataFromNet();
	}

	public void applyTheme(ThemeSettingsHelper themeSettingsHelper) {

	}

	public void getDataFromNet() {
		HttpDataRequest request = MBlog.getInstance().getNewsPapersRequest();
		TaskManager.startHttpDataRequset(request, this);
	}

	@Override
	public void onRefreshUi(String tag, int httpReturnCode) {
		synchronized (this) {
			// Stays null if parsing produced nothing, in which case the refresh leaves the list
			// unchanged.
			if (newsPaper != null) {
				adapter.setNewsPapers(newsPaper);
				adapter.notifyDataSetChanged();
				dataReady = true;
				// remove locally stored papers that are no longer listed
				File file = new File(Constants.NEWSPAPER_PATH);
				if (file.exists()) {

					File files[] = file.listFiles();

					for (int i = 0; files != null && i < files.length; i++) {

						File f = files[i];

						String name = f.getName();
						NewsPaperSimple news = new NewsPaperSimple();
						news.setTermId(name);
						// Each file name is wrapped in a NewsPaperSimple holding only a term id.
						// Whether the file is kept therefore depends on how NewsPaperSimple
						// defines equality.
						if (!newsPaper.contains(news)) {
							f.delete();
						}
					}

				}
			}
		}
	}

	@Override
	public boolean onRefreshUiError(String tag, int httpReturnCode, String msg) {

		synchronized (this) {
			// count is never reset, so failures 1 to 4 each schedule a retry and later failures
			// schedule none. That allows at most four retries over the view's lifetime.
			count++;
			if (count < 5) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(30000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						getDataFromNet();
					}
				}).start();

			}
			return true;
		}

	}

	@Override
	public void parseResult(String json, String tag) throws Exception {

		synchronized (this) {
			newsPaper = JsonParser.parseNewsPapers(json);
		}
	}

	public void setNewsPaperId(String termId) {
		adapter.setNewsPaperTermId(termId);

	}

	public boolean isDataReady() {
		return dataReady;
	}

}
