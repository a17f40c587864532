/*
 * Adds a POST body in one of two forms, fixed by which constructor ran: a map of form fields, or
 * one file with its multipart framing computed in advance. isImage tells the sender which form to
 * build, and only the file form sets a content type. clearRequest also drops the body map and the
 * file, after which isImage returns false.
 */
package com.galnorel.twisohu.bussiness.task.requset;

import com.galnorel.twisohu.config.Constants;

import java.io.File;
import java.util.Map;
import java.util.UUID;

/**
 * POST 请求: 表单体 (bodyParams, 值已编码), 或带一个文件的 multipart 体
 * (imageHeader + 文件字节 + endData, 由 HttpWithHttpClient.signPost 拼接).
 */
public class PostHttpDataRequest extends HttpDataRequest {

	private Map<String, String> bodyParams;

	private File imageFile;

	private String imageHeader;

	private String endData;

	private String contentType;

	public PostHttpDataRequest(String sort, String url, boolean needAuth, Map<String, String> bodyParams) {
		super(sort, url, null, needAuth);
		this.bodyParams = bodyParams;
	}

	/**
	 * multipart/form-data 上传, 文件放在名为 name 的部分里.
	 */
	public PostHttpDataRequest(String url, boolean needAuth, String name, File imageFile) {
		super(Constants.REQUEST_METHOD_POST, url, null, needAuth);
		// A fresh random boundary per request makes a clash with the file bytes unlikely; the part
		// header, endData and contentType must all use this same value.
		String boundary = UUID.randomUUID().toString();
		this.imageFile = imageFile;
		// The filename comes from imageFile.getName(), so a null file throws here.
		imageHeader = "--" + boundary + Constants.BR
				+ "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + imageFile.getName() + "\"" + Constants.BR
				+ "Content-Type: application/octet-stream" + Constants.BR + Constants.BR;
		endData = Constants.BR + "--" + boundary + "--" + Constants.BR;
		contentType = "multipart/form-data; boundary=" + boundary;
	}

	public Map<String, String> getBodyParams() {
		return bodyParams;
	}

	public boolean isImage() {
		return imageFile != null;
	}

	public String getImageHeader() {
		return imageHeader;
	}

	public File getImageFile() {
		return imageFile;
	}

	public String getEndData() {
		return endData;
	}

	/** null 时按 application/x-www-form-urlencoded 发送 */
	public String getContentType() {
		return contentType;
	}

	@Override
	public void clearRequest() {
		super.clearRequest();
		bodyParams = null;
		imageFile = null;
	}
}
