/*
 * Loads thumbnails of local image files on background threads and hands each result to its
 * GetImageResponse on the UI thread. addTask puts a request at the head of a shared pending list
 * and starts a worker in the first idle slot. Each worker repeatedly takes the head item, builds
 * an orientation-corrected thumbnail, caches it through TaskManager and posts onRefreshOK or
 * onRefreshError. The pending list doubles as the lock guarding the list and the in-flight slots,
 * and cancelAllThread empties it and flags each busy worker to stop.
 */
package com.galnorel.twisohu.bussiness.task;

import android.graphics.Bitmap;

import com.galnorel.twisohu.bussiness.task.requset.GetImageRequest;
import com.galnorel.twisohu.bussiness.task.response.GetImageResponse;
import com.galnorel.twisohu.camera.Util;
import com.galnorel.twisohu.model.pojo.ImageInfo;
import com.galnorel.twisohu.model.pojo.ImageType;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.utils.ImageUtil;
import com.galnorel.twisohu.utils.SLog;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;

/**
 * 
 * local imageload pool
 * 
 */
public class LocalImageloadPool {

    private final int POOL_SIZE = 5;

    /**
     * Pending tasks, newest at index 0; this list is also the monitor that addTask, the workers
     * and pullOneTaskInHeadSync synchronize on.
     */
    private ArrayList<ImageInfo> mImagesPrepareQueue = new ArrayList<ImageInfo>();

    /**
     * Task each worker slot is currently handling, indexed by runId; addTask reads entries 0 and 1
     * to reject a task that is already loading.
     */
    private ImageInfo[] mImageProcessingArray = new ImageInfo[POOL_SIZE];

    private LocalImageThread[] mImageThread = new LocalImageThread[POOL_SIZE];

    /**
     * One flag per worker slot, true while a thread owns it; POOL_SIZE / 2 is 5 / 2 = 2 by integer
     * division, so addTask starts at most two workers, matching the two in-flight entries checked
     * for duplicates.
     */
    private boolean[] mProcessingState = new boolean[POOL_SIZE / 2];

    private static LocalImageloadPool instance = null;

    /**
     * Once an insert brings the pending list to 80 the oldest entry is dropped, so it holds at
     * most 79 tasks after addTask returns.
     */
    private final int MAX_PREPARE_NUM = 80;

    public static synchronized LocalImageloadPool getInstance() {
        if (instance == null) {
            instance = new LocalImageloadPool();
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
            // A request equal (by ImageInfo.equals) to one still pending or loading in slot 0 or 1
            // is ignored.
            if (mImagesPrepareQueue.contains(imageinfo)
                    || (mImageProcessingArray[0] != null && mImageProcessingArray[0]
                            .equals(imageinfo))
                    || (mImageProcessingArray[1] != null && mImageProcessingArray[1]
                            .equals(imageinfo))) {
                return;
            }

            // Workers always take index 0, so inserting here makes the latest request the next one
            // served.
            mImagesPrepareQueue.add(0, imageinfo);

            int length = mImagesPrepareQueue.size();
            // Example: 79 pending plus this one gives 80, so the tail (oldest) entry is removed
            // and 79 remain.
            if (length >= MAX_PREPARE_NUM) {
                mImagesPrepareQueue.remove(length - 1);
            }

            // Only the first idle slot gets a new thread; if both are busy the task waits and a
            // running worker picks it up on a later pass.
            for (int i = 0; i < mProcessingState.length; i++) {
                if (mProcessingState[i]) {
                    continue;
                }
                // The flag is set under the lock before the thread runs, so a following addTask
                // cannot start a second thread in the same slot.
                mProcessingState[i] = true;
                mImageThread[i] = new LocalImageThread(i);
                mImageThread[i].setPriority(Thread.NORM_PRIORITY - 2);
                mImageThread[i].start();
                break;
            }
        }
    }

    public void cancelAllThread() {
        // Cancelling only clears the list and sets stop flags; a worker still completes the task
        // it already took, so its callback can arrive afterwards.
        synchronized (mImagesPrepareQueue) {
            mImagesPrepareQueue.clear();
        }
        // Flags are reset even while a cancelled thread may still be running, so a later addTask
        // can start a new thread in that slot.
        for (int i = 0; i < mProcessingState.length; i++) {
            if (mProcessingState[i] == true && mImageThread[i] != null) {
                mImageThread[i].cancel();
            }
            mProcessingState[i] = false;
        }
    }

    /**
     * Worker bound to slot runId; it drains the pending list and exits when the list is empty or
     * cancel is set.
     */
    private class LocalImageThread extends Thread {

        private int runId = 0;

        private boolean cancel = false;

        private HttpGet httpGet;

        public LocalImageThread(int runId) {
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
            // cancel is checked only between tasks, so the task in progress is finished and
            // reported.
            while (!cancel) {
                // Taking a task and clearing the flag on an empty list happen under the lock
                // addTask holds, so a task added just after this check finds the slot idle and
                // gets a fresh worker.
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

                String filePath = request.getUrl();
                // A null or empty path skips the task with no callback to its response.
                if (filePath != null && !filePath.equals("")) {
                    try {
                        // Passes 120 to Util.getThumbnailByPath, then corrects orientation, so the
                        // cached and delivered bitmap is the same corrected object.
                        returnBitmap = ImageUtil.correctedOrientation(Util
                                .getThumbnailByPath(filePath, 120), filePath);
                        // The cache key is the request URL, which here holds the local file path.
                        TaskManager.putGalleryImageInCache(type,
                                request.getUrl(), returnBitmap);
                        onRecvOK(response, type, request.getTag(), returnBitmap);
                    } catch (OutOfMemoryError e) {
                        SLog.e(e.toString(), e);
                        onRecvError(response, type, request.getTag(), ImageReturnCode.ERROR_OOM);
                    } catch (Exception e) {
                        SLog.e(e.toString(), e);
                        // Any other exception is reported with code 102.
                        onRecvError(response, type, request.getTag(), 102);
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
        // Java monitors are reentrant, so workers already holding the lock can call this; null on
        // an empty list ends the calling worker.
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

    /**
     * Posts to the UI thread via Application.runOnUIThread; the parameters are final so the
     * anonymous Runnable can capture them.
     */
    private void onRecvError(final GetImageResponse response,
            final ImageType imageType, final Object tag, final int errorCode) {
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

}
