/*
 * Turns JSON response strings into the app's model objects, mostly by handing each object or array
 * element to Gson and, for status timelines, reworking the result. Array payloads are read with
 * org.json's JSONArray, and each element is turned back into a string before Gson maps it. Status
 * parsing shares two helpers: transformStatus merges videos, multi-picture entries and single
 * picture URLs into one Images array and rewrites picCount to its length, and trimStatusText trims
 * text through reposted statuses. parseStatusArrayNew also builds a flat TimeLineIndex row list
 * whose listPos values continue from the caller's listCount. Several list parsers report missing
 * fields by throwing JSONException with a localized message from the Application string resources.
 */
package com.galnorel.twisohu.bussiness.net.api;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.model.SohuException;
import com.galnorel.twisohu.model.pojo.At;
import com.galnorel.twisohu.model.pojo.Channel;
import com.galnorel.twisohu.model.pojo.Check;
import com.galnorel.twisohu.model.pojo.Comment;
import com.galnorel.twisohu.model.pojo.CommentList;
import com.galnorel.twisohu.model.pojo.Email;
import com.galnorel.twisohu.model.pojo.EmailList;
import com.galnorel.twisohu.model.pojo.EmailUser;
import com.galnorel.twisohu.model.pojo.EmailUserList;
import com.galnorel.twisohu.model.pojo.EmotionList;
import com.galnorel.twisohu.model.pojo.Expression;
import com.galnorel.twisohu.model.pojo.HomePopupGroup;
import com.galnorel.twisohu.model.pojo.Id;
import com.galnorel.twisohu.model.pojo.Images;
import com.galnorel.twisohu.model.pojo.InitObject;
import com.galnorel.twisohu.model.pojo.LoadingImgUrl;
import com.galnorel.twisohu.model.pojo.MultiplePics;
import com.galnorel.twisohu.model.pojo.NewEmail;
import com.galnorel.twisohu.model.pojo.NewEmailList;
import com.galnorel.twisohu.model.pojo.NewsPaper;
import com.galnorel.twisohu.model.pojo.NewsPaperSimple;
import com.galnorel.twisohu.model.pojo.PasswordToken;
import com.galnorel.twisohu.model.pojo.PushNews;
import com.galnorel.twisohu.model.pojo.QQLoginToken;
import com.galnorel.twisohu.model.pojo.RecommendGroup;
import com.galnorel.twisohu.model.pojo.RequestReturn;
import com.galnorel.twisohu.model.pojo.Status;
import com.galnorel.twisohu.model.pojo.StatusList;
import com.galnorel.twisohu.model.pojo.SuccessResult;
import com.galnorel.twisohu.model.pojo.Talk;
import com.galnorel.twisohu.model.pojo.TimeLineIndex;
import com.galnorel.twisohu.model.pojo.Tip;
import com.galnorel.twisohu.model.pojo.TipsContainer;
import com.galnorel.twisohu.model.pojo.TopUser;
import com.galnorel.twisohu.model.pojo.Topic;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.model.pojo.UserList;
import com.galnorel.twisohu.model.pojo.VersionInfo;
import com.galnorel.twisohu.model.pojo.Video;
import com.galnorel.twisohu.model.pojo.Vote;
import com.galnorel.twisohu.model.pojo.VoteItem;
import com.galnorel.twisohu.system.Application;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds static parse methods only; each call builds its own Gson, so the methods share no state
 * and can be called in any order.
 */
public class JsonParser {


	public JsonParser() {
	}

	/**
	 * Runs transformStatus on the status and on its reposted status, so both get imageType, a
	 * rebuilt imagesList and a picCount equal to that list's size. Trimming runs last and walks
	 * the repost chain by itself. A null result from Gson is returned as is.
	 */
	public static Status parseStatus(String json) throws Exception {
		Gson gson = new Gson();
		Status status = gson.fromJson(json, Status.class);
		if (status != null) {
			transformStatus(status);
			if (status.getTransStatus() != null) {
				transformStatus(status.getTransStatus());
			}
			trimStatusText(status);
		}
		return status;
	}

	/**
	 * Trims text and trans_text in place and recurses into the reposted status, so a chain of
	 * reposts is trimmed to any depth; null fields stay null.
	 */
	private static void trimStatusText(Status status) {
		if (status.getText() != null)
			status.setText(status.getText().trim());
		if (status.getTrans_text() != null)
			status.setTrans_text(status.getTrans_text().trim());
		if (status.getTransStatus() != null)
			trimStatusText(status.getTransStatus());
	}

	/**
	 * Maps a tips object directly with Gson; parseInitModel feeds it the "tips" sub-object.
	 */
	public static TipsContainer parseTipsContainer(String json)
			throws Exception {
		Gson gson = new Gson();
		TipsContainer tipsContainer = gson.fromJson(json, TipsContainer.class);
		return tipsContainer;
	}

	public static Check parseCheck(String json) throws Exception {
		Gson gson = new Gson();
		Check check = gson.fromJson(json, Check.class);
		return check;
	}

