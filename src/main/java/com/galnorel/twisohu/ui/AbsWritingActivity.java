/*
 * Base screen for writing a post, comment, reply or repost. Subclasses pick the mode through
 * getActionIndex, turn on toolbar buttons with the addFunction methods, and implement checkInput
 * and send. This class owns the editor, the word counter and the emotion, topic, at-user,
 * location, voice and multi-image panels. Chosen images live in the application-wide URI list from
 * Application.getInstance(); the grid adapter, drafts, saved state and image upload all read that
 * list, and it is cleared when the screen is destroyed. Pressing send takes a Draft snapshot into
 * sendingDraft, shows a progress notification and calls send. When sendStatusWithPics is used, the
 * HttpDataWritingResponse callbacks upload the images one at a time, collect their URLs and then
 * post the text; success deletes the draft and broadcasts the result, while failure moves the
 * draft to the draft box.
 */
package com.galnorel.twisohu.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.net.api.JsonParser;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.TaskRunnable;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.response.GetImageResponse;
import com.galnorel.twisohu.bussiness.task.response.HttpDataWritingResponse;
import com.galnorel.twisohu.bussiness.task.result.ImageResult;
import com.galnorel.twisohu.config.Constants;
import com.galnorel.twisohu.model.LocConfig;
import com.galnorel.twisohu.model.pojo.Comment;
import com.galnorel.twisohu.model.pojo.Draft;
import com.galnorel.twisohu.model.pojo.ImageType;
import com.galnorel.twisohu.model.pojo.MutiplePictureStatus;
import com.galnorel.twisohu.model.pojo.Status;
import com.galnorel.twisohu.model.pojo.SuccessResult;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.system.EmotionLoad;
import com.galnorel.twisohu.system.ExternalStorageReceiver;
import com.galnorel.twisohu.system.NetStatusReceiver;
import com.galnorel.twisohu.system.SuccessFromServer;
import com.galnorel.twisohu.ui.view.TopicView;
import com.galnorel.twisohu.utils.DraftUtil;
import com.galnorel.twisohu.utils.FileUtil;
import com.galnorel.twisohu.utils.ImageUtil;
import com.galnorel.twisohu.utils.MobileUtil;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.SToast;
import com.galnorel.twisohu.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * Abstract composer activity. It is its own click listener for the toolbar buttons, its own
 * voice-recognition listener and the HttpDataWritingResponse for uploads, so every upload callback
 * arrives on this instance and reads runnable and picNum.
 */
