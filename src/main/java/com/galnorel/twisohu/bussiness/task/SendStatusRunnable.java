/*
 * Uploads the pictures of a MutiplePictureStatus task and then moves to the next pending task from
 * StatusPool. setTask binds the task's HttpDataWritingResponse back to this runnable; run records
 * the picture count and uploads the first path by resizing it into the draft image folder and
 * starting an HTTP upload that reports to that response. getNextToRun clears the draft folder,
 * then under StatusPool's lock swaps in and starts the next task, or removes the finished one from
 * the processing queue when none is left.
 */
package com.galnorel.twisohu.bussiness.task;

import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.response.HttpDataWritingResponse;
import com.galnorel.twisohu.config.Constants;
import com.galnorel.twisohu.model.pojo.MutiplePictureStatus;
import com.galnorel.twisohu.ui.AbsWritingActivity;
import com.galnorel.twisohu.utils.ImageUtil;
import com.galnorel.twisohu.utils.SLog;

import java.io.File;
import java.util.Queue;

public class SendStatusRunnable implements TaskRunnable {

    MutiplePictureStatus task;

    @Override
    public void run() {
        startToLoad();
    }

    public void startToLoad() {
        Queue<String> paths = task.getPaths();
        // Counted before poll, so it is the total: three queued paths give setMuiltiplePicNum(3)
        // with two left after the first is taken.
        int mutiplePicNum = paths.size();
        task.getResponse().setMuiltiplePicNum(mutiplePicNum);
        // Only the head path is uploaded here; an empty queue yields null, which imageUpload
        // reports as a lost picture.
        String path = paths.poll();
        //发送图片
        imageUpload(path);
    }

    @Override
    public void setTask(MutiplePictureStatus task) {
        this.task = task;
        // Registers this runnable on the task's response so the response holds a reference back to
        // it.
        this.task.getResponse().setTaskRunnable(this);
    }

    @Override
    public MutiplePictureStatus getTask() {
        return task;
    }

    /**
     * 
     * 从任务栈取出下一个任务替换当前任务
     * 
     * @return 是否有下一个任务
     */
    private boolean switchToNextTask() {
        // The pop and the processing-queue swap happen together under mLock, so other holders of
        // that lock never see them half done.
        synchronized (StatusPool.getInstance().mLock) {
            MutiplePictureStatus newTask = StatusPool.getInstance()
                    .popTaskFromStack();
            boolean hasNextTask = false;
            if (newTask != null) {
                // The new task's response is rebound to this runnable; the old task leaves
                // mProcessingQueue and the new one takes its place.
                newTask.getResponse().setTaskRunnable(this);
                StatusPool.getInstance().mProcessingQueue.remove(task);
                this.task = newTask;
                StatusPool.getInstance().mProcessingQueue.add(task);
                hasNextTask = true;
            }
            return hasNextTask;
        }
    }

    /**
     * 删除草稿图目录
     */
    private void deleteTempPic() {
        String pathDir = Constants.DRAFT_IMAGE_PATH;
        File file = new File(pathDir);
        // 判断目录是否存在
        if (file.exists()) {
            // Only direct entries are deleted; File.delete removes only files and empty
            // directories, so a non-empty subfolder would leave both it and the folder in place.
            File[] tempPic = file.listFiles();
            for (int i = 0; i < tempPic.length; i++) {
                File itemPic = tempPic[i];
                itemPic.delete();
            }
            file.delete();
        }
    }

    @Override
    public void getNextToRun() {
        // Draft images from the finished task are cleared before the next task resizes its own
        // into the same folder.
        deleteTempPic();
        if (switchToNextTask()) {
            startToLoad();
        } else {
            // With no next task this runnable stops, and the finished task is removed from the
            // processing queue under the pool lock.
            synchronized (StatusPool.getInstance().mLock) {
                StatusPool.getInstance().mProcessingQueue.remove(task);
            }
        }
    }

    @Override
    public void imageUpload(String path) {
        HttpDataWritingResponse response = task.getResponse();
        // A missing path reports error HttpReturnCode.ERROR_LOCAL_ERROR at once, without starting a request.
        if (path == null || "".equals(path)) {
            response.onRefreshUiError(AbsWritingActivity.UPLOAD_IMAGE_TAG,
                    HttpReturnCode.ERROR_LOCAL_ERROR, "图片丢失");
            return;
        }
        // 先处理上传的图片，即压缩用于上传
        String draftPath = ImageUtil.resizeAndCopy2DraftImage(path, true);
        SLog.d("send blog pic: " + draftPath);
        // A null draft path means the resize or copy failed, reported as 处理图片失败 with
        // ERROR_LOCAL_ERROR.
        if (draftPath != null) {
            HttpDataRequest request = MBlog.getInstance().uploadImage(
                    draftPath);
            // UPLOAD_IMAGE_TAG lets the response identify this reply as an image upload;
            // TaskManager runs the request and reports to the task's response.
            request.setTag(AbsWritingActivity.UPLOAD_IMAGE_TAG);
            TaskManager.startHttpDataRequset(request, task.getResponse());
        } else {
            response.onRefreshUiError(AbsWritingActivity.UPLOAD_IMAGE_TAG,
                    HttpReturnCode.ERROR_LOCAL_ERROR, "处理图片失败");
        }
    }

}