	/**
	 * Normalises a status's media in place. It picks imageType, builds imagesList in a fixed order
	 * (videos, then multi-picture entries, then a single-picture fallback) and overwrites picCount
	 * with that list's size. Only the status passed in changes; callers handle the reposted status
	 * separately. Example: 2 videos and 3 multiple pictures give 5 Images entries and picCount
	 * "5", and the s/m/o picture URLs are ignored because the list is not empty.
	 */
	private static void transformStatus(Status status) {

		ArrayList<Images> iList = new ArrayList<Images>();
		// Copies isTransBlog into the transfer flag, which parseStatusArrayNew later reads through
		// isTransfer to choose the row layout.
		status.setTransfer(status.isTransBlog());
		// A picCount that is non-empty counts as having media even when it is "0". Image type Status.TYPE_IMAGE
		// can therefore be set while imagesList ends up empty.
		if ((status.getoPicURL() != null && !status.getoPicURL().equals(""))
				|| (status.getPicCount() != null && !status.getPicCount()
						.equals(""))
				|| (status.getVideos() != null && status.getVideos().length != 0)) {
			// Videos take priority over pictures: a status with both gets Status.TYPE_VIDEO.
			if (status.getVideos() != null && status.getVideos().length > 0) {
				status.setImageType(Status.TYPE_VIDEO);
			} else {
				status.setImageType(Status.TYPE_IMAGE);
			}
		} else {
			status.setImageType(Status.TYPE_NONE);
		}

		if (status.getVideos() != null && status.getVideos().length > 0) {
			// Each video becomes one entry. The small slot gets scover, the middle and large slots
			// both get bcover, and the video URL is kept for playback.
			for (Video v : status.getVideos()) {
				Images iVideo = new Images();
				iVideo.setImageType(Images.TYPE_VIDEO);
				iVideo.setSmallImageUrl(v.getScover());
				iVideo.setMiddleImageUrl(v.getBcover());
				iVideo.setLargeImageUrl(v.getBcover());
				iVideo.setVideoUrl(v.getUrl());
				iList.add(iVideo);
			}
		}

		if (status.getMultiplePictures() != null
				&& status.getMultiplePictures().length > 0) {
			for (MultiplePics mp : status.getMultiplePictures()) {
				// MultiplePics --> Images
				Images iMP = new Images();
				// GIF detection looks only at the small picture URL, ignoring case and surrounding
				// spaces, so " A.GIF " counts as a GIF.
				if (mp.getSmallPic().trim().toLowerCase().endsWith(".gif")) {
					iMP.setImageType(Images.TYPE_GIF);
				} else {
					iMP.setImageType(Images.TYPE_IMAGE);
				}

				iMP.setSmallImageUrl(mp.getSmallPic());
				iMP.setMiddleImageUrl(mp.getMiddlePic());
				iMP.setLargeImageUrl(mp.getSourcePic());
				iMP.setImageMark(mp.getRemark());
				iList.add(iMP);
			}
		}
		// The single s/m/o picture is used only when neither videos nor multiple pictures produced
		// an entry, so it is never added next to them.
		if (iList.size() == 0) {
			String oPicUrl = status.getoPicURL();
			if (oPicUrl != null && !oPicUrl.equals("")) {
				Images img = new Images();
				// The GIF check here reads the small URL, while the presence check above reads the
				// original URL.
				if (status.getsPicURL().trim().toLowerCase().endsWith(".gif")) {
					img.setImageType(Images.TYPE_GIF);
				} else {
					img.setImageType(Images.TYPE_IMAGE);
				}
				img.setSmallImageUrl(status.getsPicURL());
				img.setMiddleImageUrl(status.getmPicURL());
				img.setLargeImageUrl(status.getoPicURL());
				iList.add(img);
			}
		}
		// --- 图片数量以iList的real size为准
		status.setPicCount(Integer.toString(iList.size()));
		// --- 按列表简化
		Images[] list = new Images[iList.size()];
		for (int i = 0; i < iList.size(); i++) {
			list[i] = iList.get(i);
		}
		status.setImagesList(list);
	}

	/**
	 * 将Json字符串转用户对象
	 * 
	 * @param json
	 *            Json格式数据
	 * @return 用户对象
	 * @throws Exception
	 */
	public static User parseUser(String json) throws Exception {
		Gson gson = new Gson();
		User user = gson.fromJson(json, User.class);
		return user;
	}

	/**
	 * 将Json字符串转微博对象组
	 * 
	 * @param json
	 *            字符串
	 * @return 微博对象组
	 * @throws Exception
	 */
	public static ArrayList<Status> parseStatusArray(String json)
			throws Exception {
		// Maps each element with Gson and trims its text, but does not run transformStatus, so
		// imagesList, imageType and picCount are not computed here; parseStatusArrayNew does that
		// work.
		ArrayList<Status> status = new ArrayList<Status>();
		JSONArray ret = new JSONArray(json);
		JSONObject jo;
		Gson gson = new Gson();
		for (int i = 0, j = ret.length(); i < j; i++) {
			jo = ret.getJSONObject(i);
			Status s = gson.fromJson(jo.toString(), Status.class);
			trimStatusText(s);
			status.add(s);
		}
		return status;
	}

	/**
	 * Maps the array element by element; an empty array gives an empty list, and an element that
	 * is not a JSON object makes getJSONObject throw JSONException.
	 */
	public static List<User> parseUserArray(String json) throws Exception {
		ArrayList<User> users = new ArrayList<User>();
		JSONArray ret = new JSONArray(json);
		JSONObject jo;
		Gson gson = new Gson();
		for (int i = 0, j = ret.length(); i < j; i++) {
			jo = ret.getJSONObject(i);
			User user = gson.fromJson(jo.toString(), User.class);
			users.add(user);
		}
		return users;
	}

