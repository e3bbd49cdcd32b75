/*
 * Read-only record for one doctor in a list: id, name, picture, details, workplace, card plan,
 * single fee and a float score. There are only getters, so values come from reflective filling;
 * unset strings read null.
 */
package com.caltania.www.logic.circle.model;

/**
 * One doctor of DoctorCircle/MyDoctorCommunicationList; cardType is empty, or "0" to "3" for a
 * club card plan.
 */
public class CircleInfo {
    private String cId;
    private String cName;
    private String cPicUrl;
    private String cDetail;
    private String hospital;
    private String position;
    private String section;
    private String cardType;
    private String feeSingle;
    /**
     * A primitive float, so a missing value reads as 0.0, the same as a real zero score.
     */
    private float cScore;

    public String getcId() {
        return cId;
    }

    public String getcName() {
        return cName;
    }

    public String getcPicUrl() {
        return cPicUrl;
    }

    public String getcDetail() {
        return cDetail;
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

    public String getCardType() {
        return cardType;
    }

    public String getFeeSingle() {
        return feeSingle;
    }

    public float getcScore() {
        return cScore;
    }
}
