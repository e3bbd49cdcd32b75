/*
 * Row data for one card a doctor offers, plus a checked flag. The flag is the only mutable field,
 * so a list screen can mark rows without touching the loaded values.
 */
package com.caltania.www.logic.personal.model;

/**
 * One club card a doctor offers, from Member/DoctorClubCardList; check is the row's local
 * selection.
 */
public class DoctorCardInfo {
    private String dId;
    private String dName;
    private String dPicUrl;
    private String dDetail;
    private String dPrice;
    private String hospital;
    private String position;
    private String section;
    private float score;
    /**
     * Starts false on each new object, and only setCheck changes it. Selecting one row therefore
     * clears no other row here.
     */
    private boolean check;

    public String getdId() {
        return dId;
    }

    public String getdName() {
        return dName;
    }

    public String getdPicUrl() {
        return dPicUrl;
    }

    public String getdDetail() {
        return dDetail;
    }

    public String getdPrice() {
        return dPrice;
    }

    public String getHospital() {
        return hospital;
    }

    public String getPosition() {
        return position;
    }

    public String getSection() {
        return section;
    }

    public float getScore() {
        return score;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
