/*
 * Holds the app's shared constants and one helper. The constants cover broadcast actions and the
 * extra keys sent with them, request and result codes, cache file names, storage paths, image-size
 * query fragments and notification ids; host() can redirect outgoing URLs to another server. Each
 * literal String or int field is a compile-time constant that Java copies into the classes that
 * read it, so reading one does not load this class. A field built from a MobileUtil, StringUtil or
 * Application call, or any call to host(), runs the static initializer. That runs once, in
 * declaration order, and those values then stay fixed for the process.
 */
package com.galnorel.twisohu.config;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.utils.MobileUtil;
import com.galnorel.twisohu.utils.StringUtil;

/**
 * The static initializer calls Application.getInstance().getResources() for APP_NAME and several
 * MobileUtil methods. If any of those throws, Java marks the class as failed, and every later read
 * of a computed field, or any call to host(), fails with NoClassDefFoundError.
 */
public class Constants {
    // 广播action常量
    public static final String WRITE_SUCCESS_ACTION = "com.galnorel.twisohu.write.action";
    public static final String WRITE_SUCCESS_BY_WHICH = "write_success_by_which";
    public static final String WRITE_SUCCESS_SERVER_BACK_DATA_ID = "write_success_server_back_data_id";
    public static final String WRITE_SUCCESS_SERVER_COMMENT_STATUS_ID = "write_success_server_comment_status_id";
    public static final String WRITE_SUCCESS_SERVER_NEED_REFRESH_COMMENT_LIST = "write_success_server_need_refresh_comment_list";
    public static final String WRITE_SUCCESS_SERVER_BACK_EMAIL = "write_success_server_back_email";
    public static final String WRITE_SUCCESS_NOTIFICATION_DATA = "write_success_notification_data";
    public static final String BLACK_ACTION = "com.galnorel.twisohu.black.action";
    public static final String BLACK_USER_ID = "black_it_or_not";
    public static final String BLACK_SUCCESS = "black_user_id";
    public static final String BLACK_IT_OR_NOT = "black_success";
    public static final String SHILEDING_OTHER_SUCCESS = "shileding_other_success";
    public static final String SHILEDING_OTHER_USER = "shileding_other_user";
    public static final String SHILEDING_OTHER_ACTION = "com.galnorel.twisohu.shileding.other.action";
    public static final String SHILEDING_OTHER_IT_OR_NOT = "shileding_other_it_or_not";
    public static final String CONCERN_USER_ID = "concern_user_id";
    public static final String CONCERN_SUCCESS = "concern_success";
    public static final String CONCERN_ACTION = "com.galnorel.twisohu.concern.action";
    public static final String CONCERN_IT_OR_NOT = "concern_it_or_not";
    public static final int CHECK_NEW = 2386762;
    public static final int CHECK_NEW_SHOW_NOTICE = 2386763;
    public static final String FINAL_STATUS_COMMENT_NUM = "commentNum";
    public static final String FINAL_STATUS_TRANS_NUM = "transNum";
    public static final String DELETE_STATUS_ID = "delete_status_id";
    public static final String DELETE_STATUS_ACTION = "com.galnorel.twisohu.deletestatus.action";
    public static final String COVER_LIST_DATA = "cover_list_data";
    public static final String COVER_FROM_LOADING = "cover_from_loading";
    public static final String BACK_TO_HOME = "back_to_home";
    public static final String REFRESH_DRAFT_BOX_ACTION = "com.galnorel.twisohu.refresh.draft.box.action";
    public static final String FAVORITE_STATUS_ID = "favorite_status_id";
    public static final String FAVORITE_ACTION = "com.galnorel.twisohu.favorite.action";
    public static final String FAVORITE_IT_OR_NOT = "favorite_it_or_not";
    public static final String HOME_TIMELINE_CACHE = "TL.data";//timelineList  首页的缓存
    // 写微博相关常量--------------------------------
    public static final String REWRITE_ACTION = "com.galnorel.twisohu.rewrite.action";
    public static final String AT_NET_SEARCH_KEYWORD = "at_net_search_keyword";
    public static final String AT_NET_SEARCH_BACKDATA = "at_net_search_back_data";
    public static final String BACK_AT_DATA = "back_at_data";
    /**
     * Values 0 to 7 line up, in order, with the eight entries of WRITE_FAIL_REWRITE_ACTION. Using
     * one as an index picks the matching action: WRITE_ACTION_INDEX_TRANSMITACTIVITY, 5, gives the
     * TransmitActivity entry. An index outside 0 to 7 throws ArrayIndexOutOfBoundsException.
     */
    public static final int WRITE_ACTION_INDEX_ATACTIVITY = 0;
    public static final int WRITE_ACTION_INDEX_COMMENTACTIVITY = 1;
    public static final int WRITE_ACTION_INDEX_COMMENTREPLYACTIVITY = 2;
    public static final int WRITE_ACTION_INDEX_FEEDBACKACTIVITY = 3;
    public static final int WRITE_ACTION_INDEX_RECOMMENDACTIVITY = 4;
    public static final int WRITE_ACTION_INDEX_TRANSMITACTIVITY = 5;
    public static final int WRITE_ACTION_INDEX_WRITINGACTIVITY = 6;
    /**
     * Index 7 maps to the same action string as index 1. A receiver registered for that string
     * gets both cases and cannot tell them apart by action alone.
     */
    public static final int WRITE_ACTION_INDEX_COMMENTACTIVITY_WITH_TRANSMIT = 7;
    /**
     * Here final fixes only the array reference, not its contents. Any code can overwrite an
     * element, and that changes the action for every later lookup in the process.
     */
    public static final String[] WRITE_FAIL_REWRITE_ACTION = {
            "com.galnorel.twisohu.ui.AtActivity.rewrite.action",
            "com.galnorel.twisohu.ui.CommentActivity.rewrite.action",
            "com.galnorel.twisohu.ui.CommentReplyActivity.rewrite.action",
            "com.galnorel.twisohu.ui.FeedbackActivity.rewrite.action",
            "com.galnorel.twisohu.ui.RecommendActivity.rewrite.action",
            "com.galnorel.twisohu.ui.TransmitActivity.rewrite.action",
            "com.galnorel.twisohu.ui.WritingActivity.rewrite.action",
            "com.galnorel.twisohu.ui.CommentActivity.rewrite.action" };
    public static final int TEXT_MAX = 140;

