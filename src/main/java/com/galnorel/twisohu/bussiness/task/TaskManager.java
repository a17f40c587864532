/*
 * Static entry point for background work. HTTP data requests, multi-picture status sends and plain
 * runnables go straight to their singleton pools. Image requests first try in-memory caches and
 * local files before queueing a download. Icon, small and large images are cached as soft
 * references keyed by file path, gallery thumbnails as strong references keyed by image path, and
 * chosen images by Uri. An ImageResult that is OK with a bitmap was served at once, OK without one
 * means work was queued or nothing more was tried, and fail means a null URL or no network,
 * already reported through onRefreshError.
 */
package com.galnorel.twisohu.bussiness.task;

import android.graphics.Bitmap;
import android.net.Uri;

import com.galnorel.twisohu.bussiness.task.requset.GetImageRequest;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.response.GetImageResponse;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.bussiness.task.result.ImageResult;
import com.galnorel.twisohu.model.pojo.ImageType;
import com.galnorel.twisohu.model.pojo.MutiplePictureStatus;
import com.galnorel.twisohu.system.NetStatusReceiver;
import com.galnorel.twisohu.utils.ImageCacheNameUtil;
import com.galnorel.twisohu.utils.ImageUtil;
import com.galnorel.twisohu.utils.LRUCache;

import java.io.File;
import java.lang.ref.SoftReference;

public class TaskManager {
	
	//图片缓存的最大数量
	private static final int ICON_CACHE_SIZE = 30;
	/**
	 * Capacity of the large-image cache; large bitmaps are kept in much smaller numbers than
	 * icons.
	 */
	private static final int IMAGE_CACHE_SIZE = 2;
	/**
	 * Capacity of chosenImageCache.
	 */
	private static final int IMAGE_CACHE_CHOSEN_6 = 6;
	
	/**
	 * Soft references let the garbage collector reclaim bitmaps, so an entry can remain with a
	 * cleared reference; startImageTask then falls back to the file.
	 */
	private static LRUCache<String, SoftReference<Bitmap>> smallImageCache = new LRUCache<String, SoftReference<Bitmap>>(ICON_CACHE_SIZE);
	private static LRUCache<String, SoftReference<Bitmap>> largeImageCache = new LRUCache<String, SoftReference<Bitmap>>(IMAGE_CACHE_SIZE);
	
	/**
	 * Holds bitmaps strongly, with the same capacity of 30 as the icon cache.
	 */
	private static LRUCache<String, Bitmap> galleryImageCache = new LRUCache<String, Bitmap>(ICON_CACHE_SIZE);
	
	private static LRUCache<Uri, Bitmap> chosenImageCache = new LRUCache<Uri, Bitmap>(IMAGE_CACHE_CHOSEN_6);
	
	/**
	 * 清除所有的缓存图片
	 */
	public synchronized static void clearImageCache() {
		smallImageCache.clear();
		largeImageCache.clear();
		
		galleryImageCache.clear();
		
		// Chosen images are dropped too, the same as clearChosenImg does.
		chosenImageCache.clear();
	}

	/**
	 * HttpDataRequset请求
	 * @param 请求对象
	 * @param 回调对象
	 */
	public static void startHttpDataRequset(
			final HttpDataRequest request, final HttpDataResponse response) {
		HttpDataRequestPool.getInstance().addTask(request, response);
	}
	
	/**
	 * 多图微博发送请求
	 * @param 微博对象
	 */
	public static void startMutiPicStatusRequest(final MutiplePictureStatus status) {
		// StatusPool.addTask drops a status equal to one already processing or waiting.
		StatusPool.getInstance().addTask(status);
	}
	
	public static void startRunnableRequest(Runnable runnable) {
		RunnablePool.getInstance().addTask(runnable);
	}
	
	/**
	 * 请求图标
	 * @param 请求对象
	 * @param 回调对象
	 * @return 返回请求成功或失败
	 */
	public static ImageResult startIconImageTask(GetImageRequest request, GetImageResponse response) {
		return startImageTask(ImageType.ICON_IMAGE, request, response, true);
	}
	
