/*
 * Lets the user pick users, either to mention them with @ or to open a private-message
 * conversation, from a list that WriteAtData loads and reports back through a listener.
 * initActivity builds the loader, the views and then the listeners; a one-shot layout callback
 * measures the fast-index column and only then requests INIT_DATA, whose result fills the main
 * list and the letter index beside it. Typing in the search box swaps the list for WriteAtData's
 * search results, and an empty box restores atData. Picks build up in atList; the OK button turns
 * them into an "@nick" string that is returned as the activity result. A floating letter overlay,
 * added directly to the window, shows the section being touched and is hidden through mHandler.
 */
package com.galnorel.twisohu.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.model.WriteAtData;
import com.galnorel.twisohu.model.WriteAtData.DataType;
import com.galnorel.twisohu.model.WriteAtData.PageType;
import com.galnorel.twisohu.model.pojo.At;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.pattern.observable.SettingObservable;
import com.galnorel.twisohu.ui.adpter.AtListAdapter;
import com.galnorel.twisohu.ui.adpter.AtListAdapter.ViewHolder;
import com.galnorel.twisohu.ui.view.AtListView;
import com.galnorel.twisohu.ui.view.PullToRefreshFrameLayout;
import com.galnorel.twisohu.ui.view.PullToRefreshListView;
import com.galnorel.twisohu.ui.view.PullToRefreshListView.OnRefreshListener;
import com.galnorel.twisohu.utils.MobileUtil;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.SToast;

import java.util.ArrayList;

public class AtViewActivity extends BaseActivity {

    /**
     * Values of the "activityProperty" intent extra that select the page mode; mWriteAtData is
     * created only for AT_PROPERTY and PRIVATE_EMAIL_PROPERTY.
     */
    public static final int AT_PROPERTY = 0;
    public static final int TOPIC_PROPERTY = 1;
    public static final int PRIVATE_EMAIL_PROPERTY = 2;
    /**
     * Message code and delay in milliseconds for hiding the floating letter after the finger
     * leaves the fast index.
     */
    private static final int HIDE_DIALOGTEXT = 0;
    private static final int HIDE_DIALOGTEXT_DELAY = 500;
    /**
     * Request code used when AtNetResultActivity is started for a network user search.
     */
    private static final int REQUEST_SEARCH_DATA = 100;
    /**
     * True while the search box holds text; it changes what list-item clicks and the OK button do.
     */
    private boolean isSearching = false;
    /**
     * When false, the next text change skips the scroll to the top and sets this back to true;
     * onSearchViewItemClick uses this so that clearing the box keeps the list on the user just
     * picked.
     */
    private boolean isGotoIndex0 = true;
    private EditText search;
    private ImageView searchDel;
    private ImageView searchLogo;
    private Button searchOk;
    private PullToRefreshFrameLayout listLayout;
    private PullToRefreshListView listView;
    private int activityProperty;
    private AtListAdapter listAdapter;
    private LinearLayout wholeLinear;
    private RelativeLayout headerRelative;
    private WriteAtData mWriteAtData;
    /**
     * Full list shown when not searching; each successful load replaces it with the list
     * WriteAtData delivered, by reference.
     */
    private ArrayList<At> atData = new ArrayList<At>();
    /**
     * Users the user has checked, in the order they were picked; the OK button builds the result
     * string from this list and saves it as recent data.
     */
    private ArrayList<At> atList = new ArrayList<At>();

    private WindowManager mWindowManager;
    private TextView mDialogText;

    /**
     * Section labels from the last load, kept so onConfigurationChanged can resize the index rows.
     */
    private String mIndex[];

    private AtListView fastList;
    /**
     * Fast-index geometry in pixels: total column height, per-row height and width, text size, and
     * the leftover height (height modulo section count) that FastAdapter spreads as extra pixels.
     */
    private int fastIndexHeight;
    private int fastIndexItemHeight;
    private int fastIndexItemWidth;
    private float fasttIndexTextSize;
    private int fastIndexRemainder;

    private FastAdapter fastIndexAdapter;

