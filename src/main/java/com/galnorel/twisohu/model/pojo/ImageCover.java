package com.galnorel.twisohu.model.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Holds the content and styling of one cover image. Every field is mapped by its own JSON key
 * name.
 */
public class ImageCover implements Serializable {

    private static final long serialVersionUID = -3039178898967466854L;

    /**
     * the url of cover image
     */
    @SerializedName("picUrl")
    private String picUrl;

    /**
     * the title of image cover
     */
    @SerializedName("title")
    private String title;

    /**
     * the content of image cover
     */
    @SerializedName("content")
    private String content;

    /**
     * the font size of the content
     */
    @SerializedName("fontSize")
    private int fontSize;

    /**
     * the font color of the content
     */
    @SerializedName("fontColor")
    private String fontColor;

    /**
     * the transparent of the background of the text area
     */
    @SerializedName("transparent")
    private int transparent;

    /**
     * the opacity of shadow
     */
    @SerializedName("shadow")
    private int shadow;

    /**
     * the color of shadow
     */
    @SerializedName("shadowColor")
    private String shadowColor;

    /**
     * the forward url after click the image cover
     */
    @SerializedName("forwardUrl")
    private String forwardUrl;

    /**
     * the type of forward url
     */
    @SerializedName("forwardUrlType")
    private String forwardUrlType;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public int getTransparent() {
        return transparent;
    }

    public void setTransparent(int transparent) {
        this.transparent = transparent;
    }

    public int getShadow() {
        return shadow;
    }

    public void setShadow(int shadow) {
        this.shadow = shadow;
    }

    public String getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(String shadowColor) {
        this.shadowColor = shadowColor;
    }

    public String getForwardUrl() {
        return forwardUrl;
    }

    public void setForwardUrl(String forwardUrl) {
        this.forwardUrl = forwardUrl;
    }

    public String getForwardUrlType() {
        return forwardUrlType;
    }

    public void setForwardUrlType(String forwardUrlType) {
        this.forwardUrlType = forwardUrlType;
    }

    /**
     * 比较imagecover中的每一项的值是否相等
     */
    public boolean equals(ImageCover cover) {
        // Checks stop at the first field that differs. The order runs picUrl, title, content, the
        // font values, the transparency and shadow values, and then the forward URL fields.
        boolean isEquals = true;
        // String fields are compared null-safely, so either side may be null. Two null values
        // compare equal, and a null value compares unequal to a non-null one.
        if (!sameString(picUrl, cover.getPicUrl())) {
            isEquals = false;
        } else if (!sameString(title, cover.getTitle())) {
            isEquals = false;
        } else if (!sameString(content, cover.getContent())) {
            isEquals = false;
        } else if (fontSize != cover.getFontSize()) {
            isEquals = false;
        } else if (!sameString(fontColor, cover.getFontColor())) {
            isEquals = false;
        } else if (transparent != cover.getTransparent()) {
            isEquals = false;
        } else if (shadow != cover.getShadow()) {
            isEquals = false;
        } else if (!sameString(shadowColor, cover.getShadowColor())) {
            isEquals = false;
        } else if (!sameString(forwardUrl, cover.getForwardUrl())) {
            isEquals = false;
        } else if (!sameString(forwardUrlType, cover.getForwardUrlType())) {
            isEquals = false;
        }
        return isEquals;
    }

    private static boolean sameString(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
