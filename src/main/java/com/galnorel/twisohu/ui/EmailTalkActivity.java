/*
 * Runs a private-message conversation with one other user. It loads the thread from a serialized
 * per-user cache file or from the network, shows it in a list, and posts typed messages one at a
 * time from a FIFO queue. A handler loop fetches the latest ten messages every 30 seconds and
 * merges them into the list by mail id and creation time. Every request goes through TaskManager
 * with a string tag: parseResult fills the list fields or the sending record, and onRefreshUi or
 * onRefreshUiError then updates the adapter and rewrites the cache file. The EmailSendingBack
 * singleton holds the email being posted, and isHasPause makes most callbacks return early once
 * onPause has run. While paused, a post result is broadcast, and refreshSending applies it in
 * whichever instance has a receiver registered.
 */
package com.galnorel.twisohu.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.net.api.JsonParser;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.HttpReturnCode;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.GetImageRequest;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.response.GetImageResponse;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.bussiness.task.result.ImageResult;
import com.galnorel.twisohu.model.pojo.EmailSendingBack;
import com.galnorel.twisohu.model.pojo.ImageType;
import com.galnorel.twisohu.model.pojo.NewEmail;
import com.galnorel.twisohu.model.pojo.NewEmailList;
import com.galnorel.twisohu.model.pojo.RequestReturn;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.adpter.EmailTalkAdapter;
import com.galnorel.twisohu.ui.view.UserIconView;
import com.galnorel.twisohu.utils.DefaulImageUtil;
import com.galnorel.twisohu.utils.FileUtil;
import com.galnorel.twisohu.utils.MobileUtil;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.SToast;
import com.galnorel.twisohu.utils.TFormat;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;

public class EmailTalkActivity extends ExpressAddActivity implements GetImageResponse, HttpDataResponse {

    /**
     * Request tags. Each network request carries one of these, and the response callbacks branch
     * on it with equalsIgnoreCase. parseResult compares POST_DEL_EMAIL with plain equals.
     */
    private static final String GET_TALK_LIST_NEW = "GetTalkListNew";

    private static final String GET_TALK_LIST_MORE = "GetTalkListMore";

    private static final String GET_TALK_LIST_NEW_TEN = "GetTalkListNewTen";

    private static final String POST_EMAIL_CONTENT = "PostEmailContent";

    private static final String POST_DEL_EMAIL = "PostDelEmail";

    int spareCounter = 0;

    /**
     * Dialog ids passed to showDialog and built in onCreateDialog.
     */
    private static final int SHOW_TEXT_EX_DIALOG = 1;

    private static final int SHOW_EXIT_SENDING_DIALOG = 2;

    /**
     * Message codes for the handler. FIRST_GET_NEW_EMAIL reaches a case that does nothing.
     */
    private static final int START_EMAIL_TALK_CACHE = 16;

    private static final int CYCLE_GET_NEW_EMAIL = 32;

    private static final int SHOW_EXPRESS_DELAY = 64;

    private static final int SHOW_KEYBOARD_DELAY = 80;

    private static final int SHOW_KEYBOARD_DELAY_CLICK = 96;

    private static final int SEND_SUCCESS_DELAY = 112;

    private static final int FIRST_GET_NEW_EMAIL = 48;

    /**
     * Delays in milliseconds: 30000 between polls, 5000 after a send before poll results are
     * merged again, and 500 (FIRST_TIME_5) before initData runs and before the first poll started
     * from the cache path.
     */
    private static final int NORMAL_TIME_30 = 30 * 1000;

    private static final int SEND_SUCCESS_DELAY_5 = 5 * 1000;

    private static final int FIRST_TIME_5 = 500;

    /**
     * Count arguments for the list requests. ZERO makes startTalkRequest and startTalkCycleRequest
     * use the list's own count instead of a fixed one.
     */
    private static final String TEN = "10";

    private static final String ZERO = "0";

    /**
     * Values of expressState: neither the emoji panel nor the keyboard, the emoji panel, or the
     * soft keyboard.
     */
    private static final int NO_EXPRESS_KEYBOARD = 0;

    private static final int EXPRESS = 1;

    private static final int KEYBOARD = 2;

    /**
     * SENDING is compared both with sendState and with NewEmail.getSendstate. Other send states
     * used here are 0 for posted, 2 for failed and 3 for the saved input draft.
     */
    private static final int SENDING = 1;

    /**
     * Set from the intent's update number. When true, initData skips the cache file, and
     * getNewListResponse does not call updateCallerData.
     */
    private boolean isNewEmail = false;

    /**
     * CAN_SEND when no post is in flight, SENDING while one is. startSendEmailRequest posts only
     * in the CAN_SEND state, so this keeps one post in flight at a time.
     */
    private int sendState = 0;

    private static final int CAN_SEND = 0;

    /**
     * Stays 0 from onResume on. onPause sets it to 1 while saveSendingAndEdit runs and to 2
     * afterwards. Any value above 0 makes the list callbacks, cycleUiResponse and
     * startSendEmailRequest return early.
     */
    private int isHasPause = 0;

    private Intent parentIntent;

    private User sender;

    private String convId;

    private LinearLayout sendbarLinear;

    private LinearLayout expressLinear;

    private LinearLayout keyLinear;

    private LinearLayout sendLinear;

    private EditText edittext;

    private ImageView expressImg;

    private ListView listview;

    /**
     * Update count from the intent. Nonzero sets isNewEmail.
     */
    private int updateNum;

    private TextView emptyText;

    /**
     * The layout must be set before the views are looked up. Every step after getIntentValue
     * dereferences sender, so a missing user stops here.
     */
    @Override
    protected void initActivity(Bundle savedInstanceState) {

        SLog.v("sohu_activity_log", SLog.getTraceInfo());
        super.initActivity(savedInstanceState);
        setContentView(R.layout.layout_emailtalk_activity);

        getIntentValue();
        if (sender == null) {
            return;
        }
        initChildrenView();
        initListView();
        initLocalVariable();
        initListener();
        setUiDelay();
    }

    /**
     * A missing user shows a toast and calls finish. initActivity then stops before any code
     * that dereferences sender.
     */
    private void getIntentValue() {
        parentIntent = getIntent();
        sender = (User) parentIntent.getSerializableExtra("getNewEmailUser");
        if (sender == null) {

            SToast.ToastShort("无相关用户信息");
            finish();
        }
        // These two extras are still read when sender is missing and finish has been called.
        convId = parentIntent.getStringExtra("getNewEmailConvid");
        updateNum = parentIntent.getIntExtra("getNewEmailUpdatenum", 0);
        if (updateNum == 0) {
            isNewEmail = false;
        } else {
            isNewEmail = true;
        }
    }

    /**
     * Drives the toggle button in initListener, the back-key handling in onKeyDown and the toggle
     * icon in applyTheme.
     */
    private int expressState;

    /**
     * Must run after initListView, because initData and the callbacks use these lists and the
     * queue.
     */
    private void initLocalVariable() {
        expressState = NO_EXPRESS_KEYBOARD;

        myEmailList = new NewEmailList();
        // The cache list gets an empty list here because later code calls getEmailList on it
        // without a null check.
        myEmailListForCache = new NewEmailList();
        myEmailListForCache.setEmailList(new ArrayList<NewEmail>());
        sendQueue = new LinkedList<NewEmail>();

        // A message still marked SENDING in the singleton is put back at the head of the queue,
        // and sendState blocks new posts. The block lifts only through postEmailReponse or
        // refreshSending.
        if (EmailSendingBack.getInstance().getSendingEmail() != null
                && EmailSendingBack.getInstance().getSendingEmail().getSendstate() == SENDING) {

            sendQueue.add(EmailSendingBack.getInstance().getSendingEmail());
            sendState = SENDING;
        }
        myEmailListForCycle = new NewEmailList();
        // The current user's id becomes the prefix of every local id made in createLocalEmail.
        myUserId = UserObservable.getInstance().getData().getId();

    }

