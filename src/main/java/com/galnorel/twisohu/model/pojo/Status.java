/*
 * Models one microblog post parsed by Gson from server JSON, using the SerializedName keys for
 * renamed fields. A repost can arrive in two shapes: a nested Status under "rets", or flat trans_*
 * fields on the reposting post. isTransBlog checks both shapes, and transStatus2Status builds a
 * standalone Status from the flat shape. equals compares posts by id only, toString dumps the
 * whole tree as JSON, and realEquals always returns false.
 */
package com.galnorel.twisohu.model.pojo;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 微博实体类
 * 
 *
 */
public class Status extends BaseData implements Serializable {
	/**
	 * These are the values for imageType. The field starts at TYPE_NONE and changes only through
	 * setImageType.
	 */
	public static final int TYPE_NONE = 0;
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_VIDEO = 2;
	
	private static final long serialVersionUID = 8209245453540594620L;

	private String id;
	private User user;
	@SerializedName("ct")
	private long createdTime;
	private String text;
	@SerializedName("text_more")
	private String textMore;
	private String from;
	@SerializedName("fav")
	private boolean favorited; // 是否被收藏
	@SerializedName("transnum")
	private String transmitNum;
	@SerializedName("commnum")
	private String commentNum;
	// 原始微博，图片缩略图，中等图，原始图
	@SerializedName("mpic")
	private String mPicURL;
	@SerializedName("spic")
	private String sPicURL;
	@SerializedName("opic")
	private String oPicURL;
	@SerializedName("cdn")
	private String cdn;
	private boolean deleted; // 是否已删除
	// 转播生成的微博_用于跳转
	private String trans_sid;
	// 转播生成的微博_从上往下
	private String trans_uid;
	private String trans_nick;
	private String trans_text;
	private String trans_text_more;
	private String picCount; //图片数量
	@SerializedName("pics")
	private MultiplePics[] multiplePictures = null; //多个图片时
	private Video[] videos = null; //视频对象
	
	@SerializedName("rets")
	private Status transStatus = null; //转发的微博
	@SerializedName("not_exist_imagelist")
	private Images[] imagesList = null;
	
	/**
	 * Has no SerializedName, so Gson reads it from a key named exactly isTransfer. isTransBlog
	 * does not consult it.
	 */
	private boolean isTransfer = false; //是否转播
	
	private int imageType = TYPE_NONE; //微博图片类型
	
	private boolean trans_user_v; // 转发的人是否认证
	@SerializedName("isVote")
	private boolean isVote = false;//是否为投票
	@SerializedName("voteid")
	private String voteid= "0";//投票的id
	private String trans_user_vType;//转发的人的认证类型
	
	
	
	public String getTrans_user_vType() {
	    return trans_user_vType;
	}

    public void setTrans_user_vType(String trans_user_vType) {
        this.trans_user_vType = trans_user_vType;
    }

    public boolean isVote() {
		return isVote;
	}

	public void setVote(boolean isVote) {
		this.isVote = isVote;
	}

	public String getVoteid() {
		return voteid;
	}

	public void setVoteid(String voteid) {
		this.voteid = voteid;
	}

	public boolean isTransfer() {
		return isTransfer;
	}

	public Images[] getImagesList() {
		return imagesList;
	}

	public void setImagesList(Images[] imagesList) {
		this.imagesList = imagesList;
	}

	public void setTransfer(boolean isTransfer) {
		this.isTransfer = isTransfer;
	}

	public int getImageType() {
		return imageType;
	}

	public void setImageType(int imageType) {
		this.imageType = imageType;
	}

	public Video[] getVideos() {
		return videos;
	}

	public void setVideos(Video[] videos) {
		this.videos = videos;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTextMore() {
		return textMore;
	}

	public void setTextMore(String textMore) {
		this.textMore = textMore;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public boolean isFavorited() {
		return favorited;
	}

	public void setFavorited(boolean favorited) {
		this.favorited = favorited;
	}

	public String getTransmitNum() {
		return transmitNum;
	}

	public void setTransmitNum(String transmitNum) {
		this.transmitNum = transmitNum;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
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

	public String getCdn() {
		return cdn;
	}

	public void setCdn(String cdn) {
		this.cdn = cdn;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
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

	public String getTrans_text_more() {
		return trans_text_more;
	}

	public void setTrans_text_more(String trans_text_more) {
		this.trans_text_more = trans_text_more;
	}

	public String getPicCount() {
		return picCount;
	}

	public void setPicCount(String picCount) {
		this.picCount = picCount;
	}

	public MultiplePics[] getMultiplePictures() {
		return multiplePictures;
	}

	public void setMultiplePictures(MultiplePics[] multiplePictures) {
		this.multiplePictures = multiplePictures;
	}

	public void setTrans_user_v(boolean trans_user_v) {
		this.trans_user_v = trans_user_v;
	}

	public boolean isTrans_user_v() {
		return trans_user_v;
	}

	public void setTransStatus(Status transStatus) {
		this.transStatus = transStatus;
	}

	public Status getTransStatus() {
		return transStatus;
	}

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}

	/**
	 * Two posts are equal when their ids match, whatever their other fields hold. For example, two
	 * copies of id "42" with different comment counts are equal. A null argument or a null id on
	 * this post gives false.
	 */
	@Override
	public boolean equals(Object o) {
		if ( o == null ){
			return false;
		}
			
		if ( getId() == null ){
			return false;
		}
	
		return getId().equals(((Status) o).getId());
	}
	
	/**
	 * A post counts as a repost if it has a nested transStatus. Failing that, it counts if both
	 * trans_sid and trans_uid are non-empty. For example, trans_sid "9" with an empty trans_uid
	 * gives false.
	 */
	public boolean isTransBlog() {
		boolean bRet = false;
		if ( getTransStatus() != null ) {
			bRet = true;
		}
		else if ( trans_sid != null && trans_sid.length() > 0 ) 
		{
			if ( trans_uid != null && trans_uid.length() > 0 ) 
			{
				bRet = true;
			}
		} else if(transStatus != null){
			bRet = true;
		}
		return bRet;
	}
	
	// 由转播字段生成被转播的微博
	public Status transStatus2Status() {
		// Copies the flat trans_* fields into a new Status and User. The picture URLs, picture
		// count, picture array and vote fields come from this post itself, since there are no
		// separate trans_ fields for them. The new Status gets no transStatus, created time or
		// counts, and its trans_uid stays unset. Its own isTransBlog is therefore false.
		Status status = new Status();
		User user = new User();
		user.setNickName(trans_nick);
		user.setId(trans_uid);
		user.setVerified(trans_user_v);
		status.setUser(user);
		
		status.setId(trans_sid);
		status.setText(trans_text);
		status.setTextMore(trans_text_more);
		
		status.setsPicURL(sPicURL);
		status.setmPicURL(mPicURL);
		status.setoPicURL(oPicURL);
		status.setPicCount(picCount);
		// Passes the same array object, not a copy, so changes to its elements show in both posts.
		status.setMultiplePictures(multiplePictures);
		
		status.setTransfer(isTransfer);
		
		status.setVote(isVote);
		status.setVoteid(voteid);
		
		status.setTrans_sid(trans_sid);
		return status;
	}

	/**
	 * Always returns false, so BaseData's realEquals never matches two posts; the equals method
	 * above does the id-based comparison.
	 */
	@Override
	public boolean realEquals(Object o) {
		return false;
	}
}
