/*
 * Read-only row describing one bought card: the doctor's name, picture, hospital, section and
 * position, plus the card's type, price, validity and state. All nine fields are strings with
 * getters only, so they stay null until filled by reflection, and nothing here changes them.
 */
package com.caltania.www.logic.personal.model;

/**
 * One club card the member bought, from Member/MyDoctorClubCardList.
 */
public class MyDoctorClubCardListInfo {
    private String dName;
    private String dPicUrl;
    private String hospital;
    private String section;
    private String position;
    private String cardType;
    private String cardPrice;
    private String cardValidity;
    private String cardState;

    public String getdName() {
        return dName;
    }

    public String getdPicUrl() {
        return dPicUrl;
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

    public String getCardType() {
        return cardType;
    }

    public String getCardPrice() {
        return cardPrice;
    }

    public String getCardValidity() {
        return cardValidity;
    }

    public String getCardState() {
        return cardState;
    }
}