	/**
	 * Uses the same element-wise pattern as parseUserArray; parseCommentList passes it the
	 * "comments" array.
	 */
	public static ArrayList<Comment> parseCommentArray(String json)
			throws Exception {
		ArrayList<Comment> comments = new ArrayList<Comment>();
		JSONArray ret = new JSONArray(json);
		JSONObject jo;
		Gson gson = new Gson();
		for (int i = 0, j = ret.length(); i < j; i++) {
			jo = ret.getJSONObject(i);
			Comment comment = gson.fromJson(jo.toString(), Comment.class);
			comments.add(comment);
		}
		return comments;
	}

	/**
	 * Sizes the result from the JSON array length, so group i lands at index i; parseInitModel
	 * passes it the "groups" array.
	 */
	public static HomePopupGroup[] parseGroupList(String json)
			throws Exception {
		JSONArray ret = new JSONArray(json);
		JSONObject jo;
		HomePopupGroup[] groups = new HomePopupGroup[ret.length()];
		Gson gson = new Gson();
		for (int i = 0, j = ret.length(); i < j; i++) {
			jo = ret.getJSONObject(i);
			HomePopupGroup group = gson.fromJson(jo.toString(), HomePopupGroup.class);
			groups[i] = group;
		}
		return groups;
	}

	/**
	 * 将Json字符串转微博对象组
	 * 
	 * @param json
	 *            Json字符串
	 * @return 微博对象组
	 * @throws Exception
	 */
	public static StatusList parseStatusList(String json) throws Exception {
		// Returns null, not an empty list, when the "statuses" key is absent. Here cursor_id is
		// optional, whereas parseStatusListNew throws without it.
		StatusList statuses = null;
		JSONObject ret = new JSONObject(json);
		if (ret.has("statuses")) {
			statuses = new StatusList();
			// Turns the sub-array back into text for parseStatusArray, so statuses come back
			// trimmed but without image processing.
			statuses.setStatusList(JsonParser.parseStatusArray(ret.getJSONArray(
					"statuses").toString()));
			if (ret.has("cursor_id"))
				statuses.setCursorId(ret.getString("cursor_id"));
		}
		return statuses;
	}

	/**
	 * 解析单条微博数据，转发的微博取原微博的内容
	 * 
	 * @param json
	 *            微博数据
	 * @return 解析后的微博
	 * @throws Exception
	 */
	public static Status parseOneStatusRecord(String json) throws Exception {
		// Unlike parseStatus, this path does not trim text. The reposted status gets its
		// imagesList from its own media, while the outer status gets the media copied from the
		// repost.
		Gson gson = new Gson();
		Status status = gson.fromJson(json, Status.class);
		if (status != null) {
			// --- 该条数据是转发还是原创的判断
			Status tranStatus = status.getTransStatus();
			if (tranStatus != null) { // 转发的数据
				// Copies the repost's identity, text and all media fields onto the outer status
				// before transformStatus runs on the outer status. Because of this order, the
				// outer imagesList and picCount describe the reposted post's media rather than the
				// outer status's own; swapping the order would build them from the outer status's
				// fields.
				status.setTrans_sid(tranStatus.getId());
				status.setTrans_uid(tranStatus.getUser().getId());
				status.setTrans_nick(tranStatus.getUser().getNickName());
				status.setTrans_text(tranStatus.getText());
				status.setsPicURL(tranStatus.getsPicURL());
				status.setmPicURL(tranStatus.getmPicURL());
				status.setoPicURL(tranStatus.getoPicURL());
				status.setPicCount(tranStatus.getPicCount());
				status.setMultiplePictures(tranStatus.getMultiplePictures());
				status.setVideos(tranStatus.getVideos());
				status.setTrans_text_more(tranStatus.getTextMore());
				status.setTrans_user_vType(tranStatus.getUser().getvType());
				// 原微博也设好图片列表 (分享转发微博时用它的图片)
				transformStatus(tranStatus);
			}

			// --- 图片和视频设置类型
			transformStatus(status);
		}
		return status;
	}

