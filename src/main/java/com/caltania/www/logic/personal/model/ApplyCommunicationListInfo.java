/*
 * Read-only list row for a doctor: name, picture, details, hospital, position, section and a float
 * score. Unlike CircleInfo it carries no id, so this object alone cannot tie a row back to a
 * doctor.
 */
package com.caltania.www.logic.personal.model;

/**
 * One doctor the member applied to, from DoctorCircle/MyApplyCommunicationList.
 */
public class ApplyCommunicationListInfo {
    private String cName;
    private String cPicUrl;
    private String cDetail;
    private String hospital;
    private String position;
    private String section;
    private float cScore;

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

    public float getcScore() {
        return cScore;
    }
}
