/*
 * Tracks which newspaper items have been read for one term, as an id-to-true map kept in a
 * serialized file. The file path is a constant directory plus the term id. The constructor loads
 * the map at once, changeState marks items in memory, and synchrony2File must be called to persist
 * them.
 */
package com.galnorel.twisohu.model;

import com.galnorel.twisohu.config.Constants;
import com.galnorel.twisohu.utils.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class NewsPaperState {

    private Map<String, Boolean> newsPaperState;

    public Map<String, Boolean> getNewsPaperState() {
        return newsPaperState;
    }

    private String newsPaperFileStr;

    private NewsPaperState() {
    }

    /**
     * The term id is appended directly to the path, so a term id "12" gives NEWSPAPER_PATH + "12".
     */
    public NewsPaperState(String termId) {
        this.newsPaperFileStr = Constants.NEWSPAPER_PATH + termId;
        initReadState();
    }

    public void synchrony2File() {
        FileUtil.saveSerObjectToFile(newsPaperState, newsPaperFileStr);
    }

    /**
     * Marks only; ids never marked are simply absent, so callers should treat a missing key as
     * unread. Nothing is written until synchrony2File.
     */
    public void changeState(String id) {
        if (newsPaperState != null) {
            newsPaperState.put(id, true);
        }
    }

    /**
     * Reads the map if the file exists, otherwise starts empty; the cast is unchecked, so the file
     * must hold a Map<String, Boolean>.
     */
    public void initReadState() {
        File file = new File(newsPaperFileStr);
        if (file.exists()) {
            newsPaperState = (Map<String, Boolean>) FileUtil
                    .readSerObjectFromFile(newsPaperFileStr);
        } else {
            newsPaperState = new HashMap<String, Boolean>();
        }
    }

}
