/*
 * Holds one image's URLs in three sizes, a video URL, a mark string and an int type. The type is a
 * plain int matching the TYPE_ constants declared here, not the ImageType enum. It starts at 1,
 * and every URL starts null until it is set.
 */
package com.galnorel.twisohu.model.pojo;

import java.io.Serializable;

/*
 * Class represents the image data structure of the micro-blog.
 */
public class Images implements Serializable {

    private static final long serialVersionUID = 3634687215780532501L;

    /**
     * image type.
     */
    private int imageType = 1;

    /**
     * image mark.
     */
    private String imageMark = null;

    /**
     * small image url.
     */
    private String smallImageUrl = null;

    /**
     * middle image url.
     */
    private String middleImageUrl = null;

    /**
     * large image url.
     */
    private String largeImageUrl = null;

    /**
     * video url.
     */
    private String videoUrl = null;

    /**
     * Values for imageType; the field default of 1 equals TYPE_IMAGE, so an object that is never
     * given a type reads as TYPE_IMAGE.
     */
    public static final int TYPE_IMAGE = 1;

    public static final int TYPE_GIF = 2;

    public static final int TYPE_VIDEO = 3;

    public int getImageType() {
        return imageType;
    }

    /**
     * There is no range check: values other than 1, 2 and 3 are stored as given.
     */
    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public String getImageMark() {
        return imageMark;
    }

    public void setImageMark(String imageMark) {
        this.imageMark = imageMark;
    }

    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    public String getMiddleImageUrl() {
        return middleImageUrl;
    }

    public void setMiddleImageUrl(String middleImageUrl) {
        this.middleImageUrl = middleImageUrl;
    }

    public String getLargeImageUrl() {
        return largeImageUrl;
    }

    public void setLargeImageUrl(String largeImageUrl) {
        this.largeImageUrl = largeImageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
