/*
 * Shows topics fetched over HTTP in a pull-to-refresh list and opens BlogListActivity for the
 * tapped topic's keyword. initActivity wires up the list and sends the first request tagged
 * GET_TOPIC_LIST. TaskManager reports back through the HttpDataResponse methods: parseResult
 * stores the parsed topics in topicArray, and onRefreshUi copies them into the adapter. The
 * frame's showState value tracks progress: 3 while a request is out, 0 once rows are shown, 1 for
 * an empty list or a no-more-items reply, and 2 for an error with nothing loaded.
 */
package com.galnorel.twisohu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.net.api.JsonParser;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.HttpReturnCode;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.model.pojo.Topic;
import com.galnorel.twisohu.ui.adpter.TopicListAdapter;
import com.galnorel.twisohu.ui.view.PullToRefreshFrameLayout;
import com.galnorel.twisohu.ui.view.PullToRefreshListView;
import com.galnorel.twisohu.utils.SLog;

import java.util.ArrayList;

public class TopicListActivity extends BaseActivity implements HttpDataResponse{

	/**
	 * Tag set on each request and compared case-insensitively in every callback, so replies
	 * carrying any other tag are ignored here.
	 */
	private final static String GET_TOPIC_LIST = "getTopicList";

	private PullToRefreshFrameLayout frame;

	private ArrayList<Topic> topicArray;

	private TopicListAdapter adapter;

	private PullToRefreshListView list;

	private TextView titleText;
	private FrameLayout titleFrame;

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		SLog.v("sohu_activity_log", SLog.getTraceInfo());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_topiclist_activity);
		adapter = new TopicListAdapter(this);
		frame = (PullToRefreshFrameLayout) findViewById(R.id.pulltoframe_topiclist);
		titleFrame = (FrameLayout) findViewById(R.id.framelayout_topiclist_header);
		titleText = (TextView) findViewById(R.id.textview_topiclist_header_title);
		list = frame.getPullToRefreshListView(); 
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(TopicListActivity.this, BlogListActivity.class);
				intent.putExtra("blog_list_sort", "getTopicBlogListNew");
				// The clicked position is used directly as an index into topicArray, which holds
				// the topics in the same order that onRefreshUi added them to the adapter.
				intent.putExtra("blog_list_name", topicArray.get(position).getKeyword());
				startActivity(intent);
			}
		});
		frame.showState(3);
		sendHttpRequest();
		// The retry button repeats the initial request and puts the frame back into state 3.
		View.OnClickListener listener = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				sendHttpRequest();
				frame.showState(3);
			}

		};
		frame.setRetryButtonClickedListener(listener);
	}


	@Override
	protected void onStart() {
		super.onStart();
		// Redraws the rows whenever the screen becomes visible again; the null check skips this
		// when no adapter has been built.
		if(adapter != null)
			adapter.notifyDataSetChanged();
	}
	private void sendHttpRequest(){
		HttpDataRequest request = MBlog.getInstance().getTopicList();
		request.setTag(GET_TOPIC_LIST);
		TaskManager.startHttpDataRequset(request,this);
	}

	@Override
	public void onRefreshUi(String tag, int httpReturnCode) {
		if(tag.equalsIgnoreCase(GET_TOPIC_LIST)){
			if(httpReturnCode == HttpReturnCode.STATUS_OK){
				// Reads topicArray as filled by parseResult for the same tag, appends each topic
				// to the adapter in order, and refreshes the view once at the end.
				if(topicArray.size() > 0){
					for(int i=0;i<topicArray.size();i++)
						adapter.add(topicArray.get(i));
					adapter.notifyDataSetChanged();
					frame.showState(0);
				} else{
					frame.showState(1);
				}

			}
			else if(httpReturnCode == HttpReturnCode.STATUS_OK_NOMORE_ITEM)
				frame.showState(1);
		}
	}

	@Override
	public void parseResult(String result, String tag) throws Exception {
		if(tag.equalsIgnoreCase(GET_TOPIC_LIST))
			topicArray = JsonParser.parseHotTopicList(result);
	}

	@Override
	public boolean onRefreshUiError(String tag, int httpReturnCode, String msg) {
		if(tag.equalsIgnoreCase(GET_TOPIC_LIST) ){
			// A failure after an earlier successful load keeps the loaded rows visible (state 0);
			// only a failure with no topics at all shows state 2.
			if(topicArray == null || topicArray.size() == 0)
				frame.showState(2);
			else
				frame.showState(0);
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Empties the adapter and the topic list and detaches the adapter from the list view
		// before handing over to super.onDestroy.
		if(adapter!=null)
			adapter.clear();
		if(topicArray != null){
			topicArray.clear();
		}
		if(list!= null){
			list.setAdapter(null);
			list.unregisterSetting();
		}
		super.onDestroy();
	}
	
	@Override
	public void applyTheme() {
		themeSettingsHelper.setViewBackgroud(this, titleFrame, R.drawable.title_bar_normal);
		themeSettingsHelper.setTextViewColor(this, titleText, R.color.writing_title_text_color_white);
		frame.applyTheme();
	}

}
