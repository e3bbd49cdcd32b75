/*
 * Holds one reply's id and text and the ids and names of its author and target. Only the two names
 * can be changed after the object is filled.
 */
package com.caltania.www.logic.article.model;

/**
 * One reply under a comment; replyToId is empty for a reply to the comment itself.
 */
public class ReplyInfo {
    private String replyID;
    private String replyContent;
    private String replyToId;
    private String replyName;
    private String replyToName;

    public String getReplyID() {
        return replyID;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public String getReplyToId() {
        return replyToId;
    }

    public String getReplyName() {
        return replyName;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public String getReplyToName() {
        return replyToName;
    }

    /**
     * This and replyName are the only mutable fields; the ids and text stay as loaded.
     */
    public void setReplyToName(String replyToName) {
        this.replyToName = replyToName;
    }
}
