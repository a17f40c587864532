/*
 * Holds a video's url together with its scover and bcover values, all kept as Strings; the class
 * is Serializable so a video can be passed or stored whole with the object that refers to it.
 */
package com.galnorel.twisohu.model.pojo;

import java.io.Serializable;

public class Video implements Serializable {
    private static final long serialVersionUID = -5622632214710666027L;

    private String url;

    private String scover;

    private String bcover;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getScover() {
        return scover;
    }

    public void setScover(String scover) {
        this.scover = scover;
    }

    public String getBcover() {
        return bcover;
    }

    public void setBcover(String bcover) {
        this.bcover = bcover;
    }

}
