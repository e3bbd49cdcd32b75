/*
 * Holds one message row with id, title, time, type, target id and read flag. Only the read flag
 * has a setter, so a list can mark an item read locally without reloading it.
 */
package com.caltania.www.logic.personal.model;

/**
 * One system message of Message/MessageList; isRead is "0" or "1".
 */
public class SystemMsgInfo {
    private String messageId;
    private String messageTitle;
    private String messageTime;
    private String messageType;
    private String targetId;
    private String isRead;

    public String getMessageId() {
        return messageId;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getIsRead() {
        return isRead;
    }

    /**
     * Takes a string, not a boolean, to match the field.
     */
    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }
}
