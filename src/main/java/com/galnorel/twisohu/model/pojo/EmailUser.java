/*
 * Maps a JSON object with sender, receiver, totalcount, newcount and mail keys onto typed fields
 * through Gson's SerializedName, which lets a Java name differ from its key, as email does from
 * mail.
 */
package com.galnorel.twisohu.model.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EmailUser implements Serializable {

    private static final long serialVersionUID = 8562312745448240508L;

    @SerializedName("sender")
    private User sender;

    @SerializedName("receiver")
    private User receiver;

    /**
     * Gson leaves an int at 0 when its key is absent, so a missing totalcount or newcount reads as
     * zero instead of causing a failure.
     */
    @SerializedName("totalcount")
    private int totalcount;

    @SerializedName("newcount")
    private int newcount;

    @SerializedName("mail")
    private NewEmail email;

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public User getReceiver() {
        return receiver;
    }

    public void setReceiver(User receiver) {
        this.receiver = receiver;
    }

    public int getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(int totalcount) {
        this.totalcount = totalcount;
    }

    public int getNewcount() {
        return newcount;
    }

    public void setNewcount(int newcount) {
        this.newcount = newcount;
    }

    public NewEmail getEmail() {
        return email;
    }

    public void setEmail(NewEmail email) {
        this.email = email;
    }

}
