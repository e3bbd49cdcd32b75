/*
 * Serializable holder for one string id, returned as stored, null included.
 */
package com.caltania.www.logic.circle.model;

import java.io.Serializable;

public class StartInquiry implements Serializable {
    private String mId;

    public String getMId() {
        return mId;
    }

    public void setMId(String id) {
        mId = id;
    }
}
