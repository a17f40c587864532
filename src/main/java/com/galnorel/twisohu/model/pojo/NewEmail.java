/*
 * Holds one private message as it arrives from the server; Gson maps the JSON keys named in the
 * SerializedName annotations onto the fields. sendstate and localId have no annotation, so Gson
 * matches them by their own field names. They start at 0 and at the literal "localId" until a
 * caller sets them. toString renders the whole object as JSON, including the nested sender and
 * receiver.
 */
package com.galnorel.twisohu.model.pojo;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 统一私信的数据类
 * 
 * 
 */
public class NewEmail implements Serializable {
	private static final long serialVersionUID = 8826231807598645547L;

	@SerializedName("mailid")
	private String mailid = "";
	@SerializedName("conversationid")
	private String conversationid;
	@SerializedName("content")
	private String content;
	@SerializedName("ct")
	private String ct; // 创建时间
	@SerializedName("receiver")
	private User receiver;
	@SerializedName("sender")
	private User sender;
	private int sendstate = 0;//发送状态，默认0
	private String localId = "localId";//手动填写的本地id
	
	

	public String getLocalId() {
		return localId;
	}

	public void setLocalId(String localId) {
		this.localId = localId;
	}

	public int getSendstate() {
		return sendstate;
	}

	public void setSendstate(int sendstate) {
		this.sendstate = sendstate;
	}

	public String getConversationid() {
		return conversationid;
	}

	public void setConversationid(String conversationid) {
		this.conversationid = conversationid;
	}

	public String getMailid() {
		return mailid;
	}

	public void setMailid(String mailid) {
		this.mailid = mailid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCt() {
		return ct;
	}

	public void setCt(String ct) {
		this.ct = ct;
	}

	public User getSender() {
		return sender;
	}

	public void setSender(User sender) {
		this.sender = sender;
	}

	public User getReceiver() {
		return receiver;
	}

	public void setReceiver(User receiver) {
		this.receiver = receiver;
	}

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
