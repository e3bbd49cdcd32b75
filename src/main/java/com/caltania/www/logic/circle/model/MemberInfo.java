package com.caltania.www.logic.circle.model;

import org.litepal.crud.LitePalSupport;

import java.io.Serializable;

/**
 * A chat partner from Member/MemberInfo: id, name and photo url. Kept in the local LitePal table
 * (looked up by memberId for the IM user info) and passed to ChatActivity in a Bundle.
 */
public class MemberInfo extends LitePalSupport implements Serializable {
    private String memberId;
    private String name;
    private String photo;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
