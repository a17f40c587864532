/*
 * Builds one request description per server endpoint and sends nothing itself. Each public method
 * picks a path, GET or form POST, and whether the request is signed, then passes its arguments as
 * alternating name/value strings. get and post join Constants.host(HOST) to the path and hand the
 * pairs to params, which encodes the values into an ordered map. For a GET the map becomes the
 * query parameters; for a POST it becomes the body and the query map stays null. The two upload
 * methods skip params and build multipart requests from a File, and the object keeps no state
 * between calls.
 */
package com.galnorel.twisohu.bussiness.net.api;

import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.requset.PostHttpDataRequest;
import com.galnorel.twisohu.config.Constants;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.StringUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 微博接口: 每个方法生成一个请求 (地址、方式、参数、是否签名), 由 TaskManager 发送.
 * 参数值在这里 URL 编码; null 值按空串发送.
 */
public class MBlog {

	/**
	 * Only ever read through Constants.host(HOST) when a URL is built, never used on its own.
	 */
	private static final String HOST = "http://api.example";

	/**
	 * These aliases keep the call sites short; POST also serves as the sort argument of post() for
	 * ordinary form requests.
	 */
	private static final String GET = Constants.REQUEST_METHOD_GET;

	private static final String POST = Constants.REQUEST_METHOD_POST;

	/**
	 * Passed as the sort for sign-in and registration requests, which post() signs differently
	 * from ordinary POSTs.
	 */
	private static final String LOGIN = Constants.LOGIN;

	/**
	 * Created on first use; the class has no mutable fields, so every caller shares one stateless
	 * builder.
	 */
	private static MBlog instance = null;

	/**
	 * Synchronized so two threads calling this at the same moment cannot each create an instance;
	 * the implicit constructor is still public, so this is the shared instance, not the only
	 * possible one.
	 */
	public static synchronized MBlog getInstance() {
		if (instance == null) {
			instance = new MBlog();
		}
		return instance;
	}

	/**
	 * GET 请求, pairs 为 参数名, 值, 参数名, 值 ...
	 */
	private static HttpDataRequest get(String path, boolean auth, String... pairs) {
		// With no pairs, params returns an empty map, so a request such as verify_credentials
		// still carries a map that the sender can add to.
		return new HttpDataRequest(GET, Constants.host(HOST) + path, params(pairs), auth);
	}

	/**
	 * 表单 POST 请求; sort 为 "POST", 或 "login" (只用 consumer 签名, 不查是否已注册).
	 */
	private static HttpDataRequest post(String sort, String path, boolean auth, String... pairs) {
		// The POST constructor takes the body map in last place and passes null query parameters
		// to the base class.
		return new PostHttpDataRequest(sort, Constants.host(HOST) + path, auth, params(pairs));
	}

