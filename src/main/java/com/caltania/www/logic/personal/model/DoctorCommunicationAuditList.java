/*
 * Carries one entry of six string fields with plain getters and setters, plus a toString that
 * prints them all. Unlike several sibling models, the getters return fields unchanged, so any
 * unset value comes back as null.
 */
package com.caltania.www.logic.personal.model;

import java.io.Serializable;

public class DoctorCommunicationAuditList implements Serializable {
    /**
     {"uId":"002","uPicUrl":"","uName":"医生B","uPrice":"10","uTelephone":"","time":"2017-12-11  11:11:11"},
     */
    private String uId;
    private String uPicUrl;
    private String uName;
    /**
     * uPrice is text, and the class does no price arithmetic or validation.
     */
    private String uPrice;
    private String uTelephone;
    private String time;

    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public String getuPicUrl() {
        return uPicUrl;
    }

    public void setuPicUrl(String uPicUrl) {
        this.uPicUrl = uPicUrl;
    }

    public String getuName() {
        return uName;
    }

    public void setuName(String uName) {
        this.uName = uName;
    }

    public String getuPrice() {
        return uPrice;
    }

    public void setuPrice(String uPrice) {
        this.uPrice = uPrice;
    }

    public String getuTelephone() {
        return uTelephone;
    }

    public void setuTelephone(String uTelephone) {
        this.uTelephone = uTelephone;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // Concatenation prints a null field as the word null inside the quotes, for example
        // uTelephone='null', so the output cannot tell an unset field from one holding that text.
        return "DoctorCommunicationAuditList{" +
                "uId='" + uId + '\'' +
                ", uPicUrl='" + uPicUrl + '\'' +
                ", uName='" + uName + '\'' +
                ", uPrice='" + uPrice + '\'' +
                ", uTelephone='" + uTelephone + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
