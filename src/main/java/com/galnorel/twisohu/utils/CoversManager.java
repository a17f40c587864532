/*
 * Keeps a set of cover images in step with the server. updateCovers stores a Handler and requests
 * the cover list as JSON. parseResult compares that list with the copy saved in SharedPreferences
 * under "cover_list_data". If the list changed, it saves the new list and downloads the images one
 * at a time. If only some image files are missing, it downloads the images without saving.
 * Otherwise it sends NO_DATA. Downloads follow picIndex through coversList, and each successful
 * image callback starts the next one. After the last image, COVER_IMAGE_UPDATED is sent with the
 * list. Image URLs, and the cache file names built from them, are sized to the screen.
 */
package com.galnorel.twisohu.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.GetImageRequest;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.response.GetImageResponse;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.config.SharedPrefManager;
import com.galnorel.twisohu.model.pojo.ImageCover;
import com.galnorel.twisohu.model.pojo.ImageCoverList;
import com.galnorel.twisohu.model.pojo.ImageType;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoversManager implements HttpDataResponse, GetImageResponse {
    private static CoversManager _instance = null;
    /**
     * Created on the first call and reused after that; the instance keeps the covers list,
     * download position and handler between calls.
     */
    public static CoversManager getInstance() {
        if (_instance == null)
            _instance = new CoversManager();
        return _instance;
    }
    /**
     * Covers from the latest non-empty server response, in server order; null until such a
     * response is parsed.
     */
    private List<ImageCover> coversList = null;
    /**
     * Index in coversList of the next image to download; reset to 0 on every parse and advanced by
     * each image callback.
     */
    private int picIndex = 0;
    /**
     * Set by updateCovers; while it is null, no result message is sent.
     */
    private Handler mHandler;
    /**
     * 本地图片是否存在
     * @param covers
     * @return
     */
    public boolean isAllDataReady(List<ImageCover> covers) {
        // A null or empty list counts as not ready.
        if (covers == null || covers.size() == 0) {
            return false;
        }
        for (int i = 0; i < covers.size(); i++) {
            ImageCover c = covers.get(i);
            // The file name comes from the screen-sized URL that loadCoverImage downloads, so this
            // check finds the files that download saved.
            String filePath = ImageCacheNameUtil.getLargeImageFileName(getReisizeUrl(c.getPicUrl()));
            if (!FileUtil.fileExists(filePath)) {
                return false;
            }
        }
        return true;
    }

    //请求服务器获取模板JSON
    public void loadRemoteCoverData() {
        SLog.d(TAG, "start load");
        HttpDataRequest request = MBlog
                .getInstance().getImageCovers();
        // This object is the response handler, so the JSON body arrives in parseResult.
        TaskManager.startHttpDataRequset(request, this);
    }
    //加载本地数据
    public List<ImageCover> loadLocalCoversData() {
        List<ImageCover> resultList = null;
        SharedPrefManager sm = SharedPrefManager.getInstance();
        // The value is null when nothing has been saved yet, and the method then returns null.
        String coverDataStr = sm.getCoverSharedPref().getString("cover_list_data",
                null);
        if (coverDataStr != null) {
            Gson json = new Gson();
            // Reads back the same ImageCoverList shape that parseImageCoverList writes.
            ImageCoverList coverList = json.fromJson(coverDataStr, ImageCoverList.class);
            resultList = coverList.getList();
        }
        return resultList;
    }
    //更新
    public void updateCovers(Handler handler) {
        // The handler is stored before the request starts, so the later callbacks have somewhere
        // to report.
        mHandler = handler;
        loadRemoteCoverData();
    }
    public static final String TAG = "CoversManager";
    //请求网络Cover图片全部完成
    public static final int COVER_IMAGE_UPDATED = 2;
    //无需更新
    public static final int NO_DATA = 1;
    @Override
    public void onRefreshUi(String tag, int resId) {
        SLog.d(TAG, "onRefreshUi");
    }
    @Override
    public boolean onRefreshUiError(String tag, int resId, String errorString) {
        SLog.d(TAG, "onRefreshUiError");
        return false;
    }
    @Override
    public void parseResult(String result, String tag) throws Exception {
        parseImageCoverList(result);
    }
    @Override
    public void onRefreshOK(ImageType type, Object picurl, Bitmap bm) {
        // A null bitmap neither advances picIndex nor starts another download.
        if (bm != null) {
            // Example with three covers: the first two successes move picIndex to 1 and 2, and
            // each starts the next download. The third moves it to 3, which is not below 3, so the
            // updated message is sent.
            picIndex++;
            SLog.d(TAG, "onRefreshOK picIndex:" + picIndex);
            int coversLen = coversList.size();
            if (picIndex < coversLen) {
                loadCoverImage();
            } else {
                sendUpdatedMsg();
            }
        }
    }
    @Override
    public void onRefreshError(ImageType type, Object picurl, int resId) {
        // A failed image advances picIndex but starts no further download and sends no message.
        picIndex++;
        SLog.d(TAG, "onRefreshError picIndex:" + picIndex);
    }
    private String getReisizeUrl(String orginalPicUrl) {
        // Changing these values alters the URL and therefore the cache file name.
        int imageHeight = MobileUtil.getScreenHeightIntPx();
        int imageWidth = MobileUtil.getScreenWidthIntPx();
        // The existence checks and the downloads both use this URL, so they stay in step.
        String url = ImageUtil.getDealImageUrl(orginalPicUrl, imageWidth, imageHeight);
        return url;
    }
    /**
     * 解析模板JSON
     * @param result
     * @throws Exception
     */
    private void parseImageCoverList(String result) throws Exception {
        // The body must be a JSON array; a malformed body throws out of parseResult before
        // picIndex or coversList change.
        JSONArray jsonArray = new JSONArray(result);
        Gson gson = new Gson();
        final int size = jsonArray.length();
        // Reset before any download can start, so loadCoverImage begins with the first cover.
        picIndex = 0;
        if (size > 0) {
            // 有数据时，解析完再与本地缓存中Cover数据对比，判断是否有数据变化，有变化时保存到本地SharedPreferences
            coversList = new ArrayList<ImageCover>();
            
            boolean coverImageChanged = false;
            ImageCover cover;
            JSONObject obj;
            for (int i = 0; i < size; i++) {
                obj = jsonArray.getJSONObject(i);
                cover = gson.fromJson(obj.toString(), ImageCover.class);
                coversList.add(cover);
   
            }
            List<ImageCover> loadedCoversList = loadLocalCoversData();
            //如果本地没有template数据
            if (loadedCoversList == null || loadedCoversList.size() != coversList.size()) {
                coverImageChanged = true;
            } else {
                ImageCover loadedCover;
                boolean pictIsNotExist = false;
                // Entries are compared by position with ImageCover.equals, and the first mismatch
                // stops the loop. A matching entry whose image file is missing is only noted.
                for (int i = 0; i < loadedCoversList.size(); i++) {
                    loadedCover = loadedCoversList.get(i);
                    cover = coversList.get(i);
                    //本地图片是否存在
                    String filePath = ImageCacheNameUtil.getLargeImageFileName(getReisizeUrl(loadedCover.getPicUrl()));
                    if (!loadedCover.equals(cover)) {
                        coverImageChanged = true;
                        break;
                    } else {
                        if (!FileUtil.fileExists(filePath)) {
                            pictIsNotExist = true;
                        }
                    }
                }
                if (!coverImageChanged) {
                    if (pictIsNotExist) {
                        // The lists match but some files are missing, so every image is downloaded
                        // again from index 0 and the saved list is left as it is.
                        loadCoverImage();
                    } else {
                        sendNoUpdateMsg();
                    }
                    SLog.d(TAG, "服务器数据与本地数据相同，不需要重新获取");
                    return;
                }
            }

            
            
            //cover更新
            if (coversList.size() > 0) {
                SLog.d(TAG, "cover数据下载完成，开始取cover图片");
                ImageCoverList coversObj = new ImageCoverList();
                coversObj.setList(coversList);
                SharedPrefManager manager = SharedPrefManager.getInstance();
                // commit writes the new list synchronously before the first download starts, so
                // the saved list is already updated even if a later download fails.
                manager.getCoverSharedPref()
                        .edit()
                        .putString("cover_list_data",
                                gson.toJson(coversObj, ImageCoverList.class)).commit();
                SLog.d(TAG, "cover数据保存在本地");
                loadCoverImage();
            } else {
                sendNoUpdateMsg();
            }
            return;
        } else {
            sendNoUpdateMsg();
        }

    }
    
    //获取图
    private void loadCoverImage() {
        // picIndex must be below coversList.size(); parseImageCoverList calls this only with a
        // non-empty list, and onRefreshOK checks the bound first.
        ImageCover cover = coversList.get(picIndex);
        GetImageRequest request = new GetImageRequest();
        request.setTag(NO_DATA);
        request.setUrl(getReisizeUrl(cover.getPicUrl()));
        TaskManager.startCoverImageTask(request, this);
        SLog.d(TAG, "取新Cover图  ," + "当前第" + picIndex + "张 ，总共" + coversList.size() + "张，当前url"
                + cover.getPicUrl());
    }
    private void sendUpdatedMsg() {
        if (mHandler != null) {
            Message msg = new Message();
            msg.what = COVER_IMAGE_UPDATED;
            msg.obj = coversList;
            // dispatchMessage handles the message right away on the calling thread, while
            // sendNoUpdateMsg queues its message with sendMessage.
            mHandler.dispatchMessage(msg);
        }
    }
    private void sendNoUpdateMsg() {
        if (mHandler != null) {
            Message msg = new Message();
            msg.what = NO_DATA;
            // After an empty array, coversList still holds the list from an earlier parse, or null
            // if there was none.
            msg.obj = coversList;
            mHandler.sendMessage(msg);
        }
    }
}
