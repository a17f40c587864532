/*
 * Holds one list entry: an id, nick and icon, the pingyin and toppy strings, and flags for
 * verified, section title, load-more and checked states. equals and hashCode treat two entries as
 * the same when their nick and title flag match and their titleText share a first character. id,
 * icon and the other flags are ignored, so two entries with the same nick but different ids
 * compare equal and collide in hash-based collections.
 */
package com.galnorel.twisohu.model.pojo;

import java.io.Serializable;

public class At implements Serializable {

    private static final long serialVersionUID = 8863812862208061651L;

    private String id;

    private String nick;

    private String icon;

    private String pingyin;

    private String toppy;

    private boolean v;

    private boolean title = false;

    private boolean loadMore = false;

    private String vType;

    private String titleText;

    /**
     * Starts at -1 until setRelatedIndex is called, so a negative value marks an entry whose index
     * was never assigned.
     */
    private int relatedIndex = -1;

    private boolean isCheck = false;

    public int getRelatedIndex() {
        return relatedIndex;
    }

    public void setRelatedIndex(int relatedIndex) {
        this.relatedIndex = relatedIndex;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPingyin() {
        return pingyin;
    }

    public void setPingyin(String pingyin) {
        this.pingyin = pingyin;
    }

    public String getToppy() {
        return toppy;
    }

    public void setToppy(String toppy) {
        this.toppy = toppy;
    }

    public boolean isV() {
        return v;
    }

    public void setV(boolean v) {
        this.v = v;
    }

    public boolean isTitle() {
        return title;
    }

    public void setTitle(boolean title) {
        this.title = title;
    }

    public String getvType() {
        return vType;
    }

    public void setvType(String vType) {
        this.vType = vType;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    /**
     * Built from the same three fields that equals compares: nick, title and the first
     * character of titleText.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((nick == null) ? 0 : nick.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        result = prime * result + (title ? 1231 : 1237);
        // Only the first character is hashed, so "Apple" and "Avocado" hash alike, matching
        // equals; hashing the full text would let equal objects get different hashes.
        result = prime * result + ((titleText == null) ? 0 : firstChar(titleText).hashCode());
        return result;
    }

    /**
     * Title texts are compared by their first character only.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        At other = (At) obj;
        if (nick == null) {
            if (other.nick != null) {
                return false;
            }
        } else if (!nick.equals(other.nick)) {
            return false;
        }
        if (title != other.title) {
            return false;
        }
        // A null titleText matches only null; an empty titleText yields "" from firstChar and so
        // matches only another empty string.
        if (titleText == null) {
            if (other.titleText != null) {
                return false;
            }
        } else if (other.titleText == null || !firstChar(titleText).equals(firstChar(other.titleText))) {
            return false;
        }
        return true;
    }

    /**
     * Math.min guards empty input: for "" the end index is 0 and the result is "", where
     * substring(0, 1) would throw.
     */
    private static String firstChar(String text) {
        return text.substring(0, Math.min(1, text.length()));
    }


}