	/**
	 * 请求小图
	 * @param 请求对象
	 * @param 回调对象
	 * @return 返回请求成功或失败
	 */
	public static ImageResult startSmallImageTask(GetImageRequest request, GetImageResponse response) {
		return startImageTask(ImageType.SMALL_IMAGE, request, response, true);
	}
	
	/**
	 * 获取本地图标（不从网络下载）
	 * @param 请求对象
	 * @param 回调对象
	 * @return 返回请求成功或失败
	 */
	public static ImageResult getLocalIconImage(GetImageRequest request, GetImageResponse response) {
		return startImageTask(ImageType.ICON_IMAGE, request, response, false);
	}
	
	
	/**
	 * 请求大图
	 * @param 请求对象
	 * @param 回调对象
	 * @return 返回请求成功或失败
	 */
	public static ImageResult startLargeImageTask(GetImageRequest request, GetImageResponse response) {
		return startImageTask(ImageType.LARGE_IMAGE, request, response, true);
	}
	
	/**
	 * 请求Loading图
	 * @param 请求对象
	 * @param 回调对象
	 * @return 返回请求成功或失败
	 */
	public static ImageResult startLoadingImageTask(GetImageRequest request, GetImageResponse response) {
		ImageResult result = new ImageResult();
		ImageType imageType = ImageType.LARGE_IMAGE;
		// A null URL is reported with code ImageReturnCode.ERROR_URL_NULL and no download is started.
		if (request.getUrl() == null) {
			response.onRefreshError(imageType, request.getTag(), 
					ImageReturnCode.ERROR_URL_NULL);
			result.setResultFail();
		} else {
			// The file name is obtained without the request's URL, so the path does not depend on
			// which loading image is asked for.
			String filePath = ImageCacheNameUtil.getLoadingImageFileName();
			request.setFilePath(filePath);
			// Unlike startImageTask, no memory cache or existing file is checked; with network
			// available the request always goes to LargeImageDownloadPool, and OK is turned into
			// fail only on the no-network branch.
			result.setResultOK();
			// netStatus NETSTATUS_INAVAILABLE is reported with code ImageReturnCode.ERROR_NO_NET, and the download is skipped.
			if(NetStatusReceiver.netStatus == NetStatusReceiver.NETSTATUS_INAVAILABLE){
				response.onRefreshError(imageType,
						request.getTag(),
						ImageReturnCode.ERROR_NO_NET);
			result.setResultFail();
			} else {
				LargeImageDownloadPool.getInstance().addTask(imageType, request, response);
			}
		}
		return result;
	}
	
