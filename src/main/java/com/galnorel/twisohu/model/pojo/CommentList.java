/*
 * Holds one page of comments together with the cursor id that the request for the next page sends;
 * FinalStatusActivity reads both after JsonParser.parseCommentList.
 */
package com.galnorel.twisohu.model.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表, 与 StatusList 同形: 评论和下一页的 cursor_id.
 */
public class CommentList {
	private List<Comment> commentList;
	private String cursorId;

	public List<Comment> getCommentList() {
		return commentList;
	}

	public void setCommentList(ArrayList<Comment> commentList) {
		this.commentList = commentList;
	}

	public String getCursorId() {
		return cursorId;
	}

	public void setCursorId(String cursorId) {
		this.cursorId = cursorId;
	}
}
