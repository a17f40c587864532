/*
 * Downloads small network images on up to two background threads, writes them to the SD card when
 * it is mounted, caches them and delivers each result to its GetImageResponse on the UI thread.
 * addTask puts a request at the head of a shared pending list and starts a worker in the first
 * idle slot. Each worker takes the head item, fetches it through retryExecute, decodes it, saves
 * it to the request's file path and posts onRefreshOK or onRefreshError. The pending list is the
 * monitor guarding the list and in-flight slots, and cancelAllThread empties it and aborts each
 * busy worker's HTTP request.
 */
package com.galnorel.twisohu.bussiness.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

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
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.EofSensorInputStream;
import org.apache.http.util.ByteArrayBuffer;

public class SmallImageDownloadPool {

    private final String TAG = "SmallImageDownloadPool : ";

    /**
     * Two worker slots; every per-slot array has this length, so addTask's duplicate check over
     * entries 0 and 1 covers all in-flight tasks.
     */
    private final int POOL_SIZE = 2;

    /**
     * Pending tasks, newest at index 0; also the lock for the in-flight array and for the workers'
     * empty check.
     */
    private ArrayList<ImageInfo> mImagesPrepareQueue = new ArrayList<ImageInfo>();

    private ImageInfo[] mImageProcessingArray = new ImageInfo[POOL_SIZE];

    private SmallImageThread[] mImageThread = new SmallImageThread[POOL_SIZE];

    private boolean[] mProcessingState = new boolean[POOL_SIZE];

    private static SmallImageDownloadPool instance = null;

    /**
     * An insert that brings the list to 20 drops the oldest entry, so at most 19 remain after
     * addTask.
     */
    private final int MAX_PREPARE_NUM = 20;

    /**
     * Total number of HTTP attempts retryExecute makes per download; 1 means a single attempt with
     * no retry.
     */
    private int retryTime = 1;

    public static synchronized SmallImageDownloadPool getInstance() {
        if (instance == null) {
            instance = new SmallImageDownloadPool();
        }
        return instance;
    }

    /**
     * add task to imageload pool
     */
    public void addTask(ImageType imageType, GetImageRequest request,
            GetImageResponse response) {

        synchronized (mImagesPrepareQueue) {
            ImageInfo imageinfo = new ImageInfo(imageType, request, response);
            // A request equal (by ImageInfo.equals) to one pending or loading in either slot is
            // ignored.
            if (mImagesPrepareQueue.contains(imageinfo)
                    || (mImageProcessingArray[0] != null && mImageProcessingArray[0]
                            .equals(imageinfo))
                    || (mImageProcessingArray[1] != null && mImageProcessingArray[1]
                            .equals(imageinfo))) {
                return;
            }

            // Workers always take index 0, so the latest request is served next.
            mImagesPrepareQueue.add(0, imageinfo);

            int length = mImagesPrepareQueue.size();
            if (length >= MAX_PREPARE_NUM) {
                mImagesPrepareQueue.remove(length - 1);
            }

            // Only the first idle slot gets a thread, flagged busy under the lock before it
            // starts; with both busy the task waits for a running worker.
            for (int i = 0; i < mProcessingState.length; i++) {
                if (mProcessingState[i]) {
                    continue;
                }
                mProcessingState[i] = true;
                mImageThread[i] = new SmallImageThread(i);
                mImageThread[i].setPriority(Thread.NORM_PRIORITY - 2);
                mImageThread[i].start();
                break;
            }
        }
    }

    public void cancelAllThread() {
        synchronized (mImagesPrepareQueue) {
            mImagesPrepareQueue.clear();
        }
        // A busy worker is flagged to stop and its in-flight download aborted; flags are reset
        // even while that thread is still finishing its current task.
        for (int i = 0; i < POOL_SIZE; i++) {
            if (mProcessingState[i] == true && mImageThread[i] != null) {
                mImageThread[i].cancel();
            }
            mProcessingState[i] = false;
        }
    }

    private class SmallImageThread extends Thread {

        private int runId = 0;

        private boolean cancel = false;

        /**
         * Set for each download so cancel() can abort the request in flight from another thread.
         */
        private HttpGet httpGet;

        public SmallImageThread(int runId) {
            this.runId = runId;
        }

        public void cancel() {
            cancel = true;
            if (httpGet != null) {
                httpGet.abort();
            }
        }

