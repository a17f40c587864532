/*
 * Serializable holder for the ser and desc strings and an int ver, each with a getter and setter.
 */
package com.galnorel.twisohu.model.pojo;

import java.io.Serializable;

public class EmotionMark implements Serializable {

    private static final long serialVersionUID = -8306395649587714810L;

    private String ser;

    /**
     * An int, so it reads 0 until setVer is called.
     */
    private int ver;

    private String desc;

    public String getSer() {
        return ser;
    }

    public void setSer(String ser) {
        this.ser = ser;
    }

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

}
