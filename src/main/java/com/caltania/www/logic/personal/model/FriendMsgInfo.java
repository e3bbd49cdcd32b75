/*
 * Holds one message entry as six string fields with plain getters and setters that return stored
 * values unchanged, so unset fields read as null.
 */
package com.caltania.www.logic.personal.model;

import java.io.Serializable;

public class FriendMsgInfo implements Serializable {
    /**
     * fId": "",
     * "fName": "",                  测试时用
     * "fNickName": "昵称",
     * "fPicUrl": "",
     * "RequestTime": "2017-12-09 09:00",
     * "IsRead": "2"
     */

    private String fId;
    /**
     * The sample above lists fName and fPicUrl, which have no field here. shipid and handAddress
     * below have no sample key.
     */
    private String fNickName;
    private String RequestTime;
    private String isRead;
    private String shipid;
    private String handAddress;

    public String getShipid() {
        return shipid;
    }

    public void setShipid(String shipid) {
        this.shipid = shipid;
    }

    public String getHandAddress() {
        return handAddress;
    }

    public void setHandAddress(String handAddress) {
        this.handAddress = handAddress;
    }

    /**
     * Accessor names capitalise the F, as getFId and setFId, while the field is fId.
     */
    public String getFId() {
        return fId;
    }

    public void setFId(String fId) {
        this.fId = fId;
    }

    public String getFNickName() {
        return fNickName;
    }

    public void setFNickName(String fNickName) {
        this.fNickName = fNickName;
    }

    public String getRequestTime() {
        return RequestTime;
    }

    public void setRequestTime(String requestTime) {
        RequestTime = requestTime;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }
}