	/**
	 * 解析微博数组，并生成列表索引
	 * 
	 * @param json
	 *            微博数组的Json字符串
	 * @param listCount
	 *            列表中微博索引的开始位置
	 * @return 解析后的微博列表
	 * @throws Exception
	 */
	public static StatusList parseStatusArrayNew(String json, int listCount)
			throws Exception {
		// Each status adds one Status to the status list and a run of TimeLineIndex rows to the
		// index list, all sharing that status's listPos. listCount starts at the caller's value
		// and rises by one per status, so a later page can continue the numbering. Example:
		// listCount 5 and two statuses give listPos 5 and 6.
		StatusList statuses = new StatusList();
		JSONArray ar = new JSONArray(json);
		JSONObject jo = null;
		Gson gson = new Gson();
		for (int i = 0, j = ar.length(); i < j; i++) {
			// A fresh list for each status; it collects the media entries that become both
			// imagesList and the per-image index rows.
			ArrayList<Images> iList = new ArrayList<Images>();
			jo = ar.getJSONObject(i);
			Status status = gson.fromJson(jo.toString(), Status.class);
			trimStatusText(status);
			if (status != null) {
				status.setTransfer(status.isTransBlog()); // 是否原创和转播--是否有图片时判断依据
				// --- 图片和视频设置类型，其中原创和转播分开设置
				if ((status.getoPicURL() != null && !status.getoPicURL()
						.equals(""))
						|| (status.getPicCount() != null && !status
								.getPicCount().equals(""))
						|| (status.getVideos() != null && status.getVideos().length != 0)) {
					// Mirrors transformStatus step for step; the local iList built here is reused
					// below for the index rows, which transformStatus does not return.
					if (status.getVideos() != null
							&& status.getVideos().length > 0) {
						status.setImageType(Status.TYPE_VIDEO);
					} else {
						status.setImageType(Status.TYPE_IMAGE);
					}
				} else {
					status.setImageType(Status.TYPE_NONE);
				}
				if (status.getVideos() != null && status.getVideos().length > 0) {
					for (Video v : status.getVideos()) {
						// Video --> Images
						Images iVideo = new Images();
						iVideo.setImageType(Images.TYPE_VIDEO);
						iVideo.setSmallImageUrl(v.getScover());
						iVideo.setMiddleImageUrl(v.getBcover());
						iVideo.setLargeImageUrl(v.getBcover());
						iVideo.setVideoUrl(v.getUrl());
						iList.add(iVideo);
					}
				}
				if (status.getMultiplePictures() != null
						&& status.getMultiplePictures().length > 0) {
					for (MultiplePics mp : status.getMultiplePictures()) {
						// MultiplePics --> Images
						Images iMP = new Images();
						// GIF test on the trimmed, lower-cased small picture URL, as in
						// transformStatus.
						String sUrl = mp.getSmallPic().trim().toLowerCase();
						if (sUrl.endsWith(".gif")) {
							iMP.setImageType(Images.TYPE_GIF);
						} else {
							iMP.setImageType(Images.TYPE_IMAGE);
						}

						iMP.setSmallImageUrl(mp.getSmallPic());
						iMP.setMiddleImageUrl(mp.getMiddlePic());
						iMP.setLargeImageUrl(mp.getSourcePic());
						iMP.setImageMark(mp.getRemark());
						iList.add(iMP);
					}
				}
				// Falls back to the single s/m/o picture only when no video or multi-picture entry
				// exists.
				if (iList.size() == 0) {
					String oPicUrl = status.getoPicURL();
					if (oPicUrl != null && !oPicUrl.equals("")) {
						Images img = new Images();
						String sUrl = status.getsPicURL().trim().toLowerCase();
						if (sUrl.endsWith(".gif")) {
							img.setImageType(Images.TYPE_GIF);
						} else {
							img.setImageType(Images.TYPE_IMAGE);
						}
						img.setSmallImageUrl(status.getsPicURL());
						img.setMiddleImageUrl(status.getmPicURL());
						img.setLargeImageUrl(status.getoPicURL());
						iList.add(img);
					}
				}
				// --- 图片数量以iList的real size为准
				status.setPicCount(Integer.toString(iList.size()));

				// --- 索引
				TimeLineIndex head = new TimeLineIndex();
				// Every status starts with the head row of view type 0 and ends with the foot row
				// of view type 1; the rows between depend on the transfer flag.
				head.setListPos(listCount);
				head.setViewType(0);
				statuses.getIndexList().add(head);
				// Transfer layout: head 0, text row 8, one row per media entry with type 5, 6 or
				// 7, the traText row 9, then foot 1. Example: a transfer with one video at
				// listCount 3 yields view types 0, 8, 7, 9, 1, all with listPos 3, and the video
				// row carries imageIndex 0.
				if (status.isTransfer()) {
					TimeLineIndex text = new TimeLineIndex();
					text.setListPos(listCount);
					text.setViewType(8);
					statuses.getIndexList().add(text);
					for (int k = 0; k < iList.size(); k++) {
						Images img = iList.get(k);
						TimeLineIndex item = new TimeLineIndex();
						item.setListPos(listCount);
						// An image type outside Images.TYPE_IMAGE..Images.TYPE_VIDEO leaves the row's view type unset.
						// transformStatus and this loop only ever produce Images.TYPE_IMAGE, TYPE_GIF or TYPE_VIDEO.
						switch (img.getImageType()) {
						case Images.TYPE_IMAGE:
							item.setViewType(5);
							break;
						case Images.TYPE_GIF:
							item.setViewType(6);
							break;
						case Images.TYPE_VIDEO:
							item.setViewType(7);
							break;
						}
						// imageIndex k points into the Images array set on this status below,
						// which is filled from iList in the same order.
						item.setImageIndex(k);
						statuses.getIndexList().add(item);
					}
					TimeLineIndex traText = new TimeLineIndex();
					traText.setListPos(listCount);
					traText.setViewType(9);
					statuses.getIndexList().add(traText);
				} else {
					// Non-transfer layout: head 0, media rows of type 2, 3 or 4, then text row 8
					// after the media, then foot 1. Example: an image and a GIF at listCount 5
					// give view types 0, 2, 3, 8, 1, with imageIndex 0 and 1 on the two media
					// rows.
					for (int k = 0; k < iList.size(); k++) {
						Images img = iList.get(k);
						TimeLineIndex item = new TimeLineIndex();
						item.setListPos(listCount);
						// Same mapping as the transfer branch but with other numbers: TYPE_IMAGE
						// to 2, TYPE_GIF to 3, TYPE_VIDEO to 4.
						switch (img.getImageType()) {
						case Images.TYPE_IMAGE:
							item.setViewType(2);
							break;
						case Images.TYPE_GIF:
							item.setViewType(3);
							break;
						case Images.TYPE_VIDEO:
							item.setViewType(4);
							break;
						}
						item.setImageIndex(k);
						statuses.getIndexList().add(item);
					}
					TimeLineIndex text = new TimeLineIndex();
					text.setListPos(listCount);
					text.setViewType(8);
					statuses.getIndexList().add(text);
				}
				TimeLineIndex foot = new TimeLineIndex();
				foot.setListPos(listCount);
				foot.setViewType(1);
				statuses.getIndexList().add(foot);
				// Incremented only after all rows of this status are added, so they share one
				// listPos.
				listCount++;

				// --- 按列表简化
				Images[] list = new Images[iList.size()];
				// list[k] equals iList.get(k), which keeps the imageIndex values stored in the
				// rows above valid for this array.
				for (int k = 0; k < iList.size(); k++) {
					list[k] = iList.get(k);
				}
				status.setImagesList(list);

				// Statuses are appended in the same order as their listPos values.
				statuses.getStatusList().add(status);
			}
		}
		return statuses;
	}

