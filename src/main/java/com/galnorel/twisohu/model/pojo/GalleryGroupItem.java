/*
 * Mutable row for a photo album list: the bucket id, the path, the uri of the album's first image
 * and its image count, all set by whoever builds the list.
 */
package com.galnorel.twisohu.model.pojo;

/**
 * 相册一行: bucket id, 名称, 首张图片 uri 和图片数.
 */
public class GalleryGroupItem {
	private String bucket_id;
	private String path;
	private String uri;
	private int size;

	public String getBucket_id() {
		return bucket_id;
	}

	public void setBucket_id(String bucket_id) {
		this.bucket_id = bucket_id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
