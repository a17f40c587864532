/*
 * Downloads large images one at a time on a single background thread, scales them to a width
 * limit, saves them to external storage, caches them and reports to each GetImageResponse on the
 * UI thread. addTask puts a task that is not already pending at the head of a prepare queue and
 * starts the thread when none is running. The thread pulls from the head until the queue is empty.
 * The queue list is the lock that guards both the queue and the current task, and cancelAllThread
 * clears the queue and aborts the thread's current HttpGet.
 */
package com.galnorel.twisohu.bussiness.task;

import android.graphics.Bitmap;

import com.galnorel.twisohu.bussiness.task.requset.GetImageRequest;
import com.galnorel.twisohu.bussiness.task.response.GetImageResponse;
import com.galnorel.twisohu.config.Constants;
import com.galnorel.twisohu.model.pojo.ImageInfo;
import com.galnorel.twisohu.model.pojo.ImageType;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.system.ExternalStorageReceiver;
import com.galnorel.twisohu.system.NetStatusReceiver;
import com.galnorel.twisohu.utils.FileUtil;
import com.galnorel.twisohu.utils.HttpClientUtil;
import com.galnorel.twisohu.utils.ImageUtil;
import com.galnorel.twisohu.utils.SLog;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * 图片处理线程内容管理类
 * 主要是用来管理网络请求任务线程池
 * 例如: 任务管理、线程的取消、获取等.
 * 
 */
public class LargeImageDownloadPool {
	private final String TAG = "LargeImageDownloadPool : ";
	
	private static LargeImageDownloadPool instance = null;
		
	//准备队列
	private ArrayList<ImageInfo> mImagesPrepareQueue = new ArrayList<ImageInfo>();
	//正在处理的任务
	private ImageInfo mImageProcessing;
	//进行线程
	private LargeImageThread mImageThread;
	//运行状态
	private boolean mProcessingState = false;
	//准备队列最大数目
	private final int MAX_PREPARE_NUM = 10;

	//设置图片URL解析网络不通的时候的重试次数
	private final int RETRY_ONCE = 1;
	
	/**
	 * 单件模式 
	 * 
	 * @return
	 */
	public static synchronized LargeImageDownloadPool getInstance() {
		if (instance == null) {
			instance = new LargeImageDownloadPool();
		}
		return instance;
	}

	/**
	 * 添加一个任务请求
	 */
	public void addTask(ImageType imageType, GetImageRequest request, GetImageResponse response) {
		synchronized (mImagesPrepareQueue) {
			ImageInfo imageinfo = new ImageInfo(imageType, request, response);
			// ImageInfo.equals decides duplicates: a task equal to one already queued or to the
			// one being downloaded is ignored, and this call gives its response no callback.
			if(mImagesPrepareQueue.contains(imageinfo)) {
				return ;
			}
			if(mImageProcessing != null && mImageProcessing.equals(imageinfo)) {
				return ;
			}
			// The newest task goes to the head and the worker takes from the head, so the most
			// recent image loads first.
			mImagesPrepareQueue.add(0, imageinfo);
			int length = mImagesPrepareQueue.size();
			// Once the size reaches 10 after the insert, the oldest task at the tail is dropped
			// without a callback, so at most 9 tasks wait.
			if (length >= MAX_PREPARE_NUM) {
				mImagesPrepareQueue.remove(length-1);
			}
			//开启一个线程进行请求
			if (!mProcessingState) {
				// The flag is set under the queue lock, so two concurrent adds cannot both see it
				// false and start two threads.
				mProcessingState = true;
				mImageThread = new LargeImageThread();
				mImageThread.setPriority(3);
				mImageThread.start();
			}
		}
	}
	
	/**
	 * 取消所有任务
	 */
	public void cancelAllThread() {
		synchronized (mImagesPrepareQueue) {
			// Queued tasks are discarded with no callback to their responses.
			mImagesPrepareQueue.clear();
		}
		if (mProcessingState) {
			if(mImageThread != null) {
				// cancel stops the loop before the next task and aborts the current HttpGet, so a
				// blocked download ends early.
				mImageThread.cancel();
			}
		}
		// The flag is cleared at once, so the next addTask starts a fresh thread even while the
		// cancelled one may still be finishing.
		mProcessingState = false;
	}
	
	/**
	 * 从准备队列里面取出一个任务
	 * 
	 * @return
	 */
	private ImageInfo pullOneTaskInHeadSync() {
		ImageInfo imageinfo = null;
		synchronized (mImagesPrepareQueue) {
			if (mImagesPrepareQueue.size() == 0) {
				return null;
			} else {
				imageinfo = mImagesPrepareQueue.get(0);
				mImagesPrepareQueue.remove(0);
			}
		}
		return imageinfo;
	}
	
	/**
	 * 大图下载线程
	 */
	private class LargeImageThread extends Thread {
		/**
		 * The request in flight, kept so that cancel can abort it from another thread.
		 */
		private HttpGet httpGet;
		private boolean cancel = false;

		/**
		 * 取消线程运行，并中断当前请求
		 */
		public void cancel() {
			cancel = true;
			if(httpGet != null) {
				httpGet.abort();
			}
		}

