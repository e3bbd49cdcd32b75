/*
 * Read-only patient row: id, name, age, sex and picture address, all as strings.
 */
package com.caltania.www.logic.personal.model;

/**
 * One patient of DoctorCircle/MyPatient and AllPatient; sex "0" is male.
 */
public class PatientsChildInfo {
    private String pId;
    private String pName;
    private String age;
    private String sex;
    private String handAddress;

    /**
     * The getters capitalise the P (getPId, getPName), unlike the lowercase-prefixed getters in
     * the other models.
     */
    public String getPId() {
        return pId;
    }

    public String getPName() {
        return pName;
    }

    public String getAge() {
        return age;
    }

    public String getSex() {
        return sex;
    }

    public String getHandAddress() {
        return handAddress;
    }
}