	/**
	 * Expects an even number of strings, names at even indexes; an odd count throws
	 * ArrayIndexOutOfBoundsException at pairs[i + 1]. Only values are encoded, and names go in as
	 * written. A repeated name replaces the earlier value but keeps its first position in the
	 * LinkedHashMap. Example: ("id", "7", "count", null) gives {id=7, count=""}, so count is still
	 * sent, just empty.
	 */
	private static Map<String, String> params(String... pairs) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		// Steps by two so that i always points at a name and i + 1 at its value.
		for (int i = 0; i < pairs.length; i += 2) {
			try {
				// A null value is changed to "" before encoding, so urlEncode never sees null.
				map.put(pairs[i], StringUtil.urlEncode(pairs[i + 1] == null ? "" : pairs[i + 1]));
			} catch (UnsupportedEncodingException e) {
				// When encoding fails, the pair is logged and left out, and the other pairs still
				// go into the map.
				SLog.e(e.toString(), e);
			}
		}
		return map;
	}

	// ---------------- 账号 / 登录

	public HttpDataRequest getLoginRequest(String userName, String password) {
		// The three pairs go into the form body; the mode value is a fixed constant, not caller
		// input.
		return post(LOGIN, "/oauth/access_token", true, Constants.XAUTH_USERNAME, userName,
				Constants.XAUTH_PASSWORD, password, Constants.XAUTH_MODE, Constants.X_AUTH_MODE);
	}

	public HttpDataRequest getVerifyCredentials() {
		return get("/account/verify_credentials.json", true);
	}

	public HttpDataRequest getOneKeyRegisterRequest() {
		// An empty body: the request carries only what the signing and the sender add.
		return post(LOGIN, "/account/register.json", true);
	}

	public HttpDataRequest getQQLoginRequest(String url) {
		// The url argument is an ordinary parameter value, so it is URL-encoded like any other
		// value.
		return post(LOGIN, "/account/qq_login.json", true, "url", url);
	}

	public HttpDataRequest getUpdateUserPassword(String oldPassword, String newPassword, String email,
			boolean firstModify, boolean newOauth) {
		// The booleans go out as "true"/"false" via String.valueOf, unlike comment and
		// commentReply, which send "1"/"0".
		return post(POST, "/account/update_password.json", true, "old_password", oldPassword,
				"new_password", newPassword, "email", email, "first_modify", String.valueOf(firstModify),
				"new_oauth", String.valueOf(newOauth));
	}

	public HttpDataRequest getUpdateUserInfo(String nick, String sex, String desc) {
		return post(POST, "/account/update_profile.json", true, "nick", nick, "sex", sex, "desc", desc);
	}

	/**
	 * 图片不存在时返回 null.
	 */
	public HttpDataRequest updateUserHead(String imagePath) {
		// The null test comes first so that new File is never given a null path, which would
		// throw.
		if (imagePath == null || !new File(imagePath).exists()) {
			return null;
		}
		// Multipart upload with its sort fixed to POST; the file goes in the form part named
		// "image".
		return new PostHttpDataRequest(Constants.host(HOST) + "/account/update_profile_image.json", true,
				"image", new File(imagePath));
	}

	// ---------------- 用户 / 关系

	public HttpDataRequest getUserInfo(String userId) {
		// Same endpoint as getUserInfoByNickName; only the parameter name (id or nick) decides how
		// the user is looked up.
		return get("/users/show.json", true, "id", userId);
	}

	public HttpDataRequest getUserInfoByNickName(String nick) {
		return get("/users/show.json", true, "nick", nick);
	}

	public HttpDataRequest getUserConcerns(String userId, String count, String cursor) {
		// Cursor paging: cursor_id carries the position and count the page size, and the same
		// applies to getUserFollows.
		return get("/statuses/friends.json", true, "id", userId, "count", count, "cursor_id", cursor);
	}

	public HttpDataRequest getUserFollows(String userId, String count, String cursor) {
		return get("/statuses/followers.json", true, "id", userId, "count", count, "cursor_id", cursor);
	}

	public HttpDataRequest getUserBlacks(String cursor) {
		return get("/blocks/blocking.json", true, "cursor_id", cursor);
	}

	public HttpDataRequest getAddFollow(String userId) {
		return post(POST, "/friendships/create.json", true, "id", userId);
	}

	public HttpDataRequest getCancelFollow(String userId) {
		return post(POST, "/friendships/destroy.json", true, "id", userId);
	}

	public HttpDataRequest setUserBlack(String userId) {
		return post(POST, "/blocks/create.json", true, "id", userId);
	}

	public HttpDataRequest cancelUserBlack(String userId) {
		return post(POST, "/blocks/destroy.json", true, "id", userId);
	}

	public HttpDataRequest getUserSearchResult(String key, String page, String count) {
		// Search pages by page number and count, not by cursor.
		return get("/search/users.json", true, "q", key, "page", page, "count", count);
	}

	public HttpDataRequest getFamousBlogUserList(String groupId, String page, String count) {
		return get("/users/suggestions.json", true, "group_id", groupId, "page", page, "count", count);
	}

	public HttpDataRequest getRankingUserList(String page, String count) {
		return get("/users/ranking.json", true, "page", page, "count", count);
	}

	public HttpDataRequest getUserAtList() {
		return get("/friendships/at_list.json", true);
	}

	public HttpDataRequest getFamousBlogList() {
		return get("/users/suggestion_groups.json", true);
	}

	// ---------------- 微博列表 / 微博

	public HttpDataRequest getHomeTimeline(String count, String cursor) {
		// The timeline pages by cursor_id, as do the user timeline, mentions and comments-to-me
		// lists.
		return get("/statuses/friends_timeline.json", true, "count", count, "cursor_id", cursor);
	}

	public HttpDataRequest getTimelineWithFilter(String type, String sinceId, String groupId, String cursor,
			String count, String userId) {
		// All six filters are always sent, in this order, whether or not the caller set them.
		return get("/statuses/group_timeline.json", true, "type", type, "since_id", sinceId, "group_id", groupId,
				"cursor_id", cursor, "count", count, "user_id", userId);
	}

	public HttpDataRequest getChannelTimeline(String channelId, String count, String cursor, boolean auth) {
		// Unlike most list calls, the caller chooses whether the channel timeline is signed.
		return get("/statuses/channel_timeline.json", auth, "channel_id", channelId, "count", count,
				"cursor_id", cursor);
	}

	public HttpDataRequest getMicroRecommandList(String cursor) {
		// Unsigned; the push variant below hits the same path and adds push_ids.
		return get("/statuses/selected.json", false, "cursor_id", cursor);
	}

	public HttpDataRequest getMicroRecommandListAddPush(String cursor, String ids) {
		return get("/statuses/selected.json", false, "cursor_id", cursor, "push_ids", ids);
	}

	public HttpDataRequest getHotBlog(String type, String page, boolean auth) {
		return get("/statuses/hot.json", auth, "type", type, "page", page);
	}

	public HttpDataRequest getBlogSearchResult(String key, String page, String count, boolean auth) {
		return get("/search/statuses.json", auth, "q", key, "page", page, "count", count);
	}

	public HttpDataRequest getUserTimeline(String userId, String count, String cursor) {
		return get("/statuses/user_timeline.json", true, "id", userId, "count", count, "cursor_id", cursor);
	}

	public HttpDataRequest getStatusById(String statusId) {
		// A single status is fetched unsigned.
		return get("/statuses/show.json", false, "id", statusId);
	}

	public HttpDataRequest getAtMeList(String cursor, String count) {
		return get("/statuses/mentions.json", true, "cursor_id", cursor, "count", count);
	}

	public HttpDataRequest getCommentsToMe(String cursor, String count) {
		return get("/comments/to_me.json", true, "cursor_id", cursor, "count", count);
	}

	public HttpDataRequest getEmailUserList(String cursor, String count) {
		return get("/direct_messages/conversations.json", true, "cursor_id", cursor, "count", count);
	}

	public HttpDataRequest getFavourites(String page) {
		return get("/favorites.json", true, "page", page);
	}

	public HttpDataRequest addFavourite(String statusId) {
		return post(POST, "/favorites/create.json", true, "id", statusId);
	}

	public HttpDataRequest deleteFavourite(String statusId) {
		return post(POST, "/favorites/destroy.json", true, "id", statusId);
	}

	public HttpDataRequest deleteStatus(String statusId) {
		return post(POST, "/statuses/destroy.json", true, "id", statusId);
	}

	public HttpDataRequest getVideoUrl(String id) {
		return get("/statuses/video.json", true, "id", id);
	}

	public HttpDataRequest getCommentsOfStatus(String statusId, String cursor, String page, String count) {
		// Sends both cursor_id and page, so either paging style can be used with this path.
		return get("/statuses/comments.json", false, "id", statusId, "cursor_id", cursor, "page", page,
				"count", count);
	}

	public HttpDataRequest getTopicList() {
		return get("/trends/hot.json", false);
	}

	public HttpDataRequest getMicroInterviewList(String count) {
		return get("/talks/list.json", false, "count", count);
	}

	public HttpDataRequest getChannelList() {
		return get("/channels/square.json", false);
	}

	public HttpDataRequest getNewChannelList() {
		return get("/channels/home.json", false);
	}

	// ---------------- 发微博 / 转发 / 评论

	public HttpDataRequest uploadText(String text, String longitude, String latitude) {
		// Location goes out under the short names long and lat.
		return post(POST, "/statuses/update.json", true, "status", text, "long", longitude, "lat", latitude);
	}

	public HttpDataRequest uploadImage(String path) {
		// No existence check here, unlike updateUserHead, so path must not be null and should name
		// a readable file.
		return new PostHttpDataRequest(Constants.host(HOST) + "/statuses/upload_pic.json", true, "pic",
				new File(path));
	}

	public HttpDataRequest postStatus(String text, String urls, String longitude, String latitude) {
		// urls is one string sent as a single url parameter; any joining of several links is up to
		// the caller.
		return post(POST, "/statuses/upload_url_text.json", true, "status", text, "url", urls,
				"long", longitude, "lat", latitude);
	}

	public HttpDataRequest transmit(String statusId, String text) {
		return post(POST, "/statuses/repost.json", true, "id", statusId, "status", text);
	}

	public HttpDataRequest comment(String statusId, String text, boolean rebroadcast) {
		// rebroadcast is encoded as "1" or "0".
		return post(POST, "/comments/create.json", true, "id", statusId, "comment", text,
				"rebroadcast", rebroadcast ? "1" : "0");
	}

	public HttpDataRequest commentReply(String commentId, String text, boolean rebroadcast, String replyUserId,
			String replyId) {
		// The comment being answered goes as cid, not id, next to the reply target's user and
		// reply ids.
		return post(POST, "/comments/reply.json", true, "cid", commentId, "comment", text,
				"rebroadcast", rebroadcast ? "1" : "0", "reply_user_id", replyUserId, "reply_id", replyId);
	}

	// ---------------- 私信

	public HttpDataRequest getEmailTalkList(String userId, String page, String count) {
		return get("/direct_messages/conversation.json", true, "user_id", userId, "page", page, "count", count);
	}

	public HttpDataRequest postEmailSend(String userId, String content) {
		return post(POST, "/direct_messages/new.json", true, "user_id", userId, "text", content);
	}

	public HttpDataRequest postDelEmail(String conversationId, String mailId) {
		return post(POST, "/direct_messages/destroy.json", true, "conversation_id", conversationId, "id", mailId);
	}

	// ---------------- 分组

	public HttpDataRequest addGroup(String name) {
		return post(POST, "/groups/create.json", true, "name", name);
	}

	public HttpDataRequest updateGroup(String groupId, String name) {
		return post(POST, "/groups/update.json", true, "id", groupId, "name", name);
	}

	public HttpDataRequest deleteGroup(String groupId) {
		return post(POST, "/groups/destroy.json", true, "id", groupId);
	}

	public HttpDataRequest getUserGroupBelong(String userId) {
		return get("/groups/belong.json", true, "user_id", userId);
	}

	public HttpDataRequest updateUserGroup(String groupIds, String userId) {
		// groupIds is passed as one string, so the caller formats a list of ids itself.
		return post(POST, "/groups/members/update.json", true, "group_ids", groupIds, "user_id", userId);
	}

	// ---------------- 投票

	public HttpDataRequest getVotesToShow(String voteId) {
		// isRegisted() is read when the request is built, so signing follows the account state at
		// that moment, not when the request is sent.
		return get("/votes/show.json", Application.getInstance().isRegisted(), "id", voteId);
	}

	public HttpDataRequest sendVotesToServer(String voteId, String statusId, int forward, String optionIds,
			String fType) {
		// forward is an int made into a decimal string, for example 1 gives "1".
		return post(POST, "/votes/vote.json", true, "id", voteId, "status_id", statusId,
				"forward", String.valueOf(forward), "option_ids", optionIds, "f_type", fType);
	}

	// ---------------- 客户端 / 其他

	public HttpDataRequest check() {
		return get("/remind/unread.json", true);
	}

	/** 已登录时签名, 服务器才知道是谁, 回答中才有他的分组 */
	public HttpDataRequest getInitModel() {
		return get("/client/init.json", Application.getInstance().isRegisted());
	}

	public HttpDataRequest getLoadingImg(String size) {
		// The parameter name comes from Constants.SIZE, not a literal.
		return get("/client/loading_img.json", false, Constants.SIZE, size);
	}

	public HttpDataRequest getVersionUpgrade() {
		return get("/client/version.json", false);
	}

	/**
	 * 参数不能叫 version: 每个请求的公共参数 version (应用版本号) 会覆盖它.
	 */
	public HttpDataRequest getEmotionList(String curVersion) {
		return get("/emotions/list.json", false, "emotion_version", curVersion);
	}

	public HttpDataRequest getImageCovers() {
		return get("/client/covers.json", false);
	}

	public HttpDataRequest getNewsPaperRequest(String termId, String accessType) {
		return get("/newspaper/show.json", false, Constants.TERM_ID, termId, "access_type", accessType);
	}

	public HttpDataRequest getNewsPapersRequest() {
		return get("/newspaper/list.json", false);
	}

	public HttpDataRequest dynamicPull(long lastTimeStamp) {
		// The long timestamp is sent as a decimal string, for example 0 gives "0".
		return get("/push/pull.json", false, "timestamp", String.valueOf(lastTimeStamp));
	}

	public HttpDataRequest uploadErrorLog(String log) {
		// Unsigned POST, so an error log can be sent without a signed-in account.
		return post(POST, "/client/error_log.json", false, "log", log);
	}

	public HttpDataRequest statisticsSubscribe(String ids) {
		return post(POST, "/client/subscribe_stat.json", false, "ids", ids);
	}

	public HttpDataRequest getWeiXinShare(int type, String userId) {
		// type is an int turned into a decimal string; the user id goes as "id".
		return get("/client/weixin_share.json", false, "type", String.valueOf(type), "id", userId);
	}
}
