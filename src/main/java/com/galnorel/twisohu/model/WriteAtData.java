/*
 * Loads, sorts, caches and searches the list of users shown on a mention or mail picker, reporting
 * results to one listener on the UI thread. getData either starts the init path, which reads the
 * cached list and the recent list from files unless the cache is older than two days, or asks
 * MBlog for the list over the network. Network replies come back through parseResult, which sorts
 * users into letter sections, saves the cache and fetch time, then notifies. Recent picks live in
 * a separate file per page type, kept to ten entries under one title row. Set the listener before
 * getData, since notifications are dropped while it is null.
 */
package com.galnorel.twisohu.model;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.net.api.JsonParser;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.HttpReturnCode;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.model.pojo.At;
import com.galnorel.twisohu.model.pojo.AtData;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.system.ExternalStorageReceiver;
import com.galnorel.twisohu.system.NetStatusReceiver;
import com.galnorel.twisohu.utils.AtComparator;
import com.galnorel.twisohu.utils.FileUtil;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.SToast;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WriteAtData implements HttpDataResponse, Serializable {

    private static final long serialVersionUID = 9018139255292240597L;

    /**
     * INIT_DATA_PART carries only the recent list, sent first during init; INIT_DATA carries the
     * full init result; FROM_NET marks a refresh.
     */
    public enum DataType {
        INIT_DATA_PART(1), INIT_DATA(2), FROM_NET(3);
        final int nativeInt; // Integer value to represent the DataType.

        private DataType(int ni) {
            nativeInt = ni;
        }
    };

    /**
     * Only chooses the recent-list file; the user list and timestamp files are shared by both page
     * types.
     */
    public enum PageType {
        PAGE_AT(1), PAGE_EMAIL(2);
        final int nativeInt; // Integer value to represent the PageType.

        private PageType(int ni) {
            nativeInt = ni;
        }
    }

    /**
     * Upper bound on recent entries, not counting the title row.
     */
    private final int RECENT_ITEM_COUNT = 10;
    /**
     * 2 × 24 × 3600 × 1000 = 172,800,000 ms.
     */
    private final long TIME_TWO_DAY_MS = 2 * 24 * 3600 * 1000l; // 两天

    /**
     * Tags tell the callbacks which path a reply belongs to; they are compared case-insensitively.
     */
    private final String REQUEST_TAG_GET_AT_DATA_INIT = "GET_USER_AT_DATA_INIT";
    private final String REQUEST_TAG_GET_AT_DATA_NET = "GET_USER_AT_DATA_NET";

    private final String RECENT_ITEM_TITLE = "最近联系人";
    /**
     * Index-bar label for the recent section, kept first in the index array when recent entries
     * exist.
     */
    private final String CHAR_RECENT = "最";

    private final String USER_DATA_FILE_PATH;
    private final String RECENT_DATA_FILE_PATH;
    private final String TIME_CHECK_UPDATE_FILE_PATH;

    private OnWriteAtDataListener atlistener;

    /**
     * Creates any missing file up front so later reads find one; a failure to create is only
     * logged.
     */
    public WriteAtData(PageType type) {
        USER_DATA_FILE_PATH = FileUtil.getUserDataDir() + "atData.dat";
        if (type == PageType.PAGE_AT) {
            RECENT_DATA_FILE_PATH = FileUtil.getRecentAtDataDir()
                    + "recentAtData.dat";
        } else {
            RECENT_DATA_FILE_PATH = FileUtil.getRecentAtDataDir()
                    + "recentEmailData.dat";
        }
        TIME_CHECK_UPDATE_FILE_PATH = FileUtil.getUserDataDir()
                + "timeAtUpdate.dat";
        makeFile(USER_DATA_FILE_PATH);
        makeFile(RECENT_DATA_FILE_PATH);
        makeFile(TIME_CHECK_UPDATE_FILE_PATH);
    }

    private void makeFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            try {
                FileUtil.makeDIRAndCreateFile(path);
            } catch (IOException e) {
                SLog.e(e.toString(), e);
            }
        }
    }

    /**
     * Any type other than INIT_DATA, including INIT_DATA_PART, starts a network fetch. The return
     * value is always false; results come only through the listener.
     */
    public boolean getData(DataType type) {
        if (type == DataType.INIT_DATA) {
            getInitUserData();
        } else {
            getUserDataFromNet(REQUEST_TAG_GET_AT_DATA_NET);
        }
        return false;
    }

    /**
     * Uses the absolute difference, so a saved time more than two days in the future also forces a
     * refresh. Example: saved t, now t plus three days gives 259,200,000 > 172,800,000, so true.
     */
    private boolean needUpdate() {
        long timeFromFile = FileUtil
                .getSystemTimeFromFile(TIME_CHECK_UPDATE_FILE_PATH);
        long timeNow = System.currentTimeMillis();
        return Math.abs(timeFromFile - timeNow) > TIME_TWO_DAY_MS;
    }

    private String getMessage(int msgId) {
        return Application.getInstance().getString(msgId);
    }

    /**
     * Goes ahead if either the network or the SD card is usable, and does the file and network
     * work on a TaskManager background task.
     */
    private boolean getInitUserData() {
        if (NetStatusReceiver.netStatus != NetStatusReceiver.NETSTATUS_INAVAILABLE
                || ExternalStorageReceiver.isSDCardMounted) {
            TaskManager.startRunnableRequest(new Runnable() {
                @Override
                public void run() {
                    // Cache still fresh: send the recent list first as a partial result, then the
                    // full cached list rebuilt around that recent list; if the cache is missing or
                    // incomplete, fall back to the network.
                    if (!needUpdate()) {
                        ArrayList<At> data = getRecentDataFromLocal();
                        showRecvOK(DataType.INIT_DATA_PART, data, null);
                        AtData dataAt = getUserDataFromLocal();
                        if (dataAt == null || dataAt.getAtList() == null
                                || dataAt.getIndexArray() == null) {
                            if (!getUserDataFromNet(REQUEST_TAG_GET_AT_DATA_INIT)) {
                                showRecvError(
                                        DataType.INIT_DATA,
                                        getMessage(R.string.string_http_data_notstablenet));
                            }
                        } else {
                            dataAt = reSortAllUserList(dataAt, data);
                            showRecvOK(DataType.INIT_DATA, dataAt.getAtList(),
                                    dataAt.getIndexArray());
                        }
                    } else {
                        // Cache stale: a null partial result goes out before the fetch starts.
                        showRecvOK(DataType.INIT_DATA_PART, null, null);
                        if (!getUserDataFromNet(REQUEST_TAG_GET_AT_DATA_INIT)) {
                            showRecvError(DataType.INIT_DATA,
                                    getMessage(R.string.string_http_data_notstablenet));
                        }
                    }
                }
            });
        } else {
            // Neither network nor storage is available, so nothing can be loaded.
            showRecvError(DataType.INIT_DATA,
                    getMessage(R.string.string_http_data_notstablenet));
        }
        return false;
    }

    /**
     * The cached list starts with a block of getRecentCount recent rows. That block is dropped and
     * the current recent list is put in its place, so new picks appear without a refetch. Example:
     * cached 3 recent plus 20 other rows and 5 recent now gives 5 + 20 rows with recentCount 5.
     */
    private AtData reSortAllUserList(AtData userData, ArrayList<At> RecentData) {
        if (userData == null) {
            return null;
        }
        if (userData.getAtList() == null) {
            return null;
        }
        AtData data = new AtData();
        ArrayList<At> userList = userData.getAtList();
        ArrayList<At> temp = new ArrayList<At>();
        temp.addAll(userList.subList(userData.getRecentCount(), userData
                .getAtList().size()));
        if (RecentData != null && RecentData.size() > 0) {
            temp.addAll(0, RecentData);
            data.setRecentCount(RecentData.size());
            data.setIndexArray(constructNewArray(userData.getIndexArray(), true));
        } else {
            data.setRecentCount(0);
            data.setIndexArray(constructNewArray(userData.getIndexArray(), false));
        }
        // Positions have shifted, so old links are cleared before being rebuilt.
        for (At at : temp) {
            at.setRelatedIndex(-1);
        }
        // Links each recent entry to its later copy in the letter sections, both ways. lastIndexOf
        // relies on At equality, and index > i skips the entry's own position at the head.
        if (RecentData != null && RecentData.size() != 0) {
            int rSize = RecentData.size();
            for (int i = 0; i < rSize; i++) {
                At at = RecentData.get(i);
                if (!at.isTitle()) {
                    int index = temp.lastIndexOf(at);
                    if (index > i) {
                        temp.get(i).setRelatedIndex(index);
                        temp.get(index).setRelatedIndex(i);
                    }
                }
            }
        }
        data.setAtList(temp);
        return data;
    }

    /**
     * Copies the index labels, then adds CHAR_RECENT at the front only if insertRecent and it is
     * absent, or removes it if present and not wanted. Example: ["A","B"] with true gives
     * [CHAR_RECENT,"A","B"].
     */
    private String[] constructNewArray(String[] arr, boolean insertRecent) {
        ArrayList<String> tempArrList = new ArrayList<String>();
        if (arr != null && arr.length > 0) {
            for (String item : arr) {
                tempArrList.add(item);
            }
        }
        if (tempArrList.contains(CHAR_RECENT)) {
            if (!insertRecent) {
                tempArrList.remove(CHAR_RECENT);
            }
        } else {
            if (insertRecent) {
                tempArrList.add(0, CHAR_RECENT);
            }
        }
        String[] res = new String[tempArrList.size()];
        tempArrList.toArray(res);
        return res;
    }

    /**
     * The tag only chooses the DataType used for error reports. It returns true once the request
     * is queued, not when it succeeds; with no network it reports the error itself and returns
     * false.
     */
    private boolean getUserDataFromNet(String tag) {
        DataType type = DataType.FROM_NET;
        if (tag.equalsIgnoreCase(REQUEST_TAG_GET_AT_DATA_INIT)) {
            type = DataType.INIT_DATA;
        }
        if (NetStatusReceiver.netStatus != NetStatusReceiver.NETSTATUS_INAVAILABLE) {
            HttpDataRequest request = MBlog.getInstance().getUserAtList();
            request.setTag(tag);
            TaskManager.startHttpDataRequset(request, this);
            return true;
        } else {
            showRecvError(type, getMessage(R.string.string_http_data_notstablenet));
        }
        return false;
    }

    /**
     * Reads the cache only with the SD card mounted, and gives null when the file holds anything
     * other than an AtData, such as the empty string written by onRefreshUi.
     */
    private AtData getUserDataFromLocal() {
        if (!ExternalStorageReceiver.isSDCardMounted) {
            return null;
        }
        Object obj = FileUtil.readSerObjectFromFile(USER_DATA_FILE_PATH);
        if (obj != null && obj instanceof AtData) {
            return (AtData) obj;
        }
        return null;
    }

    /**
     * Unlike the user cache, this read is not gated on the SD card; the element type cast is
     * unchecked.
     */
    private ArrayList<At> getRecentDataFromLocal() {
        Object obj = FileUtil.readSerObjectFromFile(RECENT_DATA_FILE_PATH);
        if (obj != null && obj instanceof ArrayList<?>) {
            return (ArrayList<At>) obj;
        } else {
            return null;
        }

    }

    public void setOnRecvListener(OnWriteAtDataListener listener) {
        this.atlistener = listener;
    }

    /**
     * Skips the write without notice when no SD card is mounted.
     */
    private void updateDataToFile(Object obj, String filename) {
        if (ExternalStorageReceiver.isSDCardMounted) {
            FileUtil.saveSerObjectToFile(obj, filename);
        }
    }

    /**
     * Runs in the background. Each selected item is moved to the front, dropping any earlier copy,
     * so the last selected ends on top; the title row is taken out first and put back at index 0.
     * Example: old [title,A,B] and selected [C,A] give [C,A,B], then [A,C,B], then [title,A,C,B].
     */
    public void updateRecentDataToFile(final ArrayList<At> selectedList) {
        if (selectedList == null || selectedList.size() == 0) {
            return;
        }
        TaskManager.startRunnableRequest(new Runnable() {
            @Override
            public void run() {
                ArrayList<At> data = new ArrayList<At>();
                ArrayList<At> oldData = getRecentDataFromLocal();
                if (oldData != null && oldData.size() > 0) {
                    data.addAll(oldData);
                }
                At itemHead = new At();
                itemHead.setTitle(true);
                itemHead.setTitleText(RECENT_ITEM_TITLE);
                if (data.contains(itemHead)) {
                    data.remove(itemHead);
                }
                for (At item : selectedList) {
                    if (data.contains(item)) {
                        data.remove(item);
                    }
                    data.add(0, item);
                    // Dropping index 10 after each insert keeps at most ten entries.
                    if (data.size() > RECENT_ITEM_COUNT) {
                        data.remove(RECENT_ITEM_COUNT);
                    }
                }
                data.add(0, itemHead);
                FileUtil.saveSerObjectToFile(data, RECENT_DATA_FILE_PATH);
            }
        });
    }

    /**
     * Skips the recent block so matches are not listed twice. Search starts at the first titled
     * row after the recent title; if none follows, it starts at the list end and finds nothing.
     * Fields are lowercased but the keyword is not, so the caller must pass it in lower case.
     */
    public ArrayList<At> getSearchResult(String keyword, ArrayList<At> data) {

        At recentItemHead = new At();
        recentItemHead.setTitle(true);
        recentItemHead.setTitleText(RECENT_ITEM_TITLE);
        int recentStartPos = 0;
        if (data.contains(recentItemHead)) {
            int rctPos = data.indexOf(recentItemHead);
            // Stays 0 when the recent title is the last row, since the loop never runs.
            if (rctPos != -1) {
                for (int i = rctPos + 1; i < data.size(); i++) {
                    At item = data.get(i);
                    if (item.isTitle() && item.getTitleText() != null) {
                        recentStartPos = i;
                        break;
                    } else if (i == data.size() - 1) {
                        recentStartPos = data.size();
                    }
                }
            }
        }

        ArrayList<At> searchRes = new ArrayList<At>();
        int len = data.size();
        for (int i = recentStartPos; i < len; i++) {
            At item = data.get(i);
            // Title rows are never returned, and each item is added at most once because every
            // match continues.
            if (item.isTitle()) {
                continue;
            }
            String str = item.getNick();
            if (str != null && str.toLowerCase().contains(keyword)) {
                searchRes.add(item);
                continue;
            }
            str = item.getPingyin();
            if (str != null && str.toLowerCase().contains(keyword)) {
                searchRes.add(item);
                continue;
            }
            str = item.getToppy();
            if (str != null && str.toLowerCase().contains(keyword)) {
                searchRes.add(item);
                continue;
            }
        }
        return searchRes;
    }

    /**
     * Buckets users by the lowercased first character of pingyin; users with null pingyin are left
     * out. Each used letter gets a title row carrying that letter as its pingyin, sorted with the
     * users by AtComparator. The recent list goes in front and non-letter users go last under "#".
     * Example: "zhang", "li", "3d" gives index [L,Z,#].
     */
    private AtData getSortedData(List<At> list, List<At> recentlist) {
        if (list == null || list.size() == 0) {
            return null;
        }
        ArrayList<At> atListAZ = new ArrayList<At>();
        ArrayList<At> atListOthers = new ArrayList<At>();
        ArrayList<String> indexAlpha = new ArrayList<String>();
        int count[] = new int[26];
        char letter[] = new char[26];
        char firstLetter = 'a';

        for (int i = 0; i < count.length; i++) {
            letter[i] = firstLetter;
            count[i] = 0;
            firstLetter++;
        }

        for (At item : list) {
            if (item.getPingyin() == null) {
                continue;
            }
            char firstchar = item.getPingyin().toLowerCase().charAt(0);
            if (firstchar <= 'z' && firstchar >= 'a') {
                count[firstchar - 'a']++;
                atListAZ.add(item);
            } else {
                atListOthers.add(item);
            }
        }
        for (int i = 0; i < count.length; i++) {
            if (count[i] > 0) {
                String zimu = String.valueOf(letter[i]);
                At title = new At();
                title.setPingyin(zimu);
                title.setTitle(true);
                title.setTitleText(zimu.toUpperCase());
                indexAlpha.add(zimu.toUpperCase());
                atListAZ.add(title);
            }
        }
        AtComparator cmp = new AtComparator();
        Collections.sort(atListAZ, cmp);
        if (recentlist != null && recentlist.size() != 0) {
            // The recent label and rows are added after sorting so they stay ahead of the letter
            // sections.
            indexAlpha.add(0, CHAR_RECENT);
            atListAZ.addAll(0, recentlist);
        }
        if (atListOthers.size() != 0) {
            Collections.sort(atListOthers, cmp);
            At title = new At();
            title.setPingyin("#");
            title.setTitle(true);
            title.setTitleText("#");
            indexAlpha.add("#");
            atListAZ.add(title);
            atListAZ.addAll(atListOthers);
        }

        // Same two-way linking as in reSortAllUserList, so either copy of a recent user can find
        // the other.
        if (recentlist != null && recentlist.size() != 0) {
            int rSize = recentlist.size();
            for (int i = 0; i < rSize; i++) {
                At at = recentlist.get(i);
                if (!at.isTitle()) {
                    int index = atListAZ.lastIndexOf(at);
                    if (index > i) {
                        atListAZ.get(i).setRelatedIndex(index);
                        atListAZ.get(index).setRelatedIndex(i);
                    }
                }
            }
        }

        AtData data = new AtData();
        data.setAtList(atListAZ);
        String[] indexAlphas = new String[indexAlpha.size()];
        indexAlpha.toArray(indexAlphas);
        data.setIndexArray(indexAlphas);
        // recentCount records how many leading rows are the recent block, which reSortAllUserList
        // later strips off.
        if (recentlist != null) {
            data.setRecentCount(recentlist.size());
        }
        return data;
    }

    /**
     * Posts to the UI thread, because callers run on background tasks.
     */
    private void showRecvOK(final DataType type,
            final ArrayList<At> userAtList, final String[] index) {
        if (atlistener != null) {
            Application.getInstance().runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    atlistener.onRecvOK(type, userAtList, index);
                }
            });
        }
    }

    /**
     * A short toast is shown only when the listener's onRecvFail returns false.
     */
    private void showRecvError(final DataType type, final String message) {
        if (atlistener != null) {
            Application.getInstance().runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (!atlistener.onRecvFail(type, message)) {
                        SToast.ToastShort(message);
                    }
                }
            });
        }
    }

    /**
     * On STATUS_OK_NOMORE_ITEM the listener gets a null list. For a refresh, the cache file is
     * also overwritten with an empty string, which getUserDataFromLocal then treats as having no
     * cache.
     */
    @Override
    public void onRefreshUi(String tag, int what) {
        if (tag.equalsIgnoreCase(REQUEST_TAG_GET_AT_DATA_INIT)) {
            if (what == HttpReturnCode.STATUS_OK_NOMORE_ITEM) {
                showRecvOK(DataType.INIT_DATA, null, null);
            }
        }
        if (tag.equalsIgnoreCase(REQUEST_TAG_GET_AT_DATA_NET)) {
            if (what == HttpReturnCode.STATUS_OK_NOMORE_ITEM) {
                showRecvOK(DataType.FROM_NET, null, null);
                TaskManager.startRunnableRequest(new Runnable() {
                    @Override
                    public void run() {
                        if (ExternalStorageReceiver.isSDCardMounted) {
                            FileUtil.saveSerObjectToFile("",
                                    USER_DATA_FILE_PATH);
                        }
                    }
                });
            }
        }
    }

    /**
     * Maps the tag to its DataType and forwards the message; always returns false.
     */
    @Override
    public boolean onRefreshUiError(String tag, int what, String msg) {
        DataType type = DataType.FROM_NET;
        if (tag.equalsIgnoreCase(REQUEST_TAG_GET_AT_DATA_INIT)) {
            type = DataType.INIT_DATA;
        }
        showRecvError(type, msg);
        return false;
    }

    /**
     * Parser exceptions go to the caller. An empty or null parse result saves nothing and sends no
     * notice. The fetch time is written only after a successful sort, so the two-day window counts
     * from the last good fetch.
     */
    @Override
    public void parseResult(String json, String tag) throws Exception {

        if (tag.equalsIgnoreCase(REQUEST_TAG_GET_AT_DATA_INIT)
                || tag.equalsIgnoreCase(REQUEST_TAG_GET_AT_DATA_NET)) {
            DataType type = DataType.FROM_NET;
            if (tag.equalsIgnoreCase(REQUEST_TAG_GET_AT_DATA_INIT)) {
                type = DataType.INIT_DATA;
            }
            ArrayList<At> tempData = JsonParser.parseAtList(json);
            ArrayList<At> recentList = getRecentDataFromLocal();
            AtData data = getSortedData(tempData, recentList);
            if (data != null && data.getAtList() != null
                    && data.getIndexArray() != null) {
                updateDataToFile(data, USER_DATA_FILE_PATH);
                FileUtil.writeSystemTimeToFile(TIME_CHECK_UPDATE_FILE_PATH);
                showRecvOK(type, data.getAtList(), data.getIndexArray());
            }

        }
    }

    public interface OnWriteAtDataListener {

        public void onRecvOK(DataType type, ArrayList<At> atList, String index[]);

        public void onRecvCancelled(DataType type);

        /**
         * Return true if the failure was handled; false lets showRecvError show the message as a
         * toast.
         */
        public boolean onRecvFail(DataType type, String message);

    }

}
