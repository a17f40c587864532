/*
 * One queued image download: the image type, the request and the callback. Two tasks are equal
 * when their type and callback are the same by identity and their url and tag match by value, with
 * null matching only null, so a queue can spot a duplicate.
 */
package com.galnorel.twisohu.model.pojo;

import com.galnorel.twisohu.bussiness.task.requset.GetImageRequest;
import com.galnorel.twisohu.bussiness.task.response.GetImageResponse;

/**
 * 图片线程池队列中的一个任务. 同一回调对象以同一 tag 请求同类型的同一地址时视为同一任务, 不重复下载.
 */
public class ImageInfo {

	private ImageType imageType;

	private GetImageRequest request;

	private GetImageResponse response;

	public ImageInfo(ImageType imageType, GetImageRequest request, GetImageResponse response) {
		this.imageType = imageType;
		this.request = request;
		this.response = response;
	}

	public ImageType getImageType() {
		return imageType;
	}

	public GetImageRequest getRequest() {
		return request;
	}

	public GetImageResponse getResponse() {
		return response;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ImageInfo)) {
			return false;
		}
		ImageInfo other = (ImageInfo) o;
		return imageType == other.imageType && response == other.response
				&& equal(request.getUrl(), other.request.getUrl())
				&& equal(request.getTag(), other.request.getTag());
	}

	@Override
	public int hashCode() {
		String url = request.getUrl();
		// Hashes only the type and url, a subset of what equals checks, so equal tasks always
		// share a hash; tasks that differ only in tag or callback collide but stay unequal.
		return imageType.hashCode() * 31 + (url == null ? 0 : url.hashCode());
	}

	private static boolean equal(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