	/**
	 * 请求封面图
	 * @param 请求对象
	 * @param 回调对象
	 * @return 返回请求成功或失败
	 */
	public static ImageResult startCoverImageTask(GetImageRequest request, GetImageResponse response) {
		ImageResult result = new ImageResult();
		ImageType imageType = ImageType.LARGE_IMAGE;
		if (request.getUrl() == null) {
			response.onRefreshError(imageType, request.getTag(), 
					ImageReturnCode.ERROR_URL_NULL);
			result.setResultFail();
		} else {
			// The cover image is stored under the same large-image naming as other large images,
			// derived from the URL.
			String filePath = ImageCacheNameUtil.getLargeImageFileName(request.getUrl());
			request.setFilePath(filePath);
			result.setResultOK();
			if(NetStatusReceiver.netStatus == NetStatusReceiver.NETSTATUS_INAVAILABLE){
				response.onRefreshError(imageType,
						request.getTag(),
						ImageReturnCode.ERROR_NO_NET);
			result.setResultFail();
			} else {
				LargeImageDownloadPool.getInstance().addTask(imageType, request, response);
			}
		}
		return result;
	}
	
	
	/**
	 * 请求图片：先查缓存，再查本地文件，必要时从网络下载
	 * @param 图片类型
	 * @param 请求对象
	 * @param 回调对象
	 * @param 是否允许从网络下载
	 * @return 返回请求成功或失败
	 */
	private static ImageResult startImageTask(
			ImageType imageType, final GetImageRequest request, GetImageResponse response, boolean fromNet) {

		ImageResult result = new ImageResult();
		if (request.getUrl() == null) {
			response.onRefreshError(imageType, request.getTag(), 
					ImageReturnCode.ERROR_URL_NULL);
			result.setResultFail();
		} else {
			// The file path is stored on the request before any lookup; it is the key for the
			// memory cache and the location checked on disk.
			String filePath = ImageUtil.getImageFilePath(imageType, request.getUrl());
			request.setFilePath(filePath);
			Bitmap retBitmap = null;

			LRUCache<String, SoftReference<Bitmap>> localCache = null;
			// imageType must be ICON_IMAGE, SMALL_IMAGE or LARGE_IMAGE, since getImageArrayCache
			// returns null for any other type.
			localCache = getImageArrayCache(imageType);

			if (localCache.containsKey(filePath)) {
				SoftReference<Bitmap> sfBitmap = localCache.get(filePath);
				if (sfBitmap != null) {
					retBitmap = sfBitmap.get();
				}
				
				// A cleared soft reference or a recycled bitmap counts as a miss and falls through
				// to the file on disk.
				if (retBitmap != null && !retBitmap.isRecycled()) {
					// With a null response even a valid cached bitmap is not returned here, and
					// the file is read instead.
					if (response != null) {
						result.setResultOK();
						result.setRetBitmap(retBitmap);
						return result;
					}
				}
			}

			File fileTmp = new File(filePath);
			if (fileTmp.exists()) {
				retBitmap = ImageUtil.FromFileToBitmap(filePath);
				// A file that fails to decode falls through to the download step, the same as a
				// missing file.
				if (null != retBitmap) {
					putImageInCache(imageType, filePath, retBitmap);
					result.setResultOK();
					result.setRetBitmap(retBitmap);
					return result;
				}
			}

			// OK without a bitmap: when fromNet is false, as in getLocalIconImage, nothing is
			// queued and this is the final result.
			result.setResultOK();
			if (fromNet) {
				if (NetStatusReceiver.netStatus == NetStatusReceiver.NETSTATUS_INAVAILABLE) {
					response.onRefreshError(imageType, request.getTag(),
							ImageReturnCode.ERROR_NO_NET);
				result.setResultFail();
				} else {
					// Icons and small images share SmallImageDownloadPool; any other type queues
					// nothing yet still returns OK.
					switch(imageType){
					case ICON_IMAGE:
					case SMALL_IMAGE:
						SmallImageDownloadPool.getInstance().addTask(imageType, request, response);
						break;
					case LARGE_IMAGE:
						LargeImageDownloadPool.getInstance().addTask(imageType, request, response);
						break;
					default:
						break;
					}
				}
			}
		
		}
		return result;
	}
	
	/**
	 * 请求图库图片
	 * @param 图片类型
	 * @param 图片路径
	 * @param 回调对象
	 * @return 返回请求成功或失败
	 */
	public static ImageResult startGalleryTask(
			ImageType imageType, String imagePath, GetImageResponse response) {
		// The local path serves as URL, tag and file path alike, so the cache key and the callback
		// tag are the path itself.
		GetImageRequest request = new GetImageRequest();
		request.setUrl(imagePath);
		request.setTag(imagePath);
		request.setFilePath(imagePath);
		
		return startGalleryImageTask(imageType, request, response);
	}

