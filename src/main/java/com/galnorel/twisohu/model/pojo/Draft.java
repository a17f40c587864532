/*
 * Serializable record of an unsent post, comment, reply or repost: its text, queued image paths,
 * target ids and the screen that wrote it. Identity rests on id alone, because equals compares
 * only id and hashCode returns it. Two drafts with the same id but different text are therefore
 * equal, and collections treat an edited draft as the same entry. toString turns the whole object
 * into JSON with Gson.
 */
package com.galnorel.twisohu.model.pojo;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Queue;

/**
 * 草稿. 草稿箱以 Java 序列化保存草稿列表, 界面之间以 toString() 的 Gson JSON 传递草稿;
 * 两个草稿的 id 相同即为同一草稿 (草稿箱的删除和更新依此查找).
 */
public class Draft implements Serializable {
	private static final long serialVersionUID = 4631185723509614378L;

	/** 按时间生成的 id, 也是草稿图片目录名 */
	private int id;
	/** null 表示纯文字草稿 */
	private Queue<String> imgPaths;
	private String text;
	private String whoWrite;
	private String replyId;
	private String transId;
	private String commentId;
	private boolean trans;
	private String replyuserId;
	private String replyuserName;
	private String userId;
	private String nickName;
	/** Constants.WRITE_ACTION_INDEX_* */
	private int whichActivity;
	private String attachment;
	private String clientVer;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Queue<String> getImgPaths() {
		return imgPaths;
	}

	public void setImgPaths(Queue<String> imgPaths) {
		this.imgPaths = imgPaths;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getWhoWrite() {
		return whoWrite;
	}

	public void setWhoWrite(String whoWrite) {
		this.whoWrite = whoWrite;
	}

	public String getReplyId() {
		return replyId;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public String getTransId() {
		return transId;
	}

	public void setTransId(String transId) {
		this.transId = transId;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public boolean isTrans() {
		return trans;
	}

	public void setTrans(boolean trans) {
		this.trans = trans;
	}

	public String getReplyuserId() {
		return replyuserId;
	}

	public void setReplyuserId(String replyuserId) {
		this.replyuserId = replyuserId;
	}

	public String getReplyuserName() {
		return replyuserName;
	}

	public void setReplyuserName(String replyuserName) {
		this.replyuserName = replyuserName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getWhichActivity() {
		return whichActivity;
	}

	public void setWhichActivity(int whichActivity) {
		this.whichActivity = whichActivity;
	}

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public void setClientVer(String clientVer) {
		this.clientVer = clientVer;
	}

	@Override
	public boolean equals(Object o) {
		// Equality ignores every field but id, so a remove or lookup keyed on a draft finds the
		// stored copy even after its text has changed.
		return o instanceof Draft && ((Draft) o).id == id;
	}

	@Override
	public int hashCode() {
		// Returns id directly, which stays consistent with equals; distinct ids always give
		// distinct hashes.
		return id;
	}

	@Override
	public String toString() {
		// Builds a fresh Gson on every call and writes all non-transient fields, so the image path
		// queue and every id travel along with the text.
		return new Gson().toJson(this);
	}
}
