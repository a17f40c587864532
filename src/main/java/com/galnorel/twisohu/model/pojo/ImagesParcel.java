package com.galnorel.twisohu.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

/**
 * Class represents the image data structure of the micro-blog.
 */
public class ImagesParcel implements Parcelable {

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

    public static final int TYPE_IMAGE = 1;

    public static final int TYPE_GIF = 2;

    public static final int TYPE_VIDEO = 3;

    public int getImageType() {
        return imageType;
    }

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

    /**
     * Holds the JSON text during a parcel write or read.
     */
    @Expose(deserialize = false, serialize = false)
    private String storeObject;

    public ImagesParcel() {

    }

    /**
     * Reads exactly one string, the one writeToParcel wrote. The JSON is decoded into a temporary
     * object and its six fields are copied over.
     */
    private ImagesParcel(Parcel in) {
        storeObject = in.readString();
        Gson g = new Gson();
        ImagesParcel image = g.fromJson(storeObject, ImagesParcel.class);

        imageMark = image.getImageMark();
        imageType = image.getImageType();
        largeImageUrl = image.getLargeImageUrl();
        middleImageUrl = image.getMiddleImageUrl();
        smallImageUrl = image.getSmallImageUrl();
        videoUrl = image.getVideoUrl();

    }

    public static final Parcelable.Creator<ImagesParcel> CREATOR = new Creator<ImagesParcel>() {

        @Override
        public ImagesParcel createFromParcel(Parcel source) {
            return new ImagesParcel(source);
        }

        @Override
        public ImagesParcel[] newArray(int size) {
            return new ImagesParcel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        Gson gson = new Gson();
        // The whole object is serialized with Gson, so the write and read sides stay in step when
        // fields are added. storeObject is cleared first so the previous JSON is not carried
        // inside the new one.
        storeObject = null;
        storeObject = gson.toJson(this);

        dest.writeString(storeObject);
    }

    /**
     * data translation between the images and parcel
     *
     * @param img the image will be translate into parcel
     * @return the image parcel
     */
    public static ImagesParcel image2Parcel(Images img) {

        ImagesParcel retData = new ImagesParcel();
        retData.setImageMark(img.getImageMark());
        retData.setImageType(img.getImageType());
        retData.setLargeImageUrl(img.getLargeImageUrl());
        retData.setMiddleImageUrl(img.getMiddleImageUrl());
        retData.setSmallImageUrl(img.getSmallImageUrl());
        retData.setVideoUrl(img.getVideoUrl());

        return retData;
    }
}
