/*
 * Adds to the Channel base class an int category, an int open flag, a deprecated int light flag
 * and a boolean edit-display flag, each with a getter and setter.
 */
package com.galnorel.twisohu.model.pojo;

public class HomeChannel extends Channel {

    private static final long serialVersionUID = 5799701658609214849L;

    /**
     * Starts at 0; the setter accepts any int without a check.
     */
    private int category = 0;

    /**
     * if channel is open
     */
    private int isOpen = 0;

    /**
     * if channel is light
     */
    @Deprecated
    private int isLight = 0;

    /**
     * if is show editing
     */
    private boolean isShowEdit = false;

    /**
     * isOpen is an int rather than a boolean, starts at 0, and is stored as given, so callers
     * decide which numbers mean open.
     */
    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public int getIsLight() {
        return isLight;
    }

    public void setIsLight(int isLight) {
        this.isLight = isLight;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setShowEdit(boolean isShowEdit) {
        this.isShowEdit = isShowEdit;
    }

    public boolean isShowEdit() {
        return isShowEdit;
    }

}