    // ----------------------------------------------
    // 常量类
    public static final String LOCAL_SETTING_PARENT_PATH = "shared_prefs/";
    public static final String XML = ".xml";
    public static final String UTF8 = "utf-8";
    public static final String USER_AT_DATA_FILE_PATH = "at.dat";
    public static final String USER_AT_CHECK_TIME_DATA_FILE_PATH = "checktime.dat";
    public static final String PROFILE_MBLOG_CACHE = "PM.data";
    public static final String MESSAGE_ATME_CACHE = "MA.data";//@我的缓存
    public static final String MESSAGE_COMMENT_CACHE = "MC.data";//评论我的缓存
    public static final String MESSAGE_ATME_MYFRIEND_CACHE = "MAMF.data";//只看我的朋友 @我的缓存
    public static final String MESSAGE_COMMENT_MYFRIEND_CACHE = "MCMF.data";//只看我的朋友 评论我的缓存
    public static final String MESSAGE_EMAIL_CACHE = "ME.data";//私信缓存
    public static final String MESSAGE_ATME_BYSELF_CACHE = "MABS.data";
    public static final int MESSAGE_ATME_1 = 1;
    public static final int MESSAGE_COMMENT_2 = 2;
    public static final int MESSAGE_EMAIL_3 = 3;
    public static final int MESSAGE_DEFAULT_NO_0 = 0;
    /**
     * The request codes in this block are distinct, ranging from 100 to 311. They only need to
     * differ among the codes one activity handles in onActivityResult.
     */
    public static final int REQUEST_CODE_FINAL_STATUS_VOTE = 311;
    public static final int REQUEST_CODE_FINAL_STATUS_COMMENT = 212;// 发送评论完毕后跳转。
    public static final int REQUEST_CODE_FINAL_STATUS_TRANSMIT = 211;// 发送转发完毕后界面跳转。
    public static final int REQUEST_CODE_PROFILE_TO_FINAL = 202;// 从我的主页查看微博详细页
    public static final int REQUEST_CODE_PROFILE_TO_PROFILE = 203;// 从other
                                                                  // profile查看微博详细页
    public static final int REQUEST_CODE_PROFILE_WRITE_BLOG = 201;
    public static final int REQUEST_CODE_PROFILE = 102;
    public static final int REQUEST_CODE_LOGIN = 301;
    public static final int REQUEST_CODE_REGISTER = 302;
    public static final int REQUEST_CODE_USER_MANAGE = 304;
    public static final int REQUEST_CODE_MAINGROUP = 103;
    public static final int REQUEST_EDIT_GROUP = 233; // 创建/编辑分组
    public static final int REQUEST_CODE_ONE_KEY_SUCCESS = 303;
    public static final int FINAL_STATUS_REQUEST_CODE = 100;
    public static final int NEWSPAPER_FINAL_STATUS_REQUEST_CODE = 101;
    /**
     * RESULT_OK here is 400, not Android's Activity.RESULT_OK, which is -1. Code that calls
     * setResult with one and compares against the other will never match.
     */
    public static final int RESULT_DELETE = 401;
    public static final int RESULT_OK = 400;
    public static final int EDITDRAFT = 2004;
    public static final int RESULT_DELETE_DRAFT = 2005;
    public static final int RESULT_UPDATE_DRAFT = 2006;
    public static final int DELETE_SENDING_NOTIFICATION = 1200;
    /**
     * Several int constants share the value 2: this one, SUCCESS_NOTIFICATION,
     * DELETE_VOTING_NOTIFICATION and ERROR. A switch or Handler that receives more than one of
     * them cannot tell them apart by value.
     */
    public static final int DELETE_SENDING_NOTIFICATION_AFTER_SUCCESS = 2;
    /**
     * The XAUTH_* constants are request parameter names. X_AUTH_MODE is the value sent under the
     * x_auth_mode name.
     */
    public static final String X_AUTH_MODE = "client_auth";
    public static final String XAUTH_MODE = "x_auth_mode";
    public static final String XAUTH_USERNAME = "x_auth_username";
    public static final String XAUTH_PASSWORD = "x_auth_password";
    public static final String OAUTH_CONSUMER_KEY = "YOUR_OAUTH_CONSUMER_KEY";
    public static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";
    public static final String DRAFT_ID = "draft_id";
    public static final String IS_UPDATE_EMAIL_USER = "isUpdateEmailUser";
    public static final String EMAIL_TALK_CACHE = "EA.data";
    public static final String IS_GET_NEW = "isGetNew";
    public static final String CHANNEL_NO_VERSION_UPDATE = "47008";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String EMAIL_SEND_RESULT = "emailSendResult";
    public static final String EMAIL_SEND_RESPONSE = "com.galnorel.twisohu.emailsend";
    /**
     * The path is built by plain concatenation with no separator added, so getSdCardPath() must
     * end in one for a valid path. It is evaluated once at class initialization, so a later change
     * of storage location is not picked up.
     */
    public static final String USER_INFO_PATH = MobileUtil.getSdCardPath()
            + "data/data/com.galnorel.twisohu/userdata/";
    /**
     * The string resource is read once. After a locale change in the running process, this still
     * holds the text from the first load.
     */
    public static final String APP_NAME = Application.getInstance().getResources().getString(R.string.app_name);
    public static final String HOME_CHANNEL_CACHE = "HChannel.data";// 首页频道列表缓存
    public static final String HOME_CHANNEL_CONTENT_CACHE = "HCC.data";// 首页频道列表内容缓存
    public static final String HOME_MY_CHANNEL = "home_my_channel";
    public static final String HOME_DAY_REPORT = "home_day_report";// 首页新闻晨报
    public static final String HOME_MY_SORT = "home_my_sort";// 我收藏的排序
    public static final String HOME_GROUP_ALL = "home_group_all";// 全部
    public static final String HOME_MICRO_RECOMMAND = "home_micro_recommand";// 微访谈
    public static final String HOME_GOTO_LOGIN = "home_goto_login";// 未注册跳转
    public static final String USER_ICON_SIZE_180 = "180";// 头像尺寸180
    public static final String USER_ICON_SIZE_90 = "90";// 头像尺寸90
    public static final String USER_ICON_SIZE_60 = "60";// 头像尺寸60
    public static final String USER_ICON_SIZE_50 = "50";
    public static final String URL_TAG = "Sohu_MBlog_Url";
    public static final int IMAGE_TYPE_USER_ICON = 1;
    public static final int IMAGE_TYPE_SMALL_IMAGE = 2;
    public static final int IMAGE_TYPE_LARGE_IMAGE = 4;
    public static final int IMAGE_TYPE_SQUARE_IMAGE = 5;
    public static final int IMAGE_TYPE_PREVIEW_IMAGE = 6;// 预览大图
    public static final String SOHU_IMAG_CACHE = MobileUtil.getSdCardPath()
            + "Sohu/SohuMBlog/image/";
    public static final String OPEN_LOADING_IMG = "openLoadingImg";
    public static final String STATUS_ID = "statusId";
    public static final String ONE = "1";
    // 草稿箱图片路径
    public static final String DRAFT_IMAGE_PATH = MobileUtil.getSdCardPath()
            + "Android/data/com.galnorel.twisohu/draft/image/";
    /**
     * LOG_KCS and LOG_SCJ repeat LOG_PATH's directory text instead of building on LOG_PATH. Moving
     * the log directory means editing all three.
     */
    public static final String LOG_PATH = MobileUtil.getSdCardPath()
            + "Android/ErrorLog/";
    public static final String LOG_KCS = MobileUtil.getSdCardPath()
            + "Android/ErrorLog/KCSLOG.txt";
    public static final String LOG_SCJ = MobileUtil.getSdCardPath()
            + "Android/ErrorLog/SCJLOG.txt";
    /**
     * These absolute internal paths spell out the package name. Renaming the package means editing
     * each of them: LOG_FILE, CACHE_FILE, LOCAL_STORAGE_DIR and CACHE_FILE_NODELETE.
     */
    public static final String LOG_FILE = "/data/data/com.galnorel.twisohu/log/ERRORLOG";
    public static final String SIZE = "size";
    public static final String DEAL_PIC_SMALL_SIZE = "&size=120";
    /**
     * This captures whatever StringUtil.getScreenMinSide() returned at class initialization. The
     * requested size stays at that number for the whole process.
     */
    public static final String DEAL_PIC_MIDDLE_SIZE = "size="
            + StringUtil.getScreenMinSide();
    public static final int LARGE_IMAGE_TWIDTH = MobileUtil.getScreenWidthIntPx();
    /**
     * If getScreenWidthIntPx() returns 1080, this becomes "&tsize=2000000&twidth=1080". The
     * 2000000 is written out again rather than taken from LARGE_IMAGE_TSIZE, so the two must be
     * changed together.
     */
    public static final String DEAL_PIC_LARGE_SIZE = "&tsize=2000000&twidth="
            + LARGE_IMAGE_TWIDTH;
    public static final String DEAL_WX_SMALL_SIZE = "&size=90";
    public static final int LARGE_IMAGE_TSIZE = 2000000;// 图片大于2M，进行resize
    public static final String SOHU_USER_DIRECTORY = "UserData/";// 用户相关缓存总目录
    public static final String SOHU_GROUP_DIRECTORY = "Sohu/SohuMBlog/";// sd卡根目录
    public static final String OTHER_2_PROFILE_USER = "user";
    /**
     * Carriage return plus line feed, the line ending used by HTTP headers and by Windows text
     * files.
     */
    public static final String BR = "\r\n";
    public static final String EQUAL = "=";
    public static final String PAGE_HOME = "page_home";
    public static final String PAGE_WELCOME = "page_welcome";
    /**
     * Group ids are kept as strings, so compare them with equals rather than ==. "0" and "-1" are
     * distinct text values.
     */
    public static final String TIMELINE_GROUP_HOME = "0";
    public static final String TIMELINE_GROUP_NO_ATTR = "-1";
    public static final String LOGIN = "login";
    public static final String FROM_DRAFT_BOX = "from_draft_box";
    public static final String EXTRA_MAIN_JUMP_TO = "com.galnorel.twisohu.main.jumpto";
    public static final String EXTRA_AT_USER_NICKNAME = "com.galnorel.twisohu.at.user.nickname";
    public static final int DELETE_NOTIFICATION_DELAY = 7;
    public static final float CHECK_NEW_HALF_MIN = 0.5f;
    public static final float CHECK_NEW_ONE_MIN = 1.0f;
    public static final float CHECK_NEW_THREE_MIN = 3.0f;
    public static final int SUCCESS_NOTIFICATION = 2;
    public static final int LIST = 0;
    public static final int NEWSPAPER = 4;
    public static final String FROM_EXTRA = "from_extra";
    public static final String FROM_NOTIFICATION = "from_noitification_clicked";
    public static final String EXTRA_DETAIL_IMAGE_VIEWER = "com.galnorel.twisohu.detail_image_viewer";
    public static final String EXTRA_DETAIL_IMAGE_VIEWER_INDEX = "com.galnorel.twisohu.detail_image_viewer_index";
    public static final String EXTRA_DETAIL_IMAGE_VIEWER_STATUS_ID = "com.galnorel.twisohu.detail_image_viewer.status.id";
    public static final String IPACTIVITY_RESULT_IMAGE_PATH = "IP_IMAGE_PATH";
    public static final String IPACTIVITY_RESULT_IS_NEED_RESIZE = "IP_IMAGE_IS_NEED_RESIZE";
    public static final String CACHE_FILE = "/data/data/com.galnorel.twisohu/files/";
    public static final int READ_BUFFER = 1024;
    public static final String LOCAL_STORAGE_DIR = "/data/data/com.galnorel.twisohu/";
    public static final int ERROR = 2;
    public static final String EXTRA_WRITE_IMAGE_PREVIEW = "com.galnorel.twisohu.write_detail_preview";// 写微薄时，将图片路径转入，PreviewActivity做预览
    public static final String EXTRA_HOME_IMAGE_PREVIEW = "com.galnorel.twisohu.home.image.preview";// 首页简报图片预览
    public static final String EXTRA_HOME_IMAGE_PREVIEW_INDEX = "com.galnorel.twisohu.home.image.preview.index";
    public static final String EXTRA_COMMENTREPLY_ID = "com.galnorel.twisohu.commentreply.id";
    public static final String MODIFY_HEAD = "modify_head";
    public static final String EXTRA_RECOMMEND_NICKNAME = "com.galnorel.twisohu.recommend.user.nickname";
    public static final String EXTRA_NEW_HOME_STATUS = "com.galnorel.twisohu.newhome.status";
    public static final String N_TYPE = "n_type";
    public static final String _FROM_47037 = "47037";
    public static final String EXTRA_EDIT_GROUP = "com.galnorel.twisohu.group";
    public static final String EXTRA_CREATE_GROUP_FROM_OTHER_PROFILE = "com.galnorel.twisohu.create.group.from.other.profile";
    public static final String EXTRA_WEBVIEW_TITLE = "com.galnorel.twisohu.webview.title";
    public static final String EXTRA_WEBVIEW_URL = "com.galnorel.twisohu.webview.url";
    public static final String EXTRA_ISFIRSTLOAD = "com.galnorel.twisohu.first.load";
    public static final String EXTRA_TRANSMIT_COMMENT_ATTACHMENT = "com.galnorel.twisohu.transmit.comment.attachment";
    public static final String EXTRA_COVER_CUSTOMANIM = "com.galnorel.twisohu.extra.cover.customanim";
    public static final String LIST_START_CURSOR_ID = "-1";
    public static final String CLEARING_CACHE = "clearing_cache";
    public static final String EMOTION_UPDATE_FINISHED = "emotion_update_finished";
    public static final String CONFIG_EMOTIONS_VERSION = "config_emotion_version";
    public static final String CONFIG_IMEI = "config_imei";
    public static final String CONFIG_EMOTIONS_FROM_LOCAL = "config_emotion_from_local";
    public static final String SP_EXTRAS_NEWSPAPER_TIMESTAMP = "newspaper_timestamp";
    public static final int PUSH_NEWSPAPER_NOTIFICATION_ID = 2001;
    public static final String PUSH_NEWSPAPER_ACTION = "com.galnorel.twisohu.push.newspaper.action";
    public static final String PUSH_NEWSPAPER_EXTRAS_DATA_TITLE = "push.newspaper.extras.data.title";
    public static final String PUSH_NEWSPAPER_EXTRAS_DATA_URL = "push.newspaper.extras.data.url";
    // 简报缓存路径
    public static final String NEWSPAPER_PATH = MobileUtil.getSdCardPath()
            + "Android/data/com.galnorel.twisohu/newspaper/";
    public static final int TIMELINE_MODE_PREVIEW = 1;
    public static final int TIMELINE_MODE_LARGEIMAGES = 2;
    public static final int TIMELINE_MODE_WORD = 3;
    public static final String QQ_LOGIN = "qq_login";
    public static final String INTENT_FROM = "from";
    public static final String UPDATE_CANCEL_DATE = "update_cancel_date";
    public static final String UPDATE_CANCEL = "update_cancel";
    public static final String IMG_SRC_TYPE = "com.galnorel.twisohu.img.src.TYPE";
    public static final String IMG_SRC_TYPE_SHARE_PATH = "com.galnorel.twisohu.img.src.PATH";
    public static final String IMG_SRC_TYPE_GALLERY = "FROM_ALBUM";
    public static final String IMG_SRC_TYPE_CAMERA = "FROM_CAMERA";
    public static final String IMG_SRC_TYPE_SHARE = "FROM_SHARE";
    public static final String EXTRA_PRIVATEMSG_USER_NICKNAME = "com.galnorel.twisohu.privatemsg.user.nickname";
    public static final String EXTRA_PRIVATEMSG_USER_AT = "com.galnorel.twisohu.privatemsg.atuser";
    public static final String EXTRA_PRIVATEMSG_USERID = "com.galnorel.twisohu.privatemsg.user.id";
    public static final String EXTRA_COMMENT_BLOGID = "com.galnorel.twisohu.comment.id";
    public static final String EXTRA_TRANSMIT_BLOGID = "com.galnorel.twisohu.transmit.id";
    public static final String EXTRA_COMMENTREPLY_USERID = "com.galnorel.twisohu.commentreply.user.id";
    public static final String EXTRA_COMMENTREPLY_USERNAME = "com.galnorel.twisohu.commentreply.user.name";
    public static final String INTENT_SRC_TYPE = "intent_src_type";
    public static final String EXTRA_BOOL_FROM_BANNER = "extra_bool_from_banner";
    public static final String REGISTER_EXTRA = "register_extra";
    /**
     * The three register values are distinct powers of two, so they can also be combined and
     * tested as bit flags. For example, LOGIN | RELOGIN = 5, and 5 & LOGOUT == 0.
     */
    public static final int REGISTER_EXTRA_LOGIN = 1;
    public static final int REGISTER_EXTRA_LOGOUT = 2;
    public static final int REGISTER_EXTRA_RELOGIN = 4;
    public static final String CLICK_USER_ID = "clickUserId";
    public static final int START_SUCCESS_NOTIFICATION = 3;
    public static final String SINGLE_PIC = "single_pic";
    public static final String MULTIPLE_PIC = "multiple_pic";
    public static final String ENTERPRISE_AUTHENTICATION = "pOrg";// 企业认证
    public static final String BLOG_START = "pVer3";
    public static final String COMMON_AUTHENTICATION = "pVer";// 个人认证
    public static final String HOME_2_FINAL_STATUS_PIC_INDEX = "status_pic_index";
    public static final String HOME_2_FINAL_STATUS = "status";
    public static final String FINAL_IS_FROM_COVER = "final_is_from_cover";
    public static final String NOT_FIRST_INSTALL = "not_first_install_291";
    public static final String SQUARE_USER = "square";
    public static final String REGIST_FIRST_LOGIN = "regist_first_login";
    /**
     * If these ids are posted through NotificationManager, a second post with the same id replaces
     * the first notification. This 1000 must therefore stay apart from the other ids in use, such
     * as 2001 and 1200.
     */
    public static final int CLEAR_CACHE_NOTIFICATION_ID = 1000;
    // 简报改版数据--------------------------------
    public static final String TERM_ID = "term_id";
    public static final String NOT_SHOW_HOBBY = "not_show_hobby";
    public static final String PAGE_NUM = "1";
    public static final String PAGE_SIZE = "20";
    // 简报到达底部远程拉取数据后访标值true或false
    public static final String NEXT_PAGE = "next_page";
    public static final String REQUEST_LIST_TEN = "10";
    // 背景广告页面缓存路径
    public static final String BANNER_AD_PATH = MobileUtil.getSdCardPath()
            + "Android/data/com.galnorel.twisohu/banner/";
    /**
     * The pixel value is computed once from the density at class initialization and is fixed for
     * the process.
     */
    public static final int GALLERY_IMAGE_SIZE = MobileUtil.dpToPx(100);
    /**
     * The slop is integer-divided by 4 before being stored, so the remainder is dropped: 30 gives
     * 7, and any slop below 4 gives 0.
     */
    public static final int SCALED_TOUCH_SLOP = MobileUtil.getScaledTouchSlop() / 4;
    /**
     * The same call's quotient fits the int field above without a cast, so the call returns an
     * integral type and this is also integer division. It is widened to float only afterwards, so
     * a slop of 30 gives 3.0f, not 3.75f.
     */
    public static final float SCALED_TOUCH_SLOP_IN_PROFILE = MobileUtil.getScaledTouchSlop() / 8;
    public static final int MIN_IMAGE_WIDTH = 500;
    public static final int MAX_SIDE_LENGTH_640 = 640;
    public static final int SENDING_NOTIFICATION = 1;
    public static final int FAILURE_NOTIFICATION = 4;
    // 邮件发送成功
    public static final int SEND_EMAIL_SUCCESS = 0;

