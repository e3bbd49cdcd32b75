/*
 * Holds one ask-and-reply record: who asked, when and what was asked, a reply flag, who replied
 * and what they said, a read flag, and a picture URL. It has plain getters and setters and a
 * toString covering every field. String getters return stored values unchanged, so unset ones read
 * as null, while IsReply and IsRead are ints that default to 0. fPicUrl is reachable through two
 * accessor pairs that share the same field. The class implements Serializable for Java
 * serialization.
 */
package com.caltania.www.logic.personal.model;

import java.io.Serializable;

/**
 * Id": "",
 * "AskUserId": "",
 * "AskUserName": "",
 * "AskTime": "2017-12-14",
 * "AskMessage": "",
 * "IsReply": "1",
 * "ReplyUserId": "",
 * "ReplyUserName": "",
 * "ReplyMessage": "",
 * "ReplyTime": "",
 * "IsRead": "1"
 */

public class SuggestDetailInfo implements Serializable {
    private String Id;
    private String AskUserId;
    private String AskUserName;
    private String AskTime;
    private String AskMessage;
    private String fPicUrl;

    /**
     * getFPicUrl and getfPicUrl read the same field, and either setter overwrites it for both.
     * Changing the value through one pair changes what the other pair returns.
     */
    public String getFPicUrl() {
        return fPicUrl;
    }

    public void setFPicUrl(String fPicUrl) {
        this.fPicUrl = fPicUrl;
    }

    /**
     * This field is an int, while the sample above shows IsReply as a quoted string. The field
     * accepts only an int, and an unset record reads as 0.
     */
    private int IsReply;
    private String ReplyUserId;
    private String ReplyUserName;
    private String ReplyMessage;
    private String ReplyTime;
    /**
     * Defaults to 0 like IsReply, so a fresh record and one explicitly set to 0 look the same.
     */
    private int IsRead;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getAskUserId() {
        return AskUserId;
    }

    public void setAskUserId(String AskUserId) {
        this.AskUserId = AskUserId;
    }

    public String getAskUserName() {
        return AskUserName;
    }

    public void setAskUserName(String AskUserName) {
        this.AskUserName = AskUserName;
    }

    public String getAskTime() {
        return AskTime;
    }

    public void setAskTime(String AskTime) {
        this.AskTime = AskTime;
    }

    public String getAskMessage() {
        return AskMessage;
    }

    public void setAskMessage(String AskMessage) {
        this.AskMessage = AskMessage;
    }

    public int getIsReply() {
        return IsReply;
    }

    public void setIsReply(int IsReply) {
        this.IsReply = IsReply;
    }

    public String getReplyUserId() {
        return ReplyUserId;
    }

    public void setReplyUserId(String ReplyUserId) {
        this.ReplyUserId = ReplyUserId;
    }

    public String getReplyUserName() {
        return ReplyUserName;
    }

    public void setReplyUserName(String ReplyUserName) {
        this.ReplyUserName = ReplyUserName;
    }

    public String getReplyMessage() {
        return ReplyMessage;
    }

    public void setReplyMessage(String ReplyMessage) {
        this.ReplyMessage = ReplyMessage;
    }

    public String getReplyTime() {
        return ReplyTime;
    }

    public void setReplyTime(String ReplyTime) {
        this.ReplyTime = ReplyTime;
    }

    public int getIsRead() {
        return IsRead;
    }

    public void setIsRead(int IsRead) {
        this.IsRead = IsRead;
    }


    public String getfPicUrl() {
        return fPicUrl;
    }

    public void setfPicUrl(String fPicUrl) {
        this.fPicUrl = fPicUrl;
    }

    @Override
    public String toString() {
        // fPicUrl is printed first even though it is declared after AskMessage. The two int flags
        // appear without quotes, as in IsReply=0, and null strings print as null.
        return "SuggestDetailInfo{" +
                "fPicUrl='" + fPicUrl + '\'' +
                ", Id='" + Id + '\'' +
                ", AskUserId='" + AskUserId + '\'' +
                ", AskUserName='" + AskUserName + '\'' +
                ", AskTime='" + AskTime + '\'' +
                ", AskMessage='" + AskMessage + '\'' +
                ", IsReply=" + IsReply +
                ", ReplyUserId='" + ReplyUserId + '\'' +
                ", ReplyUserName='" + ReplyUserName + '\'' +
                ", ReplyMessage='" + ReplyMessage + '\'' +
                ", ReplyTime='" + ReplyTime + '\'' +
                ", IsRead=" + IsRead +
                '}';
    }
}
