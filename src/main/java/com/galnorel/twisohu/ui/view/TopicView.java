/*
 * Shows a list of topics with a text box for typing a custom topic, and hands the chosen text to a
 * registered OnTopicItemSelected listener. On construction, init decides where the data comes
 * from. If the stored update time is more than a day away from now, or the cached topic file is
 * missing, it starts a network request. Otherwise it parses the cached file on a background task
 * and posts showResult back to the UI thread. On the network path, parseResult parses the response
 * into topicListData and writes both the JSON and the update time to disk. onRefreshUi and
 * onRefreshUiError then switch the frame's state, and status records which callback ran.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.net.api.JsonParser;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.model.pojo.Topic;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.adpter.TopicListAdapter;
import com.galnorel.twisohu.utils.FileUtil;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

public class TopicView extends LinearLayout implements HttpDataResponse {
    
    /**
     * Receives the text to insert: " #keyword# " for a typed keyword, or the tapped row's
     * topicName.
     */
    public interface OnTopicItemSelected {
        void itemSelected(String tag);
    }
    
    private enum LoadDataStatus {
        //数据加载状态：加载中；加载成功；加载失败
        STATUS_LOADING, STATUS_SUCCESS, STATUS_FAILED
    }
    
    //数据加载状态
    private LoadDataStatus status;
    
    private EditText etInput = null;
    private Button btnOk = null;
    private PullToRefreshListView listView = null;
    private LinearLayout headerLinear = null;
    private LinearLayout wholeLinear = null;
    private PullToRefreshFrameLayout frame = null;
    
    private OnTopicItemSelected listener = null;

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, which still fits in int arithmetic before being widened
     * to long.
     */
    private final long CHECK_TIME_ONE_DAY = 24 * 60 * 60 * 1000;

    private final String TOPIC_DATA_FILE_PATH;

    // 文件中存储的上次话题数据更新的系统时间
    private final String TIME_TOPIC_UPDATE_FILE_PATH;

    private final String HTTP_REQUEST_TAG = "GET_TOPIC_LIST_TAG";
    
    private ArrayList<Topic> topicListData = null;
    
    private TopicListAdapter adapter = null;


    protected ThemeSettingsHelper themeSettingsHelper = null;
    private Context mContext;
    
    public TopicView(Context context) {
        super(context);
        
        this.mContext = context;
        
        // Both paths must be assigned before init() runs, because init reads them to choose
        // between the cached file and the network.
        TOPIC_DATA_FILE_PATH = FileUtil.getUserDataDir()
        + "topicData.dat";
        TIME_TOPIC_UPDATE_FILE_PATH = FileUtil.getUserDataDir()
                + "timeTopicUpdate.dat";
        
        init(context);
    }
    
    private void init(final Context context) {
    	themeSettingsHelper = ThemeSettingsHelper.getThemeSettingsHelper(context);
        LayoutInflater.from(context).inflate(R.layout.writing_at_view, this, true);
        etInput = (EditText) findViewById(R.id.writing_at_input);
        headerLinear = (LinearLayout) findViewById(R.id.linearlayout_write_atview_header);
        wholeLinear = (LinearLayout) findViewById(R.id.linearlayout_write_atview_whole);
        frame = (PullToRefreshFrameLayout) findViewById(R.id.pullframe_write_atview);
        btnOk = (Button) findViewById(R.id.writing_at_ok);
        btnOk.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String keyword = etInput.getText().toString();
                // Empty input and a missing listener are both ignored, and the box is cleared only
                // after the text is delivered; typing "abc" sends " #abc# ".
                if (listener != null && keyword.length() > 0) {
                    listener.itemSelected(" #" + keyword + "# ");
                    etInput.setText("");
                }
            }
        });
        listView = frame.getPullToRefreshListView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Relies on TopicListAdapter storing its ViewHolder as each row's tag.
                TopicListAdapter.ViewHolder holder = (TopicListAdapter.ViewHolder) view.getTag();
                if (listener != null)
                    listener.itemSelected(holder.topicName);
            }
            
        });
        frame.setRetryButtonClickedListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                getNewData();
            }
        });
        
        adapter = new TopicListAdapter(context);
        listView.setAdapter(adapter);
        // With auto-notify off, the per-topic add() calls in showResult do not each redraw the
        // list; the single notifyDataSetChanged at the end does.
        adapter.setNotifyOnChange(false);
        
      //再次进入该界面的逻辑，如果当前时间与上次话题数据更新的时间相差一天或话题列表文件不存在，则从网络下载最新话题列表，
        //否则读取本地话题列表文件
        long timeUpdate = getSystemTimeFromFile();
        long timeNow = System.currentTimeMillis();
        File topicFile = new File(TOPIC_DATA_FILE_PATH);
        // Math.abs also triggers a reload when the stored time is ahead of now. A missing time
        // file yields 0, so the difference is about the whole current epoch time, far above
        // 86,400,000, and the data is fetched.
        if (Math.abs((timeUpdate - timeNow)) > CHECK_TIME_ONE_DAY
                || !topicFile.exists()) {
            this.status = LoadDataStatus.STATUS_LOADING;
            SLog.d("时间差相差一天，开始获取话题列表...");
            getNewData();
        } else {
            // On the cache path status stays null, so invalidateView later treats it like a
            // finished load rather than a loading one.
            frame.showState(0);
            TaskManager.startRunnableRequest(new Runnable() {
                @Override
                public void run() {
                    try {
                        topicListData = JsonParser.parseHotTopicList(FileUtil
                                .file2Json(TOPIC_DATA_FILE_PATH));
                    } catch (JSONException e) {
                        // Clearing the list on a parse failure makes showResult show state 1, the
                        // retry page.
                        topicListData = null;
                        SLog.e("TopicView", e.getMessage(), e);
                        e.printStackTrace();
                    } catch (Exception e) {
                        topicListData = null;
                        SLog.e("TopicView", e.getMessage(), e);
                        e.printStackTrace();
                    }
                    
                    // Parsing happens off the UI thread, but showResult touches views, so it is
                    // posted back to the UI thread.
                    Application.getInstance().runOnUIThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            showResult();
                        }
                    });
                }
            });
        
        }
    }
    
    private void getNewData() {
        // The tag lets parseResult pick out this response; this view is passed as the callback for
        // parsing and UI updates.
        frame.showState(3);
        HttpDataRequest request = MBlog.getInstance().getTopicList();
        request.setTag(HTTP_REQUEST_TAG);
        TaskManager.startHttpDataRequset(request, this);
    }
    
    /**
     * 更新话题数据。
     * 如果内存中没有话题列表，则通过网络请求来获取话题列表。
     */
    public void updateData() {
        // An already loaded list is kept, so this only fetches after a failed or missing load.
        if (topicListData == null) {
            getNewData();
        }
    }
    
    public void invalidateView() {
        // While loading with no data yet, the view keeps showing state 3, as getNewData does.
        // Otherwise a null list shows state 1 and a filled one falls through to showResult.
        if (status == LoadDataStatus.STATUS_LOADING) {
            frame.showState(3);
            
            //如果话题列表为空，则直接返回，否则调用showResult()方法
            if (topicListData == null) {
                return;
            }
        } else {
            //话题列表在加载失败的情况下或在时间差相差一天以上或话题列表文件不存在的情况下为空，显示重试页面
            if (topicListData == null) {
                frame.showState(1);
                return;
            }
            frame.showState(0);
        }
        
        showResult();
    }

    private void showResult() {
        // Rebuilds the adapter from topicListData on every call, so repeated calls do not
        // duplicate rows.
        if (topicListData != null) {
            frame.showState(0);
            adapter.clear();
            for (Topic t : topicListData) {
                adapter.add(t);
            }
            adapter.notifyDataSetChanged();
        } else {
            frame.showState(1);
        }
    }
    
    public void setOnTopicItemSelected(OnTopicItemSelected listener) {
        this.listener = listener;
    }

    /**
     * 获取文件中存储的上次话题数据更新的系统时间，单位毫秒
     *
     * @return 上次更新时间，文件不存在或读取失败时为0
     */
    public long getSystemTimeFromFile() {
        // Reads up to 100 bytes and parses them as a decimal millisecond count. If the file is
        // empty, read returns -1, so the String constructor throws. That exception, like
        // non-numeric content, is caught, and 0 is returned.
        long returnValue = 0;
        File file = new File(TIME_TOPIC_UPDATE_FILE_PATH);
        if (!file.exists()) {
            return returnValue;
        }


        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
            byte[] buf = new byte[100];
            int len = is.read(buf);
            String s = new String(buf, 0, len);
            returnValue = Long.parseLong(s);
        } catch (Exception e) {
            SLog.e(e.toString(), e);
        } finally {
            // Closing in finally releases the stream whether parsing succeeded or threw.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    SLog.e(e.toString(), e);
                }
            }
        }

        return returnValue;
    }

    @Override
    public void onRefreshUi(String tag, int httpReturnCode) {
        // Displays whatever parseResult stored in topicListData, then marks the load as
        // successful.
        showResult();
        status = LoadDataStatus.STATUS_SUCCESS;
    }

    @Override
    public boolean onRefreshUiError(String tag, int httpReturnCode, String errorMsg) {
        // topicListData is left as it was, so an earlier list is not discarded by a failed
        // refresh.
        status = LoadDataStatus.STATUS_FAILED;
        frame.showState(2);
        
        return true;
    }

    @Override
    public void parseResult(String json, String tag) throws Exception {
        // The response is parsed before anything is written. If parseHotTopicList throws, neither
        // the cache file nor the update time changes. The time is written last, so it is not
        // stored when the JSON write fails first.
        if (tag.equalsIgnoreCase(HTTP_REQUEST_TAG)) {
            SLog.d("YBTEST", "at列表解析返回结果为：" + json);
            topicListData = JsonParser.parseHotTopicList(json);
            FileUtil.json2File(TOPIC_DATA_FILE_PATH, json);
            FileUtil.writeSystemTimeToFile(TIME_TOPIC_UPDATE_FILE_PATH);
        }
    }

    public void applyTheme() {
    	// Applies theme backgrounds and colours to the header, input box and button, then lets the
    	// frame theme itself.
    	themeSettingsHelper.setViewBackgroudColor(mContext, wholeLinear, R.color.home_main);
        themeSettingsHelper.setViewBackgroud(mContext, headerLinear, R.drawable.writing_title_bar_bg);
        themeSettingsHelper.setViewBackgroud(mContext, etInput, R.drawable.edittext_square_search_bg);
        themeSettingsHelper.setTextViewColor(mContext, etInput, R.color.color_square_search_edit);
        themeSettingsHelper.setViewBackgroud(mContext, btnOk, R.drawable.writing_send_selector);
        themeSettingsHelper.setTextViewColor(mContext, btnOk, R.color.writing_send_text_color);
        frame.applyTheme();
    }

    public void recycleRes() {
        // Guards against a null listView before unregistering it.
        if (listView != null) {
            listView.unregisterSetting();
        }
    }
}