	/**
	 * 微博列表页 加载更多
	 * 
	 * @param json
	 *            Json字符串
	 * @param listCount
	 *            列表中微博索引的开始位置
	 * @return 微博对象组
	 * @throws Exception
	 */
	public static StatusList parseStatusListNew(String json, int listCount)
			throws Exception {
		// Stricter load-more variant. It throws JSONException with the localized data-failure
		// string when "statuses" is missing or null, when "cursor_id" is missing or JSON null, or
		// when the cursor is the literal text "null". listCount is passed through, so new rows
		// continue the caller's numbering.
		JSONObject ret = new JSONObject(json);
		if (ret.has("statuses") && !ret.isNull("statuses")) {
			StatusList statuses = JsonParser.parseStatusArrayNew(
					ret.getString("statuses"), listCount);
			if (ret.has("cursor_id") && !ret.isNull("cursor_id")) {
				// A cursor sent as the string "null" passes the isNull test, so it is rejected
				// here separately.
				if (ret.getString("cursor_id").equals("null")) {
					throw new JSONException(Application.getInstance()
							.getString(R.string.string_http_data_fail));
				} else {
					statuses.setCursorId(ret.getString("cursor_id"));
				}
			} else {
				throw new JSONException(Application.getInstance().getString(
						R.string.string_http_data_fail));
			}
			return statuses;
		} else {
			throw new JSONException(Application.getInstance().getString(
					R.string.string_http_data_fail));
		}
	}

	/**
	 * 微博搜索列表 加载更多
	 * 
	 * @param json
	 *            Json字符串
	 * @return 微博对象组
	 * @throws Exception
	 */
	public static StatusList parseStatusListSearch(String json)
			throws Exception {
		// Search results start numbering at 0 and need no cursor; only a missing or null
		// "statuses" field throws.
		JSONObject ret = new JSONObject(json);
		if (ret.has("statuses") && !ret.isNull("statuses")) {
			return JsonParser
					.parseStatusArrayNew(ret.getString("statuses"), 0);
		} else {
			throw new JSONException(Application.getInstance().getString(
					R.string.string_http_data_fail));
		}
	}

	/**
	 * Returns null for an empty array instead of an empty StatusList, so callers must test for
	 * null. Statuses are trimmed but get no image processing and no index rows.
	 */
	public static StatusList parsePageStatusList(String json) throws Exception {
		StatusList statusList = new StatusList();
		ArrayList<Status> statuses = new ArrayList<Status>();
		JSONArray ret = new JSONArray(json);
		if (ret.length() != 0) {
			JSONObject jo;
			Gson gson = new Gson();
			for (int i = 0, j = ret.length(); i < j; i++) {
				jo = ret.getJSONObject(i);
				Status status = gson.fromJson(jo.toString(), Status.class);
				trimStatusText(status);
				statuses.add(status);
			}
			statusList.setStatusList(statuses);
			return statusList;
		} else {
			return null;
		}
	}

	/**
	 * Returns null when "users" is absent; cursor_id is copied only if present.
	 */
	public static UserList parseUserList(String json) throws Exception {
		UserList users = null;
		JSONObject ret = new JSONObject(json);
		if (ret.has("users")) {
			users = new UserList();
			users.setUserList(JsonParser.parseUserArray(ret.getJSONArray(
					"users").toString()));
			if (ret.has("cursor_id"))
				users.setCursorId(ret.getString("cursor_id"));
		}
		return users;
	}

	/**
	 * Unlike parseUserList, this reads a bare array and always returns a UserList, which is empty
	 * when the array is empty; no cursor is set.
	 */
	public static UserList parseUserListPage(String json) throws Exception {
		UserList users = new UserList();
		ArrayList<User> userArray = new ArrayList<User>();
		JSONArray ret = new JSONArray(json);
		JSONObject jo;
		Gson gson = new Gson();
		for (int i = 0, j = ret.length(); i < j; i++) {
			jo = ret.getJSONObject(i);
			User user = gson.fromJson(jo.toString(), User.class);
			userArray.add(user);
		}
		users.setUserList(userArray);
		return users;
	}

