/*
 * Shows a pull-to-refresh list of interview talks fetched over HTTP and opens a tapped talk's URL
 * in whatever app handles it. Loads start in initActivity, from the retry button and from the
 * title refresh button, and all go through getNewData; getDataFlag makes sure only one request
 * runs at a time. parseResult rebuilds mDataList from the JSON, ordered by status. onRefreshUi and
 * onRefreshUiError then copy that list into the adapter or switch framelayout's state, and both
 * hide the title progress bar.
 */
package com.galnorel.twisohu.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.net.api.JsonParser;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.HttpReturnCode;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.model.pojo.InitObject;
import com.galnorel.twisohu.model.pojo.Talk;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.system.NetStatusReceiver;
import com.galnorel.twisohu.ui.adpter.TalkListAdapter;
import com.galnorel.twisohu.ui.view.PullToRefreshFrameLayout;
import com.galnorel.twisohu.ui.view.PullToRefreshListView;
import com.galnorel.twisohu.ui.view.TitleButton;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.SToast;

import java.util.ArrayList;

/**
 * Implements HttpDataResponse so TaskManager can hand the list request's results back here; the
 * tag string routes each callback.
 */
public class MicroInterviewListActivity extends BaseActivity implements HttpDataResponse {
    /**
     * Tag set on the list request; each callback compares it case-insensitively to tell this
     * request's results from others.
     */
    private static final String GET_MICRO_INTERVIEW_LIST = "getMicroInterviewList";

    private PullToRefreshFrameLayout framelayout;
    private PullToRefreshListView listview;
    private TalkListAdapter adapter;
    private TitleButton refreshImg;
    private LinearLayout titleLinear;
    private TextView titleText;

    /**
     * 从接口返回并按状态排序的数据
     */
    private ArrayList<Talk> mDataList;
    private int getDataFlag = 0; // 获取数据的标志，0表示没有或者没获取成功，1表示正在获取，2表示获取成功

    private String smu = ""; // 跳转wap页使用的s_m_u参数
    
	@Override
    protected void initActivity(Bundle savedInstanceState) {
		SLog.v("sohu_activity_log", SLog.getTraceInfo());
		setContentView(R.layout.layout_microinterview_activity);
		framelayout = (PullToRefreshFrameLayout) findViewById(R.id.pulltorefreshframelayout_microinterview_listview);
        // Taken from framelayout rather than found by id, so the adapter and item listener attach
        // to the list inside the pull-to-refresh frame.
        listview = framelayout.getPullToRefreshListView();
		refreshImg = (TitleButton)findViewById(R.id.titlebutton_microinterview_refresh);
		titleLinear = (LinearLayout)findViewById(R.id.linearlayout_microinterview_activity_title);
		titleText = (TextView)findViewById(R.id.textview_microinterview_title);
		
		// The adapter starts empty and is only filled in onRefreshUi, from mDataList.
		adapter = new TalkListAdapter(this);
		listview.setAdapter(adapter);
		
		mDataList = new ArrayList<Talk>();
		mDataList.clear();
		
		// getNewData uses framelayout and refreshImg, so it must run after the views above are
		// looked up.
		getNewData();
		initListener();
	}
	
	@Override
	protected void onStart() {
	    super.onStart();

        // Re-binds the existing rows each time the activity becomes visible; the adapter is only
        // created in initActivity, hence the null check.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
	}
	
	@Override
	protected void onDestroy() {
	    if (listview != null) {
	        listview.unregisterSetting();
	    }
	    
        super.onDestroy();
	}

