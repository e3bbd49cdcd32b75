/*
 * Read-only row of buyer name, picture, price, card type and validity. All are strings returned
 * unchanged, and each stays null when not filled.
 */
package com.caltania.www.logic.personal.model;

/**
 * One club card a doctor sold, from Member/DoctorPayClubCardList; cardType "0" to "3".
 */
public class DoctorSaleCardBean {
    private String uName;
    private String uPicUrl;
    private String uPrice;
    /**
     * Text, not a number, so compare it as a string.
     */
    private String cardType;
    private String cardValidity;

    public String getuName() {
        return uName;
    }

    public String getuPicUrl() {
        return uPicUrl;
    }

    public String getuPrice() {
        return uPrice;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCardValidity() {
        return cardValidity;
    }
}
