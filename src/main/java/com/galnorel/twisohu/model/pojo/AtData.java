/*
 * Carries a list of At entries, a string index array and a recent count together as one
 * Serializable object.
 */
package com.galnorel.twisohu.model.pojo;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

public class AtData implements Serializable {

    private static final long serialVersionUID = 2157653671427232317L;

    private int recentCount = 0;

    private ArrayList<At> atList;

    private String[] indexArray;

    public int getRecentCount() {
        return recentCount;
    }

    public void setRecentCount(int recentCount) {
        this.recentCount = recentCount;
    }

    public ArrayList<At> getAtList() {
        return atList;
    }

    public void setAtList(ArrayList<At> atList) {
        this.atList = atList;
    }

    public String[] getIndexArray() {
        return indexArray;
    }

    public void setIndexArray(String[] indexArray) {
        this.indexArray = indexArray;
    }

    @Override
    public String toString() {
        // Gson writes every non-static field, so atList and indexArray appear in full while
        // serialVersionUID is skipped; a new Gson is built on each call.
        Gson g = new Gson();
        return g.toJson(this);
    }
}
