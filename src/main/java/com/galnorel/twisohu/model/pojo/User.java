/*
 * Holds a user's profile, counters, follow state and login credentials as Gson maps them from
 * JSON, and extends BaseData so BaseObservable can carry it. Two users are equal when the other
 * user's id is non-null and matches this id; update(User) relies on that check, then copies field
 * values reflectively from the newer copy while keeping login data and locally kept fields.
 * toString gives a JSON view with credentials removed. realEquals always answers false, so
 * BaseObservable.setData treats every non-null User it receives as a change.
 */
package com.galnorel.twisohu.model.pojo;

import com.galnorel.twisohu.utils.SLog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * User For Sohu+
 */
public class User extends BaseData implements Serializable {
    /**
     * Fixed serialization id; update(User) skips it because it is final.
     */
    private static final long serialVersionUID = 8826231807598645547L;

    // 草稿箱里的条数
    @SerializedName("drafts")
    private String drafts = "0";

    /**
     * The field starts at "0"; update(User) never copies it from another user, so the local draft
     * count survives a profile refresh.
     */
    public String getDrafts() {
        return drafts;
    }

    public void setDrafts(String drafts) {
        this.drafts = drafts;
    }

    // 用户id
    @SerializedName("id")
    private String id;

    // 用户昵称
    @SerializedName("nick")
    private String nickName;

    // 用户所在地
    @SerializedName("loc")
    private String location;

    // 个人描述
    @SerializedName("desc")
    private String description;

    // 性别
    @SerializedName("sex")
    private String sex;

    // 用户头像
    @SerializedName("icon")
    private String icon;

    // 用户大头像
    @SerializedName("bicon")
    private String bicon;

    // 语言
    @SerializedName("lan")
    private String lang;

    // 是否是默认用户
    @SerializedName("default_user")
    private boolean defaultUser;

	/**
	 * Gson maps this from the JSON key "vType"; the accessors keep the lower-case v as getvType
	 * and setvType.
	 */
	@SerializedName("vType")
    private String vType;

    // 是否公开
    private boolean open;

    // 粉丝数
    @SerializedName("fans")
    private String fanCount;

    // 好友数
    @SerializedName("friends")
    private String friendCount;

    // 收藏数
    @SerializedName("favs")
    private String favouritesCount;

    // 消息数
    @SerializedName("snum")
    private String statusesCount;

    // 用户创建时间
    @SerializedName("ct")
    private long createdTime;

    // 是否关注
    private boolean following;

    // 是否被关注
    private boolean followed;

    // 是否是认证账号
    @SerializedName("v")
    private boolean verified;

    // 邮箱
    @SerializedName("email")
    private String email;

    // 黑名单
    private String blacks = "0";

    /**
     * Gson maps this from the JSON key "viptitle".
     */
    @SerializedName("viptitle")
    private String verifieInfo;

    // password
    @SerializedName("password")
    private String password;

    // 授权口令
    @SerializedName("oauth_token")
    private String authToken;

    // 授权口令秘钥
    @SerializedName("oauth_token_secret")
    private String authTokenSecret;

    // 登录返回的部分其他设置项
    @SerializedName("init_object")
    private InitObject initObject;

    // 登录返回的部分passport
    @SerializedName("passport")
    private String passport;

    // 是否被拉黑
    @SerializedName("isblack")
    private boolean black;

    /**
     * topNo has no SerializedName, so Gson maps it by the name "topNo"; update(User) copies it
     * like any other field not on its skip list.
     */
    private String topNo;

    public boolean isQqLogin() {
        return qqLogin;
    }

    public void setQqLogin(boolean qqLogin) {
        this.qqLogin = qqLogin;
    }

    /**
     * qqLogin is on the list of fields update(User) never overwrites, so the flag keeps the value
     * set locally.
     */
    private boolean qqLogin;

    public String getvType() {
		return vType;
	}

	public void setvType(String vType) {
		this.vType = vType;
	}

	public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * open, following and followed have no SerializedName, so Gson maps them by their field names.
     */
    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getFanCount() {
        return fanCount;
    }

    public void setFanCount(String fanCount) {
        this.fanCount = fanCount;
    }

    public String getFriendCount() {
        return friendCount;
    }

    public void setFriendCount(String friendCount) {
        this.friendCount = friendCount;
    }

    public String getFavouritesCount() {
        return favouritesCount;
    }

    public void setFavouritesCount(String favouritesCount) {
        this.favouritesCount = favouritesCount;
    }

    public String getStatusesCount() {
        return statusesCount;
    }

    public void setStatusesCount(String statusesCount) {
        this.statusesCount = statusesCount;
    }

    /**
     * Gson reads this as a number from the JSON key "ct".
     */
    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    /**
     * @return the bicon
     */
    public String getBicon() {
        return bicon;
    }

    /**
     * @param bicon
     *            the bicon to set
     */
    public void setBicon(String bicon) {
        this.bicon = bicon;
    }