	private void initListener() {
		// Retry and title refresh both just re-request; getNewData drops the click while a request
		// is already running.
		View.OnClickListener listener =  new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNewData();
            }
		};
	    framelayout.setRetryButtonClickedListener(listener);
	    refreshImg.setOnButtonClick(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            getNewData();
	        }
	    });
	    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	@Override
	    	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	    		// Rows carry their ViewHolder as the view tag; a missing holder or talk, or a null
	    		// or empty URL, shows a toast and opens nothing.
	    		TalkListAdapter.ViewHolder holder = (TalkListAdapter.ViewHolder)view.getTag();
	    		if(null == holder || null == holder.talk || null == holder.talk.getUrl() || holder.talk.getUrl().equalsIgnoreCase("")) {
	    			SToast.ToastShort("微访谈参数有误");
	    			return;
	    		}
	    		// The URL was checked non-empty above, so gotoWapByUrl goes straight to its
	    		// Uri.parse branch.
	    		gotoWapByUrl(holder.talk.getUrl());
	    	}
		});
	}
	
	/**
	 * Builds a Uri and starts an ACTION_VIEW intent for it. For a null or empty url it instead
	 * builds a list address from the token in the logged-in user's InitObject tips container, kept
	 * in smu. If smu is still empty, it shows a no-network or need-login toast, depending on
	 * NetStatusReceiver.netStatus, and opens nothing. smu keeps its value across calls, so a token
	 * found earlier is reused.
	 */
	private void gotoWapByUrl(String url) {
		Uri content_uri_browsers = null;
		
		if(null == url || url.equalsIgnoreCase("")) {
			if(UserObservable.getInstance().getData() != null) {
				InitObject obj = UserObservable.getInstance().getData().getInitObject();
				if(obj != null && obj.getTipsContainer() != null && obj.getTipsContainer().getToken() != null) {
					smu = obj.getTipsContainer().getToken();
				}
			}
			if(smu.equals("")) {
				if(NetStatusReceiver.netStatus == NetStatusReceiver.NETSTATUS_INAVAILABLE) {
					SToast.ToastShort(getString(R.string.string_nonet_for_microinter));
				} else {
					SToast.ToastShort(getString(R.string.string_need_user));
				}
				return ;
			}
			// The token goes after the host-adjusted base address, followed by a fixed suv
			// parameter.
			content_uri_browsers = Uri.parse(com.galnorel.twisohu.config.Constants.host("http://w.microblog.example/t2/talkTabList.do?s_m_u=") + smu + "&suv=18570863087516");
		} else {
			content_uri_browsers = Uri.parse(url);
		}
		
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(content_uri_browsers);
		startActivity(intent);
	}
	
	/**
	 * Starts a request only when getDataFlag is not 1, so repeated taps during a load are dropped.
	 * A first load, or a load after a failure (flag 0), shows framelayout state 3. A refresh after
	 * success (flag 2) keeps the list and shows the title progress bar instead. The flag then
	 * stays 1 until a callback resets it.
	 */
	private void getNewData() {
		if(getDataFlag != 1) {
            HttpDataRequest request = MBlog.getInstance().getMicroInterviewList("5");
            request.setTag(GET_MICRO_INTERVIEW_LIST);
            TaskManager.startHttpDataRequset(request, this);

            if(getDataFlag == 0) {
                framelayout.showState(3);
            } else {
                refreshImg.showProgressBar();
            }
            getDataFlag = 1;
        }
    }

	/**
	 * Compares the freshly parsed mDataList with what the adapter still shows, item by item with
	 * Talk.equals, before onRefreshUi replaces it. It returns false when either is empty or the
	 * sizes differ. Example: adapter [a,b] and new data [a,b] gives true; [a,b] against [a,c]
	 * stops at index 1 and gives false.
	 */
	private boolean isDataEqual() {
        boolean ret = true;
        if(null == mDataList || mDataList.size() <= 0 || adapter.getCount() == 0 || mDataList.size() != adapter.getCount()) {
            ret = false;
        } else {
            for(int i = 0; i < mDataList.size(); i++) {
                Talk item = adapter.getItem(i); 
                Talk data = mDataList.get(i);
                if(!item.equals(data)) {
                    ret = false;
                    break;
                }
            }
        }
	    return ret;
	}

	/**
	 * For this tag: STATUS_OK with a non-empty list fills the adapter, shows state 0 and sets the
	 * flag to 2. STATUS_OK with an empty list, or STATUS_OK_NOMORE_ITEM, shows state 1 and resets
	 * the flag to 0. A different tag also resets to flag 0 with state 1.
	 */
	@Override
	public void onRefreshUi(String tag, int httpReturnCode) {
		if(tag.equalsIgnoreCase(GET_MICRO_INTERVIEW_LIST)){
            if (httpReturnCode == HttpReturnCode.STATUS_OK) {
                if(null == mDataList || mDataList.size() <= 0){
                	framelayout.showState(1);
                	getDataFlag = 0;
                }else{
                    // 如果数据相等
                    boolean ret = isDataEqual();
                    // Unchanged data only adds a notice; the adapter is still rebuilt below.
                    if(ret) {
                        SToast.ToastShort("现在没有更新");
                    }
                    
                    // Cleared and refilled from mDataList, so the adapter ends up with the same
                    // items in the same status order.
                    adapter.clear();
                    for(int i = 0; i < mDataList.size(); i++) {
                        adapter.add(mDataList.get(i));
                    }
                    adapter.notifyDataSetChanged();
                    framelayout.showState(0);
                    getDataFlag = 2;
                }
            }else if(httpReturnCode == HttpReturnCode.STATUS_OK_NOMORE_ITEM){
            	framelayout.showState(1);
            	getDataFlag = 0;
            }
        } else {
    		getDataFlag = 0;
    		framelayout.showState(1);
        }
		// Runs for every tag and return code, so a progress bar shown by a refresh is always
		// hidden.
		refreshImg.hideProgressBar();
	}

	/**
	 * An error keeps an already loaded list visible (state 0, flag 2). Only when nothing was
	 * loaded does it show state 2 and reset the flag to 0, so the next getNewData shows state 3
	 * again. Always returns false.
	 */
	@Override
    public boolean onRefreshUiError(String tag, int httpReturnCode, String msg) {
        if (tag.equalsIgnoreCase(GET_MICRO_INTERVIEW_LIST)) {
            if (null == mDataList || mDataList.size() == 0) {
            	framelayout.showState(2);
            	getDataFlag = 0;
        	} else {
        		framelayout.showState(0);
        		getDataFlag = 2;
        	}
        }
        refreshImg.hideProgressBar();
        return false;
    }

	/**
	 * Rebuilds mDataList in three passes: talks with status 1 come first, then status 0, then
	 * status 2, each in parsed order. Talks with any other status are dropped. Example: statuses
	 * [0,2,1,0,3] give parsed indices 2,0,3,1, and the status-3 talk is left out. The list is
	 * cleared first, so an empty parse leaves it empty and onRefreshUi shows state 1.
	 */
	@Override
	public void parseResult(String json, String tag) throws Exception {
		if(tag.equalsIgnoreCase(GET_MICRO_INTERVIEW_LIST)){
			ArrayList<Talk> tempList = JsonParser.parseMicroInterviewList(json);
            mDataList.clear();
		    for(int i = 0; i < tempList.size(); i++) {
		    	if(tempList.get(i).getStatus() == 1) {
		    		mDataList.add(tempList.get(i));
		    	}
		    }
		    for(int i = 0; i < tempList.size(); i++) {
		    	if(tempList.get(i).getStatus() == 0) {
		    		mDataList.add(tempList.get(i));
		    	}
		    }
		    for(int i = 0; i < tempList.size(); i++) {
		    	if(tempList.get(i).getStatus() == 2) {
		    		mDataList.add(tempList.get(i));
		    	}
		    }
        }
    }

    @Override
    public void applyTheme() {
        themeSettingsHelper.setViewBackgroud(this, titleLinear, R.drawable.title_bar_normal);
        themeSettingsHelper.setTextViewColor(this, titleText, R.color.writing_title_text_color_white);
        refreshImg.applyTheme(themeSettingsHelper, R.drawable.title_bar_refresh);
        framelayout.applyTheme();
    }
}
