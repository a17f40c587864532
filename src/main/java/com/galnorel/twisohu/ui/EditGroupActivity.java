/*
 * Lists the current user's groups, taken from the stored user's InitObject. Tapping a group opens
 * CreateGroupActivity with that group as JSON, and a footer row opens the same screen empty.
 * Deletion goes through temp: once it is set with setTempGroup and the CREATE_DIALOG_DELETE dialog
 * is confirmed, a delete request is sent and a progress dialog is shown. The response callbacks
 * then drop the group from the stored user, save the user back to UserObservable, refresh the list
 * and clear temp. The activity observes UserObservable from initData until onDestroy, so any user
 * change rebuilds the list.
 */
package com.galnorel.twisohu.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.model.pojo.HomePopupGroup;
import com.galnorel.twisohu.model.pojo.InitObject;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.pattern.observer.UserObserver;
import com.galnorel.twisohu.ui.adpter.EditGroupAdapter;
import com.galnorel.twisohu.utils.SToast;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EditGroupActivity extends BaseActivity implements HttpDataResponse, UserObserver {

    /**
     * Dialog ids passed to showDialog and matched in onCreateDialog.
     */
    public static final int CREATE_DIALOG_DELETE = 200;

    public static final int CREATE_PROGRESS_DIALOG_DELETE = 201;

    /**
     * Set on the delete request; the response callbacks compare it case-insensitively to recognise
     * their own request.
     */
    private static final String TAG_DELETE_GROUP = "tagDeleteGroup";

    private RelativeLayout titleLinear;

    private TextView title;

    private ListView listView;

    private View addGroup;

    private ImageView addGroupIcon;

    private TextView addGroupText;

    /**
     * Group waiting to be deleted, or null when nothing is pending. It is set from outside through
     * setTempGroup and cleared on cancel, success and error.
     */
    private HomePopupGroup temp;

    private List<HomePopupGroup> data;

    private EditGroupAdapter adapter;

    private HttpDataRequest request;

    private MBlog mb = null;

    private InitObject initObject;

    /**
     * Message for the progress dialog. It is read only when the dialog is built, so it must be set
     * before showDialog.
     */
    private String content;

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.layout_edit_group);
        initViews();
        // initViews must run first, because setGroupData fills the adapter it creates.
        initData();
        initListeners();
    }

    private void initViews() {
        titleLinear = (RelativeLayout) findViewById(R.id.lay_title_whole);
        title = (TextView) findViewById(R.id.tv_title_text);

        listView = (ListView) findViewById(R.id.lv_edit_group_content);
        addGroup = getLayoutInflater().inflate(R.layout.layout_edit_group_add, null);
        addGroupIcon = (ImageView) addGroup.findViewById(R.id.iv_group_add);
        addGroupText = (TextView) addGroup.findViewById(R.id.tv_group_add);
        // Added before setAdapter; on older platform versions addFooterView fails if called after
        // an adapter is set.
        listView.addFooterView(addGroup);

        adapter = new EditGroupAdapter(this);
        listView.setAdapter(adapter);
    }

    private void initData() {
        setGroupData();
        // Registered after the first fill; later user changes arrive through updateUser.
        UserObservable.getInstance().registerObserver(this);
        mb = MBlog.getInstance();
    }

    private void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HomePopupGroup group = (HomePopupGroup) adapter.getItem(position);
                Intent intent = new Intent(EditGroupActivity.this, CreateGroupActivity.class);
                // The group is passed as Gson JSON under this key for the next screen to read.
                intent.putExtra("com.galnorel.twisohu.group", new Gson().toJson(group));
                startActivity(intent);
            }
        });
        addGroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditGroupActivity.this, CreateGroupActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Stays null for ids this screen does not handle.
        Dialog dialog = null;
        switch (id) {
            case CREATE_DIALOG_DELETE:
                dialog = new AlertDialog.Builder(this)
                        .setTitle("删除分组")
                        .setMessage("组内好友不会被取消关注，是否删除？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // temp may already have been cleared by an earlier callback.
                                if (temp != null) {
                                    deleteGroup(temp.getGroupId());
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                temp = null;
                            }
                        }).create();
                break;
            case CREATE_PROGRESS_DIALOG_DELETE:
                ProgressDialog dialog1 = new ProgressDialog(this);
                dialog1.setTitle(null);
                dialog1.setIcon(null);
                dialog1.setMessage(content);
                dialog1.setCanceledOnTouchOutside(false);
                dialog1.setCancelable(false);
                dialog = dialog1;
                break;
            default:
                break;
        }
        return dialog;
    }

    private void deleteGroup(String id) {
        request = mb.deleteGroup(id);
        request.setTag(TAG_DELETE_GROUP);
        TaskManager.startHttpDataRequset(request, this);
        // Set after the request starts but before showDialog, so a freshly built progress dialog
        // shows the group's name.
        content = "正在删除" + temp.getGroupName();
        showDialog(CREATE_PROGRESS_DIALOG_DELETE);
    }

    private void setGroupData() {
        User user = UserObservable.getInstance().getData();
        initObject = user.getInitObject();
        // With no groups, the adapter keeps whatever data it held before.
        if (initObject != null && initObject.getGroups() != null) {
            HomePopupGroup[] groupList = initObject.getGroups();
            // Copied into an ArrayList, since Arrays.asList gives a fixed-size view backed by the
            // array.
            data = new ArrayList<HomePopupGroup>(Arrays.asList(groupList));

            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefreshUi(String tag, int httpReturnCode) {
        if (tag.equalsIgnoreCase(TAG_DELETE_GROUP)) {
            User user = UserObservable.getInstance().getData();
            InitObject initObject = user.getInitObject();
            if (initObject != null && initObject.getGroups() != null) {
                HomePopupGroup[] groupList = initObject.getGroups();
                List<HomePopupGroup> data = new ArrayList<HomePopupGroup>(Arrays.asList(groupList));
                // Matches groups by id against the pending temp group.
                for (int i = 0; i < data.size(); i++) {
                    HomePopupGroup temp = data.get(i);
                    if (temp.getGroupId().equals(this.temp.getGroupId())) {
                        data.remove(i);
                    }
                }
                // The trimmed list becomes an array again and is stored back in the user held by
                // UserObservable; setGroupData then reloads the list from it.
                HomePopupGroup[] groupList1 = data.toArray(new HomePopupGroup[data.size()]);
                initObject.setGroups(groupList1);
                user.setInitObject(initObject);
                UserObservable.getInstance().setData(user);
                setGroupData();
                temp = null;
                SToast.ToastShort("删除分组成功");
            }
            // removeDialog, not dismissDialog, discards the cached dialog, so the next delete
            // builds one with that group's own message.
            removeDialog(CREATE_PROGRESS_DIALOG_DELETE);
        }
    }

    @Override
    public boolean onRefreshUiError(String tag, int httpReturnCode, String msg) {
        if (tag.equalsIgnoreCase(TAG_DELETE_GROUP)) {
            temp = null;
            SToast.ToastShort(msg);
            removeDialog(CREATE_PROGRESS_DIALOG_DELETE);
        }
        return true;
    }

    @Override
    public void parseResult(String json, String tag) throws Exception {
        if (tag.equalsIgnoreCase(TAG_DELETE_GROUP)) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops observing so user updates no longer reach this destroyed activity.
        UserObservable.getInstance().removeObserver(this);
    }

    public void setTempGroup(HomePopupGroup temp) {
        this.temp = temp;
    }

    public HomePopupGroup getTempGroup() {
        return temp;
    }

    /**
     * Builds a progress dialog that cannot be cancelled, outside the managed-dialog ids.
     */
    public ProgressDialog createProgressDialog(Activity activity, String content) {
        ProgressDialog progress = new ProgressDialog(activity);
        progress.setMessage(content);
        progress.setCancelable(false);
        return progress;
    }

    @Override
    public void applyTheme() {
        // Base theming runs first; the title, list and footer colors below are then applied on
        // top.
        super.applyTheme();
        themeSettingsHelper.setViewBackgroud(this, titleLinear, R.drawable.title_bar_normal);
        themeSettingsHelper.setTextViewColor(this, title, R.color.writing_title_text_color_white);

        themeSettingsHelper.setViewBackgroudColor(this, listView, R.color.timeline_home_bg_color);
        themeSettingsHelper.setListViewDivider(this, listView, R.drawable.listview_divider);
        themeSettingsHelper.setListViewSelector(this, listView, R.drawable.list_selector);
        themeSettingsHelper.setViewBackgroud(this, addGroup, R.drawable.btn_user_manager_add_user_bg);
        themeSettingsHelper.setImageViewSrc(this, addGroupIcon, R.drawable.iv_user_manage_add);
        themeSettingsHelper.setTextViewColor(this, addGroupText, R.color.user_manager_list_text_color);
    }

    @Override
    public void updateUser(User user) {
        setGroupData();
    }
}