    // 正在发送
    public static final int SEND_EMAIL_DOING = 1;

    // 发送失败
    public static final int SEND_EMAIL_UNSUCESS = 2;

    // 草稿箱
    public static final int SEND_EMAIL_SAVE = 3;
    /**
     * The send-state values 0 to 3 above overlap with BUSY, 3, and EMPTY, 1. Code holding only the
     * int cannot tell which set a value came from.
     */
    public static final int DELETE_VOTING_NOTIFICATION = 2;

    // 在操作时，需要判断网络状态，操作busy
    public static final int BUSY = 3;

    // 表示获取的当前数据为空
    public static final int EMPTY = 1;

    public static final String UNDER_LINE = "_";

    public static final String FAST_REGISTER_NICK_NAME = "手机新人";
    public static final String SHARE = "share";

    public static final int MAX_IMAGE_SIZE = 1000000;
    public static final int MIN_IMAGE_SIZE = 90000;
    public static final int GIF_MIN_SIZE = 300;
    public static final String REQUEST_METHOD_GET = "GET";
    public static final String REQUEST_METHOD_POST = "POST";

    public static final String CACHE_FILE_NODELETE = "/data/data/com.galnorel.twisohu/nodelete/";// 新增一个目录，用于存放应用关闭再启动不需要重新更新的数据。
    public static final String REQUEST_LIST_NUM = "20";
    // 微访谈和时事评论 通用 api取得数据时的count
    public static final String MICRO_INTERVIEW_LIST_COUNT_5 = "5";
    /**
     * 服务器地址设置: 系统属性 twisohu.server (scheme://host:port) 设置时, 替换应用拼出的每个外部地址
     * (接口、图片服务、网页) 的协议和主机部分; 未设置时地址保持原样.
     */
    public static String host(String url) {
        // The property is read on every call rather than cached. Setting it with
        // System.setProperty affects URLs built afterwards, while URLs already built keep their
        // old host.
        String server = System.getProperty("twisohu.server");
        return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
    }
}
