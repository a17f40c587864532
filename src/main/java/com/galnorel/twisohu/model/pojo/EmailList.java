package com.galnorel.twisohu.model.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/*
 *  Email data structure.
 */
public class EmailList implements Serializable {

    /**
     * The value equals the serialVersionUID in Comment. Each class checks its own stream version,
     * so the two do not conflict.
     */
    private static final long serialVersionUID = 8209245453540594620L;

    /**
     * Page and count are strings, starting at "1" and "0".
     */
    private String page = "1";

    /**
     * Stays null until setEmailList is called, so callers must check for null.
     */
    private ArrayList<Email> emailList = null;

    private String count = "0";

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    /**
     * set Email list
     */
    public void setEmailList(ArrayList<Email> commentList) {
        emailList = commentList;
    }

    /**
     * get Email list
     */
    public ArrayList<Email> getEmailList() {
        return emailList;
    }

    /**
     * Users own the data check for mails newly updated number
     */
    public void setCount(String count) {
        this.count = count;
    }

    /**
     * Users own the data check for mails newly updated number
     */
    public String getCount() {
        return count;
    }

    /**
     * Clear the link data
     */
    public void clearData() {
        // Empties the list in place. Anyone holding the same list reference sees it cleared.
        if (emailList != null) {
            emailList.clear();
        }
    }

}
