/*
 * Shows one post with its user, text, repost text, pictures, vote and paged comments, and hosts
 * the comment, repost, share and profile actions. Control runs from initActivity to
 * getStatusFromNet, then to parseResult, which stores newStatus, then to onRefreshUi, which shows
 * or updates the post and then calls getCommentListFromNet. Comment pages go through the same
 * parseResult and onRefreshUi pair, told apart by tag. netFinished enforces this order: comments
 * are never requested before the full post arrives, and the vote is loaded only after that.
 * status, cursor, page and busy are shared across these callbacks, and finish reports the latest
 * counts back to the caller.
 */
package com.galnorel.twisohu.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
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
import com.galnorel.twisohu.config.Constants;
import com.galnorel.twisohu.model.pojo.Comment;
import com.galnorel.twisohu.model.pojo.CommentList;
import com.galnorel.twisohu.model.pojo.ImageType;
import com.galnorel.twisohu.model.pojo.Images;
import com.galnorel.twisohu.model.pojo.ImagesParcel;
import com.galnorel.twisohu.model.pojo.SettingInfo;
import com.galnorel.twisohu.model.pojo.Status;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.pattern.observable.SettingObservable;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.adpter.FinalStatusMultiplePictureAdapter;
import com.galnorel.twisohu.ui.adpter.FinalStutasAdapter;
import com.galnorel.twisohu.ui.view.AndroidGallery;
import com.galnorel.twisohu.ui.view.LoadVoteView;
import com.galnorel.twisohu.ui.view.TitleView;
import com.galnorel.twisohu.ui.view.UserIconView;
import com.galnorel.twisohu.ui.view.dialog.LoginOrRegisterDialog;
import com.galnorel.twisohu.utils.DefaulImageUtil;
import com.galnorel.twisohu.utils.DefaulNightImageUtil;
import com.galnorel.twisohu.utils.StringUtil;
import com.galnorel.twisohu.utils.TextUtil;
import com.galnorel.twisohu.utils.WxShareUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>微博正文页</b>: 一条微博的全文(可点的@昵称、#话题#、链接)、图片、投票和分页的评论列表，底部可评论、转发、分享到微信。
 * 调用方多半只传微博 id，所以总是按 id 取整条微博，取到后再取评论；传来的是完整微博时先显示它。
 * 从首页打开(请求码 100)时返回 statusId、commentNum、transNum。
 */
public class FinalStatusActivity extends BaseActivity implements HttpDataResponse, GetImageResponse,
        View.OnClickListener {

    /**
     * The request tags route each reply in parseResult, onRefreshUi and onRefreshUiError; the
     * image tags route onRefreshOK and onRefreshError.
     */
    private static final String GET_STATUS_TAG = "getStatus";
    private static final String GET_COMMENTS_TAG = "getComments";
    private static final String GET_MORE_COMMENTS_TAG = "getMoreComments";
    private static final String ICON_TAG = "finalStatusIcon";
    private static final String PICTURE_TAG = "finalStatusPicture";
    // 游客的登录/注册提示 (LoadVoteView 和 TextUtil 也用 107 打开它)
    private static final int DIALOG_LOGIN = 107;
    /**
     * Fixed id for the vote notification, so each later notify replaces the previous one and the
     * handler can cancel it.
     */
    private static final int VOTE_NOTIFICATION_ID = 5;

    /** 打开本页的来源 (Constants.N_TYPE: 0 封面, 1 简报; 其余为 -1)，投票时发给服务器 */
    public int fType;
    /** 正文和评论的字号, 取自设置 */
    public float currentTextSize;

    private Status status;
    /**
     * Set by parseResult and adopted as status only in onRefreshUi; if it is null there, no post
     * arrived and the comment area shows its error state.
     */
    private Status newStatus;
    // 已按 id 取到整条微博
    private boolean netFinished;
    /**
     * Taken from the intent; it selects banner-style bottom buttons in applyTheme and is passed on
     * to the share call.
     */
    private boolean fromBanner;
    /**
     * When it is set and this screen is the task root, finish also starts MainActivity.
     */
    private boolean fromCover;
    /**
     * The gallery picture to select first; it is applied only when it lies in 1..n-1, because 0 is
     * already the default selection.
     */
    private int picIndex;

    /**
     * The comments and cursor from the latest comment reply, read by onRefreshUi.
     */
    private List<Comment> newComments;
    private String newCursor;
    /**
     * cursor and page describe the last page that was accepted; load-more sends cursor with
     * page+1, so after two pages it asks for page 3.
     */
    private String cursor;
    private int page;
    private boolean busy; // 正在取评论

    private TitleView titleView;
    private ListView listView;
    private FinalStutasAdapter adapter;
    private View content, userLayout, locationLayout, transLayout, singlePictureLayout, bottomBar;
    private UserIconView userIcon;
    private TextView userName, location, text, transText, pictureDesc, time, transNum, commentNum, footerText;
    private ImageView locationIcon, singlePicture, singlePictureFlag, transIcon, commentIcon;
    private AndroidGallery gallery;
    private LoadVoteView voteView;
    private ProgressBar footerPb;
    private Button[] buttons;

    private NotificationManager notificationManager;

    /**
     * Main-thread handler whose only job is to cancel the vote notification when the delayed
     * message from showSendingVoteSuccessNotification arrives.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Constants.DELETE_VOTING_NOTIFICATION) {
                notificationManager.cancel(VOTE_NOTIFICATION_ID);
            }
        }
    };

    // 评论(WRITE_ACTION_INDEX_COMMENTACTIVITY)、回复(WRITE_ACTION_INDEX_COMMENTREPLYACTIVITY)、
    // 评论并转发(WRITE_ACTION_INDEX_COMMENTACTIVITY_WITH_TRANSMIT)本条微博后，
    // 或转发本条并要求刷新评论列表(WRITE_ACTION_INDEX_TRANSMITACTIVITY)后，重取计数和评论
    private BroadcastReceiver writeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int flag = intent.getIntExtra(Constants.WRITE_SUCCESS_BY_WHICH, -1);
            // The id check limits reloads to writes aimed at this post. Reloading the post first
            // refreshes its counts, and the reply to that request then reloads the comments.
            if ((flag == Constants.WRITE_ACTION_INDEX_COMMENTACTIVITY
                    || flag == Constants.WRITE_ACTION_INDEX_COMMENTREPLYACTIVITY
                    || flag == Constants.WRITE_ACTION_INDEX_COMMENTACTIVITY_WITH_TRANSMIT
                    || intent.getBooleanExtra(Constants.WRITE_SUCCESS_SERVER_NEED_REFRESH_COMMENT_LIST, false))
                    && status.getId().equals(intent.getStringExtra(Constants.WRITE_SUCCESS_SERVER_COMMENT_STATUS_ID))) {
                getStatusFromNet();
            }
        }
    };

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.final_status_activity);
        titleView = (TitleView) findViewById(R.id.lay_final_status_title);
        titleView.getTitleText().setText("微博正文");
        listView = (ListView) findViewById(R.id.lv_final_status_content);
        bottomBar = findViewById(R.id.ll_final_status_bottombar);
        // The buttons are kept in one array so that both the click listener setup and applyTheme's
        // background loop cover all four.
        buttons = new Button[] { (Button) findViewById(R.id.btn_final_status_comment),
                (Button) findViewById(R.id.btn_final_status_transmit),
                (Button) findViewById(R.id.btn_final_status_share_friends),
                (Button) findViewById(R.id.btn_final_status_share_timeline) };
        for (Button b : buttons) {
            b.setOnClickListener(this);
        }

        // The post itself lives in a list header inflated here, so it scrolls with the comments;
        // its views are therefore looked up on the header, not on the activity.
        View header = getLayoutInflater().inflate(R.layout.final_status_header, null);
        content = header.findViewById(R.id.ll_final_status_content);
        userLayout = header.findViewById(R.id.ll_final_status_user);
        userLayout.setOnClickListener(this);
        userIcon = (UserIconView) header.findViewById(R.id.lay_final_status_user_icon);
        userName = (TextView) header.findViewById(R.id.tv_final_status_user_name);
        locationLayout = header.findViewById(R.id.ll_final_status_location);
        locationIcon = (ImageView) header.findViewById(R.id.iv_final_status_location);
        location = (TextView) header.findViewById(R.id.tv_final_status_location);
        text = (TextView) header.findViewById(R.id.tv_final_status_text);
        transLayout = header.findViewById(R.id.ll_final_status_trans);
        transText = (TextView) header.findViewById(R.id.tv_final_status_trans_text);
        singlePictureLayout = header.findViewById(R.id.fl_final_status_picture_single);
        singlePicture = (ImageView) header.findViewById(R.id.iv_final_status_picture_single);
        singlePicture.setOnClickListener(this);
        singlePictureFlag = (ImageView) header.findViewById(R.id.iv_final_status_picture_single_flag);
        gallery = (AndroidGallery) header.findViewById(R.id.gallery_final_status_pictures);
        pictureDesc = (TextView) header.findViewById(R.id.tv_final_status_picture_desc);
        voteView = (LoadVoteView) header.findViewById(R.id.ly_vote_view);
        time = (TextView) header.findViewById(R.id.tv_final_status_time);
        transIcon = (ImageView) header.findViewById(R.id.iv_final_status_trans_icon);
        transNum = (TextView) header.findViewById(R.id.tv_final_status_trans_num);
        commentIcon = (ImageView) header.findViewById(R.id.iv_final_status_comment_icon);
        commentNum = (TextView) header.findViewById(R.id.tv_final_status_comment_num);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Shows the caption of the picture that is now selected in the gallery.
                showPictureDesc(status.getImagesList()[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                viewPictures(position);
            }
        });

        View footer = getLayoutInflater().inflate(R.layout.final_status_footer, null);
        footer.setOnClickListener(this);
        footerPb = (ProgressBar) footer.findViewById(R.id.pb_final_status_comment_loadingmore);
        footerText = (TextView) footer.findViewById(R.id.tv_final_status_comment_loadingmore);

        // Header and footer are added before setAdapter and marked as not selectable, so taps
        // reach only their own click listeners.
        listView.addHeaderView(header, null, false);
        listView.addFooterView(footer, null, false);
        // The adapter starts with an unknown comment count, and its comment title spinner stays
        // hidden until a comment request runs.
        adapter = new FinalStutasAdapter(this, listView, FinalStutasAdapter.UNKNOW_COMMENTLISTSIZE);
        adapter.setCommentTitlePbVisibility(View.GONE);
        listView.setAdapter(adapter);

        // Kept for the vote notification methods and for the handler's cancel call.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        SettingInfo setting = SettingObservable.getInstance().getData();
        // A missing setting gives 0, which the range check below turns into 16.
        currentTextSize = setting == null ? 0 : setting.textSize;
        // 与时间线相同: 只用 (16, 20] 内的字号, 其余用 16
        if (currentTextSize <= 16.0F || currentTextSize > 20.0F) {
            currentTextSize = 16.0F;
        }

        Intent intent = getIntent();
        // The extra holds the post as Gson JSON; a missing extra gives null, and the screen then
        // closes before it registers the receiver.
        status = new Gson().fromJson(intent.getStringExtra(Constants.HOME_2_FINAL_STATUS), Status.class);
        if (status == null) {
            // finish runs here while netFinished and fromCover are still false, so no result is
            // set and MainActivity is not started.
            finish();
            return;
        }
        picIndex = intent.getIntExtra(Constants.HOME_2_FINAL_STATUS_PIC_INDEX, 0);
        fromBanner = intent.getBooleanExtra(Constants.EXTRA_BOOL_FROM_BANNER, false);
        fromCover = intent.getBooleanExtra(Constants.FINAL_IS_FROM_COVER, false);
        fType = intent.getIntExtra(Constants.N_TYPE, -1);

        // Registered only after the null check, which matches the status test in onDestroy that
        // decides whether to unregister.
        registerReceiver(writeReceiver, new IntentFilter(Constants.WRITE_SUCCESS_ACTION));
        // 列表页传来的是完整微博, 先显示它
        if (status.getUser() != null) {
            showStatus();
        }
        // Always fetches the full post, even when a complete one is already shown; the reply
        // either fills the whole page or only refreshes the counts.
        getStatusFromNet();
    }

    private void getStatusFromNet() {
        // Requests the post by the current status id under GET_STATUS_TAG; its reply refreshes the
        // post and then reloads the first comment page.
        HttpDataRequest request = MBlog.getInstance().getStatusById(status.getId());
        request.setTag(GET_STATUS_TAG);
        TaskManager.startHttpDataRequset(request, this);
    }

    /**
     * 取第一页评论。整条微博还没取到时先取微博, 取到后再取评论。
     */
    public void getCommentListFromNet() {
        if (!netFinished) {
            getStatusFromNet();
            return;
        }
        // If comments are already listed, only the title spinner is shown so the old list stays
        // visible; otherwise the count is reset to unknown.
        if (adapter.getData() != null && adapter.getData().size() > 0) {
            adapter.setCommentTitlePbVisibility(View.VISIBLE);
        } else {
            adapter.setCommentNum(FinalStutasAdapter.UNKNOW_COMMENTLISTSIZE);
        }
        adapter.notifyDataSetChanged();
        // Starts at the list start cursor on page 1; onRefreshUi treats this tag as a full reload
        // that clears the adapter.
        getComments(GET_COMMENTS_TAG, Constants.LIST_START_CURSOR_ID, 1);
    }

    private void getComments(String tag, String cursorId, int pageNum) {
        // busy is set before sending, so the load-more footer ignores taps until onRefreshUi or
        // onRefreshUiError clears it; the tag decides whether the reply replaces the list or is
        // appended to it.
        busy = true;
        HttpDataRequest request = MBlog.getInstance().getCommentsOfStatus(status.getId(), cursorId,
                String.valueOf(pageNum), Constants.REQUEST_LIST_NUM);
        request.setTag(tag);
        TaskManager.startHttpDataRequset(request, this);
    }

    /**
     * 投票成功后(可能同时转发了), 重取计数和评论
     */
    public void refreshCommentListForVote() {
        getStatusFromNet();
    }

    private void showStatus() {
        // Every header view is set or hidden from status on each call, so the second call, made
        // after the server reply, fully overwrites the first display.
        content.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        User user = status.getUser();
        userName.setText(user.getNickName());
        userIcon.setV(user.getvType());
        GetImageRequest request = new GetImageRequest();
        request.setUrl(user.getIcon());
        request.setTag(ICON_TAG);
        // The immediate result is used when it is OK; a later delivery arrives through onRefreshOK
        // under ICON_TAG.
        ImageResult result = TaskManager.startIconImageTask(request, this);
        userIcon.setIconBitmap(result.isResultOK() ? result.getRetBitmap() : null);
        String loc = user.getLocation();
        location.setText(loc);
        // A null or empty location hides the whole location row.
        locationLayout.setVisibility(loc == null || loc.length() == 0 ? View.GONE : View.VISIBLE);

        text.setTextSize(currentTextSize);
        TextUtil.formatStatusText(this, text, status.getText());
        if (status.isTransBlog()) {
            transLayout.setVisibility(View.VISIBLE);
            transText.setTextSize(currentTextSize);
            TextUtil.formatTransStatusText(this, transText, status.getTrans_nick(), status.getTrans_text());
        } else {
            transLayout.setVisibility(View.GONE);
        }
        showPictures();

        voteView.setVisibility(status.isVote() ? View.VISIBLE : View.GONE);
        // The vote loads only once the server copy is in, and the view is cleared first so each
        // reload starts from an empty vote view.
        if (netFinished && status.isVote()) {
            voteView.clearViews();
            voteView.getVoteData(status.getVoteid(), status.getId());
        }

        String from = status.getFrom();
        // The time text is the publish time, followed by two spaces and the formatted source label
        // only when a source is present.
        time.setText(StringUtil.getPublishTime(status.getCreatedTime())
                + (from == null || from.length() == 0 ? ""
                        : "  " + String.format(getString(R.string.string_final_status_from), from)));
        showCounts();
    }

    private void showCounts() {
        // The counts are strings from the post; on repeat replies only these two views change, and
        // the text and pictures stay untouched.
        transNum.setText(status.getTransmitNum());
        commentNum.setText(status.getCommentNum());
    }

    /**
     * 一张图单独显示, 多张图用 Gallery; 转发微博显示原微博的图片
     */
    private void showPictures() {
        Images[] images = status.getImagesList();
        // Null images count as zero, which hides both the single picture view and the gallery.
        int n = images == null ? 0 : images.length;
        singlePictureLayout.setVisibility(n == 1 ? View.VISIBLE : View.GONE);
        gallery.setVisibility(n > 1 ? View.VISIBLE : View.GONE);
        pictureDesc.setVisibility(View.GONE);
        if (n == 1) {
            Images img = images[0];
            // The shorter screen side, parsed from a string, goes with the large image url into
            // getValidKey, whose result is sent as valid_key.
            int width = Integer.valueOf(StringUtil.getScreenMinSide());
            GetImageRequest request = new GetImageRequest();
            request.setUrl(Constants.host("http://pic.example/generated_pic.jpg?" + Constants.DEAL_PIC_MIDDLE_SIZE
                    + "&url=" + img.getLargeImageUrl() + "&valid_key="
                    + StringUtil.getValidKey(width, img.getLargeImageUrl())));
            request.setTag(PICTURE_TAG);
            ImageResult result = TaskManager.startLargeImageTask(request, this);
            boolean isDay = themeSettingsHelper.isDefaultTheme();
            // There are three outcomes: a ready bitmap is shown; an OK result without a bitmap
            // shows the theme's placeholder, which onRefreshOK later replaces; a failed result
            // shows the theme's failure image.
            if (result.isResultOK() && result.getRetBitmap() != null) {
                singlePicture.setImageBitmap(result.getRetBitmap());
            } else if (result.isResultOK()) {
                singlePicture.setImageBitmap(isDay ? DefaulImageUtil.getDefaultFinalStatusImage()
                        : DefaulNightImageUtil.getDefaultNightFinalStatusImage());
            } else {
                setSinglePictureFail();
            }
            // TYPE_GIF: GIF, TYPE_VIDEO: 视频
            if (img.getImageType() == Images.TYPE_GIF) {
                singlePictureFlag.setImageResource(R.drawable.default_final_status_gif);
            } else if (img.getImageType() == Images.TYPE_VIDEO) {
                singlePictureFlag.setImageResource(R.drawable.default_image_large_tag_video);
            } else {
                singlePictureFlag.setImageDrawable(null);
            }
            showPictureDesc(img);
        } else if (n > 1) {
            gallery.setAdapter(new FinalStatusMultiplePictureAdapter(this, gallery, images));
            // Index 0 is already the default, so only 1..n-1 is applied, and an out-of-range index
            // is ignored.
            if (picIndex > 0 && picIndex < n) {
                gallery.setSelection(picIndex);
            }
        }
    }

    private void setSinglePictureFail() {
        // Picks the day or night failure image according to the current theme; onRefreshError uses
        // it too.
        singlePicture.setImageBitmap(themeSettingsHelper.isDefaultTheme() ? DefaulImageUtil.getDefaultFailFinalSingle()
                : DefaulNightImageUtil.getDefaultNightFailFinalSingle());
    }

    private void showPictureDesc(Images img) {
        String mark = img.getImageMark();
        pictureDesc.setText(mark);
        pictureDesc.setVisibility(mark == null || mark.length() == 0 ? View.GONE : View.VISIBLE);
    }

    private void viewPictures(int index) {
        // Every picture is converted to a parcel so the viewer gets the full set and opens at the
        // given index; for example, index 2 of 4 shows the third picture.
        ArrayList<ImagesParcel> list = new ArrayList<ImagesParcel>();
        for (Images img : status.getImagesList()) {
            list.add(ImagesParcel.image2Parcel(img));
        }
        Intent i = new Intent(this, DetailImageActivity.class);
        i.putParcelableArrayListExtra(Constants.EXTRA_DETAIL_IMAGE_VIEWER, list);
        i.putExtra(Constants.EXTRA_DETAIL_IMAGE_VIEWER_INDEX, index);
        i.putExtra(Constants.EXTRA_DETAIL_IMAGE_VIEWER_STATUS_ID, status.getId());
        startActivity(i);
    }

    private void setFooter(boolean more, boolean loading) {
        // With more false, the text and the spinner are both hidden; the spinner shows only when
        // more and loading are both true. So setFooter(true, true) shows the loading text with the
        // spinner, and setFooter(true, false) shows "更多" alone.
        footerText.setText(loading ? "正在加载..." : "更多");
        footerText.setVisibility(more ? View.VISIBLE : View.GONE);
        footerPb.setVisibility(more && loading ? View.VISIBLE : View.GONE);
    }

    /**
     * 写评论; 游客先登录
     */
    public void comment() {
        // comment and transmit differ only in their target screen and in the name of the id extra.
        write(CommentActivity.class, Constants.EXTRA_COMMENT_BLOGID);
    }

    private void transmit() {
        write(TransmitActivity.class, Constants.EXTRA_TRANSMIT_BLOGID);
    }

    /**
     * 打开写评论或转发页, 带上这条微博的 id 和正文; 游客先登录
     */
    private void write(Class<? extends Activity> screen, String idExtra) {
        // A guest gets the login dialog instead of the screen; for registered users, the post text
        // goes along as the attachment extra.
        if (!Application.getInstance().isRegisted()) {
            showDialog(DIALOG_LOGIN);
            return;
        }
        Intent intent = new Intent(this, screen);
        intent.putExtra(idExtra, status.getId());
        intent.putExtra(Constants.EXTRA_TRANSMIT_COMMENT_ATTACHMENT, status.getText());
        startActivity(intent);
    }

    /**
     * 打开用户资料: 自己的进 SelfProfileActivity, 别人的进 OtherProfileActivity; 游客先登录
     */
    public void viewProfile(User user) {
        if (!Application.getInstance().isRegisted()) {
            showDialog(DIALOG_LOGIN);
            return;
        }
        Intent intent = new Intent();
        // Compares against the logged-in user's id from UserObservable; only the profiles of other
        // users receive the user object as an extra.
        if (user.getId().equals(UserObservable.getInstance().getData().getId())) {
            intent.setClass(this, SelfProfileActivity.class);
        } else {
            intent.setClass(this, OtherProfileActivity.class);
            intent.putExtra("user", user);
        }
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_final_status_user:
            viewProfile(status.getUser());
            break;
        case R.id.iv_final_status_picture_single:
            viewPictures(0);
            break;
        case R.id.btn_final_status_comment:
            comment();
            break;
        case R.id.btn_final_status_transmit:
            transmit();
            break;
        case R.id.btn_final_status_share_friends:
        case R.id.btn_final_status_share_timeline:
            // Both share buttons call one method; the last argument is true only for the timeline
            // button, and netFinished tells the share call whether the full post has loaded.
            WxShareUtils.getInstance().share(this, status, netFinished, fromBanner,
                    v.getId() == R.id.btn_final_status_share_timeline);
            break;
        case R.id.ll_final_status_comment_loadingmore:
            // busy blocks a second load-more while a comment request is outstanding; the request
            // asks for the page after the last one accepted.
            if (!busy) {
                setFooter(true, true);
                getComments(GET_MORE_COMMENTS_TAG, cursor, page + 1);
            }
            break;
        }
    }

    /**
     * 投票结束(成功或失败)的通知, 3 秒后收起
     */
    public void showSendingVoteSuccessNotification(String tickerText, String content) {
        showSendingVoteNotification(tickerText, content);
        // The delayed message reaches handler, which cancels the same notification id; onDestroy
        // removes the message if the screen closes first.
        handler.sendEmptyMessageDelayed(Constants.DELETE_VOTING_NOTIFICATION, 3000L);
    }

    public void showSendingVoteNotification(String tickerText, String content) {
        // Builds a notification with a custom view showing the title and content; auto-cancel lets
        // a tap clear it, and the shared id replaces any earlier vote notification.
        Notification notification = new Notification(R.drawable.notification_icon, tickerText,
                System.currentTimeMillis());
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_layout_no_progressbar);
        contentView.setTextViewText(R.id.tv_notify_title, tickerText);
        contentView.setTextViewText(R.id.tv_notify_content, content);
        notification.contentView = contentView;
        notificationManager.notify(VOTE_NOTIFICATION_ID, notification);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == DIALOG_LOGIN) {
            LoginOrRegisterDialog dialog = new LoginOrRegisterDialog(this, true, true);
            // 一键开通: 去注册页, 注册后经 LoginUtil 回到本页 (onNewIntent)
            dialog.setOnRegisterBtnLsn(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    Intent intent = new Intent(FinalStatusActivity.this, RegisterActivity.class);
                    intent.putExtra("from_extra", FinalStatusActivity.class.getName());
                    intent.putExtra("statistics", true);
                    startActivity(intent);
                }
            });
            // showDialog caches the dialog it creates for each id, so this builds the dialog only
            // once per activity instance.
            return dialog.create();
        }
        return super.onCreateDialog(id);
    }

    /**
     * 游客在本页登录或注册后, LoginUtil 以 SINGLE_TOP 回到本页: 以新用户重取微博、投票和评论
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra(Constants.REGISTER_EXTRA)) {
            // Clearing netFinished sends the reply back through showStatus, so the vote is
            // reloaded for the new user, not just the counts.
            netFinished = false;
            getStatusFromNet();
        }
    }

    @Override
    public void parseResult(String json, String tag) throws Exception {
        // Parsed data is stored in fields for onRefreshUi; any tag other than the post tag is read
        // as a comment page, which covers both the first page and later pages.
        if (GET_STATUS_TAG.equals(tag)) {
            newStatus = JsonParser.parseOneStatusRecord(json);
        } else {
            CommentList list = JsonParser.parseCommentList(json);
            newComments = list.getCommentList();
            newCursor = list.getCursorId();
        }
    }

    @Override
    public void onRefreshUi(String tag, int httpReturnCode) {
        boolean ok = httpReturnCode == HttpReturnCode.STATUS_OK;
        if (GET_STATUS_TAG.equals(tag)) {
            // With no parsed post, the comment area shows its error state and no comment request
            // follows.
            if (newStatus == null) {
                adapter.notifyDataSetChanged(FinalStutasAdapter.ERROR_LOADINGCOMMENTLIST);
                return;
            }
            status = newStatus;
            // The first arrival shows the whole post; later arrivals, such as after a write or a
            // vote, refresh only the counts.
            if (netFinished) {
                showCounts();
            } else {
                netFinished = true;
                showStatus();
            }
            getCommentListFromNet();
            return;
        }
        // busy is cleared before paging is decided, so the footer accepts the next load-more tap.
        busy = false;
        // 满一页且游标不是 "0" 时还有下一页
        boolean more = ok && newComments.size() >= Integer.parseInt(Constants.REQUEST_LIST_NUM)
                && !"0".equals(newCursor);
        if (GET_COMMENTS_TAG.equals(tag)) {
            adapter.setCommentTitlePbVisibility(View.GONE);
            // A first-page reply replaces the list: the data and the max count are cleared first,
            // and then the new comments are passed in with the post's comment count as the total.
            adapter.clearData();
            adapter.setCommentMaxNum(0);
            if (ok && newComments.size() > 0) {
                page = 1;
                cursor = newCursor;
                adapter.notifyDataSetChanged(newComments, Integer.parseInt(status.getCommentNum()));
            } else {
                // A failed or empty first page shows the adapter's empty state.
                adapter.notifyDataSetEmpty();
            }
        } else if (ok && newComments.size() > 0) {
            page++;
            cursor = newCursor;
            adapter.notifyDataSetChanged(newComments, adapter.getCommentNum());
        }
        setFooter(more, false);
    }

    @Override
    public boolean onRefreshUiError(String tag, int httpReturnCode, String msg) {
        // The post request never sets busy, so only comment failures clear it.
        if (!GET_STATUS_TAG.equals(tag)) {
            busy = false;
        }
        // A failed later page keeps the list and restores the plain "更多" footer so the user can
        // retry; any other failure shows the adapter's error state.
        if (GET_MORE_COMMENTS_TAG.equals(tag)) {
            setFooter(true, false);
        } else {
            adapter.setCommentTitlePbVisibility(View.GONE);
            adapter.notifyDataSetChanged(FinalStutasAdapter.ERROR_LOADINGCOMMENTLIST);
        }
        return false;
    }

    @Override
    public void onRefreshOK(ImageType type, Object tag, Bitmap b) {
        // Late image deliveries are routed by tag: the icon goes to the user view and the picture
        // goes to the single picture view.
        if (ICON_TAG.equals(tag)) {
            userIcon.setIconBitmap(b);
        } else if (PICTURE_TAG.equals(tag)) {
            singlePicture.setImageBitmap(b);
        }
    }

    @Override
    public void onRefreshError(ImageType type, Object tag, int errorCode) {
        if (PICTURE_TAG.equals(tag)) {
            setSinglePictureFail();
        }
    }

    @Override
    public void finish() {
        // Result extras are set only after the server post has arrived, with the counts parsed to
        // int; for example, a comment count of "12" is sent as 12.
        if (netFinished) {
            Intent data = new Intent();
            data.putExtra(Constants.STATUS_ID, status.getId());
            data.putExtra(Constants.FINAL_STATUS_COMMENT_NUM, Integer.parseInt(status.getCommentNum()));
            data.putExtra(Constants.FINAL_STATUS_TRANS_NUM, Integer.parseInt(status.getTransmitNum()));
            setResult(RESULT_OK, data);
        }
        // 从封面打开而下面没有别的页面时, 离开后进入主页面
        if (fromCover && isTaskRoot()) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.finish();
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        titleView.applyTheme(themeSettingsHelper);
        themeSettingsHelper.setViewBackgroudColor(this, listView, R.color.timeline_home_bg_color);
        themeSettingsHelper.setListViewCacheColorHit(this, listView, R.color.timeline_home_bg_color);
        themeSettingsHelper.setViewBackgroud(this, userLayout, R.drawable.final_status_user_bg);
        themeSettingsHelper.setViewBackgroud(this, transLayout, R.drawable.home_trans_status_contener_bg);
        themeSettingsHelper.setViewBackgroud(this, singlePictureLayout, R.drawable.final_status_picture_bg);
        themeSettingsHelper.setImageViewSrc(this, locationIcon, R.drawable.default_location_icon);
        themeSettingsHelper.setImageViewSrc(this, transIcon, R.drawable.final_status_trans_icon);
        themeSettingsHelper.setImageViewSrc(this, commentIcon, R.drawable.final_status_comment_icon);
        themeSettingsHelper.setTextViewColor(this, userName, R.color.blue_text);
        themeSettingsHelper.setTextViewColor(this, text, R.color.black_text);
        for (TextView tv : new TextView[] { location, transText, pictureDesc, time, transNum, commentNum, footerText }) {
            themeSettingsHelper.setTextViewColor(this, tv, R.color.gray_text);
        }
        voteView.applyTheme(themeSettingsHelper);
        themeSettingsHelper.setViewBackgroud(this, bottomBar, R.drawable.final_status_bottombar_bg);
        // 按下时换成 _click 图; 横幅打开的微博用横幅样式的按钮(它没有夜间样式)
        for (Button b : buttons) {
            // Each call creates a new StateListDrawable per button; the pressed state is added
            // first because the empty state set matches every state.
            StateListDrawable bg = new StateListDrawable();
            bg.addState(new int[] { android.R.attr.state_pressed }, getButtonDrawable(fromBanner
                    ? R.drawable.final_status_bottombar_button_banner_click : R.drawable.final_status_bottombar_button_click));
            bg.addState(new int[0], getButtonDrawable(fromBanner
                    ? R.drawable.final_status_bottombar_button_banner : R.drawable.final_status_bottombar_button));
            b.setBackgroundDrawable(bg);
            themeSettingsHelper.setButtonTextColor(this, b, R.color.black_text);
        }
        // Redraws the comment rows so they pick up the new theme.
        adapter.notifyDataSetChanged();
    }

    private Drawable getButtonDrawable(int id) {
        // Banner buttons load the plain resource and so ignore the night theme; all other buttons
        // go through the theme helper.
        return fromBanner ? getResources().getDrawable(id) : themeSettingsHelper.getThemeDrawable(this, id);
    }

    @Override
    protected void onDestroy() {
        // 传入的微博无法解析时没有注册
        if (status != null) {
            unregisterReceiver(writeReceiver);
        }
        // Removes any pending cancel message so that it does not run after the activity is gone.
        handler.removeMessages(Constants.DELETE_VOTING_NOTIFICATION);
        super.onDestroy();
    }
}