	/**
	 * Each element is a TopUser wrapper, and only its user is kept, so any other ranking data in
	 * the wrapper is dropped.
	 */
	public static UserList parseUserListRanking(String json) throws Exception {
		UserList users = new UserList();
		ArrayList<User> userArray = new ArrayList<User>();
		JSONArray ret = new JSONArray(json);
		JSONObject jo;
		Gson gson = new Gson();
		for (int i = 0, j = ret.length(); i < j; i++) {
			jo = ret.getJSONObject(i);
			TopUser user = gson.fromJson(jo.toString(), TopUser.class);
			userArray.add(user.getUser());
		}
		users.setUserList(userArray);
		return users;
	}

	/**
	 * Each of version, tips, groups and expression is optional: a missing key leaves that part of
	 * the InitObject unset, while a present key of the wrong JSON type makes getJSONObject or
	 * getJSONArray throw. Sub-objects are turned back into text and passed to the matching parser.
	 */
	public static InitObject parseInitModel(String json) throws Exception {

		InitObject initObject = new InitObject();

		JSONObject ret = new JSONObject(json);
		if (ret.has("version")) {
			VersionInfo version = parseVersion(ret.getJSONObject("version").toString());
			initObject.setVersion(version);
		}

		if (ret.has("tips")) {
			String tipsString = ret.getJSONObject("tips").toString();
			TipsContainer tipsContainer = parseTipsContainer(tipsString);
			initObject.setTipsContainer(tipsContainer);
		}

		if (ret.has("groups")) {
			HomePopupGroup[] groups = parseGroupList(ret.getJSONArray(
					"groups").toString());
			initObject.setGroups(groups);
		}

		if (ret.has("expression")) {
			Expression expression = parseExpression(ret.getJSONObject(
					"expression").toString());
			initObject.setExpression(expression);
		}
		return initObject;
	}

	private static Expression parseExpression(String json) throws Exception {
		Expression expression = null;
		Gson gson = new Gson();
		expression = gson.fromJson(json, Expression.class);
		return expression;
	}

	/**
	 * Fixed-size array like parseGroupList; tip i stays at index i.
	 */
	public static Tip[] parseTipsArray(String json) throws Exception {
		JSONArray ret = new JSONArray(json);
		JSONObject jo;
		Tip[] tips = new Tip[ret.length()];
		Gson gson = new Gson();
		for (int i = 0, j = ret.length(); i < j; i++) {
			jo = ret.getJSONObject(i);
			Tip tip = gson.fromJson(jo.toString(), Tip.class);
			tips[i] = tip;
		}
		return tips;
	}

	public static VersionInfo parseVersion(String json) throws Exception {
		Gson gson = new Gson();
		VersionInfo version = gson.fromJson(json, VersionInfo.class);
		return version;
	}

	/**
	 * Requires both "comments" and "cursor_id"; if either is missing it throws JSONException with
	 * the localized data-failure message, so even an empty page needs a cursor.
	 */
	public static CommentList parseCommentList(String json) throws Exception {
		JSONObject ret = new JSONObject(json);
		if (ret.has("comments")) {
			CommentList commentes = new CommentList();
			commentes.setCommentList(JsonParser
					.parseCommentArray(ret.getJSONArray("comments").toString()));
			if (ret.has("cursor_id"))
				commentes.setCursorId(ret.getString("cursor_id"));
			else
				throw new JSONException(Application.getInstance().getString(
						R.string.string_http_data_fail));
			return commentes;
		} else {
			throw new JSONException(Application.getInstance().getString(
					R.string.string_http_data_fail));
		}
	}

	/**
	 * Wraps the parsed emails in an EmailList; an empty array yields an empty list rather than
	 * null.
	 */
	public static EmailList parseEmailList(String json) throws Exception {
		EmailList emailList = new EmailList();
		ArrayList<Email> emails = new ArrayList<Email>();
		JSONArray ret = new JSONArray(json);
		JSONObject jo;
		Gson gson = new Gson();
		for (int i = 0, j = ret.length(); i < j; i++) {
			jo = ret.getJSONObject(i);
			Email email = gson.fromJson(jo.toString(), Email.class);
			emails.add(email);
		}
		emailList.setEmailList(emails);
		return emailList;
	}

	/**
	 * Same wrapping pattern as parseEmailList, with EmailUser elements.
	 */
	public static EmailUserList parseEmailUserList(String json)
			throws Exception {
		EmailUserList emailList = new EmailUserList();
		ArrayList<EmailUser> emails = new ArrayList<EmailUser>();
		JSONArray ret = new JSONArray(json);
		JSONObject jo;
		Gson gson = new Gson();
		for (int i = 0, j = ret.length(); i < j; i++) {
			jo = ret.getJSONObject(i);
			EmailUser email = gson.fromJson(jo.toString(), EmailUser.class);
			emails.add(email);
		}
		emailList.setEmailUserList(emails);
		return emailList;
	}