        @Override
        public void run() {
            mProcessingState[runId] = true;
            while (!cancel) {
                // Taking a task and clearing the flag on an empty list share addTask's lock, so a
                // task added just after finds an idle slot and gets a fresh worker.
                synchronized (mImagesPrepareQueue) {
                    mImageProcessingArray[runId] = pullOneTaskInHeadSync();
                    if (mImageProcessingArray[runId] == null) {
                        mProcessingState[runId] = false;
                        return;
                    }
                }
                Bitmap returnBitmap = null;
                GetImageRequest request = mImageProcessingArray[runId]
                        .getRequest();
                GetImageResponse response = mImageProcessingArray[runId]
                        .getResponse();
                ImageType type = mImageProcessingArray[runId].getImageType();
                // 这儿处理没有网络情况
                if (NetStatusReceiver.netStatus == NetStatusReceiver.NETSTATUS_INAVAILABLE) {
                    // When the network is marked unavailable the pulled task is dropped with code
                    // 102 and the loop moves on without any request.
                    onRecvError(response, type, request.getTag(), 102);
                    continue;
                }
                // 以下处理有网络情况
                InputStream is = null;
                BufferedInputStream bis = null;
                try {
                    SLog.d("Sohu_MBlog_Url",
                            "download small image : " + request.getUrl());
                    // Stored in the field before executing so cancelAllThread can abort it
                    // mid-transfer.
                    httpGet = new HttpGet(request.getUrl());
                    // Anything retryExecute rethrows falls to the generic catch below and is
                    // reported as ERROR_NET_ACCESS.
                    HttpResponse httpResponse = retryExecute(httpGet);

                    is = httpResponse.getEntity().getContent();
                    bis = new BufferedInputStream(is);

                    // An EofSensorInputStream body is read fully into memory and decoded from the
                    // byte array, with readByte closing the stream itself; any other stream is
                    // decoded from the buffered wrapper as RGB_565.
                    if (is instanceof EofSensorInputStream) {
                        byte[] buf = readByte(is);
                        if (buf != null) {
                            returnBitmap = BitmapFactory.decodeByteArray(buf,
                                    0, buf.length);
                        }
                    } else {
                        returnBitmap = ImageUtil.FromStreamToBitmap(bis,
                                Bitmap.Config.RGB_565);
                    }
                    // A body that cannot be decoded is reported with ImageReturnCode.ERROR_NET_ACCESS; continue still runs the
                    // finally block, so the streams are closed.
                    if (returnBitmap == null) {
                        onRecvError(response, type, request.getTag(), ImageReturnCode.ERROR_NET_ACCESS);
                        continue;
                    }
                    // 存到SD卡，并产生缓存
                    if (ExternalStorageReceiver.isSDCardMounted) {
                        // Saving happens only with a mounted SD card; without one the bitmap is
                        // still cached and delivered, just not written to a file.
                        try {
                            // SMALL_IMAGE bitmaps are saved with saveBitmap, passing 80; other
                            // types are replaced by a rounded-corner copy (radius 5.0f) saved as
                            // PNG, and that rounded copy is what gets cached and delivered.
                            if (type == ImageType.SMALL_IMAGE) { // small image
                                FileUtil.makeDIRAndCreateFile(request
                                        .getFilePath());
                                ImageUtil.saveBitmap(returnBitmap,
                                        request.getFilePath(), 80);
                            } else { // other types are saved as rounded PNG
                                returnBitmap = ImageUtil
                                        .getRoundedCornerBitmap(returnBitmap,
                                                5.0f);

                                FileUtil.makeDIRAndCreateFile(request
                                        .getFilePath());
                                ImageUtil.saveBitmapPng(returnBitmap,
                                        request.getFilePath());
                            }

                        } catch (IOException e) {
                            // A failed write is only logged; the task still goes on to caching and
                            // the success callback.
                            SLog.e(TAG + "dos" + e.toString(), e);
                        }
                    }
                    // The cache key is the request's file path, the same path the image is written
                    // to; code 103 is posted if no bitmap is left here.
                    if (returnBitmap != null) {
                        TaskManager.putImageInCache(type, request.getFilePath(),
                                returnBitmap);
                        onRecvOK(response, type, request.getTag(), returnBitmap);
                    } else {
                        onRecvError(response, type, request.getTag(), 103);
                    }
                } catch (OutOfMemoryError e) {
                    SLog.e(e.toString(), e);
                    onRecvError(response, type, request.getTag(), ImageReturnCode.ERROR_OOM);
                } catch (Exception e) {
                    SLog.e(e.toString(), e);
                    onRecvError(response, type, request.getTag(), ImageReturnCode.ERROR_NET_ACCESS);
                } finally {
                    // The buffered wrapper is closed first, then the raw stream; a close failure
                    // posts ERROR_NET_ACCESS in addition to any callback already posted for this
                    // task.
                    if (bis != null) {
                        try {
                            bis.close();
                        } catch (IOException e) {
                            onRecvError(response, type, request.getTag(), ImageReturnCode.ERROR_NET_ACCESS);
                            SLog.e(TAG + "dos" + e.toString(), e);
                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            onRecvError(response, type, request.getTag(), ImageReturnCode.ERROR_NET_ACCESS);
                            SLog.e(TAG + "dos" + e.toString(), e);
                        }
                    }
                }
            }
            mProcessingState[runId] = false;
        }
    }

