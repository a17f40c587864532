/*
 * Names four image kinds: icon, small, large and gallery small.
 */
package com.galnorel.twisohu.model.pojo;

/**
 * Image type.
 */
public enum ImageType {
    ICON_IMAGE,
    SMALL_IMAGE,
    LARGE_IMAGE,
    GALLERY_SMALL_IMAGE
}