public abstract class AbsWritingActivity extends ExpressAddActivity implements View.OnClickListener,
        RecognizerDialogListener, HttpDataWritingResponse {

    /**
     * Request tags separate the kinds of callbacks. UPLOAD_IMAGE_TAG marks each image upload,
     * SEND_STATUS_TAG marks the final text post built in onRefreshUi, and UPLOAD_LOG replies are
     * ignored. Any other tag reaching onRefreshUi counts as a finished send.
     */
    public static String UPLOAD_IMAGE_TAG = "upload_image_tag";
    private static String SEND_STATUS_TAG = "send_status_tag";
    private static String UPLOAD_LOG = "upload_log";
    /**
     * Size of the image grid. getCount always returns this, so the grid always has six cells, and
     * the cells past the chosen images act as add slots.
     */
    public final int MULTI_IMG_MAX_COUNT_6 = 6;
    private String tickerText;
    private int icon;
    // draft_id
    private int draftId;
    protected int actionIndex;
    protected String commentId;
    protected String attachment;
    protected String replyuserId;
    protected String replyuserName;
    Draft scratchDraftWhenEnter;
    /**
     * Draft parsed from the from_draft_box extra. Its toString is put under
     * draftFromDraftBox_ENTER in every result intent sent back to the draft box. It is null unless
     * isFromDraftBox is true.
     */
    private Draft draftFromDraftBox_ENTER = null;
    /**
     * Set when send is pressed with no network. In transmit mode it makes BACK show
     * AREYOUSURETRANS instead of AREYOUSURE or a plain finish. onDestroy resets it.
     */
    private boolean transSaveDraft = false;
    protected boolean isFromDraftBox = false;
    private boolean isRebroadcast = false;
    /**
     * Entry snapshots of the rebroadcast flag and the editor text, together with
     * addedImagePaths_ENTER. They are taken at the end of initActivity, after any draft is loaded,
     * and BACK from a draft compares against them to decide whether anything changed.
     */
    private boolean isRebroadcast_ENTER = false;
    private String text_ENTER = "";
    protected String replyId;
    protected String transmitId;
    protected boolean isShared;
    protected String userId;
    protected String nickName;
    protected String topic;

    // title_start
    private TextView tv_to = null;
    private TextView tv_name = null;
    private TextView tv_say = null;
    private TextView ts_words = null;
    public Button btn_send = null;
    // title_end

    // context_editor_start
    protected EditText et_content = null;
    /**
     * Cursor end captured just before an at-name, topic or voice text is inserted. getBefore and
     * getAfter read this field, so it must be set before those calls.
     */
    private int selection = 0;
    // context_editor_end

    private CheckBox cb_rebroadcast = null;

    // 控制是否可见的容器
    private LinearLayout title_editor_box = null; // 编辑框的容器
    private LinearLayout lay_writing_title_bar = null;
    private LinearLayout writing_bottombar = null;
    private LinearLayout layout_image = null;
    // 部件
    private ImageButton ib_iamge = null;
    private ImageView iv_image_exist = null;
    private boolean imageNeedResize = false; // 没用的变量，需要在所有调用里面取消掉
    // popMenu
    private PopupWindow popMenu = null;
    private ImageButton ib_at = null;
    private ImageButton ib_topic = null;
    private ImageButton ib_faces = null;
    // 部件_end
    // location
    private LinearLayout lay_writing_location = null;
    private ImageButton ib_location = null;
    private ImageView iv_location_exist = null;
    private ProgressBar pb_location = null;
    // location

    // MultiImageActivity
    private GridView gridImgPanel = null;
    private MultiImgPanelAdapter multiImgPanelAdapter;

    // MultiImageActivity

    private boolean locationAdded = false;

    // panel
    private LinearLayout panel = null;
    private TopicView topicPanelView = null;
    private LinearLayout emotionPanel = null;
    // MultiImageActivity
    private LinearLayout imgPanel = null;

    private ImageButton ib_voice = null;
    // panel
    private LinearLayout childImgPanel = null;
    /**
     * Copy of the image paths as they were on entry, filled by saveOldImagePaths and compared by
     * isImagePathChange.
     */
    private Queue<String> addedImagePaths_ENTER;

    /**
     * 按钮的显示情况
     */
    private boolean imageEnable = false;
    /**
     * Each flag is set by its addFunction method. onClick only deselects a button whose flag is
     * set.
     */
    private boolean atEnable = false;
    private boolean topicEnable = false;
    private boolean locationEnable = false;
    private boolean voiceEnable = false;

    /**
     * Request codes for startActivityForResult, used by onActivityResult to branch.
     * REQUEST_CODE_INSERT_IMAGE serves camera, gallery and shared-image processing alike.
     */
    protected final int REQUEST_CODE_INSERT_IMAGE = 100;
    protected final int REQUEST_CODE_REVIEW_IMAGE = 101;
    protected final int REQUEST_CODE_AT = 102;
    protected final int REQUEST_CODE_TOPIC = 103;

    private NotificationManager mNotificationManager;
    /**
     * Id of the sending notification, made from the current time as MMddHHmmss when send is
     * pressed. sendStatusWithPics also stores it in the upload task, so the callbacks update the
     * same notification.
     */
    private int notificationId;
    /**
     * The progress notification and its remote views are kept in fields so that
     * updateSendingNotification can change the bar and the percentage and then post it again.
     */
    private RemoteViews contentView = null;
    private Notification notification;
    /**
     * Set by the 20-minute timer in showSendingNotification. When it is set, onRefreshUi reports a
     * timeout instead of uploading the next image.
     */
    private boolean sendTimeout;
    /**
     * Draft snapshot taken just before send(). showSuccessNotification deletes it from the draft
     * box and showFailNotification stores it there.
     */
    protected Draft sendingDraft = null;

    /**
     * Receives the fix started by LocationBtnClickResponse. Whatever the outcome, it hides the
     * spinner and shows the button again. A null fix leaves locationAdded false and shows a toast.
     * Otherwise the latitude and longitude go into the static LocConfig strings, which
     * sendStatusWithPics and onSaveInstanceState read.
     */
    public class BDLocListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            locationAdded = false;
            pb_location.setVisibility(View.GONE);
            ib_location.setVisibility(View.VISIBLE);
            if (location == null) {
                SToast.ToastShort("无法定位您当前位置，请检查网络");
            } else {
                LocConfig.latitudeString = "" + location.getLatitude(); // 纬度
                LocConfig.longitudeString = "" + location.getLongitude(); // 经度
                locationAdded = true;
                iv_location_exist.setVisibility(View.VISIBLE);
                SLog.d("----------->" + LocConfig.latitudeString + ", " + LocConfig.longitudeString);
            }

        }

        /**
         * Point-of-interest results are ignored.
         */
        public void onReceivePoi(BDLocation poiLocation) {
        }

    }

    /**
     * Send timing for logs. printfTime sets end and logs the difference from start.
     */
    protected long start;
    protected long end;

    /**
     * The location client is created in initActivity with this listener registered. It is stopped
     * in onPause and on every location tap, and onDestroy unregisters the listener.
     */
    private BDLocListenner mLocationListenner = new BDLocListenner();
    private LocationClient mLocationClient; // 百度定位用

    /**
     * Texts for the success notification. jsonWritingSuccessFromServer4Broadcast holds the last
     * non-image reply body from parseResult, and sendSuccessBroadcast parses that body.
     */
    protected String notificationTitle = "搜狐微博";
    protected String notifyTitle = "搜狐微博:发送成功";
    protected String content = "发送成功";
    protected String jsonWritingSuccessFromServer4Broadcast;
    /**
     * Upload runner passed in through setTaskRunnable. Its task holds the remaining image paths,
     * the text and the notification id.
     */
    private TaskRunnable runnable;
    /**
     * Comma-terminated list of uploaded image URLs built by parseResult. onRefreshUi drops the
     * last comma, posts the list with the text and then resets it to empty.
     */
    private String urls = "";

    /**
     * Hooks for subclasses. getActionIndex returns one of the Constants.WRITE_ACTION_INDEX_ values
     * and is read many times, so it must return the same value each time. checkInput gates the
     * send button before the length and network checks. send runs after the draft snapshot and the
     * notification have been made. assignUI runs once the listeners are wired.
     */
    protected abstract void send();

    protected abstract boolean checkInput();

    protected abstract void assignUI();

    protected abstract int getActionIndex();

    /**
     * Stores the limit and, once the counter view exists, shows it with a plus sign when positive:
     * 140 shows "+140", 0 shows "0" and -5 shows "-5". Before initUI has run, ts_words is null and
     * only the field is set.
     */
    @Override
    public void setLimitWords(int limitWords) {
        this.limitWords = limitWords;
        if (ts_words != null) {
            String str;
            if (limitWords > 0) {
                str = String.format("+%d", Integer.valueOf(limitWords));
            } else {
                str = String.format("%d", Integer.valueOf(limitWords));
            }
            ts_words.setText(str);
        }
    }

    /**
     * Setup order matters. Views are bound before the intent is read, because draft loading and
     * shared text write into et_content. There are three ways in: a draft from the draft box, a
     * share from another app, or a normal start whose required extras depend on getActionIndex.
     * Listeners, subclass UI, the emotion receiver, the entry snapshots and the location client
     * then follow, in that order.
     */
    @Override
    protected void initActivity(Bundle savedInstanceState) {
        super.initActivity(savedInstanceState);
        SLog.v("sohu_activity_log", SLog.getTraceInfo());

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        setContentView(R.layout.microblog_writing);
        initUI();
        // actionIndex is copied into every Draft that saveDraft builds.
        actionIndex = getActionIndex();
        Intent intent = getIntent();

        // 草稿箱
        if (intent != null) {
            if (intent.hasExtra("from_draft_box")) { // 草稿箱取数据--->并加载草稿
                isFromDraftBox = true;
                String clickedDraft = intent.getStringExtra("from_draft_box");
                draftFromDraftBox_ENTER = new Gson().fromJson(clickedDraft, Draft.class);
                loadDraftAndInitUI(draftFromDraftBox_ENTER);
                // The draft's own id is kept as draftId, so later snapshots from this screen carry
                // the same id as the draft that was opened.
                draftId = draftFromDraftBox_ENTER.getId();
            } else {
                String imgSharePath = null;
                // Content shared from another app arrives as EXTRA_TEXT, EXTRA_STREAM or both.
                // Text is cut to limitWords characters; with a limit of 140, a 200-character share
                // keeps its first 140 characters.
                if (intent.hasExtra(Intent.EXTRA_TEXT) || intent.hasExtra(Intent.EXTRA_STREAM)) {
                    isShared = true;
                    if (intent.hasExtra(Intent.EXTRA_TEXT)) {
                        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                        if (sharedText != null && sharedText.length() > limitWords)
                            sharedText = sharedText.substring(0, limitWords);
                        et_content.setText(sharedText);
                    }
                    if (intent.hasExtra(Intent.EXTRA_STREAM)) {
                        // The shared image is not added directly. It goes to ImageProcessActivity
                        // with type FROM_SHARE, and its result comes back to onActivityResult as
                        // REQUEST_CODE_INSERT_IMAGE, like a camera or gallery image.
                        Intent newIntent = new Intent();
                        Uri currImageURI = (Uri)intent.getExtras().get(Intent.EXTRA_STREAM);

                        // Content URIs are resolved to a file path through MediaStore. Other URIs
                        // use their path directly. If the cursor is null, empty or has no data
                        // column, the path stays null.
                        if (currImageURI.toString().contains("content")) {
                            String[] proj = {MediaStore.Images.Media.DATA};
                            Cursor cursor = Application.getInstance().getContentResolver()
                                    .query(currImageURI, proj, null, null, null);
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    int column_index = cursor.getColumnIndex(proj[0]);
                                    if (column_index >= 0) {
                                        imgSharePath = cursor.getString(column_index);
                                    }
                                }
                                cursor.close();
                            }
                        } else {
                            imgSharePath = currImageURI.getPath();
                        }
                        newIntent.setClass(this, ImageProcessActivity.class);
                        // All original extras are copied so ImageProcessActivity sees the same
                        // share data, plus the source type and the resolved path, which may be
                        // null.
                        newIntent.putExtras(intent);
                        newIntent.putExtra("com.galnorel.twisohu.img.src.TYPE", "FROM_SHARE");
                        newIntent.putExtra("com.galnorel.twisohu.img.src.PATH", imgSharePath);
                        startActivityForResult(newIntent, REQUEST_CODE_INSERT_IMAGE);
                    }
                } else {
                    // 不同的intent中的键不能相同，因为有可能命名存在交叉，所以现在前面加上各自的名字-----客户端
                    int whoseScratch = getActionIndex();
                    // Each action index needs its own intent extras. Missing ones end the screen
                    // at once, except WRITE_ACTION_INDEX_WRITINGACTIVITY, whose topic is optional.
                    switch (whoseScratch) {
                        case Constants.WRITE_ACTION_INDEX_ATACTIVITY:
                            if (intent != null
                                    && intent.hasExtra("com.galnorel.twisohu.at.user.nickname")) {
                                nickName = intent.getStringExtra("com.galnorel.twisohu.at.user.nickname");
                            } else {
                                SLog.d("@页面缺少参数，请传入Constants.EXTRA_AT_USER_NICKNAME参数!");
                                finish();
                            }
                            break;
                        case Constants.WRITE_ACTION_INDEX_RECOMMENDACTIVITY:
                            // 推荐
                            if (intent != null
                                    && intent.hasExtra("com.galnorel.twisohu.recommend.user.nickname")) {
                                nickName = intent
                                        .getStringExtra("com.galnorel.twisohu.recommend.user.nickname");
                            } else {
                                SLog.d("推荐页面缺少参数，请传入Constants.EXTRA_RECOMMEND_NICKNAME参数!");
                                finish();
                            }
                            break;

                        case Constants.WRITE_ACTION_INDEX_COMMENTACTIVITY:
                        case Constants.WRITE_ACTION_INDEX_COMMENTACTIVITY_WITH_TRANSMIT:
                            if (intent != null && intent.hasExtra("com.galnorel.twisohu.comment.id")
                                    && intent
                                            .hasExtra("com.galnorel.twisohu.transmit.comment.attachment")) {
                                commentId = intent.getStringExtra("com.galnorel.twisohu.comment.id");
                                attachment = intent
                                        .getStringExtra("com.galnorel.twisohu.transmit.comment.attachment");
                                // The quoted attachment passes through StringUtil.cutOffString100
                                // before it is kept and saved in drafts.
                                attachment = StringUtil.cutOffString100(attachment);
                            } else {
                                SLog.d("评论页面缺少参数，请传入Constants.EXTRA_COMMENT_BLOGID,Constants.EXTRA_TRANSMIT_COMMENT_ATTACHMENT参数!");
                                finish();
                            }
                            break;
                        case Constants.WRITE_ACTION_INDEX_COMMENTREPLYACTIVITY:
                            if (intent != null && intent.hasExtra("com.galnorel.twisohu.comment.id")
                                    && intent.hasExtra("com.galnorel.twisohu.commentreply.user.name")
                                    && intent.hasExtra("com.galnorel.twisohu.commentreply.user.id")
                                    && intent.hasExtra("com.galnorel.twisohu.commentreply.id")) {
                                commentId = intent.getStringExtra("com.galnorel.twisohu.comment.id");
                                replyuserName = intent
                                        .getStringExtra("com.galnorel.twisohu.commentreply.user.name");
                                // Only the title and the name are set. say is null, so tv_say
                                // keeps its text.
                                setTopContentText(
                                        getResources().getString(R.string.writing_comment_reply),
                                        replyuserName, null);
                                replyuserId = intent
                                        .getStringExtra("com.galnorel.twisohu.commentreply.user.id");
                                replyId = intent
                                        .getStringExtra("com.galnorel.twisohu.commentreply.id");
                            } else {
                                SLog.d("回复评论页面缺少参数，请传入Constants.EXTRA_COMMENT_BLOGID参数!");
                                finish();
                            }
                            break;

                        case Constants.WRITE_ACTION_INDEX_TRANSMITACTIVITY:
                            if (intent != null && intent.hasExtra("com.galnorel.twisohu.transmit.id")
                                    && intent
                                            .hasExtra("com.galnorel.twisohu.transmit.comment.attachment")) {
                                transmitId = intent.getStringExtra("com.galnorel.twisohu.transmit.id");
                                attachment = intent
                                        .getStringExtra("com.galnorel.twisohu.transmit.comment.attachment");
                                attachment = StringUtil.cutOffString100(attachment);
                            } else {
                                SLog.d("转发页面缺少参数，请传入Constants.EXTRA_TRANSMIT_BLOGID,Constants.EXTRA_TRANSMIT_COMMENT_ATTACHMENT参数!");
                                finish();
                            }
                            break;

                        // 话题
                        case Constants.WRITE_ACTION_INDEX_WRITINGACTIVITY:
                            if (intent != null && intent.hasExtra("topicKey")) {
                                topic = intent.getStringExtra("topicKey");
                            }
                            break;
                        default:
                            break;
                    }

                }
                // A new draft id is made from the time as MMddHHmmss digits. The largest possible
                // value, 1231235959, is below Integer.MAX_VALUE, so parseInt cannot overflow. Two
                // screens opened in the same second get the same id. Shared content reaches this
                // line too; draft-box entries do not.
                draftId = Integer.parseInt(new SimpleDateFormat("MMddHHmmss").format(new Date())); // 根据时间来给草稿箱分配ID
            }
        }
        // Listeners are wired only after the intent handling, so the setText calls above run
        // before mTextwatcher is attached. onStart refreshes the counter instead. assignUI then
        // lets the subclass configure the screen.
        initLinstener();
        assignUI();
        // 接收"表情更新完毕"消息的广播接收器
        receiver = new EmotionBroadcastReceiver();
        // Registered for the emotion_update_finished broadcast; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter("emotion_update_finished");
        registerReceiver(receiver, filter);

        // Entry snapshots are taken last, after any draft or shared content is in place, so BACK
        // only sees edits made on this screen.
        text_ENTER = et_content.getText().toString();
        saveOldImagePaths();
        isRebroadcast_ENTER = isRebroadcast;
        // The client is created here but not started; LocationBtnClickResponse starts it.
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(mLocationListenner);
    }

    /**
     * Copies the current image paths, converted from the shared URI list, into a separate queue.
     * Later changes to the list therefore do not alter the snapshot.
     */
    private void saveOldImagePaths() {
        Queue<String> imagePaths = getImagePaths();
        addedImagePaths_ENTER = new LinkedList<String>();
        for (Iterator<String> it = imagePaths.iterator(); it.hasNext();) {
            String path = it.next();
            addedImagePaths_ENTER.offer(path);
        }

    }

    /**
     * 如果有改变---拿行参和传出来的比较,判断是否改变,true改变
     */
    private boolean isImagePathChange() { // 如果换过或者插入过
        // Compares the current image paths with the entry snapshot. A different count means
        // changed. With equal counts the paths are compared in order, and the first unequal pair
        // means changed, so [a, b] against [b, a] counts as changed. A null path on either side
        // ends the check and reports unchanged.
        boolean changed = false;
        Queue<String> imagePaths = getImagePaths();
        if (addedImagePaths_ENTER != imagePaths) {
            if (addedImagePaths_ENTER.size() == imagePaths.size()) {
                Iterator<String> it1 = imagePaths.iterator();
                Iterator<String> it2 = addedImagePaths_ENTER.iterator();
                while (it1.hasNext()) {
                    String path1 = it1.next();
                    if (path1 == null)
                        return changed;
                    String path2;
                    if (it2.hasNext()) {
                        path2 = it2.next();
                    } else
                        return changed;
                    if (path2 == null)
                        return changed;
                    if (!path1.equals(path2)) {
                        return true;
                    }
                }
            } else {
                changed = true;
            }
        }
        return changed;
    }

    /**
     * True when no image is chosen. It counts the paths built from the shared URI list.
     */
    private boolean isImagePathNull() {
        boolean isNull = false;

        Queue<String> imagePaths = getImagePaths();
        if (imagePaths.size() > 0) {
            isNull = false;
        } else {
            isNull = true;
        }
        return isNull;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreState(savedInstanceState);
    }

    /**
     * Restores the location marker, and the coordinates only when locationAdded was saved as true.
     * It then replaces the shared image list with the saved URIs and refreshes the grid and the
     * image marker. The keys match those written in onSaveInstanceState.
     */
    void restoreState(Bundle savedInstanceState) {
        locationAdded = savedInstanceState.getBoolean("_locationAdded");

        if (locationAdded) {
            iv_location_exist.setVisibility(View.VISIBLE);
            LocConfig.longitudeString = savedInstanceState.getString("_Config.longitudeString");
            LocConfig.latitudeString = savedInstanceState.getString("_Config.latitudeString");
        }
        List<Uri> uris = (List<Uri>)savedInstanceState.getSerializable("_uris");
        if (uris != null) {
            Application.getInstance().setMultiImgUri(uris);
            multiImgPanelAdapter.notifyDataSetChanged();
            if (Application.getInstance().getMultiImgUri().size() > 0) {
                iv_image_exist.setVisibility(View.VISIBLE);
            } else {
                iv_image_exist.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Saves the location flag, the static LocConfig coordinates and the shared image URI list, so
     * restoreState can rebuild the screen after the activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("_locationAdded", locationAdded);
        outState.putString("_Config.longitudeString", LocConfig.longitudeString);
        outState.putString("_Config.latitudeString", LocConfig.latitudeString);
        outState.putBoolean("_imageNeedResize", imageNeedResize);
        outState.putSerializable("_uris", (Serializable)Application.getInstance()
                .getMultiImgUri());
    }

    /**
     * Focuses the editor and refreshes the counter each time the screen becomes visible. This
     * covers text set in initActivity before the watcher was attached.
     */
    @Override
    protected void onStart() {
        SLog.v("KCSTEST", "Abs onStart");
        super.onStart();
        et_content.requestFocus();
        changeTextSwitcherNum();
    }

    /**
     * Shows the limit minus the current length. With a limit of 140, 100 characters shows "+40",
     * 140 shows "0" and 150 shows "-10". Positive and zero values use white in the default theme
     * and a fixed color otherwise. Negative values use red in the default theme and a different
     * fixed color otherwise.
     */
    private void changeTextSwitcherNum() {
        int remainWords = limitWords - et_content.getText().length();
        if (remainWords >= 1) {
            ts_words.setText("+" + remainWords);
            if (themeSettingsHelper.isDefaultTheme()) {
                ts_words.setTextColor(Color.WHITE);
            } else {
                ts_words.setTextColor(Color.parseColor("#4D677B"));
            }
        }
        if (remainWords == 0) {
            ts_words.setText("0");
            if (themeSettingsHelper.isDefaultTheme()) {
                ts_words.setTextColor(Color.WHITE);
            } else {
                ts_words.setTextColor(Color.parseColor("#4D677B"));
            }
        }
        if (remainWords <= -1) {
            ts_words.setText("" + remainWords);
            if (themeSettingsHelper.isDefaultTheme()) {
                ts_words.setTextColor(Color.RED);
            } else {
                ts_words.setTextColor(Color.parseColor("#006402"));
            }
        }
    }

    /**
     * 作用：初始化基本部件
     */
    private void initUI() {
        // title_start
        tv_to = (TextView)findViewById(R.id.tv_writing_to);
        tv_name = (TextView)findViewById(R.id.tv_writing_name);
        tv_say = (TextView)findViewById(R.id.tv_writing_say);
        ts_words = (TextView)findViewById(R.id.ts_writing_words);
        btn_send = (Button)findViewById(R.id.btn_writing_send);
        // title_end

        // context_editor_start
        et_content = (EditText)findViewById(R.id.et_writing_content);
        // The editor starts unfocused; onStart requests focus later.
        et_content.clearFocus();
        // context_editor_end

        cb_rebroadcast = (CheckBox)findViewById(R.id.cb_writing_rebroadcast);

        title_editor_box = (LinearLayout)findViewById(R.id.title_editor_box);// 包含了编辑框和title
        lay_writing_title_bar = (LinearLayout)findViewById(R.id.lay_writing_title_bar);// 包含了to,name,say
        layout_image = (LinearLayout)findViewById(R.id.lay_writing_pic);// 控制缩略图//MutiImageActivity
        writing_bottombar = (LinearLayout)findViewById(R.id.writing_bottombar);
        ((View)writing_bottombar.getParent()).setBackgroundColor(Color.BLACK);
        // 部件
        ib_iamge = (ImageButton)findViewById(R.id.ib_writing_pic);
        iv_image_exist = (ImageView)findViewById(R.id.iv_writing_pic_exist);
        ib_at = (ImageButton)findViewById(R.id.ib_writing_at);
        ib_topic = (ImageButton)findViewById(R.id.ib_writing_topic);
        ib_faces = (ImageButton)findViewById(R.id.ib_writing_faces);
        // 部件_end

        // location
        lay_writing_location = (LinearLayout)findViewById(R.id.lay_writing_location);
        ib_location = (ImageButton)findViewById(R.id.ib_writing_location);
        iv_location_exist = (ImageView)findViewById(R.id.iv_writing_location_exist);
        pb_location = (ProgressBar)findViewById(R.id.pb_location);
        // location
        ib_voice = (ImageButton)findViewById(R.id.ib_writing_voice);

        // panel
        panel = (LinearLayout)findViewById(R.id.writing_panel);
        emotionPanel = (LinearLayout)findViewById(R.id.lay_emotion_panel);
        // MultiImageActivity
        imgPanel = (LinearLayout)findViewById(R.id.lay_img_panel);

        // GridView
        childImgPanel = (LinearLayout)getLayoutInflater().inflate(
                R.layout.layout_abswriting_activity_multiimgpanel, null);
        // The grid lives in a separately inflated layout that is added into imgPanel. applyTheme
        // colors that child layout.
        gridImgPanel = (GridView)childImgPanel.findViewById(R.id.gv_abswriting_activity_multiimgpanel);
        imgPanel.addView(childImgPanel);
        // GridView

        multiImgPanelAdapter = new MultiImgPanelAdapter();
        // The adapter starts with the shared list, and getView reads it again on every call.
        // Additions and removals made elsewhere therefore show after notifyDataSetChanged.
        multiImgPanelAdapter.imgList = Application.getInstance().getMultiImgUri();
        gridImgPanel.setAdapter(multiImgPanelAdapter);

        // panel
    }

    /**
     * Wires the text watcher, the editor touch and key handling, the send button and the image
     * grid. It must run after initUI, because every view it touches is bound there.
     */
    private void initLinstener() {
        // 检测剩余字数
        mTextwatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                changeTextSwitcherNum();
                // 判断是否超过1500字
                if (getActionIndex() == Constants.WRITE_ACTION_INDEX_WRITINGACTIVITY
                        || getActionIndex() == Constants.WRITE_ACTION_INDEX_FEEDBACKACTIVITY) {
                    // In the plain writing and feedback modes, the counter stays hidden until the
                    // text reaches LIMIT_WORDS_TO_NOTICE characters. The name and say views are
                    // hidden on every change.
                    if (s.length() >= LIMIT_WORDS_TO_NOTICE) {
                        setTopContentVisible(false, false, true);
                    } else {
                        setTopContentVisible(false, false, false);
                    }
                }
            }
        };
        et_content.addTextChangedListener(mTextwatcher);
        // Touching the editor closes the emotion or image panel and brings back the keyboard.
        // Returning false lets the editor handle the touch normally.
        et_content.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                SLog.v("KCSTEST", "触摸了输入框");
                onClickInputResponse();
                return false;
            }
        });

        // An empty click listener makes the panel clickable, so it consumes taps instead of
        // passing them to the views below.
        panel.setOnClickListener(new View.OnClickListener() { // 拦截触摸事件
            @Override
            public void onClick(View v) {

            }
        });
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The button is disabled first so a second tap cannot start a second send, and
                // every path that stops early enables it again. When sending goes ahead, the order
                // is: hide the keyboard, record the start time, snapshot the draft, create the
                // notification, call send, report to the draft box if needed, go to the main
                // screen for shares, and finish.
                btn_send.setEnabled(false);
                if (!checkInput()) { // 检查输入
                    btn_send.setEnabled(true);
                } else {
                    // Length is checked after checkInput; text longer than limitWords is rejected
                    // with a toast.
                    if (et_content.length() > limitWords) {
                        btn_send.setEnabled(true);
                        SToast.ToastShort("超出最大字符数限制");
                    } else {
                        // A netStatus of NETSTATUS_INAVAILABLE means no network. transSaveDraft is
                        // set so that BACK later offers the transmit-failed save prompt.
                        if (NetStatusReceiver.netStatus == NetStatusReceiver.NETSTATUS_INAVAILABLE) {
                            SToast.ToastShort(R.string.string_http_data_nonet);
                            btn_send.setEnabled(true);
                            transSaveDraft = true;
                        } else {
                            showInputKeyboard(false);

                            Application.getInstance().startSendTime = System.currentTimeMillis();

                            // The snapshot is taken before send() so that showFailNotification can
                            // store it and showSuccessNotification can delete it, even though this
                            // activity finishes right after.
                            sendingDraft = saveDraft();

                            // The notification id uses the same MMddHHmmss number as draft ids, so
                            // it fits an int. sendStatusWithPics copies it into the upload task.
                            notificationId = Integer.parseInt(new SimpleDateFormat("MMddHHmmss")
                                    .format(new Date()));
                            showSendingNotification("搜狐微博: 正在发送...", "搜狐微博: 正在发送中...",
                                    notificationId);
                            send();
                            // Result RESULT_DELETE_DRAFT with WhetherDeleteImage false tells the
                            // draft box that this draft was sent.
                            if (isFromDraftBox == true) {
                                Intent i = new Intent();
                                i.putExtra("draftFromDraftBox_ENTER",
                                        draftFromDraftBox_ENTER.toString());
                                i.putExtra("WhetherDeleteImage", false);
                                setResult(Constants.RESULT_DELETE_DRAFT, i);
                            }
                            // For a share, the original intent is reused to open MainActivity with
                            // register_extra set to 1 and FLAG_ACTIVITY_CLEAR_TOP.
                            if (isShared) {
                                Intent intent = getIntent();
                                intent.putExtra("register_extra", 1);
                                intent.setClass(AbsWritingActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                            // The screen closes at once. Upload callbacks still refer to this
                            // instance, because the task's response is this activity.
                            finish();
                        }
                    }
                }
            }
        });
        et_content.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Any key in the editor closes the image popup menu. Returning false lets the key
                // go on to the editor and to onKeyDown.
                if (popMenu != null && popMenu.isShowing()) {
                    popMenu.dismiss();
                }

                return false; // 交给下面的方法处理
            }
        });
        // MutiImageActivity

        gridImgPanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each cell's tag is its ViewHolder. A null imgUri marks an add slot, and tapping
                // it opens the camera or gallery chooser. Tapping a filled cell removes that image
                // from the shared list by position.
                MultiImgPanelAdapter.ViewHolder holder = (MultiImgPanelAdapter.ViewHolder)view
                        .getTag();
                Uri uri = holder.imgUri;
                if (uri == null) {
                    showDialog(DIALOG_CHOOSE_IMG);
                } else {
                    Application.getInstance().getMultiImgUri().remove(position);
                    multiImgPanelAdapter.notifyDataSetChanged();
                    // When the last image is removed, the panel closes, the keyboard comes back
                    // after 50 ms and the image marker is hidden.
                    if (Application.getInstance().getMultiImgUri().size() == 0) {
                        imgPanel.setVisibility(View.GONE);
                        // 关闭动画结束,要弹出键盘
                        facekeyHandler.sendEmptyMessageDelayed(SLOW_SHOW_KEY, 50);
                        iv_image_exist.setVisibility(View.GONE);
                    }
                }
            }
        });

        // MutiImageActivity
    }

    private void onClickInputResponse() {
        // Either panel being open means the keyboard was hidden for it, so closing the panel shows
        // the keyboard again.
        if (emotionPanel.isShown()) { // 从表情切换到键盘时，把表情的动画去掉
            emotionPanel.setVisibility(View.GONE);
            switchFaceKey(BUTTONT_FACE);
            showInputKeyboard(true);
            SLog.v("KCSTEST", "隐藏表情，显示键盘");
        }
        if (imgPanel.isShown()) {
            imgPanel.setVisibility(View.GONE);
            showInputKeyboard(true);
            SLog.v("KCSTEST", "隐藏多图，显示键盘");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 只是一个包装
     */
    public void showInputKeyboard(boolean show) {
        SLog.v("KCSTEST", "AbsWritingActivity showInputKeyboard : " + show);
        MobileUtil.showInputKeyboard(show, et_content);
    }

    /**
     * 用于显示不同的文本内容
     * 
     * @param resId
     */
    protected void setTextHint(int resId) {
        et_content.setHint(resId);
    }

    /**
     * 设置顶部view的可见性
     * 
     * @param nameVisible
     * @param sayVisible
     * @param wordsVisible
     */
    protected void setTopContentVisible(boolean nameVisible, boolean sayVisible,
            boolean wordsVisible) {
        setViewVisible(tv_name, nameVisible);
        setViewVisible(tv_say, sayVisible);
        setViewVisible(ts_words, wordsVisible);
    }

    /**
     * @param to, 如果设置为null,那么不做改变
     * @param name, 如果设置为null,那么不做改变
     * @param say, 如果设置为null,那么不做改变
     */
    protected void setTopContentText(String to, String name, String say) {
        if (to != null) {
            tv_to.setText(to);
        }
        if (name != null) {
            tv_name.setText(name);
        }
        if (say != null) {
            tv_say.setText(say);
        }
    }

    /**
     * false means GONE, not INVISIBLE, so hidden title parts take no space.
     */
    private void setViewVisible(View view, boolean visible) {
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    protected void setRebroadcastVisible() {
        cb_rebroadcast.setVisibility(View.VISIBLE);

    }

    /**
     * Returns false if the checkbox was never bound. saveDraft and the BACK change check both read
     * it.
     */
    protected boolean isRebroadcast() {
        return cb_rebroadcast != null ? cb_rebroadcast.isChecked() : false;

    }

    protected void initTextLimitWords() {
    }

    /**
     * Every toolbar tap first closes the topic panel and then dispatches on the view id. The
     * if/else pairs also deselect every enabled button other than the one tapped. The faces button
     * has no selected state.
     */
    @Override
    public void onClick(View v) {
        if (panel.isShown()) {
            panel.setVisibility(View.GONE);
        }
        int id = v.getId();
        if (id == R.id.ib_writing_pic) {
            ImageBtnClickResponse();
            hideFace();
        } else {
            if (imageEnable) {
                ib_iamge.setSelected(false);
            }
        }
        if (id == R.id.ib_writing_at) {
            hideFace();
            hideImgPanel();
            AtBtnClickResponse();
        } else {
            if (atEnable) {
                ib_at.setSelected(false);
            }
        }
        if (id == R.id.ib_writing_topic) {
            hideFace();
            hideImgPanel();
            TopicsBtnClickResponse();
        } else {
            if (topicEnable) {
                ib_topic.setSelected(false);
            }
        }
        if (id == R.id.ib_writing_faces) {
            FacesBtnClickResponse();
            hideImgPanel();
        }
        // Location is handled without closing the emotion or image panels, unlike the other
        // buttons.
        if (id == R.id.ib_writing_location) {
            LocationBtnClickResponse();
        } else {
            if (locationEnable) {
                ib_location.setSelected(false);
            }
        }
        if (id == R.id.ib_writing_voice) {
            hideFace();
            hideImgPanel();
            VoiceBtnClickResponse();
        } else {
            if (voiceEnable) {
                ib_voice.setSelected(false);
            }
        }
    }

    /**
     * With images already chosen, the button toggles the image grid. Closing it brings the
     * keyboard back after 50 ms; opening it hides the keyboard and shows the grid after 200 ms.
     * With no images, the source chooser dialog opens instead.
     */
    private void ImageBtnClickResponse() {
        if (iv_image_exist.isShown()) { // MutiImageActivity
            if (imgPanel.isShown()) { // 如果直接在表情上出现多图
                imgPanel.setVisibility(View.GONE);
                facekeyHandler.sendEmptyMessageDelayed(SLOW_SHOW_KEY, 50);
            } else {
                showInputKeyboard(false); // 先把键盘撤到，然后弹
                facekeyHandler.sendEmptyMessageDelayed(SLOW_SHOW_IMG, 200);
            }
            // 当关闭多图模式的时候，要弹出键盘
        } else {
            showDialog(DIALOG_CHOOSE_IMG);
        }
    }

    /**
     * Opens the user picker; the chosen name comes back in onActivityResult under REQUEST_CODE_AT.
     * facekeyHandler hides the keyboard 100 ms later.
     */
    private void AtBtnClickResponse() {
        Intent intent = new Intent(this, AtViewActivity.class);
        startActivityForResult(intent, REQUEST_CODE_AT);
        facekeyHandler.sendEmptyMessageDelayed(SLOW_HIDE_KEY, 100);
    }

    /**
     * Toggles the topic panel. The first open builds a TopicView that fills the panel and inserts
     * the chosen topic at the cursor; later opens call updateData. The view is removed and added
     * again each time because onPause empties the panel.
     */
    private void TopicsBtnClickResponse() {
        if (ib_topic.isSelected()) { // 说明已经点了话题弹出键盘
            ib_topic.setSelected(false);
            showInputKeyboard(true);
        } else {
            ib_topic.setSelected(true);// 进行下一步要先把键盘弹出来
            showInputKeyboard(false);
            panel.setVisibility(View.VISIBLE);
            if (topicPanelView == null) {
                // topic
                topicPanelView = new TopicView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                topicPanelView.setLayoutParams(params);
                if (topicPanelView != null) {
                    topicPanelView.applyTheme();
                }
                topicPanelView.setOnTopicItemSelected(new TopicView.OnTopicItemSelected() {
                    @Override
                    public void itemSelected(String topic) {
                        ib_topic.setSelected(false);
                        selection = et_content.getSelectionEnd();
                        String text = et_content.getText().toString();

                        // Spaces are added only where needed. With text "abcdef", the cursor at 3
                        // and topic "#t#", getBefore sees 'c' and getAfter sees 'd', and both
                        // return a space. The result is "abc #t# def" with the cursor at 8, just
                        // after the trailing space.
                        String str4Location = text.substring(0, selection) + getBefore(text)
                                + topic.trim() + getAfter(text);
                        String finalString = str4Location + text.substring(selection);
                        et_content.setText(finalString);
                        et_content.setSelection(str4Location.length());
                        // setText replaces the whole text, so all of it is converted to emotion
                        // form again.
                        text2TextWithEmotion(et_content.getText().toString());
                        panel.setVisibility(View.GONE);

                        showInputKeyboard(true);
                    }
                });
                // topic
            } else {
                topicPanelView.updateData();
            }
            panel.removeAllViews();
            panel.addView(topicPanelView);
            topicPanelView.invalidateView();
        }
    }

    /**
     * States of the emotion button, kept in currentFaceKey. BUTTONT_FACE shows the face icon;
     * BUTTONT_KEY shows the keyboard icon while emotions are open.
     */
    private final static int BUTTONT_FACE = 1000; // 点击标识
    private final static int BUTTONT_KEY = 1001; // 点击标识

    /**
     * In the BUTTONT_KEY state emotions are open, so they close and the keyboard returns after 50
     * ms. In the BUTTONT_FACE state, emotions open only if EmotionLoad reports success and its
     * list has a version, at least one group, a prefix and a suffix. Otherwise a toast is posted
     * to the UI thread and nothing else changes.
     */
    private void FacesBtnClickResponse() {
        oldFaceKey = currentFaceKey;
        if (oldFaceKey == BUTTONT_KEY) {
            hideFace();
            switchFaceKey(BUTTONT_FACE);
            facekeyHandler.sendEmptyMessageDelayed(SLOW_SHOW_KEY, 50); // 要用延时。
        } else if (oldFaceKey == BUTTONT_FACE) {
            if (!EmotionLoad.getInstance().isInitSuccess() || EmotionLoad.getInstance().getEmotionList() == null
                    || EmotionLoad.getInstance().getEmotionList().getVersion() == null
                    || EmotionLoad.getInstance().getEmotionList().getGroups() == null
                    || EmotionLoad.getInstance().getEmotionList().getGroups().length == 0
                    || EmotionLoad.getInstance().getEmotionList().getPrefix() == null
                    || EmotionLoad.getInstance().getEmotionList().getSuffix() == null) {
                Application.getInstance().runOnUIThread(new Runnable() {
                    public void run() {
                        SToast.ToastShort("表情文件未加载成功，请稍后重试");
                    }
                });
            } else {
                // Order: the icon switches to the keyboard, the keyboard hides, the handler makes
                // the panel visible, and showEmotionLayout fills it.
                switchFaceKey(BUTTONT_KEY);
                showInputKeyboard(false);
                facekeyHandler.sendEmptyMessage(SLOW_SHOW_FACE);
                showEmotionLayout(emotionPanel, et_content);
            }
        }
    }

    private int currentFaceKey = BUTTONT_FACE; // 识别表情和键盘切换时用的

    /**
     * Holds the state read at the start of FacesBtnClickResponse, so the branch there does not see
     * the switch it makes itself.
     */
    private int oldFaceKey = currentFaceKey; // 暂存按钮标识的

    /**
     * Message codes for facekeyHandler. Senders post them with delays of 0 to 200 ms, which
     * separates the keyboard change from the panel change.
     */
    private final static int SLOW_SHOW_FACE = 1002;
    private final static int SLOW_SHOW_KEY = 1003;
    private final static int SLOW_HIDE_KEY = 1004;
    private final static int SLOW_SHOW_IMG = 2002;
    private EmotionBroadcastReceiver receiver;

    /**
     * Runs the delayed keyboard and panel steps on the main thread. SLOW_HIDE_KEY and
     * SLOW_SHOW_KEY focus the editor first so the keyboard change applies to it. SLOW_SHOW_IMG
     * refreshes the grid as it opens.
     */
    private Handler facekeyHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SLOW_HIDE_KEY:
                    et_content.requestFocus();
                    showInputKeyboard(false);
                    break;
                case SLOW_SHOW_KEY:
                    et_content.requestFocus();
                    showInputKeyboard(true);
                    break;
                case SLOW_SHOW_FACE:
                    emotionPanel.setVisibility(View.VISIBLE);
                    break;
                case SLOW_SHOW_IMG:
                    imgPanel.setVisibility(View.VISIBLE);
                    multiImgPanelAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        };
    };

    /**
     * 响应表情点击事件
     * 
     * @param emoTag 表情
     */
    public void onEmotionClick(String emoTag) { // 这个继承的
        super.onEmotionClick(emoTag, et_content);
    }

    /**
     * 处理表情
     * 
     * @param original 原始文本
     */
    public void text2TextWithEmotion(String original) { // 这个继承的
        super.text2TextWithEmotion(original, et_content);
    }

    public boolean isLocationAdded() {
        return locationAdded;
    }

    /**
     * Stops any fix in progress, then toggles. With a location added, it only hides the marker and
     * clears locationAdded, leaving the LocConfig strings as they are. Otherwise it empties the
     * coordinates, swaps the button for the spinner and starts the client, and BDLocListenner
     * completes the change.
     */
    private void LocationBtnClickResponse() {
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
        if (locationAdded) {
            iv_location_exist.setVisibility(View.GONE);
            locationAdded = false;
        } else {
            ib_location.setVisibility(View.GONE);
            iv_location_exist.setVisibility(View.GONE);
            pb_location.setVisibility(View.VISIBLE);
            LocConfig.latitudeString = "";
            LocConfig.longitudeString = "";
            mLocationClient.start();
        }

    }

    /**
     * Dialog ids for showDialog and onCreateDialog: voice input, the unsent-content prompt, the
     * failed-transmit prompt and the image source chooser.
     */
    private final static int DIALOG_IAT = 1;
    private final static int DIALOG_CHOOSE_IMG = 16;
    private final static int AREYOUSURE = 2;
    private final static int AREYOUSURETRANS = 4;

    /**
     * Set once voice input has been opened; from then on, onPause dismisses the voice dialog.
     */
    private boolean voiceDialogshown = false;

    private void VoiceBtnClickResponse() {
        SLog.a("start");
        voiceDialogshown = true;
        showDialog(DIALOG_IAT);
    }

    /**
     * Turns on the image button and builds a popup menu from the day or night layout, depending on
     * the theme.
     */
    protected void addFunctionInsertImage() {
        imageEnable = true;

        layout_image.setVisibility(View.VISIBLE);
        ib_iamge.setOnClickListener(this);
        View view;
        if (themeSettingsHelper.isDefaultTheme() == false) {
            view = this.getLayoutInflater().inflate(R.layout.night_writing_popmenu, null);
        } else {
            view = this.getLayoutInflater().inflate(R.layout.writing_popmenu, null);
        }
        popMenu = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popMenu.setOutsideTouchable(true);
        // PopupWindow needs a background drawable for outside touches to dismiss it; an empty
        // BitmapDrawable supplies one.
        popMenu.setBackgroundDrawable(new BitmapDrawable());

        popMenu.setAnimationStyle(R.style.PopupAnimation);

        // On dismiss, the image button is deselected and made clickable again through popHandler.
        popMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                ib_iamge.setSelected(false);
                popHandler.sendMessage(Message.obtain(popHandler, MSG_IMAGE_BTN_ENABLE));

            }
        });

    }

    // 多图
    private final int MSG_IMAGE_BTN_ENABLE = 110;
    private final int MSG_POP_MENU_DISMISS = 111;

    /**
     * MSG_IMAGE_BTN_ENABLE makes the image button clickable again; MSG_POP_MENU_DISMISS closes the
     * popup.
     */
    private Handler popHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_IMAGE_BTN_ENABLE:
                    ib_iamge.setClickable(true);
                    break;
                case MSG_POP_MENU_DISMISS:
                    popMenu.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 创建语音输入、保存草稿提示和选择图片的对话框
     */
    protected Dialog onCreateDialog(int id) {
        SLog.i("Sohu_MBLOG", SLog.getTraceInfo());
        Dialog dialog = null;
        switch (id) {
            case DIALOG_IAT:
                // The voice dialog is created once, with this activity as listener.
                // onPrepareDialog sets its engine before each show.
                RecognizerDialog iatDialog = new RecognizerDialog(this, "appid=YOUR_APP_ID");
                iatDialog.setListener(this);
                dialog = iatDialog;
                break;
            case AREYOUSURE:
                AlertDialog mAlertDialog = new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("内容尚未发送，退出前建议您保存草稿")
                        .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Saving stores a new snapshot in the draft box, clears the images
                                // and finishes.
                                saveDraftWhenBack();
                            }
                        }).setNegativeButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deleting discards the content: the images are cleared and the
                                // screen closes without a draft.
                                dismissDialog(AREYOUSURE);
                                clearChosenImg();
                                finish();
                            }
                        }).create();
                dialog = mAlertDialog;
                break;
            case AREYOUSURETRANS: // 转发出错的提示
                AlertDialog mTransAlertDialog = new AlertDialog.Builder(this).setTitle("提示")
                        .setMessage("微博转发失败，退出前建议您保存草稿")
                        .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                saveDraftWhenBack();
                            }
                        }).setNegativeButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Unlike AREYOUSURE, this path does not clear the images itself;
                                // onDestroy clears them.
                                dismissDialog(AREYOUSURETRANS);
                                finish();
                            }
                        }).create();
                dialog = mTransAlertDialog;
                break;
            case DIALOG_CHOOSE_IMG:
                // Index 0 starts the camera flow and index 1 the gallery. Both check for a mounted
                // SD card first and return to onActivityResult as REQUEST_CODE_INSERT_IMAGE.
                String[] item = {
                        "拍照", "从相册选择"
                };
                dialog = new AlertDialog.Builder(context)
                        .setTitle(
                                this.getResources().getString(R.string.string_final_status_more))
                        .setItems(item, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        clickCameraResponse();
                                        break;
                                    case 1:
                                        clickGalleryResponse();
                                        break;
                                }
                            }
                        }).setNegativeButton("取消", null).create();

                break;
            default:
                dialog = super.onCreateDialog(id);

        }
        return dialog;
    }

    /**
     * Used by both prompts: snapshot, store, clear the images, finish.
     */
    protected void saveDraftWhenBack() {
        saveDraftAndClearImg(saveDraft());
        finish();
    }

    /**
     * The draft is stored before the shared image list is cleared, because the draft already holds
     * its own copy of the paths.
     */
    protected void saveDraftAndClearImg(Draft draft) {
        DraftUtil.addOneDraftAndSaveDraftFile(draft);
        clearChosenImg();
    }

    /**
     * Empties the application-wide URI list and calls TaskManager.clearChosenImg, the counterpart
     * of the getChosenImg cache used by the grid, so the next writing screen starts without
     * images.
     */
    protected void clearChosenImg() {
        Application.getInstance().getMultiImgUri().clear();
        TaskManager.clearChosenImg();
    }

    private void clickGalleryResponse() {
        if (!ExternalStorageReceiver.isSDCardMounted) {
            Toast.makeText(this, "请插入SD卡!", Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(this, ImageLibraryActivity.class);
            intent.putExtra("com.galnorel.twisohu.img.src.TYPE", "FROM_ALBUM"); // 属于哪个功能
            startActivityForResult(intent, REQUEST_CODE_INSERT_IMAGE);
        }
    }

    private void clickCameraResponse() {
        if (!ExternalStorageReceiver.isSDCardMounted) {
            Toast.makeText(this, "请插入SD卡!", Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(this, ImageProcessActivity.class);
            intent.putExtra("com.galnorel.twisohu.img.src.TYPE", "FROM_CAMERA"); // 属于哪个功能
            // The camera flow also receives draftId, as a string, under draft_id.
            intent.putExtra("draft_id", String.valueOf(draftId)); // 草稿箱传入
            startActivityForResult(intent, REQUEST_CODE_INSERT_IMAGE);
        }
    }

    /**
     * Each addFunction method shows its button, makes this activity the click listener and, except
     * for faces, sets the flag that onClick uses for deselection.
     */
    protected void addFunctionAt() {
        atEnable = true;
        ib_at.setVisibility(View.VISIBLE);
        ib_at.setOnClickListener(this);
    }

    protected void addFunctionTopics() {
        topicEnable = true;
        ib_topic.setVisibility(View.VISIBLE);
        ib_topic.setOnClickListener(this);
    }

    protected void addFunctionFaces() {
        ib_faces.setVisibility(View.VISIBLE);
        ib_faces.setOnClickListener(this);
    }

    protected void addFunctionLocation() {
        locationEnable = true;
        lay_writing_location.setVisibility(View.VISIBLE);
        ib_location.setOnClickListener(this);
    }

    protected void addFunctionVoice() {
        voiceEnable = true;
        ib_voice.setVisibility(View.VISIBLE);
        ib_voice.setOnClickListener(this);
    }

    /**
     * Handles repeated MENU presses and the first BACK press; all other keys go to the superclass.
     * BACK closes the first open layer in this order: popup menu, topic panel, emotion panel,
     * image panel. Only when none of them is open does it decide how to leave the screen.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key. A repeated MENU press is consumed without any action.
        boolean result = true;
        // 硬件菜单键和返回键被 代码冲突
        if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() > 0) {
            // 按理到达这里，之前的键作用就要被去掉，否则就要容易冲突，覆盖掉之前的
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (popMenu != null && popMenu.isShowing()) {
                popMenu.dismiss();
            } else if (topicPanelView != null && topicPanelView.isShown()) { // topic
                panel.setVisibility(View.GONE);
                ib_topic.setSelected(false);
                showInputKeyboard(true);
            } else if (emotionPanel != null && emotionPanel.isShown()) { // 表情的快捷键
                emotionPanel.setVisibility(View.GONE);
                switchFaceKey(BUTTONT_FACE);
            } else if (imgPanel != null && imgPanel.isShown()) {
                imgPanel.setVisibility(View.GONE);
            } else {
                // From the draft box: result RESULT_DELETE_DRAFT with WhetherDeleteImage true means
                // the draft was emptied. RESULT_UPDATE_DRAFT carries the edited draft. 0 means
                // nothing changed.
                if (isFromDraftBox) { // 意思是改还是没改,改就修改，没改保存新的
                    // A draft emptied on this screen, with blank text after trim and no images, is
                    // reported for deletion.
                    if (TextUtils.isEmpty(getContextText().trim()) && isImagePathNull()) { // 但是image是空
                        // WRITE_ACTION_INDEX_TRANSMITACTIVITY may legitimately be empty, so an
                        // empty transmit still returns as an edited draft, not a deletion.
                        if (getActionIndex() != Constants.WRITE_ACTION_INDEX_TRANSMITACTIVITY) {
                            Intent i = new Intent();
                            i.putExtra("draftFromDraftBox_ENTER",
                                    draftFromDraftBox_ENTER.toString());
                            i.putExtra("WhetherDeleteImage", true);
                            setResult(Constants.RESULT_DELETE_DRAFT, i);
                        } else { // 如果是转发的，还要进行判断，本身转发是允许空的
                            Intent i = getDraftIntent();
                            setResult(Constants.RESULT_UPDATE_DRAFT, i);
                        }
                    } else { // 正常情况
                        // Unchanged means the same text as on entry, the same image paths in the
                        // same order and the same rebroadcast flag; the result is then 0. Any
                        // difference returns the updated draft.
                        if ((getContextText().equals(text_ENTER))
                                && (isImagePathChange() == false)
                                && isRebroadcast() == isRebroadcast_ENTER) {
                            setResult(0);
                        } else {
                            Intent i = getDraftIntent();
                            setResult(Constants.RESULT_UPDATE_DRAFT, i);
                        }
                    }
                    // Every exit from a draft-box draft finishes here without a prompt.
                    finish();
                } else if (TextUtils.isEmpty(getContextText().trim()) && isImagePathNull()
                        && Application.getInstance().getMultiImgUri().size() <= 0) {
                    // After a send attempt without network for WRITE_ACTION_INDEX_TRANSMITACTIVITY,
                    // the transmit-failed prompt is shown even if the text is empty.
                    if ((getActionIndex() == Constants.WRITE_ACTION_INDEX_TRANSMITACTIVITY)
                            && transSaveDraft == true) {
                        // Outside the draft box, empty text with no images just closes the screen,
                        // unless a transmit failed for lack of network. With content, either the
                        // failed-transmit prompt or the unsent-content prompt decides whether to
                        // save.
                        showDialog(AREYOUSURETRANS);
                    } else {
                        finish();
                    }
                } else {
                    if ((getActionIndex() == Constants.WRITE_ACTION_INDEX_TRANSMITACTIVITY)
                            && transSaveDraft == true) {
                        showDialog(AREYOUSURETRANS);
                    } else {
                        showDialog(AREYOUSURE);
                    }
                }
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * 当用户在草稿箱中选择一条草稿，点击后进入编辑状态，如果在此状态点击返回，则执行保存草稿操作
     * 
     * @return 带有原草稿和新草稿的Intent
     */
    protected Intent getDraftIntent() {
        // The result intent holds the entry draft and a new snapshot, both as strings.
        Intent i = new Intent();
        i.putExtra("draftFromDraftBox_ENTER", draftFromDraftBox_ENTER.toString());
        i.putExtra("saveNewDraft", saveDraft().toString());// 我用来判断是否对草稿箱的更新
        i.putExtra("WhetherDeleteImage", false);
        // Images are cleared only after saveDraft has copied their paths.
        clearChosenImg();
        return i;
    }

    public String getContextText() {
        return et_content.getText().toString();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shared list may have changed while the screen was paused, so the grid and the image
        // marker are refreshed.
        multiImgPanelAdapter.notifyDataSetChanged();
        if (Application.getInstance().getMultiImgUri().size() > 0) {
            iv_image_exist.setVisibility(View.VISIBLE);
        } else {
            iv_image_exist.setVisibility(View.GONE);
        }

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_INSERT_IMAGE) { // 根据requestCode判断是从哪个返回的
                                                        // data有我们想要值,"IP_IMAGE_PATH"

            String tempAddedImagePath = null;
            // A processed image returns its path under IP_IMAGE_PATH, and that path becomes a file
            // URI appended to the shared list. A cancel or a missing extra adds nothing, but the
            // grid still opens if any images exist.
            if (resultCode == RESULT_OK && data != null
                    && data.hasExtra("IP_IMAGE_PATH")) {
                tempAddedImagePath = data.getStringExtra("IP_IMAGE_PATH");
                Uri uri = Uri.parse("file://" + tempAddedImagePath);
                if (tempAddedImagePath != null) {
                    Application.getInstance().getMultiImgUri().add(uri);
                    multiImgPanelAdapter.notifyDataSetChanged();
                }
            }
            // With at least one image, the keyboard hides and the grid appears 200 ms later.
            if (Application.getInstance().getMultiImgUri().size() > 0) {
                showInputKeyboard(false);
                facekeyHandler.sendEmptyMessageDelayed(SLOW_SHOW_IMG, 200);
            }
        } else if (requestCode == REQUEST_CODE_REVIEW_IMAGE) { // 图片预览返回
            // Result code 401 from the preview only changes the image marker to INVISIBLE.
            if (resultCode == 401) {// 可能选择了大图模式
                noImage();
            }
        } else if (requestCode == REQUEST_CODE_AT) { // @用户返回
            if (resultCode == RESULT_OK) {
                String atBackdata = data.getStringExtra("back_at_data");
                ib_at.setSelected(false);
                selection = et_content.getSelectionEnd();
                String text = et_content.getText().toString();
                // The chosen name is inserted at the cursor with the same spacing rules as topics.
                String str4Location = text.substring(0, selection) + getBefore(text)
                        + atBackdata.trim() + getAfter(text);
                String finalString = str4Location + text.substring(selection);
                et_content.setText(finalString);
                et_content.setSelection(str4Location.length());
                text2TextWithEmotion(et_content.getText().toString());
            }
            // The keyboard returns 100 ms after the picker closes, whether or not a user was
            // chosen.
            facekeyHandler.sendEmptyMessageDelayed(SLOW_SHOW_KEY, 100);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void noImage() {
        iv_image_exist.setVisibility(View.INVISIBLE);
    }

    /**
     * Closes every temporary panel and stops location while the screen is covered. The panel's
     * views are removed, so the topic view is added again on the next open.
     */
    @Override
    protected void onPause() {
        if (voiceDialogshown) {
            dismissDialog(DIALOG_IAT);
        }
        ib_at.setSelected(false);
        switchFaceKey(BUTTONT_FACE);
        ib_topic.setSelected(false);
        panel.setVisibility(View.INVISIBLE);
        panel.removeAllViews();
        emotionPanel.setVisibility(View.GONE);
        imgPanel.setVisibility(View.GONE);
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
        super.onPause();
    }

    /**
     * Resets the transmit prompt flag, unregisters the receiver, releases the topic view's
     * resources, removes the location listener and clears the shared image list.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        transSaveDraft = false;

        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (topicPanelView != null)
            topicPanelView.recycleRes();
        mLocationClient.unRegisterLocationListener(mLocationListenner);

        clearChosenImg();

    }

    /** 返回抽象的路径 */
    protected Queue<String> getImagePaths() {
        // Builds a new queue on every call, in list order, from the shared URI list through
        // FileUtil.uriToPathForImg. Drafts, upload tasks and the change check all use this queue.
        Queue<String> queue = new LinkedList<String>();
        for (Uri uri : Application.getInstance().getMultiImgUri()) {
            String path = FileUtil.uriToPathForImg(uri);
            queue.offer(path);
        }
        return queue;
    }

    protected void onPrepareDialog(int id, Dialog dialog) {
        SLog.i("Sohu_MBLOG", SLog.getTraceInfo());
        switch (id) {

            case DIALOG_IAT:
                RecognizerDialog iatDialog = (RecognizerDialog)dialog;
                // Every show configures the recognizer with the "sms" engine and a 16 kHz sample
                // rate.
                iatDialog.setEngine("sms", null, null);
                iatDialog.setSampleRate(SpeechConfig.RATE.rate16k);
                break;
        }
        super.onPrepareDialog(id, dialog);
    }

    @Override
    public void onEnd(SpeechError arg0) {
        SLog.a("onEnd");
    }

    /**
     * 语音输入结束后的回调
     */
    @Override
    public void onResults(ArrayList<com.iflytek.speech.RecognizerResult> results, boolean isLast) {
        SLog.a("onResults");
        // Joins all the recognizer fragments and inserts the trimmed text at the cursor with the
        // same spacing as topics. It then selects from the old cursor to the end of the inserted
        // text, spacing included.
        StringBuilder builder = new StringBuilder();
        for (RecognizerResult recognizerResult : results) {
            builder.append(recognizerResult.text);
        }
        selection = et_content.getSelectionEnd();
        String text = et_content.getText().toString();
        String str4Location = text.substring(0, selection) + getBefore(text)
                + builder.toString().trim() + getAfter(text);
        String finalString = str4Location + text.substring(selection);
        et_content.setText(finalString);
        text2TextWithEmotion(et_content.getText().toString());
        et_content.setSelection(selection, (text.substring(0, selection) + getBefore(text)
                + builder.toString().trim() + getAfter(text)).length());
        MobileUtil.showInputKeyboard(true, et_content);
    }

    /**
     * Returns no space when only blanks come before the cursor or a space is just before it, and
     * one space otherwise. With selection 0 the first test returns "" before substring(selection -
     * 1) is reached.
     */
    private String getBefore(String text) {
        if (text.substring(0, selection).trim().length() == 0)
            return "";
        else if (text.substring(selection - 1, selection).equals(" ")
                || text.substring(selection - 1, selection).equals(" "))
            return "";
        else
            return " ";
    }

    /**
     * Returns a space when only blanks follow the cursor, including when the cursor is at the end,
     * no space when a space follows, and a space otherwise. For "abc" with the cursor at 3,
     * substring(3) is empty, so the result is " ".
     */
    private String getAfter(String text) {
        if (text.substring(selection).trim().length() == 0)
            return " ";
        else if (text.substring(selection, selection + 1).equals(" ")
                || text.substring(selection, selection + 1).equals(" "))
            return "";
        else
            return " ";
    }

    /**
     * 作用：发送带图片的微博，需要把图片list，传给后台
     */
    public void sendStatusWithPics() {
        // Packs the paths, the text, the LocConfig coordinates, this activity as the response and
        // notificationId into one task for TaskManager. The shared images are then cleared,
        // because the task already holds its own path queue. The callbacks from onRefreshUi onward
        // take the upload from there.
        MutiplePictureStatus status = new MutiplePictureStatus();
        status.setPaths(getImagePaths());
        status.setText(getContextText());
        status.setLatitude(LocConfig.latitudeString);
        status.setLongitude(LocConfig.longitudeString);
        status.setResponse(this);
        status.setId(notificationId);
        TaskManager.startMutiPicStatusRequest(status);
        clearChosenImg();
    }

    protected boolean isImagesAdded() {
        return Application.getInstance().getMultiImgUri().size() > 0;
    }

    /**
     * Builds a new Draft from what the screen holds now. It carries draftId, the image paths or
     * null when there are none, the text, the current user's id as author, the reply, transmit and
     * comment ids, the rebroadcast flag, the action index, the attachment and the app version
     * code.
     */
    protected Draft saveDraft() {
        Draft mDrafts = new Draft();
        mDrafts.setId(draftId);
        if (isImagesAdded()) {
            mDrafts.setImgPaths(getImagePaths());
        } else {
            mDrafts.setImgPaths(null);
        }
        mDrafts.setText(getContextText());
        // UserObservable must hold the current user here.
        mDrafts.setWhoWrite(UserObservable.getInstance().getData().getId());
        mDrafts.setReplyId(replyId);
        mDrafts.setTransId(transmitId);
        mDrafts.setCommentId(commentId);
        mDrafts.setTrans(isRebroadcast());
        mDrafts.setReplyuserId(replyuserId);
        mDrafts.setReplyuserName(replyuserName);
        mDrafts.setUserId(userId);
        mDrafts.setNickName(nickName);
        mDrafts.setWhichActivity(actionIndex);
        mDrafts.setAttachment(attachment);
        mDrafts.setClientVer(MobileUtil.getVersionCode() + "");
        return mDrafts;
    }

    /**
     * Restores every field that saveDraft writes. It puts the text in the editor with emotions
     * converted and the cursor at the end, and replaces the shared image list with the draft's
     * paths.
     */
    protected void loadDraftAndInitUI(Draft mDraft) {
        replyId = mDraft.getReplyId();
        commentId = mDraft.getCommentId();
        transmitId = mDraft.getTransId();
        replyuserId = mDraft.getReplyuserId();
        replyuserName = mDraft.getReplyuserName();
        et_content.setText(mDraft.getText());
        text2TextWithEmotion(mDraft.getText());
        et_content.setSelection(mDraft.getText().length());
        attachment = mDraft.getAttachment();
        isRebroadcast = mDraft.isTrans();
        cb_rebroadcast.setChecked(isRebroadcast);
        Queue<String> imagePaths = mDraft.getImgPaths();
        setMutilpleImages2Application(imagePaths);
        userId = mDraft.getUserId();
        nickName = mDraft.getNickName();

        if (isImagesAdded()) {
            for (Iterator<String> it = imagePaths.iterator(); it.hasNext();) {
                String path = it.next();
                // Paths are checked in order, and a toast appears at the first null or missing
                // file; the loop stops there.
                if (path == null || !new File(path).exists()) {
                    SToast.ToastShort("附加图片丢失,请删除无效图片");
                    iv_image_exist.setVisibility(View.INVISIBLE);
                    break;
                }
            }
            iv_image_exist.setVisibility(View.VISIBLE);
        } else {
            iv_image_exist.setVisibility(View.INVISIBLE);
        }
    }

    private void setMutilpleImages2Application(Queue<String> paths) {
        if (paths != null) {
            List<Uri> multiImgUri = new ArrayList<Uri>();
            for (Iterator<String> pathIt = paths.iterator(); pathIt.hasNext();) {
                String imgPath = pathIt.next();
                Uri uri = Uri.parse("file://" + imgPath);
                multiImgUri.add(uri);
            }
            Application.getInstance().setMultiImgUri(multiImgUri);
        } else {
            return;
        }
    }

    protected void sendSuccessBroadcast(String jsonFromServer) {
        SLog.d("Sohu_MBLOG", "successs back:-->" + jsonFromServer);
        // A null body sends nothing. Parse errors are caught and leave the record null, which also
        // sends nothing.
        if (jsonFromServer != null) {
            int actionIndex = getActionIndex();
            // The WRITE_ACTION_INDEX_ values ATACTIVITY, FEEDBACKACTIVITY, RECOMMENDACTIVITY,
            // TRANSMITACTIVITY and WRITINGACTIVITY produce a status in the server reply.
            // COMMENTACTIVITY, COMMENTREPLYACTIVITY and COMMENTACTIVITY_WITH_TRANSMIT produce a
            // comment. Other values broadcast nothing.
            switch (actionIndex) {
                case Constants.WRITE_ACTION_INDEX_ATACTIVITY:
                case Constants.WRITE_ACTION_INDEX_FEEDBACKACTIVITY:
                case Constants.WRITE_ACTION_INDEX_RECOMMENDACTIVITY:
                case Constants.WRITE_ACTION_INDEX_TRANSMITACTIVITY:
                case Constants.WRITE_ACTION_INDEX_WRITINGACTIVITY:
                    Status mStatus = null;
                    try {
                        mStatus = JsonParser.parseOneStatusRecord(jsonFromServer);
                    } catch (JsonParseException e) {
                    } catch (JSONException e) {
                    } catch (Exception e) {
                    }
                    // A parsed record is stored in SuccessFromServer under its id before the
                    // broadcast goes out.
                    if (mStatus != null) {
                        SuccessFromServer.getInstance().putStatus(mStatus.getId(), mStatus);
                        backStatus(mStatus);
                    }
                    break;
                case Constants.WRITE_ACTION_INDEX_COMMENTACTIVITY:
                case Constants.WRITE_ACTION_INDEX_COMMENTREPLYACTIVITY:
                case Constants.WRITE_ACTION_INDEX_COMMENTACTIVITY_WITH_TRANSMIT:
                    new Comment();
                    Comment mComment = null;
                    try {
                        mComment = new Gson().fromJson(jsonFromServer, Comment.class);
                    } catch (JsonParseException e) {
                    } catch (Exception e) { }
                    if (mComment != null) {
                        SuccessFromServer.getInstance().putComment(mComment.getId(), mComment);
                        // WRITE_ACTION_INDEX_COMMENTACTIVITY_WITH_TRANSMIT also counts as a new
                        // status for the user, so the status count is bumped.
                        if (actionIndex == Constants.WRITE_ACTION_INDEX_COMMENTACTIVITY_WITH_TRANSMIT) {
                            addOne2UserStatus();
                        }
                        backComment(mComment);
                    }
                    break;
            }
        }
    }
    
    /**
     * Broadcasts the new comment id, the commented item's commentId and the action index on the
     * com.galnorel.twisohu.write.action action.
     */
    private void backComment(Comment mComment) {
        Intent intent = new Intent();
        intent.setAction("com.galnorel.twisohu.write.action");

        intent.putExtra("write_success_server_back_data_id", mComment.getId());
        intent.putExtra("write_success_server_comment_status_id", commentId);
        
        intent.putExtra("write_success_by_which", getActionIndex());
        sendBroadcast(intent);
    }
    
    /**
     * Adds one to the user's post count, then broadcasts the new status id and the action index on
     * the same action.
     */
    private void backStatus(Status mStatus) {
        addOne2UserStatus();
        Intent intent = new Intent();
        intent.setAction("com.galnorel.twisohu.write.action");

        intent.putExtra("write_success_server_back_data_id", mStatus.getId());
        // For WRITE_ACTION_INDEX_TRANSMITACTIVITY the receiver is also told to refresh the
        // comment list of transmitId.
        if(getActionIndex() == Constants.WRITE_ACTION_INDEX_TRANSMITACTIVITY) {
            intent.putExtra("write_success_server_need_refresh_comment_list", true);   
            intent.putExtra("write_success_server_comment_status_id", transmitId);
        }
        
        intent.putExtra("write_success_by_which", getActionIndex());
        sendBroadcast(intent);
    }

    // 当前用户的微博数加一
    private void addOne2UserStatus() {
        // The count is a numeric string, so "41" becomes "42". Long.parseLong throws on a
        // non-numeric count. The changed user is then set back into UserObservable.
        User user = UserObservable.getInstance().getData();
        user.setStatusesCount(String.valueOf(Long.parseLong(user.getStatusesCount()) + 1L));
        UserObservable.getInstance().setData(user);
    }

    /**
     * Posts a 0% progress notification under id and keeps the notification and its views in fields
     * for updates. A Timer fires once after 1,200,000 ms (20 minutes); it sets sendTimeout and
     * cancels the notification.
     */
    protected void showSendingNotification(String notifyTitle, String info, final int id) {
        icon = R.drawable.notification_icon; // icon from resources
        Intent notificationIntent = new Intent();
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        tickerText = notifyTitle;
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        notification = new Notification(icon, tickerText, System.currentTimeMillis());
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        contentView = new RemoteViews(getPackageName(), R.layout.notification_layout);
        contentView.setTextViewText(R.id.tv_notify_title, info);
        contentView.setTextViewText(R.id.tv_nofity_process, "0%");
        contentView.setProgressBar(R.id.pb_notify_progress, 100, 0, false);

        notification.contentView = contentView;
        notification.contentIntent = contentIntent;
        mNotificationManager.notify(id, notification);
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() { // 20分钟超时
                sendTimeout = true;
                AbsWritingActivity.this.mNotificationManager.cancel(id);
            }
        }, 1200000L);

    }

    /**
     * Updates the views kept in contentView and posts the stored notification again under id.
     * showSendingNotification must have run first.
     */
    public void updateSendingNotification(int id, int process) {
        contentView.setProgressBar(R.id.pb_notify_progress, 100, process, false);
        contentView.setTextViewText(R.id.tv_nofity_process, process + "%");
        // notify the user of upcoming event
        mNotificationManager.notify(id, notification);
    }

    /**
     * Deletes sendingDraft from the draft box. It then shows a text-only notification under the
     * fixed id 2 after 3 s and cancels it at 7 s, so it stays visible for about 4 s; later
     * successes reuse id 2.
     */
    protected void showSuccessNotification(String notifyTitle, String info, String content) {
        // 删除草稿
        DraftUtil.deleteOneDraftAndSaveDraftFile(sendingDraft, true);

        icon = R.drawable.notification_icon; // icon from resources
        Intent notificationIntent = new Intent();
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        tickerText = notifyTitle;
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        final Notification notification = new Notification(icon, tickerText, System.currentTimeMillis());
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        RemoteViews contentView = new RemoteViews(getPackageName(),
                R.layout.notification_layout_no_progressbar);
        contentView.setTextViewText(R.id.tv_notify_title, info);

        contentView.setTextViewText(R.id.tv_notify_content, content);
        notification.contentView = contentView;
        notification.contentIntent = contentIntent;
        Timer timer = new Timer();
        timer.schedule(new TimerTask() { // 执行完毕 收起来

                    @Override
                    public void run() {
                        mNotificationManager.notify(2, notification);
                    }
                }, 3000L);
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                mNotificationManager.cancel(2);
            }
        }, 7000L);
    }

    /**
     * Stores sendingDraft in the draft box and clears the images. It then posts a notification
     * under the fixed id 4 that opens DraftBoxActivity with from_noitification_clicked set, and
     * broadcasts the draft-box refresh action.
     */
    protected void showFailNotification(String msg) {
        // 失败等通知 草稿箱
        saveDraftAndClearImg(sendingDraft);

        icon = R.drawable.notification_icon; // icon from resources
        Intent notificationIntent = new Intent();
        notificationIntent.setClass(this.context, DraftBoxActivity.class);
        notificationIntent.putExtra("from_noitification_clicked", "1");

        // FLAG_ACTIVITY_SINGLE_TOP lets a DraftBoxActivity already on top receive the intent
        // instead of a new instance starting.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        tickerText = "发布失败";
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new Notification(icon, tickerText, System.currentTimeMillis());
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        RemoteViews contentView = new RemoteViews(getPackageName(),
                R.layout.notification_layout_no_progressbar);
        contentView.setTextViewText(R.id.tv_notify_title, msg);

        contentView.setTextViewText(R.id.tv_notify_content, "失败内容已存入草稿箱,轻触前往查看");
        notification.contentView = contentView;
        notification.contentIntent = contentIntent;
        mNotificationManager.notify(4, notification);
        Intent intent3 = new Intent();
        intent3.setAction("com.galnorel.twisohu.refresh.draft.box.action");
        sendBroadcast(intent3);
    }

    // 皮肤颜色控制
    @Override
    public void applyTheme() {
        // Applies theme colors and drawables to every part of the screen. The faces icon follows
        // currentFaceKey, and the topic view is themed only once it has been built.
        themeSettingsHelper.setViewBackgroudColor(this, title_editor_box,
                R.color.writing_edittext_bg_white);
        themeSettingsHelper
                .setViewBackgroudColor(this, et_content, R.color.writing_edittext_bg_white);
        themeSettingsHelper.setTextViewColor(this, tv_to, R.color.writing_title_text_color_white);
        themeSettingsHelper.setTextViewColor(this, tv_name, R.color.writing_title_text_color_white);
        themeSettingsHelper.setTextViewColor(this, tv_say, R.color.writing_title_text_color_white);
        themeSettingsHelper
                .setTextViewColor(this, et_content, R.color.writing_edittext_text_color);

        themeSettingsHelper.setViewBackgroud(this, lay_writing_title_bar,
                R.drawable.writing_title_bar_bg);
        themeSettingsHelper.setViewBackgroud(this, writing_bottombar,
                R.drawable.writing_bottombar_bg);
        themeSettingsHelper.setViewBackgroud(this, btn_send, R.drawable.writing_send_selector);
        themeSettingsHelper.setCheckBoxBackgroud(this, cb_rebroadcast,
                R.drawable.writing_checkbox_selector);
        themeSettingsHelper.setTextViewColor(this, cb_rebroadcast,
                R.color.rebroadcast_checkbox_textcolor_black);

        themeSettingsHelper.setViewBackgroudColor(this, emotionPanel, R.color.color_emotion_bg);

        themeSettingsHelper.setTextViewColor(this, btn_send, R.color.writing_send_text_color);
        themeSettingsHelper.setImageViewSrc(this, ib_iamge, R.drawable.writing_image_selector);
        themeSettingsHelper.setImageViewSrc(this, iv_image_exist, R.drawable.writing_image_exist);
        themeSettingsHelper
                .setImageViewSrc(this, iv_location_exist, R.drawable.writing_image_exist);
        themeSettingsHelper.setImageViewSrc(this, ib_at, R.drawable.writing_at_selector);
        themeSettingsHelper.setImageViewSrc(this, ib_topic, R.drawable.writing_topics_selector);
        themeSettingsHelper.setViewBackgroudColor(this, childImgPanel, R.color.profile_bg_color); // MutiImageActivity
        if (currentFaceKey == BUTTONT_FACE) {
            themeSettingsHelper.setImageViewSrc(this, ib_faces, R.drawable.writing_faces_selector);
        }
        if (currentFaceKey == BUTTONT_KEY) {
            themeSettingsHelper.setImageViewSrc(this, ib_faces, R.drawable.writing_key_selector);
        }
        themeSettingsHelper.setImageViewSrc(this, ib_location, R.drawable.writing_location_slector);
        themeSettingsHelper.setImageViewSrc(this, ib_voice, R.drawable.writing_voice_slector);
        if (topicPanelView != null)
            topicPanelView.applyTheme();

    }

    /**
     * 隐藏表情菜单
     */
    private void hideFace() {
        // Closing emotions also switches the icon back to the face, so the next tap on the faces
        // button opens them again.
        if (emotionPanel != null && emotionPanel.isShown()) {
            emotionPanel.setVisibility(View.GONE);
            switchFaceKey(BUTTONT_FACE);
        }
    }

    private void hideImgPanel() {
        if (imgPanel != null && imgPanel.isShown()) {
            imgPanel.setVisibility(View.GONE);
        }
    }

    /**
     * 让按钮显示而已
     */
    private void switchFaceKey(int which) {
        // currentFaceKey tracks the icon shown: BUTTONT_FACE is the face icon with the keyboard
        // up, BUTTONT_KEY is the key icon with emotions up.
        if (which == BUTTONT_FACE) {
            if (themeSettingsHelper.isDefaultTheme()) {
                ib_faces.setImageResource(R.drawable.writing_faces_selector);
            } else {
                ib_faces.setImageResource(R.drawable.night_writing_faces_selector);
            }
            currentFaceKey = BUTTONT_FACE; // 在没有显示和显示之间切换
        } else if (which == BUTTONT_KEY) {
            if (themeSettingsHelper.isDefaultTheme()) {
                ib_faces.setImageResource(R.drawable.writing_key_selector);
            } else {
                ib_faces.setImageResource(R.drawable.night_writing_key_selector);
            }
            currentFaceKey = BUTTONT_KEY; // 在显示和不显示之间
        }

    }

    /**
     * 接收"表情更新完毕"消息的广播接收器
     */
    class EmotionBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction().equals("emotion_update_finished");
        }

    }

    /**
     * Feeds the image grid from the shared URI list. Cells within the list show a thumbnail and a
     * delete mark and set imgUri; the rest show the add background with imgUri null. A thumbnail
     * comes from TaskManager's chosen-image cache, or else from a gallery task that answers at
     * once or later through onRefreshOK.
     */
    class MultiImgPanelAdapter extends BaseAdapter implements GetImageResponse {
        List<Uri> imgList;

        public int getCount() {
            return MULTI_IMG_MAX_COUNT_6; // 现在场景只支持添加6个图片
        }

        /**
         * Positions past the end of the list return null.
         */
        public Object getItem(int position) {
            return imgList != null && position < imgList.size() ? imgList.get(position) : null;
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The list is read again on every call so that changes made elsewhere appear without
            // replacing the field.
            imgList = Application.getInstance().getMultiImgUri();
            ViewHolder holder = null;
            // Views are recycled through the ViewHolder tag; the grid click listener and
            // onRefreshOK both read that tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.layout_abswriting_activity_multiimg_item, null);
                holder.bgImg = (ImageView)convertView
                        .findViewById(R.id.iv_abswriting_multiimg_item_bg);
                holder.contentRelative = (RelativeLayout)convertView
                        .findViewById(R.id.rl_abswriting_multiimg_item_content_bg);
                holder.contentBgImg = (ImageView)convertView
                        .findViewById(R.id.iv_abswriting_multiimg_item_content_bg);
                holder.contentImg = (ImageView)convertView
                        .findViewById(R.id.iv_abswriting_multiimg_item_content);
                holder.delImg = (ImageView)convertView
                        .findViewById(R.id.iv_abswriting_multiimg_item_del);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            if (imgList != null && position < imgList.size()) { // 显示图片
                holder.contentBgImg.setVisibility(View.VISIBLE);
                holder.contentImg.setVisibility(View.VISIBLE);
                holder.delImg.setVisibility(View.VISIBLE);
                holder.bgImg.setVisibility(View.GONE);
                try {
                    Bitmap bm = TaskManager.getChosenImg(imgList.get(position));

                    if (bm != null) {
                        if (themeSettingsHelper.isDefaultTheme()) {
                            holder.contentImg.setImageBitmap(bm);
                        } else {
                            holder.contentImg.setImageDrawable(ImageUtil.getBlackBitmap(bm));
                        }
                    } else {
                        // holder.path is set only when a gallery task starts, and onRefreshOK
                        // matches late results by this path.
                        String path = FileUtil.uriToPathForImg(imgList.get(position));
                        holder.path = path;
                        ImageResult result = TaskManager.startGalleryTask(
                                ImageType.GALLERY_SMALL_IMAGE, path, this);
                        if (result.isResultOK() && result.getRetBitmap() != null) {

                            // The bitmap is rotated by correctedOrientation using the file path.
                            // The night theme shows the ImageUtil.getBlackBitmap version.
                            result.setRetBitmap(ImageUtil.correctedOrientation(
                                    result.getRetBitmap(), path));
                            if (themeSettingsHelper.isDefaultTheme()) {
                                holder.contentImg.setImageBitmap(result.getRetBitmap());
                            } else {
                                holder.contentImg.setImageDrawable(ImageUtil
                                        .getBlackBitmap(result.getRetBitmap()));
                            }
                        } else {

                            if (themeSettingsHelper.isDefaultTheme()) {
                                holder.contentImg.setImageResource(R.drawable.multi_img_default);
                            } else {
                                holder.contentImg.setImageResource(R.drawable.multi_img_default);
                            }

                        }

                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // imgUri is set even when loading failed, so the cell still counts as filled and a
                // tap removes it.
                holder.imgUri = imgList.get(position);
            } else {
                // Empty cells clear imgUri and path, so a late result for a recycled cell no
                // longer matches it.
                holder.contentBgImg.setVisibility(View.GONE);
                holder.contentImg.setVisibility(View.GONE);
                holder.delImg.setVisibility(View.GONE);
                holder.bgImg.setVisibility(View.VISIBLE);
                holder.imgUri = null;
                holder.path = "";
            }
            // let's apply theme
            if (themeSettingsHelper.isDefaultTheme()) {
                holder.bgImg.setImageResource(R.drawable.multiimg_item_bg);
                holder.contentBgImg.setBackgroundResource(R.drawable.multiimg_item_border);
                holder.delImg.setImageResource(R.drawable.ic_little_item_delete);
            } else {
                holder.bgImg.setImageResource(R.drawable.night_multiimg_item_bg);
                holder.contentBgImg.setBackgroundResource(R.drawable.night_multiimg_item_border);
                holder.delImg.setImageResource(R.drawable.night_ic_little_item_delete);
            }
            return convertView;
        }

        public class ViewHolder {
            public RelativeLayout contentRelative;
            public ImageView bgImg;
            public ImageView contentBgImg;
            public ImageView contentImg;
            public ImageView delImg;
            public Uri imgUri;
            public String path;
        }

        /**
         * A gallery result is matched to visible cells by comparing tag, cast to String, with each
         * holder's path. It is then orientation-corrected and themed as in getView. Other image
         * types are ignored.
         */
        @Override
        public void onRefreshOK(ImageType imageType, Object tag, Bitmap bitmap) {
            switch (imageType) {
                case GALLERY_SMALL_IMAGE:// 从相册选择
                    int count = gridImgPanel.getChildCount();
                    for (int i = 0; i < count; i++) {
                        ViewHolder viewHolder = (ViewHolder)gridImgPanel.getChildAt(i)
                                .getTag();
                        if (viewHolder != null && ((String)tag).equals(viewHolder.path)) {
                            if (bitmap != null) {
                                bitmap = ImageUtil.correctedOrientation(bitmap, viewHolder.path);
                                if (themeSettingsHelper.isDefaultTheme()) {
                                    viewHolder.contentImg.setImageBitmap(bitmap);
                                } else {
                                    viewHolder.contentImg.setImageDrawable(ImageUtil
                                            .getBlackBitmap(bitmap));
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRefreshError(ImageType imageType, Object tag, int errorCode) {
        }
    }

    /**
     * Called for each finished request. For an image upload, it updates the progress from the
     * task's remaining paths and then posts the text with the collected URLs, fails on timeout, or
     * uploads the next path. Log uploads are ignored. Any other tag is the final post and triggers
     * the success notification and broadcast. Exceptions are logged.
     */
    @Override
    public void onRefreshUi(String tag, int httpReturnCode) {
        try {
            if (UPLOAD_IMAGE_TAG.equals(tag)) {
                TaskRunnable runnable = getTaskRunnable();
                MutiplePictureStatus task = runnable.getTask();
                int size = task.getPaths().size();
                // With picNum 3, after the first upload 2 paths remain, giving 1*100/4 = 25%;
                // after the last, 0 remain, giving 300/4 = 75%. The extra 1 in the divisor leaves
                // room for the text post, which sets 100%.
                int process = (picNum - size) * 100 / (picNum + 1);
                updateSendingNotification(task.getId(), process);
                if (size == 0) { // end
                    SLog.d("send blog end : send text : " + System.currentTimeMillis());
                    // The trailing comma from parseResult is dropped, so "u1,u2," becomes "u1,u2".
                    urls = urls.substring(0, urls.length() - 1);
                    HttpDataRequest request = MBlog.getInstance().postStatus(task.getText(),
                            urls, task.getLongitude(), task.getLatitude());
                    // The text post is tagged SEND_STATUS_TAG and reports to the task's response,
                    // which sendStatusWithPics set to this activity. Its completion therefore
                    // comes back to the other branch of this method.
                    request.setTag(SEND_STATUS_TAG);
                    TaskManager.startHttpDataRequset(request, task.getResponse());
                    // urls is reset for the next send.
                    urls = "";
                } else {
                    // Timeout is checked only between uploads. onRefreshUiError then stores the
                    // draft and shows the failure.
                    if (sendTimeout) { // 根据超时把任务取消
                        onRefreshUiError(UPLOAD_IMAGE_TAG, 106, "发送超时，请重试");
                    } else {
                        Queue<String> paths = task.getPaths();
                        // poll removes the next path, so the remaining count drops by one per
                        // upload.
                        String path = paths.poll();
                        runnable.imageUpload(path);
                    }
                }
            } else {
                if (UPLOAD_LOG.equals(tag)) { // 日志上传
                } else {
                    // getNotificationId also calls getNextToRun on the runner when one is set.
                    int notificationId = getNotificationId();
                    int process = 100;
                    updateSendingNotification(notificationId, process);
                    showSuccessNotification(notifyTitle, notificationTitle, content);
                    sendSuccessBroadcast(jsonWritingSuccessFromServer4Broadcast);
                    printfTime();
                    // The progress notification is cancelled 2 s later.
                    setCancelTimer(notificationId);
                }
            }
        } catch (Exception e) {
            SLog.e(e.getMessage(), e);
        }
    }

    /**
     * Any failure cancels the sending notification after 2 s and moves sendingDraft to the draft
     * box with a failure notification. It returns true only for image uploads; for other tags it
     * also logs the send time.
     */
    @Override
    public boolean onRefreshUiError(String tag, int httpReturnCode, String msg) { // result error
        int notificationId = getNotificationId();
        setCancelTimer(notificationId);
        showFailNotification(msg);

        boolean consumed = false;

        if (UPLOAD_IMAGE_TAG.equals(tag)) {
            consumed = true;
        } else {
            printfTime();
        }

        return consumed;
    }

    /**
     * An image upload reply is parsed for its URL, which is appended with a trailing comma. Any
     * other reply body is stored for sendSuccessBroadcast.
     */
    @Override
    public void parseResult(String json, String tag) throws Exception {
        if (UPLOAD_IMAGE_TAG.equals(tag)) {
            SuccessResult result = JsonParser.parseSuccess(json);
            String url = result.getUrl();
            url = url + ",";
            urls += url;
        } else {
            jsonWritingSuccessFromServer4Broadcast = json;
        }
    }

    private void printfTime() {
        end = System.currentTimeMillis();
        SLog.d("send blog end : " + end);
        SLog.d("send blog pay time : " + (end - start));
    }

    /**
     * Prefers the id stored in the upload task, which sendStatusWithPics set from notificationId,
     * and calls getNextToRun on the runner. Without a runner, the field is used.
     */
    private int getNotificationId() {
        TaskRunnable runnable = getTaskRunnable();
        int notificationId;
        if (runnable != null) {
            MutiplePictureStatus task = runnable.getTask();
            notificationId = task.getId();
            runnable.getNextToRun();
        } else {
            notificationId = this.notificationId;
        }
        return notificationId;
    }

    /**
     * Cancels the notification 2 s later from a Timer.
     */
    private void setCancelTimer(final int notificationId) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                mNotificationManager.cancel(notificationId);
            }
        }, 2000);
    }

    /**
     * Stores the runner from which onRefreshUi and getNotificationId read the upload task.
     */
    @Override
    public void setTaskRunnable(TaskRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public TaskRunnable getTaskRunnable() {
        return runnable;
    }

    @Override
    public void setMuiltiplePicNum(int picNum) {
        this.picNum = picNum;
    }

    /**
     * Total number of images in the send; onRefreshUi uses it as the base of the progress
     * percentage.
     */
    private int picNum;
}