	/**
	 * 请求图库图片
	 * @param 图片类型
	 * @param 请求对象
	 * @param 回调对象
	 * @return 返回请求成功或失败
	 */
	private static ImageResult startGalleryImageTask(
			ImageType imageType, final GetImageRequest request, GetImageResponse response) {

		ImageResult result = new ImageResult();
		String imagePath = request.getUrl();
		// A null path returns the new ImageResult without setResultOK or setResultFail and without
		// calling the response.
		if (imagePath != null) {
			Bitmap retBitmap = null;

			// Only GALLERY_SMALL_IMAGE yields a cache; getGalleryImageCache returns null for any
			// other type.
			LRUCache<String, Bitmap> localCache = getGalleryImageCache(imageType);

			if (localCache.containsKey(imagePath)) {
				Bitmap sfBitmap = localCache.get(imagePath);
				if (sfBitmap != null) {
					retBitmap = sfBitmap;
				}
				
				if (retBitmap != null && !retBitmap.isRecycled()) {
					result.setResultOK();
					result.setRetBitmap(retBitmap);
					return result;
				}
			}
			
			// On a miss the result is returned without setResultOK or setResultFail, and the
			// bitmap is left to LocalImageloadPool.
			startLocalImgLoadThread(imageType, request, response);
		}
		return result;
	}
	
	
	/**
	 * Looks up bitmaps stored by updateChosenImg.
	 */
	public static Bitmap getChosenImg(Uri uri){
		return chosenImageCache.get(uri);
	}
	
	
	
	public static void updateChosenImg(Uri uri,Bitmap bm){
		chosenImageCache.put(uri, bm);
	}
	
	public static void clearChosenImg(){
		chosenImageCache.clear();
	}
	/**
	 * 加载本地图片
	 * @param imageType
	 * @param request
	 * @param response
	 */
	private static void startLocalImgLoadThread(ImageType imageType,
			GetImageRequest request, GetImageResponse response) {

		LocalImageloadPool.getInstance().addTask(imageType, request, response);
	}

	
	/**
	 * Wraps the bitmap in a new SoftReference per call; icon and small images share one cache, and
	 * other types are not stored.
	 */
	public static void putImageInCache(ImageType type,
			String pathKey, Bitmap value) {
		switch(type){
		case ICON_IMAGE:
		case SMALL_IMAGE:
			smallImageCache.put(pathKey, new SoftReference<Bitmap>(value));
			break;
		case LARGE_IMAGE:
			largeImageCache.put(pathKey, new SoftReference<Bitmap>(value));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only GALLERY_SMALL_IMAGE is stored, as a strong reference.
	 */
	public static void putGalleryImageInCache(ImageType type,
			String pathKey, Bitmap value) {
		switch(type){
		case GALLERY_SMALL_IMAGE:
			galleryImageCache.put(pathKey, value);
			break;
		default:
			break;
		}
	}
	
	private static LRUCache<String, SoftReference<Bitmap>> getImageArrayCache(
			ImageType type) {
		LRUCache<String, SoftReference<Bitmap>> imageCache = null;
		switch(type){
		case ICON_IMAGE:
		case SMALL_IMAGE:
			imageCache = smallImageCache;
			break;
		case LARGE_IMAGE:
			imageCache = largeImageCache;
			break;
		default:
			break;
		}
		return imageCache;
	}

	private static LRUCache<String, Bitmap> getGalleryImageCache(
			ImageType type) {
		LRUCache<String, Bitmap> imageCache = null;
		switch(type){
		case GALLERY_SMALL_IMAGE:
			imageCache = galleryImageCache;
			break;
		default:
			break;
		}
		return imageCache;
	}
	
	/**
	 * Stops the two download pools and the HTTP pool; StatusPool, RunnablePool and
	 * LocalImageloadPool are not touched.
	 */
	public static void cancelAllThread() {
		SmallImageDownloadPool.getInstance().cancelAllThread();
		LargeImageDownloadPool.getInstance().cancelAllThread();
		HttpDataRequestPool.getInstance().cancelAllThread();
	}
	
	public static void cancelAllImageThread() {
		SmallImageDownloadPool.getInstance().cancelAllThread();
		LargeImageDownloadPool.getInstance().cancelAllThread();
	}
	
	public static void cancelOneHttpRequest(HttpDataRequest request) {
		// Only marks the request; nothing is removed from HttpDataRequestPool here.
		request.setCancelled(true);
	}
	
	public static void cancelAllHttpThread() {
		HttpDataRequestPool.getInstance().cancelAllThread();
	}
	
	public static void cancelAllStatusTask(){
		// Clears the waiting and processing lists without setting StatusPool's shutdown flag, so
		// addTask still accepts statuses afterwards.
		StatusPool.getInstance().cancelAllTask();
	}
}
