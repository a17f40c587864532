/*
 * Carries the unread counts for new private messages, mentions, comments, followers and new home
 * timeline posts. Each count is held as a string, so callers must parse it before doing
 * arithmetic, and any count left unset stays null. toString lists all five counts in one line.
 */
package com.galnorel.twisohu.model.pojo;

/**
 * @category 提醒类，封装了新私信等数据，用保存从服务器中返回来的提醒消息；
 * 
 * 
 */
public class Remind {
	private String emailCount;// 新私信
	private String mentionMeCount; // 提及我
	private String commentMeCount;// 评论我
	private String followMeCount;
	private String homeNewCount; // 首页新微博数量；

	public String getEmailCount() {
		return emailCount;
	}

	public void setEmailCount(String emailCount) {
		this.emailCount = emailCount;
	}

	public String getMentionMeCount() {
		return mentionMeCount;
	}

	public void setMentionMeCount(String mentionMeCount) {
		this.mentionMeCount = mentionMeCount;
	}

	public String getCommentMeCount() {
		return commentMeCount;
	}

	public void setCommentMeCount(String commentMeCount) {
		this.commentMeCount = commentMeCount;
	}

	public String getFollowMeCount() {
		return followMeCount;
	}

	public void setFollowMeCount(String followMeCount) {
		this.followMeCount = followMeCount;
	}

	public String getHomeNewCount() {
		return homeNewCount;
	}

	public void setHomeNewCount(String homeNewCount) {
		this.homeNewCount = homeNewCount;
	}

	/**
	 * Any count that has not been set prints as null.
	 */
	@Override
	public String toString() {
		return "Remind [emailCount=" + emailCount + ", mentionMeCount="
				+ mentionMeCount + ", commentMeCount=" + commentMeCount
				+ ", followMeCount=" + followMeCount + ", homeNewCount="
				+ homeNewCount + "]";
	}

}