    @Override
    public String toString() {
        // Every field but the password and the OAuth token and secret, which stay out of logs.
        String userString;
        try {
            Gson gson = new Gson();
            JsonObject json = gson.toJsonTree(this).getAsJsonObject();
            // The keys removed are the SerializedName keys, because toJsonTree names members by
            // those annotations; the Java names such as "authToken" would match nothing.
            json.remove("password");
            json.remove("oauth_token");
            json.remove("oauth_token_secret");
            userString = gson.toJson(json);
        } catch (Exception e) {
            SLog.e(e.toString(), e);
            // On any exception the error is logged and the inherited toString result is returned
            // instead.
            userString = super.toString();
        }
        return userString;
    }

    /**
     * personalizedUrl has no SerializedName, so Gson maps it by its field name.
     */
    private String personalizedUrl;

    public void setPersonalizedUrl(String personalizedUrl) {
        this.personalizedUrl = personalizedUrl;
    }

    public String getPersonalizedUrl() {
        return personalizedUrl;
    }

    public void setTopNo(String topNo) {
        this.topNo = topNo;
    }

    public String getTopNo() {
        return topNo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getVerifieInfo() {
        return verifieInfo;
    }

    public void setVerifieInfo(String verifieInfo) {
        this.verifieInfo = verifieInfo;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getAuthTokenSecret() {
        return authTokenSecret;
    }

    public void setAuthTokenSecret(String authTokenSecret) {
        this.authTokenSecret = authTokenSecret;
    }

    public boolean isDefaultUser() {
        return defaultUser;
    }

    public void setDefaultUser(boolean defaultUser) {
        this.defaultUser = defaultUser;
    }

    public InitObject getInitObject() {
        return initObject;
    }

    public void setInitObject(InitObject initObject) {
        this.initObject = initObject;
    }

    public String getPassport() {
        return passport;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public boolean isBlack() {
        return black;
    }

    public void setBlack(boolean black) {
        this.black = black;
    }

    /**
     * blacks is a String starting at "0" with no SerializedName, separate from the boolean black
     * flag mapped from "isblack".
     */
    public String getBlacks() {
        return blacks;
    }

    public void setBlacks(String blacks) {
        this.blacks = blacks;
    }

    /**
     * Only ids are compared: true when o is non-null and its id is non-null and equal to this id.
     * For example, ids "42" and "42" give true, while an argument with a null id gives false even
     * when this id is null too. Callers must pass a User or null, as any other type throws
     * ClassCastException at the cast.
     */
    @Override
    public boolean equals(Object o) {
        boolean isSameUser = false;
        if (null != o) {
            User newUser = (User) o;
            if (null != newUser.id) {
                if (newUser.id.equals(id)) {
                    isSameUser = true;
                }
            }
        }
        return isSameUser;
    }

    /**
     * Does nothing unless newUser is non-null and equals this user. For each non-final field
     * declared in User itself, it copies the value of the same-named field from newUser, skipping
     * the listed login and locally kept fields. Fields inherited from BaseData are not covered,
     * since getDeclaredFields lists one class only. Null values are copied too: a newer user whose
     * icon is null sets this icon to null.
     */
    public void update(User newUser) {
        if (null != newUser && newUser.equals(this)) {
            SLog.d("20120116 update_user: " + newUser.getNickName());
            try {
                Field[] thisFields = User.class
                        .getDeclaredFields();
                for (Field thisField : thisFields) {

                    // Skips final fields, here serialVersionUID; a static final field can't be
                    // written through reflection.
                    if (!Modifier.isFinal(thisField.getModifiers())) {
                        String thisFieldName = thisField.getName();
                        // 登录相关及本地维护的字段不被覆盖
                        if (!thisFieldName.equals("authToken")
                                && !thisFieldName.equals("authTokenSecret")
                                && !thisFieldName.equals("initObject")
                                && !thisFieldName.equals("defaultUser")
                                && !thisFieldName.equals("password")
                                && !thisFieldName.equals("passport")
                                && !thisFieldName.equals("email")
                                && !thisFieldName.equals("drafts")
                                && !thisFieldName.equals("qqLogin")) {
                            // Fields are looked up on newUser's runtime class; the name match
                            // picks which field's value is read.
                            Field[] newFields = newUser
                                    .getClass().getDeclaredFields();
                            for (Field newField : newFields) {
                                if (thisFieldName.equals(newField.getName())) {
                                    // Access to these private fields works without setAccessible
                                    // because the calling code is in User itself.
                                    thisField.set(this, newField.get(newUser));
                                }
                            }
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                // An error ends the loop, so fields copied before it keep their new values and the
                // rest keep their old ones.
                SLog.e(e.toString(), e);
            } catch (IllegalAccessException e) {
                SLog.e(e.toString(), e);
            }
        }
    }

	/**
	 * Always false, so BaseObservable.setData replaces the held user and notifies observers for
	 * every non-null User it receives, even an identical one.
	 */
	@Override
	public boolean realEquals(Object o) {
		return false;
	}
}
