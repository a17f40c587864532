/*
 * Holds unread counters (new posts, mentions in posts and in comments, new fans, unread mail) plus
 * a selected count, each an int that starts at 0. realEquals sends Check arguments to a typed
 * overload that returns false, so it reports false for every input, including this object itself.
 */
package com.galnorel.twisohu.model.pojo;

import java.io.Serializable;

public class Check extends BaseData implements Serializable {

    private static final long serialVersionUID = -3969974276036413599L;
    int msgnum = 0;//新微博数
    int atnum = 0;//新@提到我的微博数
    int commnum = 0;//新@提到我的评论数
    int fans = 0;//新粉丝数
    int mailnum = 0;//邮箱未读数量
    /**
     * Has no initializer, but as an int field it still starts at 0 like the others.
     */
    private int selectednum;

    public int getMsgnum() {
        return msgnum;
    }

    public void setMsgnum(int msgnum) {
        this.msgnum = msgnum;
    }

    public int getAtnum() {
        return atnum;
    }

    public void setAtnum(int atnum) {
        this.atnum = atnum;
    }

    public int getCommnum() {
        return commnum;
    }

    public void setCommnum(int commnum) {
        this.commnum = commnum;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public int getMailnum() {
        return mailnum;
    }

    public void setMailnum(int mailnum) {
        this.mailnum = mailnum;
    }

    public int getSelectednum() {
        return selectednum;
    }

    public void setSelectednum(int selectednum) {
        this.selectednum = selectednum;
    }

    /**
     * To judge if this object is really equal with the input object
     *
     * @param check object to be judge
     * @return always false, whatever the counts are
     */
    public boolean realEquals(Check check) {
        return false;
    }

    /**
     * instanceof is false for null, so null takes the false branch without a cast; Check arguments
     * go to the typed overload.
     */
    @Override
    public boolean realEquals(Object object) {
        boolean isSame = true;
        if (!(object instanceof Check)) {
            isSame = false;
        } else {
            Check check = (Check) object;
            isSame = realEquals(check);
        }
        return isSame;
    }
}