	/**
	 * Parses elements in server order into a temporary list, then reverses them. Example: elements
	 * a, b, c with j = 3 are read at indices 2, 1, 0 and come out as c, b, a.
	 */
	public static NewEmailList parseEmailTalkList(String json) throws Exception {
		NewEmailList emailList = new NewEmailList();
		ArrayList<NewEmail> emails = new ArrayList<NewEmail>();
		ArrayList<NewEmail> tmpemails = new ArrayList<NewEmail>();
		JSONArray ret = new JSONArray(json);
		JSONObject jo;
		Gson gson = new Gson();
		for (int i = 0, j = ret.length(); i < j; i++) {
			jo = ret.getJSONObject(i);
			NewEmail email = gson.fromJson(jo.toString(), NewEmail.class);
			tmpemails.add(email);
		}
		// 倒序
		for (int i = 0, j = tmpemails.size(); i < j; i++) {
			emails.add(tmpemails.get(j - i - 1));
		}
		emailList.setEmailList(emails);
		return emailList;
	}

	/**
	 * Building a JSONObject first rejects text that is not a JSON object with JSONException before
	 * Gson maps the text again.
	 */
	public static NewEmail parseNewEmail(String json) throws Exception {
		NewEmail newEmail = new NewEmail();
		JSONObject jo = new JSONObject(json);
		Gson gson = new Gson();
		newEmail = gson.fromJson(jo.toString(), NewEmail.class);
		return newEmail;
	}

	public static ArrayList<Channel> parseChannelListNew(String json) throws Exception {
		ArrayList<Channel> channels = new ArrayList<Channel>();
		JSONArray ret = new JSONArray(json);
		JSONObject jo;
		Gson gson = new Gson();
		for (int i = 0, j = ret.length(); i < j; i++) {
			jo = ret.getJSONObject(i);
			Channel channel = gson.fromJson(jo.toString(), Channel.class);
			channels.add(channel);
		}
		return channels;
	}

	/**
	 * Never throws. It returns a SohuException built from the "fail" object's code and msg, or
	 * null when there is no "fail" key, the text is not JSON, or code or msg is missing; in that
	 * last case the half-filled exception is discarded.
	 */
	public static SohuException parseErrorMsg(String json) {
		SohuException exception = null;
		try {
			JSONObject ret = new JSONObject(json);
			if (ret.has("fail")) {
				exception = new SohuException();
				JSONObject failJson = ret.getJSONObject("fail");
				exception.setErrCode(failJson.getString("code"));
				exception.setErrMsg(failJson.getString("msg"));
			}
		} catch (JSONException e) {
			exception = null;
		}
		return exception;
	}

	public static SuccessResult parseSuccess(String json) throws Exception {

		SuccessResult successResult = null;
		Gson gson = new Gson();
		successResult = gson.fromJson(json, SuccessResult.class);
		return successResult;
	}

	/**
	 * Same array-to-list pattern as the other list parsers; an element that is not an object
	 * throws JSONException.
	 */
	public static ArrayList<At> parseAtList(String json) throws Exception{
		ArrayList<At> result = new ArrayList<At>();
		JSONArray ret = new JSONArray(json);
		JSONObject jo;
		Gson gson = new Gson();
		for (int i = 0, j = ret.length(); i < j; i++) {
			jo = ret.getJSONObject(i);
			At at = gson.fromJson(jo.toString(), At.class);
			result.add(at);
		}
		return result;
	}
	
	public static ArrayList<RecommendGroup> parseFamousBlogList(String json)
			throws Exception {
		ArrayList<RecommendGroup> list = new ArrayList<RecommendGroup>();
		JSONArray ret = new JSONArray(json);
		JSONObject jo;
		Gson gson = new Gson();
		for (int i = 0, j = ret.length(); i < j; i++) {
			jo = ret.getJSONObject(i);
			RecommendGroup group = gson.fromJson(jo.toString(),
					RecommendGroup.class);
			list.add(group);
		}
		return list;
	}

	public static ArrayList<Talk> parseMicroInterviewList(String json)
			throws Exception {
		ArrayList<Talk> list = new ArrayList<Talk>();
		JSONArray ret = new JSONArray(json);
		JSONObject jo;
		Gson gson = new Gson();
		for (int i = 0, j = ret.length(); i < j; i++) {
			jo = ret.getJSONObject(i);
			Talk talk = gson.fromJson(jo.toString(), Talk.class);
			list.add(talk);
		}
		return list;
	}

	public static ArrayList<Topic> parseHotTopicList(String json)
			throws Exception {
		ArrayList<Topic> list = new ArrayList<Topic>();
		JSONArray ret = new JSONArray(json);
		JSONObject jo;
		Gson gson = new Gson();
		for (int i = 0, j = ret.length(); i < j; i++) {
			jo = ret.getJSONObject(i);
			Topic topic = gson.fromJson(jo.toString(), Topic.class);
			list.add(topic);
		}
		return list;
	}

	/**
	 * Maps the whole text as one EmotionList object rather than as an array.
	 */
	public static EmotionList parseEmotionList(String json) throws Exception {
		EmotionList emotions;
		emotions = new Gson().fromJson(json, EmotionList.class);
		return emotions;
	}
	
	/**
	 * Building a JSONObject first rejects text that is not a JSON object before Gson maps it.
	 */
	public static RequestReturn parseDelReturn(String json) throws Exception {
		RequestReturn ret;
		JSONObject jo = new JSONObject(json);
		ret = new Gson().fromJson(jo.toString(), RequestReturn.class);
		return ret;
	}

