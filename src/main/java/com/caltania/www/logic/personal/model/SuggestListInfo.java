/*
 * Read-only feedback row: id, title, state flag, read flag and time. Each is a string returned
 * unchanged, and nothing here converts the flags to booleans.
 */
package com.caltania.www.logic.personal.model;

/**
 * One feedback entry of Message/FeedbackList; readUnread and fState are "0"/"1" strings.
 */
public class SuggestListInfo {
    private String fId;
    private String fTitle;
    private String fState;
    private String readUnread;
    private String time;

    public String getfId() {
        return fId;
    }

    public String getfTitle() {
        return fTitle;
    }

    public String getfState() {
        return fState;
    }

    public String getReadUnread() {
        return readUnread;
    }

    public String getTime() {
        return time;
    }
}
