package com.galnorel.twisohu.model.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * This data structure represents a microblog comment.
 */
public class Comment extends BaseData implements Serializable {

    private static final long serialVersionUID = 8209245453540594620L;

    /**
     * 微博评论id.
     */
    private String id;

    /**
     * 评论作者.
     */
    @SerializedName("user")
    private User user;

    /**
     * 创建时间.
     */
    @SerializedName("ct")
    private long createdTime;

    /**
     * 评论内容.
     */
    private String text;

    /**
     * 短文本内容或微博轻博客内容.
     */
    private String textMore;

    /**
     * 微博来源.
     */
    private String from;

    /**
     * 是否收藏.
     */
    @SerializedName("fav")
    private boolean favorited;

    /**
     * JSON key "spic" maps to the small picture URL. "mpic" and "opic" below map the medium and
     * original ones.
     */
    @SerializedName("spic")
    private String sPicURL;

    @SerializedName("mpic")
    private String mPicURL;

    @SerializedName("opic")
    private String oPicURL;

    /**
     * The trans_ fields have no JSON annotation, so Gson matches them by their exact field names.
     */
    private String trans_sid;

    private String trans_uid;

    private String trans_nick;

    private String trans_text;

    /**
     * get comment id
     *
     * @return comment id
     */
    public String getId() {
        return id;
    }

    /**
     * set comment id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * get comment author
     */
    public User getUser() {
        return user;
    }

    /**
     * set comment author.
     *
     * @param user comment author.
     */
    public void setUser(User user) {
        this.user = user;
    }

    /**
     * get created time.
     *
     * @return the created time
     */
    public long getCreatedTime() {
        return createdTime;
    }

    /**
     * set created time.
     *
     * @param time the created time.
     */
    public void setCreatedTime(long time) {
        this.createdTime = time;
    }

    /**
     * get content of comment text.
     *
     * @return comment text content.
     */
    public String getText() {
        return text;
    }

    /**
     * set content of comment text.
     *
     * @param text comment text content
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * get content of comment text more.
     *
     * @return comment text more content
     */
    public String getTextMore() {
        return textMore;
    }

    /**
     * set content of comment text more.
     *
     * @param textMore comment text more content
     */
    public void setTextMore(String textMore) {
        this.textMore = textMore;
    }

    /**
     * 设置来源.
     *
     * @param from 来源.
     */
    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * get comment source.
     *
     * @return the source of comment.
     */
    public String getFrom() {
        return from;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    public String getsPicURL() {
        return sPicURL;
    }

    public void setsPicURL(String sPicURL) {
        this.sPicURL = sPicURL;
    }

    public String getmPicURL() {
        return mPicURL;
    }

    public void setmPicURL(String mPicURL) {
        this.mPicURL = mPicURL;
    }

    public String getoPicURL() {
        return oPicURL;
    }

    public void setoPicURL(String oPicURL) {
        this.oPicURL = oPicURL;
    }

    public String getTrans_sid() {
        return trans_sid;
    }

    public void setTrans_sid(String trans_sid) {
        this.trans_sid = trans_sid;
    }

    public String getTrans_uid() {
        return trans_uid;
    }

    public void setTrans_uid(String trans_uid) {
        this.trans_uid = trans_uid;
    }

    public String getTrans_nick() {
        return trans_nick;
    }

    public void setTrans_nick(String trans_nick) {
        this.trans_nick = trans_nick;
    }

    public String getTrans_text() {
        return trans_text;
    }

    public void setTrans_text(String trans_text) {
        this.trans_text = trans_text;
    }

    @Override
    public String toString() {
        // Lists every field. user appears through its own toString.
        return "Comment [id=" + id + ", user=" + user + ", createdTime=" + createdTime + ", text=" + text + ", textMore="
                + textMore + ", from=" + from + ", favorited=" + favorited + ", sPicURL=" + sPicURL + ", mPicURL=" + mPicURL
                + ", oPicURL=" + oPicURL + ", trans_sid=" + trans_sid + ", trans_uid=" + trans_uid + ", trans_nick=" + trans_nick
                + ", trans_text=" + trans_text + "]";
    }

    /**
     * Always false, so two Comment objects never count as really equal.
     */
    @Override
    public boolean realEquals(Object obj) {
        return false;
    }

}