		@Override
		public void run() {
			mProcessingState = true;
			//出队列，然后发送请求
			while (!cancel) {
				Bitmap bitmap = null;
				synchronized (mImagesPrepareQueue) {
					// addTask's duplicate check reads mImageProcessing, so it is set under the
					// queue lock; an empty queue ends the thread and clears the flag for the next
					// addTask.
					mImageProcessing = pullOneTaskInHeadSync();
					if (mImageProcessing == null) {
						mProcessingState = false;
						return;
					}
				}
				final GetImageRequest request = mImageProcessing.getRequest();
				final GetImageResponse response = mImageProcessing.getResponse();
				final ImageType imageType = mImageProcessing.getImageType();
				
				// When the network is unavailable, the download is skipped and the task is
				// reported as having no network.
				if (NetStatusReceiver.netStatus != NetStatusReceiver.NETSTATUS_INAVAILABLE) {
					InputStream inputStream = null;
					BufferedInputStream bis = null;
					// Errors are reported only when i is 0, on the last attempt. With RETRY_ONCE
					// at 1, the loop runs once with i = 0, so every failure is reported; a value
					// of 3 would try with i = 2, 1, 0 and report only a failure on the last pass.
					// OutOfMemoryError and other exceptions fall through to another attempt, while
					// success or a null bitmap breaks out at once.
					for(int i=RETRY_ONCE-1;i>=0;i--) {
						try {
							SLog.d("Sohu_MBlog_Url", "download small image : " + request.getUrl());
							httpGet = new HttpGet(request.getUrl());
							HttpClient httpClient = HttpClientUtil.getHttpClient();
							HttpResponse httpResponse = httpClient.execute(httpGet);
							//获取响应对象的Entity
							HttpEntity entity = httpResponse.getEntity();
							inputStream = entity.getContent();
							bis = new BufferedInputStream(inputStream);
							// The whole body is decoded from the buffered stream into one bitmap;
							// null means it could not be decoded.
							bitmap = ImageUtil.FromStreamToBitmap(bis);
							
							if (null == bitmap) {
								if(i == 0) {
									onRecvError(response, imageType, request.getTag(), ImageReturnCode.ERROR_NET_ACCESS);
								}
								break;
							}
							
							SLog.noOpLog("--------------------->限制大小 = " + Constants.LARGE_IMAGE_TWIDTH + ", 图片宽度 = " + bitmap.getWidth());
							
							// Wider images are scaled down to the width limit with the aspect
							// ratio kept; a limit of 100 or less turns scaling off. Multiplying
							// before dividing keeps integer precision: with a limit of 480, a
							// 960x1280 bitmap becomes 480x640, whereas 1280 / 960 * 480 would give
							// 480.
							if (Constants.LARGE_IMAGE_TWIDTH > 100 && bitmap.getWidth() > Constants.LARGE_IMAGE_TWIDTH) {
								int newHeight = bitmap.getHeight() * Constants.LARGE_IMAGE_TWIDTH / bitmap.getWidth();
								bitmap = ImageUtil.resizeBitmapSmooth(bitmap, Constants.LARGE_IMAGE_TWIDTH, newHeight);
							}
							// The file is written only when external storage is mounted, with
							// quality 80; a write failure is logged, and the bitmap is still
							// cached and delivered.
							if(ExternalStorageReceiver.isSDCardMounted) {
								try{
									FileUtil.makeDIRAndCreateFile(request.getFilePath());
									ImageUtil.saveBitmap(bitmap,request.getFilePath() , 80);
								}catch(IOException ioe) {
									SLog.e(TAG + "dos" + ioe.toString(), ioe);
								}
							}
							
							// The bitmap is cached under its file path before the UI callback is
							// posted.
							TaskManager.putImageInCache(imageType, request.getFilePath(), bitmap);

							onRecvOK(response, imageType, request.getTag(), bitmap);
							break;
						} catch (OutOfMemoryError oom) {
							SLog.e(oom.toString(), oom);
							if(i == 0) {
								onRecvError(response, imageType, request.getTag(), ImageReturnCode.ERROR_OOM);
							}
						} catch (Exception ie) {
							SLog.e(ie.toString(), ie);
							if(i == 0) {
								onRecvError(response, imageType, request.getTag(), ImageReturnCode.ERROR_NET_ACCESS);
							}
						} finally {
							// The streams are closed and expired connections released after every
							// attempt, whether it succeeded, failed or threw.
							if (bis != null) {
								try {
									bis.close();
								} catch (IOException ioe) {
									if(i == 0) {
										onRecvError(response, imageType, request.getTag(), ImageReturnCode.ERROR_NET_ACCESS);
									}
									SLog.e(TAG + "dos" + ioe.toString(), ioe);
								}
							}
							if (inputStream != null) {
								try {
									inputStream.close();
								} catch (IOException ioe) {
									if(i == 0) {
										onRecvError(response, imageType, request.getTag(), ImageReturnCode.ERROR_NET_ACCESS);
									}
									SLog.e(TAG + "dos" + ioe.toString(), ioe);
								}
							}
							HttpClientUtil.closeExpiredConn();
						}
					}
				} else {
					onRecvError(response, imageType, request.getTag(), HttpReturnCode.ERROR_NO_NET);
				}
			}
			mProcessingState = false;
		}
	}
	
	/**
	 * Both callbacks are posted to the UI thread, so the response handles them there rather than
	 * on the download thread.
	 */
	private void onRecvError(final GetImageResponse response, final ImageType imageType, final Object tag, final int errorCode) {
		Application.getInstance().runOnUIThread(new Runnable(){
			@Override
			public void run() {
				response.onRefreshError(imageType, tag, errorCode);
			}
		});
	}

	private void onRecvOK(final GetImageResponse response, final ImageType imageType, final Object tag, final Bitmap bitmap) {
		Application.getInstance().runOnUIThread(new Runnable(){
			@Override
			public void run() {
				response.onRefreshOK(imageType, tag, bitmap);
			}
		});
	}
}
