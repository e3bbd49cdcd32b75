/*
 * Read-only row for one card application: applicant id, name, picture and age, price, card id and
 * type, apply time and state. Every value is a string, including age and price, so any numeric use
 * needs parsing by the caller.
 */
package com.caltania.www.logic.personal.model;

/**
 * One club card application awaiting the doctor, from Member/MyClubCardAuditList.
 */
public class MyClubCardAuditListInfo {
    private String uId;
    private String uName;
    private String uPicUrl;
    private String userAge;
    private String uPrice;
    private String cardId;
    private String cardType;
    private String applyTime;
    /**
     * Returned as raw text; nothing here maps its values to meanings.
     */
    private String state;

    public String getuId() {
        return uId;
    }

    public String getuName() {
        return uName;
    }

    public String getuPicUrl() {
        return uPicUrl;
    }

    public String getUserAge() {
        return userAge;
    }

    public String getuPrice() {
        return uPrice;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardType() {
        return cardType;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public String getState() {
        return state;
    }
}
