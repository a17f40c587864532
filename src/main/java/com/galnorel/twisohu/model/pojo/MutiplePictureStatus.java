/*
 * Mutable description of one multi-picture post waiting to be sent: a queue of image paths, the
 * text, latitude and longitude as strings, an int id and the callback to notify. getPaths hands
 * out the live queue, so polling paths from it changes this object's state.
 */
package com.galnorel.twisohu.model.pojo;

import com.galnorel.twisohu.bussiness.task.response.HttpDataWritingResponse;

import java.util.Queue;

/**
 * 一条待发送的多图微博: 图片路径队列 (逐张上传时从中取出)、正文、位置、通知 id 和回调.
 */
public class MutiplePictureStatus {

	private Queue<String> paths;

	private String text;

	private String latitude;

	private String longitude;

	private int id;

	private HttpDataWritingResponse response;

	public Queue<String> getPaths() {
		return paths;
	}

	public void setPaths(Queue<String> paths) {
		this.paths = paths;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public HttpDataWritingResponse getResponse() {
		return response;
	}

	public void setResponse(HttpDataWritingResponse response) {
		this.response = response;
	}
}