    /**
     * get task from imageload pool
     * 
     * @return ImageInfo
     */
    private ImageInfo pullOneTaskInHeadSync() {
        // Reentrant with the caller's lock; removes and returns the head, or null on an empty
        // list, which ends the calling worker.
        synchronized (mImagesPrepareQueue) {
            if (mImagesPrepareQueue.size() == 0) {
                return null;
            } else {
                ImageInfo imageinfo = mImagesPrepareQueue.get(0);
                mImagesPrepareQueue.remove(0);
                return imageinfo;
            }
        }
    }

    private void onRecvError(final GetImageResponse response,
            final ImageType imageType, final Object tag, final int errorCode) {
        // Response methods in this file are called only from these posted Runnables, so they run
        // on the UI thread, never on a worker.
        Application.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                response.onRefreshError(imageType, tag, errorCode);
            }
        });
    }

    private void onRecvOK(final GetImageResponse response,
            final ImageType imageType, final Object tag, final Bitmap bitmap) {
        Application.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                response.onRefreshOK(imageType, tag, bitmap);
            }
        });
    }

    /**
     * Executes request on the shared HttpClientUtil client up to retryTime times. With retryTime
     * 1, --retry makes retry 0, so one attempt is made and its failure rethrown; with 3, attempts
     * run at retry 2, 1 and 0 and only the last failure is thrown. Exception types not caught here
     * propagate at once without retry.
     */
    private HttpResponse retryExecute(HttpUriRequest request) throws Exception {
        HttpResponse mResponse = null;
        int retry = retryTime;
        while (--retry >= 0) {
            // The finally block closes expired connections after every attempt, including a
            // successful one, before the response is returned.
            try {
                mResponse = HttpClientUtil.getHttpClient().execute(request);
                return mResponse;
            } catch (IllegalArgumentException e) {
                if (retry != 0) {
                    continue;
                } else {
                    throw e;
                }
            } catch (UnsupportedEncodingException e) {
                if (retry != 0) {
                    continue;
                } else {
                    throw e;
                }
            } catch (OutOfMemoryError e) {
                if (retry != 0)
                    continue;
                else
                    throw e;
            } catch (NullPointerException e) {
                if (retry != 0) {
                    continue;
                } else {
                    throw e;
                }
            } catch (UnknownHostException e) {
                if (retry != 0) {
                    continue;
                } else {
                    throw e;
                }
            } catch (ClientProtocolException e) {
                if (retry != 0) {
                    continue;
                } else {
                    throw e;
                }
            } catch (SocketTimeoutException e) {
                if (retry != 0) {
                    continue;
                } else {
                    throw e;
                }
            } catch (IOException e) {
                if (retry != 0) {
                    continue;
                } else {
                    throw e;
                }
            } finally {
                // 关闭过期的http连接
                HttpClientUtil.closeExpiredConn();
            }
        }
        // Reached only when retryTime is 0 or less, so no attempt runs and null is returned; run()
        // then fails on getEntity() and reports ERROR_NET_ACCESS.
        return mResponse;
    }

    /**
     * Returns null for a null stream; when reading throws, the stream is still closed and the
     * exception propagates.
     */
    private byte[] readByte(InputStream is) throws OutOfMemoryError,
            IOException {
        byte[] buf = null;
        if (is == null)
            return buf;

        // Reads the stream in Constants.READ_BUFFER-byte chunks until end of stream; the input stream is closed
        // here in all cases.
        ByteArrayBuffer bb = new ByteArrayBuffer(0);
        byte[] b = new byte[Constants.READ_BUFFER];
        int r;
        try {
            while (true) {
                r = is.read(b, 0, Constants.READ_BUFFER);
                if (r == -1)
                    break;
                bb.append(b, 0, r);
            }
            buf = bb.toByteArray();
        } finally {
            bb.clear();
            try {
                is.close();
            } catch (IOException e) {
                SLog.e(e.toString(), e);
            }
        }
        return buf;
    }

}
