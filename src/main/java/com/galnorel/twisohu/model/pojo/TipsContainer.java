/*
 * Wraps a batch of tips delivered together with a repeat value and a user token; Gson fills the
 * tips array from the JSON key "tipsList", and repeat is kept as a String.
 */
package com.galnorel.twisohu.model.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @ClassName: TipsContainer
 * @Description: Tip列表的容器
 */
public class TipsContainer implements Serializable {

    private static final long serialVersionUID = -8259883988623593013L;

    /** 消息数组 */
    @SerializedName("tipsList")
    private Tip[] tips;

    /** 重复次数 */
    @SerializedName("repeat")
    private String repeat;

    /** 用户token */
    @SerializedName("token")
    private String token;

    public void setTips(Tip[] tips) {
        this.tips = tips;
    }

    /**
     * Returns the held array itself, so a caller's changes to its elements are seen here; null
     * when the payload had no "tipsList".
     */
    public Tip[] getTips() {
        return tips;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
