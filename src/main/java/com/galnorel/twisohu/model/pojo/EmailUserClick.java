/*
 * Holds three values about a click on an email user: an update flag, the clicked user's id and a
 * get-new flag.
 */
package com.galnorel.twisohu.model.pojo;

/**
 * State of a click on an email user in the email list.
 */
public class EmailUserClick {

    private boolean isUpdateEmailUser = false;

    /**
     * Starts as an empty string rather than null, so it can be compared before any click has been
     * recorded.
     */
    private String clickUserId = "";

    private boolean isGetNew = false;

    public boolean isUpdateEmailUser() {
        return isUpdateEmailUser;
    }

    public void setUpdateEmailUser(boolean isUpdateEmailUser) {
        this.isUpdateEmailUser = isUpdateEmailUser;
    }

    public String getClickUserId() {
        return clickUserId;
    }

    public void setClickUserId(String clickUserId) {
        this.clickUserId = clickUserId;
    }

    public boolean isGetNew() {
        return isGetNew;
    }

    public void setGetNew(boolean isGetNew) {
        this.isGetNew = isGetNew;
    }
}
