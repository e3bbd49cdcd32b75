/*
 * Holds the account data used across the app: ids and tokens, role, profile text, doctor details,
 * certificate lists, and audit and maintenance flags. Most fields are read-only. uid, role,
 * picture address and the free-inquiry flag have setters, so callers can patch the in-memory copy.
 */
package com.caltania.www.logic.user.model;

/**
 * The logged-in account from Member/UserLogin, UserRegister, PersonalInfo and PersonalData. role
 * is 1 for a patient and 2 for a doctor; auditState "0"/"1" are a doctor's pending/passed review;
 * certificate and certificateId are comma-separated lists of the same length.
 */
public class UserInfo {
    private String uid;
    /**
     * token and rongToken have no setters, so only a freshly filled object supplies new values.
     */
    private String token;
    private String rongToken;
    /**
     * A plain int, so an unset role reads 0.
     */
    private int role;
    private String userName;
    private String handAddressPic;
    private String sex;
    private String dateBirth;
    private String tel;
    private String email;
    private String address;
    private String hospital;
    private String section;
    private String position;
    private String goodAt;
    private String introduction;
    private String certificate;
    private String certificateId;
    /**
     * auditState and isMaintain are strings, not booleans, so compare them as text.
     */
    private String auditState;
    private String isMaintain;
    private boolean freeInquiry;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public String getRongToken() {
        return rongToken;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getUserName() {
        return userName;
    }

    public String getHandAddressPic() {
        return handAddressPic;
    }

    public void setHandAddressPic(String handAddressPic) {
        this.handAddressPic = handAddressPic;
    }

    public String getSex() {
        return sex;
    }

    public String getDateBirth() {
        return dateBirth;
    }

    public String getTel() {
        return tel;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getHospital() {
        return hospital;
    }

    public String getSection() {
        return section;
    }

    public String getPosition() {
        return position;
    }

    public String getGoodAt() {
        return goodAt;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getCertificate() {
        return certificate;
    }

    public String getCertificateId() {
        return certificateId;
    }

    public String getAuditState() {
        return auditState;
    }

    public String getIsMaintain() {
        return isMaintain;
    }

    public void setFreeInquiry(boolean freeInquiry) {
        this.freeInquiry = freeInquiry;
    }
}
