/*
 * Holds one pushed tip as Gson reads it from JSON: an id, a title, a target url, how the url is
 * opened, the platform, a trigger window and a display window, and a creation time. Every time
 * value stays as the raw String from the payload, so any parsing or comparison is left to the code
 * that reads the tip. The class is Serializable, so a tip can be passed or stored whole.
 */
package com.galnorel.twisohu.model.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Twisohu根据一些触发条件给用户推送一些消息
 */
public class Tip implements Serializable {

    /**
     * Fixed serialization id; changing it stops previously serialized Tip objects from being read
     * back into this class.
     */
    private static final long serialVersionUID = -808301290691494380L;

    /** 消息Id */
    @SerializedName("id")
    String id;
    /** 消息标题 */
    @SerializedName("title")
    String title;
    /** url */
    @SerializedName("url")
    String url;
    /** 打开方式 */
    @SerializedName("dispatchType")
    String dispatchType;
    /** 平台 */
    @SerializedName("plat")
    String plat;
    /** 开始触发条件  */
    @SerializedName("tipsStartTime")
    String tipsStartTime;
    /** 结束触发条件*/
    @SerializedName("tipsEndTime")
    String tipsEndTime;
    /** 开始展示时间 */
    @SerializedName("displayStartTime")
    String displayStartTime;
    /** 结束展示时间 */
    @SerializedName("disPlayEndTime")
    String disPlayEndTime;
    /** 创建时间 */
    @SerializedName("createTime")
    String createTime;
    /** 自定义标题 */
    private String picTitle;
    /** 标题样式 */
    private String titleType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDispatchType() {
        return dispatchType;
    }

    public void setDispatchType(String dispatchType) {
        this.dispatchType = dispatchType;
    }

    public String getPlat() {
        return plat;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }

    public String getTipsStartTime() {
        return tipsStartTime;
    }

    public void setTipsStartTime(String tipsStartTime) {
        this.tipsStartTime = tipsStartTime;
    }

    public String getTipsEndTime() {
        return tipsEndTime;
    }

    public void setTipsEndTime(String tipsEndTime) {
        this.tipsEndTime = tipsEndTime;
    }

    public String getDisplayStartTime() {
        return displayStartTime;
    }

    public void setDisplayStartTime(String displayStartTime) {
        this.displayStartTime = displayStartTime;
    }

    /**
     * The value comes from the JSON key "disPlayEndTime" with a capital P, unlike
     * "displayStartTime"; Gson matches keys exactly, so a payload that spells it "displayEndTime"
     * leaves this null.
     */
    public String getDisPlayEndTime() {
        return disPlayEndTime;
    }

    public void setDisPlayEndTime(String disPlayEndTime) {
        this.disPlayEndTime = disPlayEndTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * picTitle and titleType have no SerializedName, so Gson maps them by their field names
     * "picTitle" and "titleType".
     */
    public String getPicTitle() {
        return picTitle;
    }

    public void setPicTitle(String picTitle) {
        this.picTitle = picTitle;
    }

    public String getTitleType() {
        return titleType;
    }

    public void setTitleType(String titleType) {
        this.titleType = titleType;
    }
}