    /**
     * Kind of the previous load, used to spot the switch from recent-only data (INIT_DATA_PART) to
     * the full list (INIT_DATA).
     */
    private WriteAtData.DataType dataType;

    /**
     * Order matters: initManager creates mWriteAtData before initListeners registers on it, and
     * initViews installs the layout callback that later calls getData.
     */
    @Override
    protected void initActivity(Bundle savedInstanceState) {

        setContentView(R.layout.at_view_layout);
        SLog.v("sohu_activity_log", SLog.getTraceInfo());
        // A missing extra falls back to the @ page.
        activityProperty = getIntent().getIntExtra("activityProperty", AT_PROPERTY);

        initManager();

        initViews();

        initListeners();
    }

    private void initManager() {

        // Kept for adding and removing the floating letter overlay window.
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (activityProperty == AT_PROPERTY) {

            mWriteAtData = new WriteAtData(PageType.PAGE_AT);
        } else if (activityProperty == PRIVATE_EMAIL_PROPERTY) {

            mWriteAtData = new WriteAtData(PageType.PAGE_EMAIL);

        }
    }

    private void initViews() {
        searchLogo = (ImageView) findViewById(R.id.iv_search_logo);
        search = (EditText) findViewById(R.id.et_search_content);
        searchOk = (Button) findViewById(R.id.bt_search_ok);
        searchDel = (ImageView) findViewById(R.id.iv_search_del);
        if (activityProperty == PRIVATE_EMAIL_PROPERTY) {
            searchOk.setVisibility(View.GONE);
        }
        wholeLinear = (LinearLayout) findViewById(R.id.linearlayout_atview_layout_whole);
        headerRelative = (RelativeLayout) findViewById(R.id.relativelayout_atview_layout_header);
        listLayout = (PullToRefreshFrameLayout) findViewById(R.id.lv_at_content);
        listView = listLayout.getPullToRefreshListView();
        listAdapter = new AtListAdapter(this, listView);
        // Automatic refresh is turned off; every batch of add or clear calls below ends with an
        // explicit notifyDataSetChanged.
        listAdapter.setNotifyOnChange(false);
        listView.setAdapter(listAdapter);

        listLayout.showEmptyByMsg("");

        fastList = (AtListView) findViewById(R.id.lv_at_fastindex);
        // A colour value of 0 is fully transparent, so touched index rows show no selector
        // highlight.
        fastList.setSelector(new ColorDrawable(0));

        // Data is requested only after this callback has measured the column, because onRecvOK
        // divides the measured height by the section count.
        getFaseListProperty();

        // Inflated without a parent because it is added to the WindowManager as its own window
        // instead of to the layout.
        mDialogText = (TextView) ((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.list_position, null);
        mDialogText.setVisibility(View.GONE);

        // Posted so the window is added after initialization returns rather than during it.
        mHandler.post(initDialogTextRunnable);
    }

    private void initListeners() {
        mWriteAtData.setOnRecvListener(new WriteAtData.OnWriteAtDataListener() {
            @Override
            public void onRecvOK(DataType type, ArrayList<At> userAtList, String[] index) {
                mIndex = index;
                if (listAdapter != null) {
                    listAdapter.clear();
                }

                // Going from recent-only to the full list keeps the current picks: each user in
                // atList is found in the new list and both its first and last occurrence are
                // marked checked, so a user listed twice shows as checked in both places.
                if (dataType != null && dataType == DataType.INIT_DATA_PART && type == DataType.INIT_DATA) {
                    // 如果上次是展示最近数据，这次进入INIT则为展示所有数据。
                    atData.clear();
                    for (At temp : atList) {
                        if (userAtList.contains(temp)) {
                            userAtList.get(userAtList.indexOf(temp)).setCheck(true);
                            userAtList.get(userAtList.lastIndexOf(temp)).setCheck(true);
                        }
                    }
                } else {
                    // Any other load discards earlier picks and ends a pull-to-refresh that may be
                    // running.
                    atData.clear();
                    atList.clear();
                    MobileUtil.hideKeyboard(AtViewActivity.this);
                    listView.onRefreshComplete(true);

                }

                dataType = type;
                if (userAtList != null && userAtList.size() > 0) {
                    // Each received user is added to the adapter in order.
                    atData = userAtList;

                    if (atData != null) {
                        for (At temp : atData) {
                            listAdapter.add(temp);
                        }
                    }
                    // Recent-only data ends with a placeholder At flagged as load-more.
                    if (type == DataType.INIT_DATA_PART) {
                        At loadMore = new At();
                        loadMore.setLoadMore(true);
                        listAdapter.add(loadMore);
                    }
                    if (listAdapter.getCount() > 0) {

                        listAdapter.notifyDataSetChanged();
                        listLayout.showState(0);
                        if (type == DataType.INIT_DATA_PART) {
                            fastList.setVisibility(View.GONE);
                        } else {
                            listAdapter.setSections(index);

                            // Example: a 700 px column with 27 sections gives 25 px rows; with a
                            // 30 px column width the text would be 22.5 px, then capped at 16 dp
                            // on screens taller than 800 px and 12 dp otherwise.
                            fastIndexItemHeight = fastIndexHeight / index.length;
                            fasttIndexTextSize = fastIndexItemHeight < fastIndexItemWidth ? fastIndexItemHeight * 0.9f
                                    : fastIndexItemWidth * 0.9f;
                            fasttIndexTextSize = Math.min(fasttIndexTextSize,
                                    MobileUtil.getScreenHeightIntPx() > 800 ? MobileUtil.dpToPx(16)
                                            : MobileUtil.dpToPx(12));
                            // For the example above the remainder is 25 px, which FastAdapter
                            // hands out one pixel per row.
                            fastIndexRemainder = fastIndexHeight % index.length;

                            fastIndexAdapter = new FastAdapter(index);
                            fastList.setAdapter(fastIndexAdapter);
                            fastList.setVisibility(View.VISIBLE);
                            // Text typed before the data arrived is applied again so the list
                            // matches the search box.
                            if (search.getText() != null && search.getText().toString().trim().length() > 0) {
                                searching(search.getText().toString());
                            }
                        }
                    } else {
                        // 显示空页面
                        listLayout.showEmptyByMsg(AtViewActivity.this.getResources().getString(R.string.at_nodata));
                    }
                } else {
                    if (type == DataType.INIT_DATA_PART) {
                        // 缓存刚开始时
                        listLayout.showState(3);
                    } else {
                        // 展示所有时
                        listLayout.showEmptyByMsg(AtViewActivity.this.getResources().getString(R.string.at_nodata));
                        fastList.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public boolean onRecvFail(DataType type, String msg) {
                listView.onRefreshComplete(true);
                listLayout.showState(2);
                fastList.setVisibility(View.GONE);
                return true;
            }

            @Override
            public void onRecvCancelled(DataType type) {
            }

        });
        // Any action other than UP maps the finger to an index row, jumps the main list to the
        // first item of that section and shows that item's first character in the overlay; UP
        // clears the pressed background and hides the overlay after HIDE_DIALOGTEXT_DELAY.
        fastList.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    fastList.setBackgroundDrawable(null);
                    mHandler.sendEmptyMessageDelayed(HIDE_DIALOGTEXT, HIDE_DIALOGTEXT_DELAY);
                } else {
                    // Converts the touch coordinates into the index row under the finger, or
                    // INVALID_POSITION between rows.
                    int point = ((ListView) v).pointToPosition((int) event.getX(), (int) event.getY());
                    if (point != AdapterView.INVALID_POSITION) {
                        int pos = listAdapter.getPositionForSection(point);
                        if (pos != -1) {
                            // The list's own position 0 is the pull-to-refresh header, so adapter
                            // index pos is list position pos + 1.
                            listView.setSelection(pos + 1);
                            // Cancels a hide that is still pending so the overlay stays up while
                            // the finger keeps moving.
                            mHandler.removeMessages(HIDE_DIALOGTEXT);
                            mDialogText.setVisibility(View.VISIBLE);
                            mDialogText.setText(((At) listAdapter.getItem(pos)).getTitleText().substring(0, 1));
                        }
                    }

                    if (themeSettingsHelper.isDefaultTheme()) {
                        fastList.setBackgroundResource(R.drawable.fast_listview_press);

                    } else {
                        fastList.setBackgroundResource(R.drawable.night_fast_listview_press);

                    }
                }
                // Returning false lets the index ListView go on handling the event itself.
                return false;
            }
        });

        listLayout.setRetryButtonClickedListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listLayout.showState(3);
                refreshData();
            }
        });
        // List position 0 is the refresh header and is ignored; every other position maps to
        // adapter index position - 1.
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (activityProperty == AT_PROPERTY) {
                    if (position == 0) {
                        return;
                    }
                    // While searching, a tap adds the chosen result through onSearchViewItemClick
                    // instead of toggling a check mark.
                    if (isSearching) {

                        MobileUtil.hideKeyboard(AtViewActivity.this);
                        At searchAt = (At) listAdapter.getItem(position - 1);
                        onSearchViewItemClick(searchAt);
                    } else {
                        onAtViewItemClick(parent, view, position);

                    }
                } else if (activityProperty == PRIVATE_EMAIL_PROPERTY) {
                    if (position == 0) {
                        return;
                    }
                    At peAt = (At) listAdapter.getItem(position - 1);
                    onPrivateEmailItemClick(peAt);
                }
            }
        });

        listView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();

            }
        });

        listView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll start, whether by drag or fling, hides the soft keyboard.
                if (scrollState != SCROLL_STATE_IDLE) {
                    MobileUtil.hideKeyboard(AtViewActivity.this);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        searchOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点确定，返回原界面
                if (!isSearching) {
                    // Example: picks with nicks a and b give "@a @b"; trim removes the trailing
                    // space, and when nothing is picked no result is set before finishing.
                    StringBuilder sb = new StringBuilder();
                    for (At at : atList) {
                        sb.append("@").append(at.getNick()).append(" ");
                        // Check flags are reset as the string is built, so these At objects are
                        // unchecked when they are saved as recent data.
                        at.setCheck(false);
                    }

                    mWriteAtData.updateRecentDataToFile(atList);

                    String s = sb.toString().trim();
                    if (s.length() > 0) {
                        SLog.d("TAG", s);
                        Intent intent = new Intent();
                        intent.putExtra("back_at_data", s);
                        AtViewActivity.this.setResult(Activity.RESULT_OK, intent);
                    }
                    clearDataWhenDestroy();
                    AtViewActivity.this.finish();
                } else {
                    MobileUtil.hideKeyboard(AtViewActivity.this);
                    At searchAt = new At();
                    searchAt.setNick(search.getText().toString());
                    searchAt.setCheck(true);
                    onSearchViewItemClick(searchAt);
                }

            }
        });

        searchDel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the TextWatcher, which leaves search mode and restores
                // the full list.
                search.setText("");
            }
        });

        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Reads the whole field, lowercased, not just the changed span passed in.
                String keyword = search.getText().toString().toLowerCase();
                // An empty box restores atData to the adapter, brings back the fast index and the
                // plain OK label.
                if (keyword.length() <= 0) {
                    isSearching = false;
                    searchLogo.setImageResource(R.drawable.square_search_icon);
                    searchDel.setVisibility(View.GONE);
                    searchOk.setText(getResources().getString(R.string.string_ok));
                    fastList.setVisibility(View.VISIBLE);

                    listAdapter.clear();
                    for (At at : atData) {
                        listAdapter.add(at);
                    }
                    listAdapter.notifyDataSetChanged();

                } else {
                    searching(keyword);
                }
                listLayout.showState(0);
                // Posting the scroll lets the adapter change take effect before the selection is
                // applied.
                if (isGotoIndex0) {
                    listView.post(new SetListViewSelect0Runnable(0));
                } else {
                    // Here the flag is always false, so this line sets it back to true; only one
                    // text change skips the scroll.
                    isGotoIndex0 = isGotoIndex0 ? false : true;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Runs once, then removes itself, so later layouts leave the measured values alone.
     */
    private void getFaseListProperty() {
        ViewTreeObserver vto = fastList.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                fastList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                Rect frame = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                int statusBarHeight = frame.top;

                // Example: a 1280 px screen with a 50 px status-bar top and 45 dp equal to 90 px
                // leaves 1140 px for the column.
                fastIndexHeight =

                MobileUtil.getScreenHeightIntPx() - statusBarHeight - MobileUtil.dpToPx(45);

                // The width is read while the column is still visible, before it is hidden until
                // data arrives.
                fastIndexItemWidth = fastList.getWidth();

                fastList.setVisibility(View.GONE);

                mWriteAtData.getData(DataType.INIT_DATA);
            }
        });
    }

    /**
     * Puts the screen in search mode and shows WriteAtData's matches for the keyword, taken from
     * atData.
     */
    private void searching(String keyword) {
        isSearching = true;
        searchLogo.setImageResource(R.drawable.ta_view_logo);
        searchDel.setVisibility(View.VISIBLE);
        ImageSpan imageSpan = new ImageSpan(this, R.drawable.bt_at_search_ok);
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.string_ok));
        // The image span covers the whole label, so the button shows the image instead of the OK
        // text.
        spannableString.setSpan(imageSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        searchOk.setText(spannableString);
        fastList.setVisibility(View.GONE);
        ArrayList<At> searchData = mWriteAtData.getSearchResult(keyword, atData);

        listAdapter.clear();
        for (At at : searchData) {
            listAdapter.add(at);
        }
        // On the @ page an At with no nick set is added at the end; onSearchViewItemClick sends an
        // At whose nick is null or blank to the network search.
        if (activityProperty == AT_PROPERTY) {
            At at = new At();

            listAdapter.add(at);
        }

        listAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK, the user returned by the network search is added the same way as a local
        // pick; otherwise the search text is cleared.
        if (requestCode == REQUEST_SEARCH_DATA) {
            if (resultCode == Activity.RESULT_OK) {
                At at = (At) data.getSerializableExtra("at_net_search_back_data");
                this.onSearchViewItemClick(at);
            } else {
                search.setText("");
            }
        }
    }

    /**
     * 处理AT页面Item点击事件。
     */
    private void onAtViewItemClick(final AdapterView<?> parent, View view, int position) {
        // Toggles the check on the tapped row and keeps atList in step; no change is made unless
        // the row's ViewHolder and its check image exist.
        ViewHolder holder = (ViewHolder) view.getTag();
        At at = (At) listAdapter.getItem(position - 1);
        // A non-negative related index names a second adapter row whose check state is changed
        // along with this one, as long as it is below the adapter count.
        int rePosition = at.getRelatedIndex();
        if (holder != null && holder.imageCheck != null) {
            if (at.isCheck()) { // 此item被勾选
                holder.imageCheck.setVisibility(View.GONE);
                at.setCheck(false);
                if (atList.contains(at)) {
                    atList.remove(at);
                }
                if (rePosition >= 0) {
                    if (rePosition < listAdapter.getCount()) {
                        ((At) (listAdapter.getItem(rePosition))).setCheck(false);
                    }
                    if (rePosition >= parent.getFirstVisiblePosition() && rePosition <= parent.getLastVisiblePosition()) {
                        ViewHolder viewHolder = (ViewHolder) view.getTag();
                        viewHolder.imageCheck.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.imageCheck.setVisibility(View.VISIBLE);
                at.setCheck(true);
                if (!atList.contains(at)) {
                    atList.add(at);
                }
                if (rePosition >= 0) {
                    if (rePosition < listAdapter.getCount()) {
                        ((At) (listAdapter.getItem(rePosition))).setCheck(true);
                    }
                    if (rePosition >= parent.getFirstVisiblePosition() && rePosition <= parent.getLastVisiblePosition()) {
                        ViewHolder viewHolder = (ViewHolder) view.getTag();
                        viewHolder.imageCheck.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Redraws all rows so any row whose At state changed shows it.
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 处理AT页面搜索Item点击事件
     */
    private void onSearchViewItemClick(At searchAt) {

        String nickName = searchAt.getNick();

        // A blank nick means the network search: the trimmed box text is sent to
        // AtNetResultActivity, or a toast is shown when it is empty.
        if (nickName == null || nickName.trim().length() == 0) {
            Intent intent = new Intent(this, AtNetResultActivity.class);
            String keyword = search.getText().toString().trim();

            if (keyword.length() > 0) {
                intent.putExtra("at_net_search_keyword", keyword);
                startActivityForResult(intent, REQUEST_SEARCH_DATA);
            } else {
                SToast.ToastShort("请输入有效的用户名");
            }
            return;
        }
        int firstIndex;
        int lastIndex;
        // Matching uses At.equals; when the user appears twice, both entries are checked and the
        // later one is what goes into atList.
        if (atData.contains(searchAt)) {
            firstIndex = atData.indexOf(searchAt);
            lastIndex = atData.lastIndexOf(searchAt);
            At at;
            if (firstIndex != lastIndex) {
                at = atData.get(firstIndex);
                at.setCheck(true);
                at = atData.get(lastIndex);
                at.setCheck(true);
            } else {
                at = atData.get(lastIndex);
                at.setCheck(true);
            }
            if (!atList.contains(at)) {
                atList.add(at);
            }
            listAdapter.clear();
            for (At temp : atData) {
                listAdapter.add(temp);
            }
            listAdapter.notifyDataSetChanged();
            if (lastIndex >= 0) {
                // Adds 1 for the refresh header so the picked user's row is scrolled into view.
                listView.post(new SetListViewSelect0Runnable(lastIndex + 1));
            }
            // Set before clearing the text so the TextWatcher keeps this scroll instead of jumping
            // to the top.
            isGotoIndex0 = false;
            search.setText("");
        } else {
            // A user not in atData is added to the front of the list and to the picks; the text is
            // cleared first, so the watcher's restore runs before the list is rebuilt with the new
            // entry.
            search.setText("");
            atList.add(searchAt);
            atData.add(0, searchAt);
            listAdapter.clear();
            for (At at : atData) {
                listAdapter.add(at);
            }
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 处理私信页面Item点击事件。
     */
    private void onPrivateEmailItemClick(At peAt) {
        // Copies id, nick, icon and verification type into a User for the conversation screen.
        User user = new User();
        user.setId(peAt.getId());
        user.setNickName(peAt.getNick());
        user.setIcon(peAt.getIcon());
        user.setvType(peAt.getvType());

        Intent intent = new Intent(this, EmailTalkActivity.class);
        intent.putExtra("getNewEmailUser", user);
        startActivity(intent);
        /**
         * 更新最近At联系人。
         */
        ArrayList<At> atList = new ArrayList<At>();
        atList.add(peAt);
        mWriteAtData.updateRecentDataToFile(atList);
        clearDataWhenDestroy();
        this.finish();
    }

    private void refreshData() {
        // A manual refresh or retry always asks for network data.
        mWriteAtData.getData(DataType.FROM_NET);
    }

    /**
     * Builds one centered TextView row for each section label; its rows share the height computed
     * in onRecvOK, and the last rows receive one extra pixel each from the remainder.
     */
    class FastAdapter extends BaseAdapter {
        private String[] sections;

        public FastAdapter(String[] sections) {

            this.sections = sections;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv;
            if (convertView == null) {
                tv = new TextView(context);
                tv.setGravity(android.view.Gravity.CENTER);
                tv.setTextColor(getResources().getColor(R.color.group_text_bg));

            } else {
                tv = (TextView) convertView;
            }

            // Size and height are applied on every bind, so rows pick up values recomputed after a
            // configuration change.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fasttIndexTextSize);
            // Example: 27 sections with a remainder of 25 make positions 3 to 26 one pixel taller,
            // 24 rows in all.
            if (sections.length - position < fastIndexRemainder) {
                tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, fastIndexItemHeight + 1));
            } else {
                tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, fastIndexItemHeight));
            }
            tv.setText(sections[position]);

            // The theme colour is applied on each bind and overrides the colour set when the view
            // was created.
            if (themeSettingsHelper.isDefaultTheme()) {
                tv.setTextColor(Color.parseColor("#6f6f6f"));

            } else {
                tv.setTextColor(Color.parseColor("#737677"));
            }
            return tv;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Returns the row index itself, because the rows carry no model objects.
         */
        public Object getItem(int position) {
            return position;
        }

        public int getCount() {
            return sections.length;
        }

    }

    private void clearDataWhenDestroy() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDialogText != null) {
            // The overlay was added to the WindowManager directly, so it is removed here;
            // otherwise it would stay attached after the activity ends.
            mWindowManager.removeView(mDialogText);
        }

        if (listView != null) {
            listView.unregisterSetting();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with text in the search box only clears the search and consumes the key; with an
        // empty box it behaves as usual.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && !TextUtils.isEmpty(search.getText().toString())) {
            search.setText("");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void applyTheme() {
        themeSettingsHelper.setViewBackgroudColor(this, wholeLinear, R.color.home_main);
        themeSettingsHelper.setViewBackgroud(this, headerRelative, R.drawable.writing_title_bar_bg);

        themeSettingsHelper.setViewBackgroud(this, search, R.drawable.edittext_square_search_bg);
        themeSettingsHelper.setTextViewColor(this, search, R.color.color_square_search_edit);
        themeSettingsHelper.setEditTextHitColor(this, search, R.color.color_square_search_edit);
        themeSettingsHelper.setImageViewSrc(this, searchLogo, R.drawable.square_search_icon);
        themeSettingsHelper.setImageViewSrc(this, searchDel, R.drawable.square_search_del);

        themeSettingsHelper.setViewBackgroud(this, searchOk, R.drawable.writing_send_selector);
        themeSettingsHelper.setTextViewColor(this, searchOk, R.color.writing_send_text_color);

        if (mDialogText != null) {
            themeSettingsHelper.setViewBackgroud(this, mDialogText, R.drawable.list_position_bg);
            themeSettingsHelper.setTextViewColor(this, mDialogText, R.color.color_fastlist_white);
        }

        // Padding is set after the background calls because setting a background drawable can
        // replace a view's padding with the drawable's own.
        search.setPadding(MobileUtil.dpToPx(30), 0, MobileUtil.dpToPx(30), 0);

        listLayout.applyTheme();

        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Created on the main thread with the activity, so its messages run on the UI thread; the only
     * message it handles hides the floating letter.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HIDE_DIALOGTEXT:
                mDialogText.setVisibility(View.GONE);
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;

        // The column height is measured again only when the screen-open setting is on; the stored
        // width is reused in either case.
        boolean isOpen = SettingObservable.getInstance().getData().isScreenOpen();

        if (isOpen) {
            fastIndexHeight =

            MobileUtil.getScreenHeightIntPx() - statusBarHeight - MobileUtil.dpToPx(45);
        }

        // Recomputes row height, text size and remainder from the last sections with the same
        // formula as onRecvOK; nothing is done before the first load.
        if (mIndex != null) {
            fastIndexItemHeight = fastIndexHeight / mIndex.length;
            fasttIndexTextSize = fastIndexItemHeight < fastIndexItemWidth ? fastIndexItemHeight * 0.9f
                    : fastIndexItemWidth * 0.9f;

            fasttIndexTextSize = Math.min(fasttIndexTextSize, MobileUtil.getScreenHeightIntPx() > 800 ? MobileUtil
                    .dpToPx(16) : MobileUtil.dpToPx(12));

            fastIndexRemainder = fastIndexHeight % mIndex.length;
            if (fastIndexAdapter != null) {
                fastIndexAdapter.notifyDataSetChanged();
            }
        }
    }

    private final Runnable initDialogTextRunnable = new Runnable() {
        @Override
        public void run() {
            // An application-level, wrap-content window that neither takes focus nor receives
            // touches, so the list underneath still gets all input.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSLUCENT);

            mWindowManager.addView(mDialogText, lp);
        }
    };

    /**
     * Selects any given list index once its post runs, after pending adapter changes have been
     * applied; the index is not limited to 0.
     */
    class SetListViewSelect0Runnable implements Runnable {
        private int index = 0;

        public SetListViewSelect0Runnable(int index) {
            this.index = index;
        }

        @Override
        public void run() {
            listView.setSelection(index);
        }
    }

}