    /**
     * adapter is null when initActivity returned early for a missing sender, hence the check.
     */
    @Override
    protected void onStart() {

        super.onStart();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the thread that builds the
     * activity. Every view update scheduled here therefore runs on the main thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case START_EMAIL_TALK_CACHE:
                    initData();
                    break;
                // Polls only while not paused, and always schedules the next poll 30 s later.
                // removeMessages first keeps one pending poll, so a poll scheduled from both
                // initData and onRefreshUi becomes a single 30-second chain.
                case CYCLE_GET_NEW_EMAIL:

                    if (isHasPause == 0) {
                        startTalkCycleRequest(GET_TALK_LIST_NEW_TEN, TEN);
                    }
                    handler.removeMessages(CYCLE_GET_NEW_EMAIL);
                    handler.sendEmptyMessageDelayed(CYCLE_GET_NEW_EMAIL, NORMAL_TIME_30);

                    break;

                // Runs 300 ms after showExpress hid the keyboard: the emoji panel appears, and the
                // list scrolls to its last row.
                case SHOW_EXPRESS_DELAY:

                    expressLinear.setVisibility(View.VISIBLE);

                    setListviewSelection(adapter.getCount());

                    break;
                // Reached from the emoji toggle: after 300 ms the keyboard opens and the list
                // scrolls to the bottom.
                case SHOW_KEYBOARD_DELAY:

                    MobileUtil.showInputKeyboard(true, edittext);

                    setListviewSelection(adapter.getCount());

                    break;
                case SHOW_KEYBOARD_DELAY_CLICK:

                    setListviewSelection(adapter.getCount());

                    break;
                // Poll results are merged in onRefreshUi only while isSendDelay is true. It
                // becomes true again 5 s after a send finishes, provided no other post started
                // meanwhile.
                case SEND_SUCCESS_DELAY:

                    if (sendState == CAN_SEND) {
                        isSendDelay = true;
                    }
                    break;
                case FIRST_GET_NEW_EMAIL:
                    break;

            }
            super.handleMessage(msg);
        }

    };

    /**
     * initData is deferred 500 ms through the handler while the loading view is shown.
     */
    private void setUiDelay() {

        handler.sendEmptyMessageDelayed(START_EMAIL_TALK_CACHE, FIRST_TIME_5);

        showLoadingState();
    }

    /**
     * Chooses the first data source. Without an update count it tries the cache file. Every other
     * case (update count set, no usable cache, only a draft cached, or an exception) falls back to
     * a GET_TALK_LIST_NEW request.
     */
    private void initData() {

        if (!isNewEmail) {

            NewEmailList temp = null;
            Object object = null;
            try {
                // The cache file name is built from the receiver's user id plus EA.data, so each
                // conversation has its own file.
                object = FileUtil.readSerObjectFromFile("/data/data/com.galnorel.twisohu/files/" + sender.getId() + "EA.data");
                if (object instanceof NewEmailList) {
                    temp = (NewEmailList) object;
                }

                if (temp != null && temp.getEmailList() != null && temp.getEmailList().size() > 0) {

                    // A cache holding only the state-3 draft has no messages. The draft goes back
                    // into the input box, and the thread is fetched from the network.
                    if (temp.getEmailList().size() == 1 && temp.getEmailList().get(0).getSendstate() == 3) {
                        initEditText(temp.getEmailList().get(0).getContent());
                        SLog.v("KCSTEST", "EmailTalkActivity initData 只有一条输入框草稿时取网络");
                        startTalkRequest(GET_TALK_LIST_NEW, ZERO);
                    } else {

                        // Rows already in the adapter whose local id is not in the cached list are
                        // appended. This keeps messages sent during the 500 ms delay before
                        // initData ran.
                        myEmailList = temp;

                        if (adapter.getCount() != 0) {
                            for (int i = 0; i < adapter.getCount(); i++) {
                                boolean hasEqual = false;
                                for (int j = myEmailList.getEmailList().size() - 1; j >= 0; j--) {
                                    if (myEmailList.getEmailList().get(j).getLocalId()
                                            .equals(adapter.getItem(i).getLocalId())) {
                                        hasEqual = true;
                                        break;
                                    }
                                }
                                if (!hasEqual) {
                                    myEmailList.getEmailList().add(adapter.getItem(i));
                                }
                            }
                        }

                        // Cached rows still marked SENDING are resolved. The one matching the
                        // singleton's email takes its current state, and every other one becomes
                        // failed (2), since no post is running for it.
                        NewEmail sending = EmailSendingBack.getInstance().getSendingEmail();
                        for (int j = myEmailList.getEmailList().size() - 1; j >= 0; j--) {
                            if (myEmailList.getEmailList().get(j).getSendstate() == SENDING) {
                                if (myEmailList.getEmailList().get(j).getLocalId().equals(sending.getLocalId())) {
                                    myEmailList.getEmailList().get(j).setSendstate(sending.getSendstate());
                                } else {
                                    myEmailList.getEmailList().get(j).setSendstate(2);
                                }
                            }
                        }

                        resetDataForAdapter(myEmailList.getEmailList());

                        showListState();
                        synCache();
                        // Records that polling already started here. onRefreshUi for
                        // GET_TALK_LIST_NEW then does not schedule a poll of its own.
                        isStartCycle = true;
                        handler.sendEmptyMessageDelayed(CYCLE_GET_NEW_EMAIL, FIRST_TIME_5);
                    }
                } else {
                    startTalkRequest(GET_TALK_LIST_NEW, ZERO);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                startTalkRequest(GET_TALK_LIST_NEW, ZERO);
            }

        } else {
            startTalkRequest(GET_TALK_LIST_NEW, ZERO);
        }
    }

    /**
     * Prefix for local ids, replaced in initLocalVariable.
     */
    private String myUserId = "";

    /**
     * Holds the last non-empty list response and its paging state; parseResult replaces it.
     */
    private NewEmailList myEmailList;

    /**
     * Mirrors what is written to the cache file: server rows followed by local-only rows, whose
     * mail id is empty.
     */
    private NewEmailList myEmailListForCache;

    /**
     * Last non-empty poll response, read by cycleUiResponse.
     */
    private NewEmailList myEmailListForCycle;

    /**
     * GET_TALK_LIST_NEW resets paging to page 1. GET_TALK_LIST_MORE uses whatever page parseResult
     * last stored. For example, a NEW request goes out with page 1, parseResult stores page 2, and
     * the next MORE request asks for page 2.
     */
    private void startTalkRequest(String tag, String count) {

        if (myEmailList != null) {
            if (tag.equalsIgnoreCase(GET_TALK_LIST_NEW)) {
                myEmailList.setPage(String.valueOf(1));
            }
            String myCount = myEmailList.getCount();
            // ZERO keeps the list's own count. Any other value, such as TEN, overrides it for this
            // request only.
            if (!count.equals(ZERO)) {
                myCount = count;
            }
            HttpDataRequest request = MBlog.getInstance().getEmailTalkList(sender.getId(), myEmailList.getPage(),
                    myCount);
            request.setTag(tag);
            TaskManager.startHttpDataRequset(request, this);
        }
    }

    /**
     * Same request as startTalkRequest, but built on the poll list so that paging for the visible
     * thread is left alone. The tag always resets it to page 1.
     */
    private void startTalkCycleRequest(String tag, String count) {

        if (myEmailListForCycle != null) {
            if (tag.equalsIgnoreCase(GET_TALK_LIST_NEW_TEN)) {
                myEmailListForCycle.setPage(String.valueOf(1));
            }
            String myCount = myEmailListForCycle.getCount();
            if (!count.equals(ZERO)) {
                myCount = count;
            }
            HttpDataRequest request = MBlog.getInstance().getEmailTalkList(sender.getId(), myEmailListForCycle.getPage(),
                    myCount);
            request.setTag(tag);

            // isCycle keeps one poll in flight. It is cleared when a poll starts and set again by
            // the poll's success or error callback and by onResume.
            if (isCycle) {

                TaskManager.startHttpDataRequset(request, this);
                isCycle = false;
            }
        }
    }

    /**
     * FIFO of messages to post. The head is the one being posted, and it is removed only when its
     * result arrives, in postEmailReponse or refreshSending.
     */
    private LinkedList<NewEmail> sendQueue;

    /**
     * Does nothing while paused, while a post is in flight, or when the queue is empty. Otherwise
     * it publishes the head to EmailSendingBack before posting, so a result handled by another
     * instance can still be matched by local id.
     */
    private void startSendEmailRequest() {

        if (isHasPause > 0) {
            return;
        }

        if (sendState != CAN_SEND) {
            return;
        }

        firstEmail = sendQueue.peek();

        if (firstEmail == null) {
            return;
        }

        EmailSendingBack.getInstance().setSendingEmail(firstEmail);

        HttpDataRequest request = MBlog.getInstance().postEmailSend(sender.getId(), firstEmail.getContent());
        request.setTag(POST_EMAIL_CONTENT);
        // Retry is turned off for the post. A failure reaches onRefreshUiError and marks the
        // message failed.
        request.setRetry(false);
        sendState = SENDING;
        // Stops poll merging until SEND_SUCCESS_DELAY fires 5 s after this post finishes.
        isSendDelay = false;
        TaskManager.startHttpDataRequset(request, this);

    }

    /**
     * A server delete needs both the mail id and the conversation id. Rows without them were never
     * posted, so they are removed at once from the adapter and the cache by local id, and the file
     * is rewritten. Server deletes finish in onRefreshUi under POST_DEL_EMAIL.
     */
    private void startDelEmailRequest(NewEmail email) {

        String mailId = email.getMailid();
        String convId = email.getConversationid();

        if (mailId != null && !mailId.equals("") && convId != null && !convId.equals("")) {
            HttpDataRequest request = MBlog.getInstance().postDelEmail(convId, mailId);
            request.setTag(POST_DEL_EMAIL);
            TaskManager.startHttpDataRequset(request, this);
        } else {

            for (int i = adapter.getCount() - 1; i >= 0; i--) {
                if (adapter.getItem(i).getLocalId().equals(email.getLocalId())) {
                    adapter.remove(adapter.getItem(i));
                    adapter.notifyDataSetChanged();

                    if (adapter.getCount() == 0) {
                        showEmptyState();
                    }
                    break;
                }
            }

            for (int i = myEmailListForCache.getEmailList().size() - 1; i >= 0; i--) {
                if (myEmailListForCache.getEmailList().get(i).getLocalId().equals(email.getLocalId())) {
                    myEmailListForCache.getEmailList().remove(i);
                    break;
                }
            }
            writeListToFile(myEmailListForCache);
        }
    }

    /**
     * Needs sender, because it fills the header with the user's icon and nickname.
     */
    private void initChildrenView() {
        sendbarLinear = (LinearLayout) findViewById(R.id.relativelayout_emailtalk_send);
        expressLinear = (LinearLayout) findViewById(R.id.linearlayout_emailtalk_express);
        keyLinear = (LinearLayout) findViewById(R.id.linearlayout_emailtalk_send_express);
        sendLinear = (LinearLayout) findViewById(R.id.linearlayout_emailtalk_send);
        edittext = (EditText) findViewById(R.id.edittext_emailtalk_send_text);
        listview = (ListView) findViewById(R.id.listview_emailtalk_content);
        emptyText = (TextView) findViewById(R.id.textview_emailtalk_content);
        loadingLinear = (LinearLayout) findViewById(R.id.linearlayout_emailtalk_content_loading);
        errorButton = (Button) findViewById(R.id.button_emailtalk_content_error);
        errorLinear = (LinearLayout) findViewById(R.id.linearlayout_emailtalk_content_error);
        expressImg = (ImageView) findViewById(R.id.imageview_emailtalk_send_express);
        headerIcon = (UserIconView) findViewById(R.id.imageview_emailtalk_header_icon);
        headerName = (TextView) findViewById(R.id.textview_emailtalk_header_title);
        listFrame = (FrameLayout) findViewById(R.id.framelayout_emailtalk_content);
        headerLinear = (LinearLayout) findViewById(R.id.linearlayout_emailtalk_header);
        loadText = (TextView) findViewById(R.id.textview_emailtalk_content_loading);
        errorText = (TextView) findViewById(R.id.textview_emailtalk_content_error);
        sendText = (TextView) findViewById(R.id.textview_emailtalk_send);

        setUserIconPicture(headerIcon, sender);
        headerName.setText(sender.getNickName());

        showEmotionLayout(expressLinear, edittext);

        changeSendCharsNumber();
    }

    private void changeSendCharsNumber() {
    }

    /**
     * Asks the task manager for the icon. If the returned result isn't OK or carries no bitmap,
     * the default icon is shown. onRefreshOK later sets any icon delivered through the image
     * callback.
     */
    private void setUserIconPicture(UserIconView userIconView, User user) {

        if (user != null) {

            String url1 = user.getIcon();

            GetImageRequest request = new GetImageRequest();
            request.setUrl(url1);
            request.setTag(user.getNickName());
            ImageResult imageResult = TaskManager.startIconImageTask(request, this);

            if (imageResult.isResultOK() && imageResult.getRetBitmap() != null) {
                userIconView.setIconBitmap(imageResult.getRetBitmap());
            } else {
                userIconView.setIconBitmap(DefaulImageUtil.getDefaultTimelineUserIcon());
            }

            userIconView.setV(user.getvType());
        }
    }

    /**
     * Backs the list; its rows are NewEmail objects, oldest first with the newest at the bottom.
     */
    private EmailTalkAdapter adapter;

    private View headView;

    private ImageView headViewImg;

    private TextView headViewText;

    private ProgressBar headViewProgress;

    private LinearLayout headLinear;

    /**
     * The inflated header is the "load more" row. On Android releases before API 19, addHeaderView
     * must be called before setAdapter, which this order respects. Tapping the header requests the
     * next page.
     */
    private void initListView() {

        headView = LayoutInflater.from(this).inflate(R.layout.layout_emailtalk_listview_head, null);
        headViewImg = (ImageView) headView.findViewById(R.id.imageview_emailtalk_listview_head);
        headViewText = (TextView) headView.findViewById(R.id.textview_emailtalk_listview_head);
        headViewProgress = (ProgressBar) headView.findViewById(R.id.progressbar_emailtalk_listview_head);
        listview.addHeaderView(headView);
        adapter = new EmailTalkAdapter(this);
        listview.setAdapter(adapter);
        listview.setDividerHeight(0);

        headLinear = (LinearLayout) headView.findViewById(R.id.linearlayout_emailtalk_listview_head);

        headLinear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startTalkRequest(GET_TALK_LIST_MORE, ZERO);
                showLoadingMore();
            }
        });

        // Any horizontal finger movement between two touch events closes the keyboard or emoji
        // panel. Returning false lets the list scroll as usual.
        listview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int tempX = (int) event.getX();
                        int val = Math.abs(tempX - downX);
                        if (val > 0) {
                            noKeyAndExpress();
                        }
                        downX = tempX;
                        break;
                }

                return false;
            }
        });
    }

    /**
     * Reads the row's ViewHolder from the view tag and hands it to the public overload.
     */
    private void itemClickResponse(AdapterView<?> parent, View view, int position, long id) {

        EmailTalkAdapter.ViewHolder currentClickedView = (EmailTalkAdapter.ViewHolder) view.getTag();
        itemClickResponse(position, currentClickedView);
    }

    private int listPosition = 0;

    /**
     * Builds a long-press menu for one message. A resend item appears only for failed messages
     * (state 2), then copy and delete, then one link item per URL found in the text. The click
     * handler matches on the label text, so each label must equal the string added here.
     */
    public void itemClickResponse(final int position, EmailTalkAdapter.ViewHolder currentClickedView) {

        listPosition = listview.getFirstVisiblePosition();
        final NewEmail emailItem = currentClickedView.email;
        final List<String> emailUrls = getUrls(emailItem.getContent());

        if (emailItem == null) {
            return;
        }

        final ArrayList<String> itemArray = new ArrayList<String>();
        if (emailItem.getSendstate() == 2) {
            itemArray.add("重新发送");
        }
        itemArray.add("复制私信");
        itemArray.add("删除");

        if (emailUrls != null) {
            for (int i = 0; i < emailUrls.size(); i++) {
                itemArray.add("链接到:" + emailUrls.get(i));
            }
        }

        String[] items = new String[itemArray.size()];
        for (int i = 0; i < itemArray.size(); i++) {
            items[i] = itemArray.get(i);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.timeline_long_click_title);
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String item = itemArray.get(which);
                if (item.equals("重新发送")) {

                    // A resend gets a fresh creation time, is queued again, is marked SENDING and
                    // moves to the end of the list before posting is tried.
                    if (emailItem != null && isHasPause <= 0) {
                        emailItem.setCt(String.valueOf(System.currentTimeMillis()));
                        sendQueue.add(emailItem);
                        emailItem.setSendstate(SENDING);

                        Application.getInstance().runOnUIThread(new Runnable() {

                            @Override
                            public void run() {

                                // position is the position reported by the click. With the header
                                // view it may be one row off from the adapter index.
                                adapter.getItem(position).setSendstate(SENDING);
                                adapter.remove(emailItem);
                                adapter.insert(emailItem, adapter.getCount());
                                adapter.notifyDataSetChanged();
                                setListviewSelectionNew(adapter.getCount());

                                startSendEmailRequest();
                            }
                        });
                    }
                } else if (item.equals("删除")) {

                    startDelEmailRequest(emailItem);
                    SToast.ToastShort("正在删除，请稍候");
                } else if (item.equals("复制私信")) {

                    if (emailItem != null) {
                        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clip.setText(emailItem.getContent().trim());
                    }
                } else {
                    // Each link item opens its URL with ACTION_VIEW.
                    for (int i = 0; i < emailUrls.size(); i++) {
                        if (item.equals("链接到:" + emailUrls.get(i))) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse(emailUrls.get(i));
                            intent.setData(content_url);
                            startActivity(intent);
                            return;
                        }

                    }
                }
            }

        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Filter and receiver for the send-result broadcast. They are registered in onResume and
     * unregistered in onPause, so only a resumed instance receives it.
     */
    private IntentFilter filter;

    private EmailSendReceiver sendReceiver;

    /**
     * Clears the pause flags so callbacks work again, and arms isCycle so the next poll can start.
     * It cancels outstanding HTTP work before registering for send results.
     */
    @Override
    protected void onResume() {

        super.onResume();
        isHasPause = 0;
        isCycle = true;
        listFrame.requestFocusFromTouch();
        TaskManager.cancelAllHttpThread();

        sendReceiver = new EmailSendReceiver();
        filter = new IntentFilter("com.galnorel.twisohu.emailsend");
        registerReceiver(sendReceiver, filter);
    }

    /**
     * Shows the empty notice and moves focus to the input box. This and the next three methods
     * each make exactly one of the four content views visible.
     */
    private void showEmptyState() {

        emptyText.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);
        loadingLinear.setVisibility(View.GONE);
        errorLinear.setVisibility(View.GONE);

        edittext.requestFocusFromTouch();
    }

    private void showListState() {

        emptyText.setVisibility(View.GONE);
        listview.setVisibility(View.VISIBLE);
        loadingLinear.setVisibility(View.GONE);
        errorLinear.setVisibility(View.GONE);

    }

    private LinearLayout loadingLinear;

    private void showLoadingState() {

        emptyText.setVisibility(View.GONE);
        listview.setVisibility(View.GONE);
        loadingLinear.setVisibility(View.VISIBLE);
        errorLinear.setVisibility(View.GONE);

    }

    private Button errorButton;

    private LinearLayout errorLinear;

    private void showErrorState() {

        emptyText.setVisibility(View.GONE);
        listview.setVisibility(View.GONE);
        loadingLinear.setVisibility(View.GONE);
        errorLinear.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the adapter contents with the given list. A state-3 entry is the saved draft and
     * goes into the input box instead of the list. The list then scrolls to the end.
     */
    private void resetDataForAdapter(ArrayList<NewEmail> emaillist) {

        adapter.clear();
        for (int i = 0; i < emaillist.size(); i++) {

            if (emaillist.get(i).getSendstate() != 3) {
                adapter.add(emaillist.get(i));

            } else {
                initEditText(emaillist.get(i).getContent());
            }

        }

        adapter.notifyDataSetChanged();
        setListviewSelectionNew(adapter.getCount());
    }

    /**
     * Re-renders emotion tags in the restored text, then moves the cursor to its end.
     */
    private void initEditText(String content) {
        edittext.setText(content);
        text2TextWithEmotion(edittext.getText().toString(), edittext);
        edittext.setSelection(edittext.getText().toString().length());
        edittext.requestFocusFromTouch();
    }

    /**
     * Prepends an older page. Walking the page from its end and inserting each new row at index 0
     * keeps the page's order above the rows already shown. Rows whose mail id is already present
     * are skipped and lower position. For example, 10 rows with 3 duplicates insert 7 and select
     * list position 7. When nothing is new, the header is hidden and the list is pulled up by
     * 59dp.
     */
    private void addDataForAdapter(ArrayList<NewEmail> emaillist) {

        int position = emaillist.size();
        boolean isInsert = false;
        for (int i = emaillist.size() - 1; i >= 0; i--) {

            boolean isEqual = false;
            for (int k = 0; k < adapter.getCount(); k++) {

                if (emaillist.get(i).getMailid().equals(adapter.getItem(k).getMailid())) {
                    isEqual = true;
                    break;
                }
            }

            if (isEqual) {

                position--;
            } else {
                isInsert = true;
                adapter.insert(emaillist.get(i), 0);
            }
        }

        adapter.notifyDataSetChanged();
        if (!isInsert) {

            listview.setPadding(0, -MobileUtil.dpToPx(59), 0, 0);
            headView.setVisibility(View.GONE);
            setListviewSelectionNew(1);
        } else {
            setListviewSelectionNew(position);
        }
    }

    /**
     * Hides the keyboard and swaps the toggle icon to the keyboard image. The panel itself appears
     * 300 ms later through SHOW_EXPRESS_DELAY.
     */
    private void showExpress() {

        MobileUtil.showInputKeyboard(false, edittext);

        if (themeSettingsHelper.isDefaultTheme()) {
            expressImg.setImageResource(R.drawable.emailtalk_keyboard);
        } else {
            expressImg.setImageResource(R.drawable.night_emailtalk_keyboard);
        }

        expressState = EXPRESS;

        handler.sendEmptyMessageDelayed(SHOW_EXPRESS_DELAY, 300);

        AnimationUtils.loadAnimation(this, R.anim.face_in);
    }

    /**
     * clickEdit is true when the input box itself was tapped. The keyboard then opens at once and
     * only the scroll waits 100 ms. From the toggle, both keyboard and scroll wait 300 ms for the
     * panel to close.
     */
    private void showKeyBoard(boolean clickEdit) {

        expressLinear.setVisibility(View.GONE);

        if (themeSettingsHelper.isDefaultTheme()) {

            expressImg.setImageResource(R.drawable.emailtalk_express);

        } else {

            expressImg.setImageResource(R.drawable.night_emailtalk_express);
        }

        expressState = KEYBOARD;

        if (clickEdit) {

            MobileUtil.showInputKeyboard(true, edittext);
            handler.sendEmptyMessageDelayed(SHOW_KEYBOARD_DELAY_CLICK, 100);

        } else {

            handler.sendEmptyMessageDelayed(SHOW_KEYBOARD_DELAY, 300);
        }

    }

    private void showLoadingMore() {

        headViewImg.setVisibility(View.GONE);
        headViewText.setText("加载中...");
        headViewProgress.setVisibility(View.VISIBLE);
    }

    private void showLoadMore() {

        headViewImg.setVisibility(View.VISIBLE);
        headViewText.setText("查看更多");
        headViewProgress.setVisibility(View.GONE);
    }

    /**
     * Closes whichever of the panel and keyboard is open and restores the emoji icon. When neither
     * is open it does nothing.
     */
    private void noKeyAndExpress() {

        if (expressState != NO_EXPRESS_KEYBOARD) {
            expressLinear.setVisibility(View.GONE);

            MobileUtil.showInputKeyboard(false, edittext);

            if (themeSettingsHelper.isDefaultTheme()) {
                expressImg.setImageResource(R.drawable.emailtalk_express);
            } else {
                expressImg.setImageResource(R.drawable.night_emailtalk_express);
            }

            expressState = NO_EXPRESS_KEYBOARD;
        }
    }

    /**
     * Read by applyTheme to pick the input background.
     */
    private boolean isFocusEdit = false;

    private boolean isEditEx = false;

    /**
     * Set to the change start offset in beforeTextChanged.
     */
    private int editNum = 0;

    /**
     * Character limit used by the remaining-count display and by clearInput.
     */
    private static final int EMAIL_MAX_WORDS = 139;

    private int downX = 0;

    private boolean isCanSend = false;

    /**
     * See startTalkCycleRequest.
     */
    private boolean isCycle = true;

    /**
     * See SEND_SUCCESS_DELAY. Starts true so polling can merge before any send.
     */
    private boolean isSendDelay = true;

    /**
     * See initData.
     */
    private boolean isStartCycle = false;

    private TextView loadText;

    private TextView errorText;

    private TextView sendText;

    /**
     * setLimitWords comes from the parent activity; limitWords is checked by the send button.
     */
    private void initListener() {

        setLimitWords(EMAIL_MAX_WORDS);

        keyLinear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // With nothing open or with the keyboard open, the toggle shows the emoji panel;
                // with the panel open it switches to the keyboard.
                switch (expressState) {
                    case NO_EXPRESS_KEYBOARD:
                        showExpress();
                        break;
                    case EXPRESS:
                        showKeyBoard(false);
                        break;
                    case KEYBOARD:
                        showExpress();
                        break;
                }

            }
        });

        // Setting a background resource replaces the view's padding with the drawable's padding,
        // so 7dp padding is applied again after each swap.
        edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    if (themeSettingsHelper.isDefaultTheme()) {
                        edittext.setBackgroundResource(R.drawable.login_input_press);
                    } else {
                        edittext.setBackgroundResource(R.drawable.night_login_input_press);
                    }
                } else {
                    if (themeSettingsHelper.isDefaultTheme()) {
                        edittext.setBackgroundResource(R.drawable.login_input_normal);
                    } else {
                        edittext.setBackgroundResource(R.drawable.night_login_input_normal);
                    }
                }
                isFocusEdit = hasFocus;

                edittext.setPadding(MobileUtil.dpToPx(7), MobileUtil.dpToPx(7), MobileUtil.dpToPx(7),
                        MobileUtil.dpToPx(7));

            }
        });

        edittext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int select = adapter.getCount();
                setListviewSelection(select);

                showKeyBoard(true);
            }
        });

        // Rejects empty or blank text and offers to trim over-long text. Otherwise it queues a
        // local message, shows it at the bottom, clears the box and tries to post. While a post is
        // in flight, the new message waits in the queue.
        sendLinear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (checkInput()) {
                    if (edittext.getText().length() > limitWords) {
                        showDialog(SHOW_TEXT_EX_DIALOG);
                    } else {
                        final NewEmail email = createLocalEmail(SENDING);

                        // While paused the message is dropped and the input is kept.
                        if (isHasPause <= 0) {
                            sendQueue.add(email);
                        } else {
                            return;
                        }

                        Application.getInstance().runOnUIThread(new Runnable() {

                            @Override
                            public void run() {

                                adapter.add(email);
                                adapter.notifyDataSetChanged();
                                setListviewSelection(adapter.getCount());
                                showListState();
                                edittext.setText("");

                                startSendEmailRequest();
                            }
                        });

                    }
                }
            }
        });

        // Two layout-param objects reused on every text change to move the toggle button and send
        // label.
        final LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                (ViewGroup.MarginLayoutParams) new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

        final LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                (ViewGroup.MarginLayoutParams) new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

        final LinearLayout ly_send_lastchars_numbers = (LinearLayout) findViewById(R.id.ly_send_lastchars_numbers);
        final TextView tv_send_lastchars_numbers = (TextView) findViewById(R.id.tv_send_lastchars_numbers);

        // From three lines on, shows the remaining count, EMAIL_MAX_WORDS minus the length, in red
        // once the length passes the limit. For example, 150 characters show -11 in red. Below
        // three lines the counter hides and the margins reset.
        mTextwatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (edittext.getLineCount() >= 3) {

                    params1.topMargin = MobileUtil.dpToPx(28);
                    params2.topMargin = MobileUtil.dpToPx(6);
                    keyLinear.setLayoutParams(params1);
                    sendText.setLayoutParams(params2);

                    ly_send_lastchars_numbers.setVisibility(View.VISIBLE);
                    if (edittext.getText().length() > EMAIL_MAX_WORDS) {
                        tv_send_lastchars_numbers.setText(String.valueOf(EMAIL_MAX_WORDS - edittext.length()));
                        tv_send_lastchars_numbers.setTextColor(Color.RED);
                    } else {
                        tv_send_lastchars_numbers.setTextColor(Color.WHITE);
                        tv_send_lastchars_numbers.setText(String.valueOf(EMAIL_MAX_WORDS - edittext.length()));
                    }
                } else {

                    params1.topMargin = MobileUtil.dpToPx(7);
                    params2.topMargin = MobileUtil.dpToPx(0);
                    ly_send_lastchars_numbers.setVisibility(View.GONE);
                    keyLinear.setLayoutParams(params1);
                    sendText.setLayoutParams(params2);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                editNum = start;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        edittext.addTextChangedListener(mTextwatcher);

        // Retries the initial load from the error view.
        errorButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startTalkRequest(GET_TALK_LIST_NEW, ZERO);
                showLoadingState();
            }
        });

        // Opens the other user's profile from the header.
        headerLinear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(context, OtherProfileActivity.class);
                intent.putExtra("user", sender);
                startActivity(intent);
            }
        });
    }

    /**
     * Posted to the list's queue so it runs after pending layout. Giving the list focus moves it
     * off the input box, so the box takes focus back and its cursor is restored.
     */
    private void setListviewSelection(final int position) {

        listview.post(new Runnable() {
            public void run() {
                listview.requestFocusFromTouch();
                listview.setSelection(position);
                int start = edittext.getSelectionStart();

                edittext.requestFocusFromTouch();
                edittext.setSelection(start);

            }
        });

    }

    /**
     * Same as setListviewSelection but runs at once instead of after the next layout pass.
     */
    private void setListviewSelectionNew(final int position) {
            listview.requestFocusFromTouch();
            listview.setSelection(position);
            int start = edittext.getSelectionStart();

            edittext.requestFocusFromTouch();
            edittext.setSelection(start);
    }

    private NewEmail firstEmail;

    /**
     * For the over-length dialog, item 0 cuts the text to EMAIL_MAX_WORDS and item 1 clears it.
     * The second dialog finishes the activity on confirm.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog dialog = null;
        switch (id) {
            case SHOW_TEXT_EX_DIALOG:
                final String[] viewmodes = {
                        getString(R.string.string_emailinput_clear),
                        getString(R.string.string_emailinput_clean)
                };
                dialog = new AlertDialog.Builder(EmailTalkActivity.this)
                        .setTitle(getString(R.string.string_emailinput_ex))
                        .setItems(viewmodes, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {

                                switch (whichButton) {
                                    case 0:
                                        clearInput();
                                        break;
                                    case 1:
                                        cleanInput();
                                        break;
                                }
                            }
                        })
                        .setNegativeButton(R.string.string_cancel, null)
                        .create();
                break;
            case SHOW_EXIT_SENDING_DIALOG:

                dialog = new AlertDialog.Builder(EmailTalkActivity.this).setTitle("提示")
                        .setMessage(getString(R.string.string_emailtalk_exit))
                        .setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                finish();
                            }
                        })
                        .setNegativeButton(R.string.string_cancel, null)
                        .create();
                break;
        }
        return dialog;
    }

    /**
     * Keeps the first EMAIL_MAX_WORDS characters and puts the cursor after them.
     */
    private void clearInput() {
        edittext.setText(edittext.getText().toString().subSequence(0, EMAIL_MAX_WORDS));
        edittext.setSelection(EMAIL_MAX_WORDS);
    }

    private void cleanInput() {
        edittext.setText("");
    }

    /**
     * Text made only of whitespace is trimmed to empty in the box and rejected with a toast.
     */
    private boolean checkInput() {
        boolean isValid = false;

        if (edittext.getText().length() < 1) {

            SToast.ToastShort(" 请输入内容 ");
        } else if (edittext.getText().toString().trim().length() < 1) {
            edittext.setText(edittext.getText().toString().trim());
            SToast.ToastShort(" 不能只输入空格哦, 多写点吧 ");
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Sets the update flag on the object from Application.getEmailUserClick. It is called whenever
     * server rows of this thread are added, removed or posted.
     */
    private void updateCallerData() {

        Application.getInstance().getEmailUserClick().setUpdateEmailUser(true);
    }

    /**
     * isHasPause is set to 1 before saving, because saveSendingAndEdit returns at once when it is
     * 2. It is then set to 2 so later callbacks stop, outstanding requests are cancelled and the
     * receiver is released.
     */
    @Override
    protected void onPause() {

        isHasPause = 1;
        saveSendingAndEdit();
        isHasPause = 2;
        TaskManager.cancelAllHttpThread();
        unregisterReceiver(sendReceiver);
        super.onPause();
    }

    /**
     * Only icon images are handled; they replace the header icon.
     */
    @Override
    public void onRefreshOK(ImageType imageType, Object tag, Bitmap bitmap) {

        switch (imageType) {
            case ICON_IMAGE:

                if (headerIcon != null) {
                    headerIcon.getUserIcon().setImageBitmap(bitmap);
                }

                break;
        }
    }

    @Override
    public void onRefreshError(ImageType imageType, Object tag, int errorCode) {

    }

    /**
     * Copies count, page and rows from oldList into newList, replacing newList's rows. newList's
     * row list must not be null.
     */
    private void moveData(NewEmailList oldList, NewEmailList newList) {

        newList.setCount(oldList.getCount());
        newList.setPage(oldList.getPage());
        newList.getEmailList().clear();
        newList.getEmailList().addAll(oldList.getEmailList());
    }

    /**
     * Copies everything except the local id. The target keeps the identity that adapter and cache
     * lookups by local id rely on.
     */
    private void moveDataForSend(NewEmail sourEmail, NewEmail desEmail) {

        desEmail.setContent(sourEmail.getContent());
        desEmail.setConversationid(sourEmail.getConversationid());
        desEmail.setCt(sourEmail.getCt());
        desEmail.setMailid(sourEmail.getMailid());
        desEmail.setReceiver(sourEmail.getReceiver());
        desEmail.setSender(sourEmail.getSender());
        desEmail.setSendstate(sourEmail.getSendstate());
    }

    /**
     * Parsed delete result, read in onRefreshUi for POST_DEL_EMAIL.
     */
    private RequestReturn delEmailRet;

    /**
     * Return code STATUS_OK is handled as data and STATUS_OK_NOMORE_ITEM as an empty result for
     * the list tags. A GET_TALK_LIST_NEW response starts the 30-second poll unless the cache path
     * in initData already started it.
     */
    @Override
    public void onRefreshUi(String tag, int httpReturnCode) {

        if (tag.equalsIgnoreCase(GET_TALK_LIST_NEW)) {

            if (isHasPause > 0) {
                return;
            }

            if (httpReturnCode == HttpReturnCode.STATUS_OK) {

                // parseResult replaces myEmailList only when the response has rows, so this
                // catches a first load with nothing to show.
                if (myEmailList == null || myEmailList.getEmailList() == null || myEmailList.getEmailList().size() <= 0) {

                    if (adapter.getCount() == 0) {
                        showEmptyState();
                    }
                    return;
                }
                getNewListResponse(myEmailList);

            } else if (httpReturnCode == HttpReturnCode.STATUS_OK_NOMORE_ITEM) {

                showEmptyState();
            }

            // Starts the 30-second poll after the first network load, whether or not it succeeded.
            if (!isStartCycle) {
                handler.sendEmptyMessageDelayed(CYCLE_GET_NEW_EMAIL, NORMAL_TIME_30);
            }
        }

        if (tag.equalsIgnoreCase(GET_TALK_LIST_MORE)) {

            if (isHasPause > 0) {
                return;
            }

            if (httpReturnCode == HttpReturnCode.STATUS_OK) {

                // parseResult has already replaced myEmailList with the older page, which is
                // prepended here.
                addDataForAdapter(myEmailList.getEmailList());

            } else if (httpReturnCode == HttpReturnCode.STATUS_OK_NOMORE_ITEM) {

                if ((myEmailList == null || myEmailList.getEmailList() == null || myEmailList.getEmailList().size() <= 0)
                        && adapter.getCount() == 0) {

                    showEmptyState();
                }

                // No older messages remain, so the load-more header is hidden and the list is
                // pulled up over it.
                listview.setPadding(0, -MobileUtil.dpToPx(59), 0, 0);
                headView.setVisibility(View.GONE);
            }

            showLoadMore();
        }

        if (tag.equalsIgnoreCase(GET_TALK_LIST_NEW_TEN)) {

            // Any poll result re-arms polling.
            isCycle = true;

            if (httpReturnCode == HttpReturnCode.STATUS_OK) {

                if (myEmailListForCycle == null || myEmailListForCycle.getEmailList() == null
                        || myEmailListForCycle.getEmailList().size() <= 0) {
                    showEmptyState();
                    return;
                }

                // The merge is skipped while a post is in flight or within 5 s after one. The
                // poll's rows are kept in myEmailListForCycle either way.
                if (sendState == CAN_SEND && isSendDelay) {
                    cycleUiResponse();
                }

            } else if (httpReturnCode == HttpReturnCode.STATUS_OK_NOMORE_ITEM) {

                showEmptyState();
            }
        }

        if (tag.equalsIgnoreCase(POST_EMAIL_CONTENT)) {

            // A posted message counts as success here; failures come through onRefreshUiError.
            postEmailReponse(true);
            updateCallerData();
        }

        if (tag.equalsIgnoreCase(POST_DEL_EMAIL)) {
            boolean isUpdate = true;

            // Rows are scanned from the bottom. isUpdate stays true only if no server row lies
            // below the deleted one. For example, in [A, B, C], deleting C keeps it true, while
            // deleting B meets C first and clears it. So the caller is told only when the newest
            // server message changed. A missing parse result leaves it true.
            if (delEmailRet != null) {
                for (int i = adapter.getCount() - 1; i >= 0; i--) {
                    if (adapter.getItem(i).getMailid().equals(delEmailRet.getId())) {

                        adapter.remove(adapter.getItem(i));
                        adapter.notifyDataSetChanged();
                        setListviewSelection(listPosition);

                        if (adapter.getCount() == 0) {
                            showEmptyState();
                        }

                        for (int j = 0; j < myEmailListForCache.getEmailList().size(); j++) {
                            if (myEmailListForCache.getEmailList().get(j).getMailid().equals(delEmailRet.getId())) {
                                myEmailListForCache.getEmailList().remove(j);
                            }
                        }
                        writeListToFile(myEmailListForCache);
                        break;
                    } else {
                        if (!adapter.getItem(i).getMailid().equals("")) {
                            isUpdate = false;
                        }
                    }
                }
            }

            if (isUpdate) {
                updateCallerData();
            }
        }
    }

    /**
     * Merges a poll of the newest rows into the adapter. It looks for the newest poll row whose
     * mail id matches one of the adapter's last 20 rows. When one matches, server rows after it
     * are removed and the poll rows are merged from the newest down. When none match, the thread
     * is rebuilt from the poll alone.
     */
    private void cycleUiResponse() {

        if (isHasPause > 0) {
            return;
        }
        boolean hasEqual = false;
        int aindex = 0;
        for (int i = myEmailListForCycle.getEmailList().size() - 1; i >= 0; i--) {

            int min = Math.max(0, adapter.getCount() - 20);

            for (int j = adapter.getCount() - 1; j >= min; j--) {

                if (myEmailListForCycle.getEmailList().get(i).getMailid().equals(adapter.getItem(j).getMailid())) {
                    hasEqual = true;
                    aindex = j;
                    break;
                }
            }
            if (hasEqual) {
                break;
            }
        }

        boolean isUpdateUi = false;
        boolean isGotoBottom = false;

        // For example, with adapter rows m1(100), m2(200), m3(300) and poll rows m2(200), m4(250),
        // m2 matches at index 1, so m3 is dropped. m4 is newer than m2 and is inserted after it,
        // and m2 then matches, giving m1, m2, m4. Local rows, which have an empty mail id, are
        // never removed and are skipped by the cursor.
        if (hasEqual) {

            for (int i = adapter.getCount() - 1; i > aindex; i--) {

                if (!adapter.getItem(i).getMailid().equals("")) {
                    adapter.remove(adapter.getItem(i));
                    isGotoBottom = true;
                    updateCallerData();
                    isUpdateUi = true;
                }
            }
            int cursor = adapter.getCount() - 1;
            boolean keepCursor = false;

            for (int j = myEmailListForCycle.getEmailList().size() - 1; j >= 0; j--) {

                if (cursor < 0) {

                    adapter.insert(myEmailListForCycle.getEmailList().get(j), 0);
                    isUpdateUi = true;
                } else {
                    // Steps over local-only rows, which sit among server rows without a mail id or
                    // a server time to compare.
                    while (adapter.getItem(cursor).getMailid().equals("")) {
                        cursor--;
                        if (cursor < 0) {
                            break;
                        }
                    }

                    if (cursor >= 0) {

                        if (adapter.getItem(cursor).getMailid().equals(myEmailListForCycle.getEmailList().get(j).getMailid())) {

                            cursor--;

                            if (j == 0) {
                                keepCursor = true;
                            }
                        } else {
                            // Creation times are parsed as longs. When the poll row is older,
                            // server rows newer than it are removed until the times meet, since
                            // the poll shows they no longer exist.
                            long ctN = Long.parseLong(myEmailListForCycle.getEmailList().get(j).getCt());
                            long ctO = Long.parseLong(adapter.getItem(cursor).getCt());
                            if (ctN <= ctO) {
                                while (ctN < ctO) {

                                    if (!adapter.getItem(cursor).getMailid().equals("")) {
                                        adapter.remove(adapter.getItem(cursor));
                                        if (j == myEmailListForCycle.getEmailList().size() - 1) {
                                            updateCallerData();
                                        }
                                        isUpdateUi = true;
                                    }

                                    cursor--;
                                    if (cursor < 0) {
                                        break;
                                    }
                                    ctO = Long.parseLong(adapter.getItem(cursor).getCt());
                                }

                                if (cursor >= 0) {
                                    if (ctO == ctN) {
                                        cursor--;
                                        if (j == 0) {
                                            keepCursor = true;
                                        }
                                    } else {

                                        adapter.insert(myEmailListForCycle.getEmailList().get(j), cursor + 1);

                                        if (j == myEmailListForCycle.getEmailList().size() - 1) {
                                            updateCallerData();
                                            isGotoBottom = true;
                                        }
                                        isUpdateUi = true;
                                        if (j == 0) {
                                            keepCursor = false;
                                        }
                                    }
                                }
                            } else {

                                // The poll row is newer than the row at the cursor, so it goes
                                // right after it. The cursor is not moved, so older poll rows are
                                // compared with the same row.
                                adapter.insert(myEmailListForCycle.getEmailList().get(j), cursor + 1);
                                isUpdateUi = true;
                                if (j == 0) {
                                    keepCursor = false;
                                }

                                if (j == myEmailListForCycle.getEmailList().size() - 1) {
                                    updateCallerData();
                                    isGotoBottom = true;
                                }
                            }

                        }

                    }
                }
            }

            if (isUpdateUi) {
                adapter.notifyDataSetChanged();

                if (isGotoBottom) {

                    setListviewSelectionNew(adapter.getCount());
                }

                // The rewritten cache starts where the oldest poll row sits, or one row earlier
                // when that row matched. In the example above, start is 0 and the cache holds all
                // three rows.
                int start = (keepCursor ? cursor : (cursor + 1));
                if (start < 0) {
                    start = 0;
                }

                myEmailListForCache.getEmailList().clear();
                for (int i = start; i < adapter.getCount(); i++) {
                    myEmailListForCache.getEmailList().add(adapter.getItem(i));
                }
                writeListToFile(myEmailListForCache);
            }
        } else {

            // No overlap with recent rows: the poll becomes the whole thread. Local-only rows are
            // collected first and added back at the end, and the cache is rebuilt from the new
            // list.
            moveData(myEmailListForCycle, myEmailList);
            ArrayList<NewEmail> localRows = new ArrayList<NewEmail>();
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i).getMailid().equals("")) {
                    localRows.add(adapter.getItem(i));
                }
            }
            resetDataForAdapter(myEmailList.getEmailList());
            for (int i = 0; i < localRows.size(); i++) {
                adapter.add(localRows.get(i));
            }
            adapter.notifyDataSetChanged();
            setListviewSelection(adapter.getCount());
            synCache();
            writeListToFile(myEmailListForCache);

            listview.setPadding(0, 0, 0, 0);
            headView.setVisibility(View.VISIBLE);

            updateCallerData();
        }
        showListState();
    }

    /**
     * Same merge as cycleUiResponse, but against the whole cached list instead of the adapter's
     * last 20 rows. The merged tail then replaces both the response list and the adapter. When
     * nothing overlaps, the response fills an empty adapter or is prepended to the rows shown.
     */
    private void getNewListResponse(NewEmailList newList) {

        if (isHasPause > 0) {
            return;
        }

        boolean hasEqual = false;
        int aindex = 0;
        // Reloads the cache from the file if the in-memory cache is empty, so the merge has
        // history to compare against.
        checkCacheList();

        for (int i = newList.getEmailList().size() - 1; i >= 0; i--) {

            for (int j = myEmailListForCache.getEmailList().size() - 1; j >= 0; j--) {

                if (newList.getEmailList().get(i).getMailid().equals(myEmailListForCache.getEmailList().get(j).getMailid())) {
                    hasEqual = true;
                    aindex = j;
                    break;
                }
            }
            if (hasEqual) {
                break;
            }
        }

        if (hasEqual) {
            for (int i = myEmailListForCache.getEmailList().size() - 1; i > aindex; i--) {
                if (!myEmailListForCache.getEmailList().get(i).getMailid().equals("")) {

                    myEmailListForCache.getEmailList().remove(i);
                    // With isNewEmail set, this merge does not call updateCallerData.
                    if (!isNewEmail) {
                        updateCallerData();
                    }

                }
            }
            int cursor = myEmailListForCache.getEmailList().size() - 1;
            boolean keepCursor = false;

            for (int j = newList.getEmailList().size() - 1; j >= 0; j--) {

                if (cursor < 0) {
                    myEmailListForCache.getEmailList().add(0, newList.getEmailList().get(j));

                } else {
                    while (myEmailListForCache.getEmailList().get(cursor).getMailid().equals("")) {
                        cursor--;
                        if (cursor < 0) {
                            break;
                        }
                    }

                    if (cursor >= 0) {

                        if (myEmailListForCache.getEmailList().get(cursor).getMailid().equals(newList.getEmailList().get(j).getMailid())) {
                            cursor--;

                            if (j == 0) {
                                keepCursor = true;
                            }
                        } else {
                            // Creation times are parsed as longs, as in cycleUiResponse. Cached
                            // server rows newer than an older response row are dropped.
                            long ctN = Long.parseLong(newList.getEmailList().get(j).getCt());
                            long ctO = Long.parseLong(myEmailListForCache.getEmailList().get(cursor).getCt());
                            if (ctN <= ctO) {
                                while (ctN < ctO) {

                                    SLog.v("KCSTEST", "old删除过时数据：" + myEmailListForCache.getEmailList().get(cursor).getContent());
                                    SLog.v("KCSTEST", "old删除过时数据：" + myEmailListForCache.getEmailList().get(cursor).getSendstate());

                                    if (!myEmailListForCache.getEmailList().get(cursor).getMailid().equals("")) {
                                        SLog.v("KCSTEST", "new删除过时数据：" + myEmailListForCache.getEmailList().get(cursor).getContent());
                                        SLog.v("KCSTEST", "new删除过时数据：" + myEmailListForCache.getEmailList().get(cursor).getSendstate());

                                        myEmailListForCache.getEmailList().remove(cursor);

                                        if (j == newList.getEmailList().size() - 1) {

                                            if (!isNewEmail) {
                                                updateCallerData();
                                            }
                                        }
                                    }

                                    cursor--;
                                    if (cursor < 0) {
                                        break;
                                    }
                                    ctO = Long.parseLong(myEmailListForCache.getEmailList().get(cursor).getCt());
                                }

                                if (cursor >= 0) {
                                    if (ctO == ctN) {
                                        cursor--;
                                        if (j == 0) {
                                            keepCursor = true;
                                        }
                                    } else {
                                        myEmailListForCache.getEmailList().add(cursor + 1, newList.getEmailList().get(j));

                                        if (j == newList.getEmailList().size() - 1) {
                                            if (!isNewEmail) {
                                                updateCallerData();
                                            }
                                        }

                                        if (j == 0) {
                                            keepCursor = false;
                                        }
                                    }
                                }
                            } else {

                                myEmailListForCache.getEmailList().add(cursor + 1, newList.getEmailList().get(j));

                                if (j == 0) {
                                    keepCursor = false;
                                }

                                if (j == newList.getEmailList().size() - 1) {

                                    if (!isNewEmail) {
                                        updateCallerData();
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The shown list starts at the oldest response row, or one row earlier when that row
            // matched a cached one. Older cached rows stay in the file but are not displayed.
            int start = (keepCursor ? cursor : (cursor + 1));
            if (start < 0) {
                start = 0;
            }

            SLog.v("KCSTEST", "即将从ui更新缓存中的数据，开始的索引为：" + start);
            newList.getEmailList().clear();
            for (int i = start; i < myEmailListForCache.getEmailList().size(); i++) {
                newList.getEmailList().add(myEmailListForCache.getEmailList().get(i));
            }
            myEmailList = newList;
            resetDataForAdapter(myEmailList.getEmailList());
            // Sets the get-new flag on Application's email-user click object after the thread is
            // refreshed from the network.
            Application.getInstance().getEmailUserClick().setGetNew(true);
            showListState();
            setListviewSelection(adapter.getCount());
            writeListToFile(myEmailListForCache);

            listview.setPadding(0, 0, 0, 0);
            headView.setVisibility(View.VISIBLE);

        } else {
            SLog.v("KCSTEST", "初始加载彻底更换ui及缓存");

            myEmailList = newList;
            if (adapter.getCount() == 0) {
                resetDataForAdapter(myEmailList.getEmailList());
            } else {
                addDataForAdapter(myEmailList.getEmailList());
            }

            Application.getInstance().getEmailUserClick().setGetNew(true);

            showListState();
            setListviewSelection(adapter.getCount());
            synCache();
            writeListToFile(myEmailListForCache);

            listview.setPadding(0, 0, 0, 0);
            headView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returning true marks the error as handled here. Poll errors are silent except for re-arming
     * isCycle, list errors while paused are dropped, and a failed post marks its message failed.
     */
    @Override
    public boolean onRefreshUiError(String tag, int httpReturnCode, String msg) {

        boolean isHandled = false;

        if (tag.equalsIgnoreCase(GET_TALK_LIST_NEW)) {

            if (isHasPause > 0) {
                return true;
            }

            // The error view appears only when nothing at all can be shown. Otherwise the existing
            // list stays visible.
            if (myEmailList == null || myEmailList.getEmailList() == null || myEmailList.getEmailList().size() == 0) {

                if (adapter.getCount() == 0) {
                    showErrorState();
                }
            } else {

                showListState();
            }
        } else if (tag.equalsIgnoreCase(GET_TALK_LIST_MORE)) {

            if (isHasPause > 0) {
                return true;
            }

            if (myEmailList == null || myEmailList.getEmailList() == null || myEmailList.getEmailList().size() == 0) {

                if (adapter.getCount() == 0) {
                    showErrorState();
                }
            } else {

                showListState();
            }

            showLoadMore();
        } else if (tag.equalsIgnoreCase(GET_TALK_LIST_NEW_TEN)) {

            isCycle = true;
            isHandled = true;
        } else if (tag.equalsIgnoreCase(POST_EMAIL_CONTENT)) {

            postEmailReponse(false);
        }
        return isHandled;
    }

    /**
     * Fills the fields that onRefreshUi reads for the same tag. List responses with no rows leave
     * the current list untouched.
     */
    @Override
    public void parseResult(String json, String tag) throws Exception {

        if (tag.equalsIgnoreCase(GET_TALK_LIST_NEW) || tag.equalsIgnoreCase(GET_TALK_LIST_MORE)) {

            if (isHasPause > 0) {
                return;
            }

            NewEmailList temp = JsonParser.parseEmailTalkList(json);
            if (temp != null && temp.getEmailList() != null && temp.getEmailList().size() > 0) {

                // The stored page is the previous page plus one, so it always names the next page
                // to request. For example, NEW sets page 1 before the request, this stores 2, and
                // the following MORE request stores 3.
                long page = Long.parseLong(myEmailList.getPage()) + 1;
                myEmailList = temp;
                myEmailList.setPage(page + "");

                // When a MORE response leaves the page at 2, the cache is rebuilt from this page
                // and written out.
                if (tag.equalsIgnoreCase(GET_TALK_LIST_MORE)) {
                    if (page == 2) {
                        synCache();
                        writeListToFile(myEmailListForCache);
                    }
                }
            }
        }

        if (tag.equalsIgnoreCase(GET_TALK_LIST_NEW_TEN)) {

            NewEmailList temp = JsonParser.parseEmailTalkList(json);
            if (temp != null && temp.getEmailList() != null && temp.getEmailList().size() > 0) {

                long page = Long.parseLong(myEmailListForCycle.getPage()) + 1;
                myEmailListForCycle = temp;
                myEmailListForCycle.setPage(page + "");
            }
        }

        if (tag.equalsIgnoreCase(POST_EMAIL_CONTENT)) {

            // A parsed post result is marked posted (0) and copied into the singleton's email,
            // keeping its local id. It also updates the queue head when the text matches, so the
            // queued copy carries the server mail id.
            NewEmail email = JsonParser.parseNewEmail(json);
            if (email != null) {

                email.setSendstate(0);
                moveDataForSend(email, EmailSendingBack.getInstance().getSendingEmail());
            }

            NewEmail firstEmail = sendQueue.peek();
            if (email != null && firstEmail != null && email.getContent().equals(firstEmail.getContent())) {
                moveDataForSend(email, firstEmail);
            }
        }

        if (tag.equals(POST_DEL_EMAIL)) {

            // Holds the id of the deleted mail, which onRefreshUi looks up in the adapter.
            delEmailRet = JsonParser.parseDelReturn(json);
        }

    }

    /**
     * The menu key is consumed with no action. While the emoji panel is open, any other key,
     * including back, closes it instead of its default action.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = true;

        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // the menu key is consumed here
        } else if (expressState == EXPRESS) {

            noKeyAndExpress();
        } else {

            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * Keeps only the run of local-only rows at the end of the cache and puts the current list's
     * rows before them. For example, cache s1, s2, L1, L2 with list n1..n10 becomes n1..n10, L1,
     * L2. A local row earlier in the cache is removed with the server rows.
     */
    private void synCache() {

        myEmailListForCache.setCount(myEmailList.getCount());
        myEmailListForCache.setPage(myEmailList.getPage());

        int i = myEmailListForCache.getEmailList().size() - 1;
        while (i >= 0 && myEmailListForCache.getEmailList().get(i).getMailid().equals("")) {
            i--;
        }
        while (i >= 0) {
            myEmailListForCache.getEmailList().remove(i);
            i--;
        }

        myEmailListForCache.getEmailList().addAll(0, myEmailList.getEmailList());
    }

    /**
     * Applies a post result. It marks the row failed if needed, updates the adapter row by local
     * id, moves the message to the end of the cache and writes the file. It then unblocks sending,
     * removes the finished head from the queue, posts the next message and schedules the 5-second
     * delay before polls merge again.
     */
    private void postEmailReponse(boolean isReturnOk) {

        final NewEmail returnEmail = EmailSendingBack.getInstance().getSendingEmail();

        if (returnEmail == null) {
            return;
        }

        if (!isReturnOk) {
            returnEmail.setSendstate(2);
        }

        for (int i = adapter.getCount() - 1; i >= 0; i--) {
            if (adapter.getItem(i).getLocalId().equals(returnEmail.getLocalId())) {

                moveDataForSend(returnEmail, adapter.getItem(i));
                if (!isReturnOk) {
                    adapter.getItem(i).setSendstate(2);
                }
                adapter.notifyDataSetChanged();
                break;
            }
        }

        boolean isUpdate = false;
        checkCacheList();
        for (int i = myEmailListForCache.getEmailList().size() - 1; i >= 0; i--) {
            if (myEmailListForCache.getEmailList().get(i).getLocalId().equals(returnEmail.getLocalId())) {

                isUpdate = true;
                myEmailListForCache.getEmailList().remove(i);
                myEmailListForCache.getEmailList().add(returnEmail);
                break;
            }
        }

        if (!isUpdate) {
            myEmailListForCache.getEmailList().add(returnEmail);
        }
        writeListToFile(myEmailListForCache);

        sendState = CAN_SEND;
        EmailSendingBack.getInstance().setSendingEmail(returnEmail);

        // When paused, the result is broadcast so a resumed instance showing this thread can
        // update its row through refreshSending.
        if (isHasPause > 0) {

            sendBroadcast(isReturnOk);
        }

        if (sendQueue.peek() != null && sendQueue.peek().getLocalId().equals(returnEmail.getLocalId())) {
            sendQueue.poll();
        }
        startSendEmailRequest();
        handler.sendEmptyMessageDelayed(SEND_SUCCESS_DELAY, SEND_SUCCESS_DELAY_5);
    }

    /**
     * Only an empty in-memory cache is reloaded. The loaded object replaces the cache list
     * entirely.
     */
    private void checkCacheList() {
        if (myEmailListForCache.getEmailList().size() < 1) {
            Object object = FileUtil.readSerObjectFromFile("/data/data/com.galnorel.twisohu/files/" + sender.getId() + "EA.data");
            if (object instanceof NewEmailList) {

                myEmailListForCache = (NewEmailList) object;
            }
        }
    }

    /**
     * Broadcast action and extra must match what EmailSendReceiver reads.
     */
    private void sendBroadcast(boolean isReturnOk) {
        Intent intent = new Intent();
        intent.setAction("com.galnorel.twisohu.emailsend");
        intent.putExtra("emailSendResult", isReturnOk);
        sendBroadcast(intent);
    }

    /**
     * The local id is the current user's id, an underscore and the current time in milliseconds.
     * It identifies the row until and after the server assigns a mail id.
     */
    private NewEmail createLocalEmail(int state) {

        NewEmail email = new NewEmail();
        email.setLocalId(myUserId + "_" + System.currentTimeMillis());
        email.setSender(UserObservable.getInstance().getData());
        email.setReceiver(sender);
        email.setContent(edittext.getText().toString());
        email.setCt(String.valueOf(System.currentTimeMillis()));
        email.setSendstate(state);

        return email;
    }

    /**
     * The file write runs as a task through TaskManager, off the calling code path.
     */
    private void writeListToFile(final NewEmailList list) {

        TaskManager.startRunnableRequest(new Runnable() {

            @Override
            public void run() {
                FileUtil.saveSerObjectToFile(list, "/data/data/com.galnorel.twisohu/files/" + sender.getId() + "EA.data");
            }
        });
    }

    /**
     * Collects every match of TFormat.matchURL in order; the list is empty when the text has no
     * URL.
     */
    private List<String> getUrls(String src) {

        List<String> ret = new ArrayList<String>();
        Matcher matcher = TFormat.matchURL(src);
        while (matcher.find()) {
            ret.add(matcher.group());
        }
        return ret;
    }

    /**
     * Saves unsent work into the cache before pausing. Queued messages to this user stay SENDING
     * only if they are the one in flight, and the rest become failed. Each is updated in place or
     * appended, then moved to the end of the cache. The queue is then emptied and sending
     * unblocked.
     */
    private void saveSendingAndEdit() {

        if (isHasPause == 2) {
            return;
        }

        boolean isUpdate = false;
        synchronized (sendQueue) {
            for (int i = 0; i < sendQueue.size(); i++) {

                NewEmail returnEmail = sendQueue.get(i);
                if (returnEmail.getReceiver().getId().equals(sender.getId())) {

                    NewEmail sendingEmail = EmailSendingBack.getInstance().getSendingEmail();
                    if (returnEmail.getSendstate() == SENDING && returnEmail.getLocalId().equals(sendingEmail.getLocalId())) {
                        // still in flight, keep its state
                    } else if (returnEmail.getSendstate() == SENDING) {
                        returnEmail.setSendstate(2);
                    }

                    isUpdate = false;
                    for (int j = myEmailListForCache.getEmailList().size() - 1; j >= 0; j--) {
                        if (myEmailListForCache.getEmailList().get(j).getLocalId().equals(returnEmail.getLocalId())) {
                            isUpdate = true;

                            moveDataForSend(returnEmail, myEmailListForCache.getEmailList().get(j));
                            NewEmail temp = myEmailListForCache.getEmailList().get(j);
                            myEmailListForCache.getEmailList().remove(j);
                            myEmailListForCache.getEmailList().add(temp);
                            break;
                        }
                    }
                    if (!isUpdate) {
                        myEmailListForCache.getEmailList().add(returnEmail);
                    }
                }
            }

            sendQueue.clear();
            sendState = CAN_SEND;
        }

        // The current input, even if empty, is saved as the draft: the last state-3 entry is
        // overwritten or a new one is appended. initData and resetDataForAdapter put it back into
        // the input box.
        NewEmail email = createLocalEmail(3);
        isUpdate = false;
        for (int j = myEmailListForCache.getEmailList().size() - 1; j >= 0; j--) {
            if (myEmailListForCache.getEmailList().get(j).getSendstate() == 3) {

                isUpdate = true;
                moveDataForSend(email, myEmailListForCache.getEmailList().get(j));
                break;
            }
        }

        if (!isUpdate) {
            myEmailListForCache.getEmailList().add(email);
        }

        writeListToFile(myEmailListForCache);
    }

    /**
     * Inserts the trimmed tag at the cursor and places the cursor after it. For example, text ab
     * with the cursor at 1 and tag [x] gives a[x]b with the cursor at 4.
     */
    @Override
    public void onEmotionClick(String emoTag, EditText et_content) {

        String text = "";
        int selection = et_content.getSelectionEnd();
        text = et_content.getText().toString();
        String str4Location = text.substring(0, selection)
                + emoTag.trim();
        String finalString = str4Location + text.substring(selection);
        et_content.setText(finalString);
        et_content.setSelection(str4Location.length());
        text2TextWithEmotion(et_content.getText().toString(), et_content);
    }

    private UserIconView headerIcon;

    private TextView headerName;

    private FrameLayout listFrame;

    private LinearLayout headerLinear;

    /**
     * The toggle icon follows expressState and the input background follows focus, so the theme
     * matches the current panel state.
     */
    @Override
    public void applyTheme() {

        themeSettingsHelper.setViewBackgroud(EmailTalkActivity.this, headerLinear,
                R.drawable.emailtalk_top);
        themeSettingsHelper.setTextViewColor(EmailTalkActivity.this, headerName,
                R.color.emailtalk_blue_text);
        themeSettingsHelper.setViewBackgroudColor(EmailTalkActivity.this, listFrame,
                R.color.color_email_talk_listbg);

        themeSettingsHelper.setTextViewColor(EmailTalkActivity.this, emptyText, R.color.color_list_empty_notice);
        themeSettingsHelper.setTextViewColor(EmailTalkActivity.this, loadText, R.color.color_list_empty_notice);
        themeSettingsHelper.setTextViewColor(EmailTalkActivity.this, errorText, R.color.color_list_empty_notice);

        themeSettingsHelper.setTextViewColor(EmailTalkActivity.this, errorButton, R.color.color_list_error_btn);
        themeSettingsHelper.setViewBackgroud(EmailTalkActivity.this, errorButton,
                R.drawable.btn_version_upgrade_bg);

        themeSettingsHelper.setViewBackgroud(EmailTalkActivity.this, sendbarLinear,
                R.drawable.drawable_emailtalk_bottom_bg);

        themeSettingsHelper.setViewBackgroud(EmailTalkActivity.this, keyLinear,
                R.drawable.emailtalk_send_img_bg);

        themeSettingsHelper.setViewBackgroud(EmailTalkActivity.this, sendLinear,
                R.drawable.emailtalk_send_img_bg);

        if (expressState == EXPRESS) {
            themeSettingsHelper.setImageViewSrc(EmailTalkActivity.this, expressImg,
                    R.drawable.emailtalk_keyboard);
        } else {

            themeSettingsHelper.setImageViewSrc(EmailTalkActivity.this, expressImg,
                    R.drawable.emailtalk_express);
        }

        themeSettingsHelper.setViewBackgroud(EmailTalkActivity.this, sendText,
                R.drawable.emailtalk_send);

        if (isFocusEdit) {
            themeSettingsHelper.setViewBackgroud(EmailTalkActivity.this, edittext,
                    R.drawable.login_input_press);
        } else {
            themeSettingsHelper.setViewBackgroud(EmailTalkActivity.this, edittext,
                    R.drawable.login_input_normal);
        }

        themeSettingsHelper.setTextViewColor(EmailTalkActivity.this, edittext,
                R.color.draft_box_empty_color);

        themeSettingsHelper.setViewBackgroud(EmailTalkActivity.this, headLinear,
                R.drawable.emailtalk_load_bg);
        themeSettingsHelper.setImageViewSrc(EmailTalkActivity.this, headViewImg,
                R.drawable.emailtalk_load);

        themeSettingsHelper.setTextViewColor(EmailTalkActivity.this, headViewText,
                R.color.color_emailtalk_head_btn);

    }

    /**
     * Clears the lists and the adapter, detaches the adapter, and removes pending polls and send
     * delays so they don't fire after destruction.
     */
    @Override
    protected void onDestroy() {
        if (myEmailList != null && myEmailList.getEmailList() != null) {
            myEmailList.getEmailList().clear();
        }
        if (myEmailListForCache != null && myEmailListForCache.getEmailList() != null) {
            myEmailListForCache.getEmailList().clear();
        }
        if (myEmailListForCycle != null && myEmailListForCycle.getEmailList() != null) {
            myEmailListForCycle.getEmailList().clear();
        }
        if (adapter != null) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
        if (listview != null) {
            listview.setAdapter(null);
        }
        if (handler != null) {
            handler.removeMessages(CYCLE_GET_NEW_EMAIL);
            handler.removeMessages(SEND_SUCCESS_DELAY);
        }

        super.onDestroy();
    }

    /**
     * The receiver is registered on the activity, so the context it receives is this activity and
     * the cast holds.
     */
    public class EmailSendReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.galnorel.twisohu.emailsend")) {

                boolean isOk = intent.getBooleanExtra("emailSendResult", false);
                ((EmailTalkActivity) context).refreshSending(isOk);
            }
        }
    }

    /**
     * Ignores results for other conversations. It copies the singleton's state into the matching
     * row. If that row is no longer SENDING or isn't shown, it unblocks sending, removes the head
     * from the queue if it is this message, posts the next one and schedules the merge delay.
     */
    public void refreshSending(boolean isReturnOk) {

        NewEmail sending = EmailSendingBack.getInstance().getSendingEmail();
        if (sending == null || !sending.getReceiver().getId().equals(sender.getId())) {
            return;
        }
        boolean isSending = false;

        for (int i = adapter.getCount() - 1; i >= 0; i--) {
            if (adapter.getItem(i).getLocalId().equals(sending.getLocalId())) {

                moveDataForSend(sending, adapter.getItem(i));
                adapter.notifyDataSetChanged();

                if (adapter.getItem(i).getSendstate() == SENDING) {
                    isSending = true;
                }
                break;
            }
        }
        if (!isSending) {
            sendState = CAN_SEND;

            if (sendQueue.peek() != null && sendQueue.peek().getLocalId().equals(sending.getLocalId())) {
                sendQueue.poll();
            }
            startSendEmailRequest();
            handler.sendEmptyMessageDelayed(SEND_SUCCESS_DELAY, SEND_SUCCESS_DELAY_5);
        }

    }
}
