/*
 * Shows a paged, pull-to-refresh list of users, either a famous-blog group or a ranking, chosen by
 * the SORT extra of the launching intent. initActivity wires the list's pull-to-refresh, footer
 * and retry actions to sendRecommendUser or sendRankingUser, which tag each HTTP request with an
 * action string. parseResult, onRefreshUi and onRefreshUiError branch on that tag: parseResult
 * swaps in the parsed page and advances the page counter, and onRefreshUi reads userList as
 * parseResult left it and pushes it into the adapter. oldId and newId carry user ids from one
 * successful first-page load to the next so getUpdateNum can report how many users changed.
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
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.model.pojo.UserList;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.adpter.AbstractUserListAdapter;
import com.galnorel.twisohu.ui.adpter.SquareUserListAdapter;
import com.galnorel.twisohu.ui.view.PullToRefreshFrameLayout;
import com.galnorel.twisohu.ui.view.PullToRefreshListView;
import com.galnorel.twisohu.utils.HttpDataUtil;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.SToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SquareFamousBlogUserActivity extends BaseActivity implements
        HttpDataResponse {

    /**
     * Tags ending in NEW always request page "1"; tags ending in MORE request the page held in
     * userList, so the same string identifies the request kind again in every response callback.
     */
    private static final String GET_RECOMMEND_USER_MORE = "getRecommendUserMore";
    private static final String GET_RANKING_USER_MORE = "getRankingUserMore";
    private static final String GET_RECOMMEND_USER_NEW = "getRecommendUserNew";
    private static final String GET_RANKING_USER_NEW = "getRankingUserNew";
    /**
     * Ids of the list from the previous successful first-page load, the baseline that getUpdateNum
     * compares against.
     */
    private Vector<String> oldId;
    private Vector<String> newId;
    /**
     * Stays -1 until a first-page load has a baseline to compare with; onRefreshUi shows no toast
     * for -1.
     */
    private int updateNum = -1;
    private boolean isNeedUpdateUi = false;
    /**
     * Set by parseResult and read by the MORE branch of onRefreshUi, so the parse for a response
     * must run before its UI update.
     */
    private boolean isLastPageEmpty = false;
    public static final String GROUP_ID = "group_id";
    public static final String GROUP_NAME = "group_name";
    /**
     * The value under this key decides the mode; only FAMOUS_BLOG or RANKING, compared ignoring
     * case, attach the adapter and the refresh listeners.
     */
    public static final String SORT = "sort";
    public static final String FAMOUS_BLOG = "famousBlog";
    public static final String RANKING = "ranking";
    private FrameLayout titleFrame;
    private PullToRefreshListView listview;
    private AbstractUserListAdapter adapter;
    private String sort;
    private String groupId;
    private String groupName;
    /**
     * Holds the most recently parsed non-empty page and the page number that the next MORE request
     * will ask for.
     */
    private UserList userList;
    private PullToRefreshFrameLayout userListFrame;

    private TextView titleText;

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        SLog.v("sohu_activity_log", SLog.getTraceInfo());
        // Android requires window features to be requested before setContentView, which is why
        // this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.layout_square_famous_blog_user);

        oldId = new Vector<String>();
        newId = new Vector<String>();

        oldId.clear();
        newId.clear();

        userListFrame = (PullToRefreshFrameLayout) findViewById(R.id.pulltorefreshframelayout_square_famous_blog);
        listview = userListFrame
                .getPullToRefreshListView();
        titleText = (TextView) findViewById(R.id.textview_square_famous_blog_header_title);
        titleFrame = (FrameLayout) findViewById(R.id.framelayout_square_famous_blog_header);

        userList = new UserList();
        List<User> users = new ArrayList<User>();
        userList.setUserList(users);

        // The adapter starts on the empty list created above; its rows are replaced on each
        // successful first-page load and appended to on each "more" load.
        adapter = new SquareUserListAdapter(this, listview, userList.getUserList());

        Intent intent = getIntent();
        sort = intent.getStringExtra(SORT);

        if (sort.equalsIgnoreCase(FAMOUS_BLOG)) {
            groupId = intent.getStringExtra(GROUP_ID);
            groupName = intent.getStringExtra(GROUP_NAME);

            if (groupName != null) {
                titleText.setText(groupName);
            }
            // Without a non-empty group id nothing is requested and the adapter is never attached,
            // so the list stays empty.
            if (groupId != null && !groupId.equalsIgnoreCase("")) {
                sendRecommendUser(GET_RECOMMEND_USER_NEW);

                // 3: loading
                userListFrame.showState(3);
                listview.setAdapter(adapter);
                listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        sendRecommendUser(GET_RECOMMEND_USER_NEW);
                        userList.setPage("1");
                    }
                });
                listview.setOnClickFootViewListener(new PullToRefreshListView.OnClickFootViewListener() {

                    @Override
                    public void onClickFootView() {
                        sendRecommendUser(GET_RECOMMEND_USER_MORE);
                        // Puts the footer into its loading look until onRefreshUi or
                        // onRefreshUiError resets it through setFootViewAddMore.
                        listview.setFootViewAdding();
                    }
                });
            }
        } else if (sort.equalsIgnoreCase(RANKING)) {
            {
                sendRankingUser(GET_RANKING_USER_NEW);
                userListFrame.showState(3);
                listview.setAdapter(adapter);
                listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        sendRankingUser(GET_RANKING_USER_NEW);
                        userList.setPage("1");
                    }
                });
                listview.setOnClickFootViewListener(new PullToRefreshListView.OnClickFootViewListener() {

                    @Override
                    public void onClickFootView() {
                        sendRankingUser(GET_RANKING_USER_MORE);
                        listview.setFootViewAdding();
                    }
                });
            }
        }
            // Registered for every sort value, even when no adapter was attached above.
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // Positions below 1 are ignored, so the first row never opens a profile.
                    if (position < 1) {
                        return;
                    }
                    // Unregistered users get a login prompt instead of a profile.
                    if (!Application.getInstance().isRegisted()) {
                        SToast.ToastShort(getString(R.string.string_need_login));
                        return;
                    }

                    // Each row view carries its ViewHolder as its tag, and the holder's user
                    // decides which profile opens; rows without a holder do nothing.
                    AbstractUserListAdapter.ViewHolder holder = (AbstractUserListAdapter.ViewHolder) view
                            .getTag();
                    if (holder != null) {
                        Intent intent = new Intent();
                        User tempUser = holder.user;
                        // The current user's id comes from UserObservable; one's own entry opens
                        // SelfProfileActivity with no extras, and anyone else's opens
                        // OtherProfileActivity with the User passed as the "user" extra.
                        if (UserObservable.getInstance().getData().getId()
                                .equals(tempUser.getId())) {
                            intent.setClass(SquareFamousBlogUserActivity.this,
                                    SelfProfileActivity.class);
                            startActivity(intent);
                        } else {
                            intent.setClass(SquareFamousBlogUserActivity.this,
                                    OtherProfileActivity.class);
                            intent.putExtra("user",
                                    tempUser);
                            startActivity(intent);
                        }
                    }
                }
            });

        // The retry button reissues the first-page request for the current sort and switches the
        // frame back to the loading state.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (sort.equals(FAMOUS_BLOG)) {
                    sendRecommendUser(GET_RECOMMEND_USER_NEW);
                    userList.setPage("1");
                } else if (sort.equals(RANKING)) {
                    sendRankingUser(GET_RANKING_USER_NEW);
                    userList.setPage("1");
                }
                userListFrame.showState(3);

            }
        };
        userListFrame.setRetryButtonClickedListener(listener);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Redraws the rows each time the activity becomes visible again, so they reflect any
        // change made while it was hidden.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A NEW tag resets the page to 1; any other tag asks for userList.getPage(), which parseResult
     * has already moved one past the last page received, so the first "more" after a fresh load
     * asks for page "2". The page size comes from userList.getCount().
     */
    private void sendRecommendUser(String actionSign) {

        HttpDataRequest request = null;
        if (actionSign.equalsIgnoreCase(GET_RECOMMEND_USER_NEW)) {
            userList.setPage("1");
            request = MBlog.getInstance().getFamousBlogUserList(groupId, "1",
                    userList.getCount());
        } else {
            request = MBlog.getInstance().getFamousBlogUserList(groupId,
                    userList.getPage(), userList.getCount());

        }
        request.setTag(actionSign);
        TaskManager.startHttpDataRequset(request, this);
    }

    /**
     * Works like sendRecommendUser but without a group id, using the ranking endpoint.
     */
    private void sendRankingUser(String actionSign) {

        HttpDataRequest request = null;
        if (actionSign.equalsIgnoreCase(GET_RANKING_USER_NEW)) {
            userList.setPage("1");
            request = MBlog.getInstance().getRankingUserList("1",
                    userList.getCount());
        } else {
            request = MBlog.getInstance().getRankingUserList(
                    userList.getPage(), userList.getCount());

        }
        request.setTag(actionSign);
        TaskManager.startHttpDataRequset(request, this);
    }

    @Override
    public void onRefreshUi(String tag, int returncode) {
        // First-page results replace the adapter's rows; "more" results in the branch below append
        // to them.
        if (tag.equalsIgnoreCase(GET_RECOMMEND_USER_NEW)|| tag.equalsIgnoreCase(GET_RANKING_USER_NEW)) {
            if (returncode == HttpReturnCode.STATUS_OK) {
                if (adapter != null) {
                    adapter.setUsers(userList.getUserList());
                    adapter.notifyDataSetChanged();
                    // Re-enables the "load more" footer after a fresh load.
                    listview.setFootViewAddMore(true, false, "");
                    listview.onRefreshComplete(true);
                    userListFrame.showState(0);

                    // Runs after the adapter has been given the new list, and only on a STATUS_OK
                    // return code, so a failed refresh never moves the id baseline.
                    updateNum = getUpdateNum(tag);

                    // A positive count shows a formatted toast; for example, 3 changed ids give
                    // the update-count message with 3 filled in. Zero shows the no-update message
                    // and -1 shows nothing, which is the case on the very first load because oldId
                    // is still empty.
                    if (updateNum > 0) {
                        SToast.ToastShort(String.format(
                                getResources().getString(
                                        R.string.string_has_updatenum_user),
                                updateNum));
                    } else if (updateNum == 0) {
                        SToast.ToastShort(getResources().getString(
                                R.string.string_no_updatenum));
                    }

                }
            } else if (returncode == HttpReturnCode.STATUS_OK_NOMORE_ITEM) {
                userListFrame.showState(1);
            }

        } else if (tag.equalsIgnoreCase(GET_RECOMMEND_USER_MORE)|| tag.equalsIgnoreCase(GET_RANKING_USER_MORE)) {

            if (returncode == HttpReturnCode.STATUS_OK) {
                if (adapter != null) {
                    // When the page parsed empty, userList still holds the previous page, so
                    // appending it would duplicate rows; instead nothing is added and the footer
                    // is hidden.
                    if (!isLastPageEmpty) {
                        adapter.addDataList(userList.getUserList());
                    }
                    adapter.notifyDataSetChanged();
                    listview.setFootViewAddMore(!isLastPageEmpty, false, "");

                    userListFrame
                    .showState(0);
                }
            } else if (returncode == HttpReturnCode.STATUS_OK_NOMORE_ITEM) {

                // The empty state is shown only when no users are loaded at all; otherwise the
                // existing rows stay and only the footer is hidden.
                if (userList == null || userList.getUserList() == null
                        || userList.getUserList().size() <= 0) {
                    userListFrame
                            .showState(1);
                }

                listview.setFootViewAddMore(false, false, "");

            }
        }

    }

    @Override
    public void parseResult(String result, String tag) throws Exception {

        // Recommendation tags go to parseUserListPage and ranking tags to parseUserListRanking;
        // any other tag leaves state untouched.
        if (tag.equalsIgnoreCase(GET_RECOMMEND_USER_NEW)
                || tag.equalsIgnoreCase(GET_RECOMMEND_USER_MORE)
                || tag.equalsIgnoreCase(GET_RANKING_USER_MORE)
                || tag.equalsIgnoreCase(GET_RANKING_USER_NEW)) {

            UserList _tempUserList = null;
            if (tag.equalsIgnoreCase(GET_RECOMMEND_USER_NEW)
                    || tag.equalsIgnoreCase(GET_RECOMMEND_USER_MORE)) {
                _tempUserList = JsonParser.parseUserListPage(result);

            } else if (tag.equalsIgnoreCase(GET_RANKING_USER_MORE)|| tag.equalsIgnoreCase(GET_RANKING_USER_NEW)) {
                _tempUserList = JsonParser.parseUserListRanking(result);
                
            }
            // Only a non-empty parsed list replaces userList; an empty page keeps the previous
            // users, which onRefreshUi shows again for a "new" load but does not append for a
            // "more" load.
            isLastPageEmpty = _tempUserList == null || _tempUserList.getUserList() == null
                    || _tempUserList.getUserList().size() <= 0;
            if (!isLastPageEmpty) {

                // The next page is computed from the old list before it is replaced: page "1"
                // gives 2, and the new userList is then set to page "2". The page must be a
                // numeric string, since a NumberFormatException from parseLong propagates out of
                // parseResult.
                long temp = Long.parseLong(userList.getPage()) + 1;
                userList = _tempUserList;
                userList.setPage(temp + "");
            }

        }
    }

    /**
     * Called only from the first-page branch of onRefreshUi. newId is rebuilt from the current
     * userList, compared with oldId through HttpDataUtil.getUpdateNum only when a baseline exists,
     * and then becomes the new baseline.
     */
    private int getUpdateNum(String tag) {
        // This local shadows the field of the same name; the caller assigns the returned value to
        // the field.
        int updateNum = -1;
        if (tag.equalsIgnoreCase(GET_RECOMMEND_USER_NEW)||tag.equalsIgnoreCase(GET_RANKING_USER_NEW)) {
            newId.clear();
        }
        for (int i = 0; i < userList.getUserList().size(); i++) {
            newId.add(userList.getUserList().get(i).getId());
        }

        if (oldId.size() > 0 && (tag.equalsIgnoreCase(GET_RECOMMEND_USER_NEW)||tag.equalsIgnoreCase(GET_RANKING_USER_NEW))) {
            updateNum = HttpDataUtil.getUpdateNum(oldId, newId);
        }
        oldId.clear();
        oldId.addAll(newId);
        return updateNum;
    }

    @Override
    public boolean onRefreshUiError(String tag, int returncode, String message) {
        // A failed first-page load keeps any rows already shown and leaves the footer showing the
        // error message; with no rows, the frame switches to state 2.
        if (tag.equalsIgnoreCase(GET_RECOMMEND_USER_NEW)
                || tag.equalsIgnoreCase(GET_RANKING_USER_NEW)) {

            if (userList != null && userList.getUserList() != null
                    && userList.getUserList().size() != 0) {
                listview.setFootViewAddMore(true, true, message);
                listview.onRefreshComplete(false);
                userListFrame.showState(0);

            } else {
                listview.setFootViewAddMore(false, false, message);
                listview.onRefreshComplete(false);
                userListFrame.showState(2);
            }
        } else if (tag.equalsIgnoreCase(GET_RECOMMEND_USER_MORE)
                || tag.equalsIgnoreCase(GET_RANKING_USER_MORE)) {

            // A failed "more" load with rows already shown restores the footer and returns true;
            // every other path returns false.
            if (userList != null && userList.getUserList() != null
                    && userList.getUserList().size() != 0) {
                // 刷新错误，还原加载更多图标
                listview.setFootViewAddMore(true, true, message);

                userListFrame.showState(0);
                return true;

            } else {
                // 刷新错误，还原加载更多图标
                listview.setFootViewAddMore(false, false, message);

                userListFrame.showState(2);
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Empties the adapter and unregisters its receiver before the list view is detached and
        // cleaned up, so nothing refers back to this activity after it is gone.
        if (adapter != null) {
            adapter.clearAdapterListData();
            adapter.notifyDataSetChanged();
            adapter.unregisterReceiver();

        }

        // Clears the users held by userList, which onRefreshUi hands to the adapter after each
        // successful first-page load.
        if (userList != null && userList.getUserList() != null) {
            userList.getUserList().clear();
        }
        if (listview != null) {
            listview.setAdapter(null);
            listview.unregisterSetting();
        }
        super.onDestroy();
    }

    @Override
    public void applyTheme() {
        // Applies the theme's title-bar background and white title text, then lets the list frame
        // theme itself.
        themeSettingsHelper.setViewBackgroud(this, titleFrame,
                R.drawable.title_bar_normal);

        themeSettingsHelper.setTextViewColor(this, titleText,
                R.color.writing_title_text_color_white);

        userListFrame.applyTheme();
    }

}