	/**
	 * Same check-then-map pattern as parseDelReturn.
	 */
	public static LoadingImgUrl parseLoadingUrl(String json) throws Exception {
		LoadingImgUrl ret;
		JSONObject jo = new JSONObject(json);
		ret = new Gson().fromJson(jo.toString(), LoadingImgUrl.class);
		return ret;
	}
	
	/**
	 * Returns {commnum, transnum}; a missing key leaves its slot at 0, so {"commnum":4} gives [4,
	 * 0]. A value that cannot be read as an int makes getInt throw.
	 */
	public static int[] parseStatusCommNumAndTransNum(String json)
			throws Exception {
		int[] result = new int[2];
		JSONObject jo = new JSONObject(json);
		if (jo.has("commnum"))
			result[0] = jo.getInt("commnum");
		if (jo.has("transnum"))
			result[1] = jo.getInt("transnum");
		return result;
	}

	/**
	 * Returns only how many elements Gson mapped to a non-null Id; the Id objects themselves are
	 * discarded.
	 */
	public static int parseIds(String json) throws Exception {
		List<Id> ids = new ArrayList<Id>();
		JSONArray ret = new JSONArray(json);
		JSONObject jo = null;
		Gson gson = new Gson();
		int length = ret.length();
		for (int i = 0, j = length; i < j; i++) {
			jo = ret.getJSONObject(i);
			Id id = gson.fromJson(jo.toString(), Id.class);
			if (id != null)
				ids.add(id);
		}
		return ids.size();
	}
	
	/**
	 * Returns the "url" field, or null when the key is absent.
	 */
	public static String get2StepSendImageUrl(String str) throws Exception {
		String url=null;
		JSONObject json = new JSONObject(str);
		if (json.has("url")) {
			url = json.getString("url");
		}
		return url;
	}
	
	public static QQLoginToken parseQQToken(String str) throws Exception {
		return new Gson().fromJson(str, QQLoginToken.class);
	}

	public static PasswordToken parsePasswordToken(String str) throws Exception {
		return new Gson().fromJson(str, PasswordToken.class);
	}

	/**
	 * Each element maps to a Video, whose scover, bcover and url transformStatus reads when a
	 * status carries videos.
	 */
	public static ArrayList<Video> parseVideoList(String json) throws Exception {
		ArrayList<Video> list = new ArrayList<Video>();
		JSONArray ret = new JSONArray(json);
		JSONObject jo;
		Gson gson = new Gson();
		for (int i = 0, j = ret.length(); i < j; i++) {
			jo = ret.getJSONObject(i);
			Video video = gson.fromJson(jo.toString(), Video.class);
			list.add(video);
		}
		return list;
	}

	public static PushNews parseNewsPaperPushData(String json) throws Exception {
		return  new Gson().fromJson(json, PushNews.class);
	}
	
	public static NewsPaper parseNewsPaper(String json) throws Exception {
		return  new Gson().fromJson(json, NewsPaper.class);
	}
	
	/**
	 * Reads each vote field by name with the throwing getters, so a missing id, count, optionNum,
	 * ctime, etime, sended, status, isShowPer or list key aborts with JSONException. The JSON key
	 * isShowPer feeds setShowPer. Only the option list goes through Gson.
	 */
	public static Vote parseVotes(String json) throws Exception{
		JSONObject result = new JSONObject(json);
		Vote vote = new Vote();
		vote.setId(result.getString("id"));
		vote.setCount(result.getInt("count"));
		vote.setOptionNum(result.getInt("optionNum"));
		vote.setCtime(result.getLong("ctime"));
		vote.setEtime(result.getLong("etime"));
		vote.setSended(result.getBoolean("sended"));
		vote.setStatus(result.getInt("status"));
		vote.setShowPer(result.getBoolean("isShowPer"));
		ArrayList<VoteItem> list = new ArrayList<VoteItem>();
		JSONArray voteItemArray = result.getJSONArray("list");
		Gson gson = new Gson();
		
		for(int i = 0;i < voteItemArray.length();i++){
			JSONObject jo = voteItemArray.getJSONObject(i);
			VoteItem voteItem = gson.fromJson(jo.toString(), VoteItem.class);
			list.add(voteItem);
		}
		vote.setItem(list);
		return vote;
	}

	public static List<NewsPaperSimple> parseNewsPapers(String json) throws Exception {
		List<NewsPaperSimple> list = new ArrayList<NewsPaperSimple>();
		JSONArray ret = new JSONArray(json);
		JSONObject jo;
		Gson gson = new Gson();
		for (int i = 0, j = ret.length(); i < j; i++) {
			jo = ret.getJSONObject(i);
			NewsPaperSimple newsPaper = gson.fromJson(
					jo.toString(), NewsPaperSimple.class);
			list.add(newsPaper);
		}
		return list;
	}

	/**
	 * Single-object counterpart of parseGroupList.
	 */
	public static HomePopupGroup parseGroup(String json) throws Exception {
		HomePopupGroup group = new Gson().fromJson(json, HomePopupGroup.class);
		return group;
	}
	/**
	 * Single-object counterpart of parseVideoList.
	 */
	public static Video parseVideo(String json) throws Exception {
		Video video = new Gson().fromJson(json, Video.class);
		return video;
	}
	
}
