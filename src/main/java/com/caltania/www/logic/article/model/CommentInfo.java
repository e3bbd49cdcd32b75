/*
 * Read-only holder for one comment and its nested replies. It has no setters or constructor, so
 * every field stays null unless something such as a JSON mapper fills it by reflection.
 */
package com.caltania.www.logic.article.model;

import java.util.List;

/**
 * One comment of Home/CommentsList with the replies under it.
 */
public class CommentInfo {
    private String commentId;
    private String commentName;
    private String commentsCotent;
    private String commentsTime;
    private String floor;
    private String handAddress;
    /**
     * May be null when absent; nothing here puts an empty list in its place.
     */
    private List<ReplyInfo> replyList;

    public String getCommentId() {
        return commentId;
    }

    public String getCommentName() {
        return commentName;
    }

    public String getCommentsCotent() {
        return commentsCotent;
    }

    public String getCommentsTime() {
        return commentsTime;
    }

    public String getFloor() {
        return floor;
    }

    public String getHandAddress() {
        return handAddress;
    }

    public List<ReplyInfo> getReplyList() {
        return replyList;
    }
}
