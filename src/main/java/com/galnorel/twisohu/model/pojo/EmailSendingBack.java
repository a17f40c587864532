/*
 * Keeps the NewEmail being sent in one shared static holder reached through getInstance.
 */
package com.galnorel.twisohu.model.pojo;

public class EmailSendingBack {

    private NewEmail sendingEmail;

    public NewEmail getSendingEmail() {
        return sendingEmail;
    }

    public void setSendingEmail(NewEmail sEmail) {
        sendingEmail = sEmail;
    }

    /**
     * Created on the first getInstance call and reused after that; being public, it can also be
     * replaced directly, and setting it to null makes the next getInstance build a fresh, empty
     * holder.
     */
    public static EmailSendingBack instance;

    public static EmailSendingBack getInstance() {
        if (instance == null) {
            instance = new EmailSendingBack();
        }
        return instance;
    }
}
