/*
 * Holds cId, cMoney and favorableMoney as three strings, with plain getters that return null when
 * unset. The class does not compute any one of these amounts from another.
 */
package com.caltania.www.logic.personal.model;

public class RechargeInfo {

    /**
     * cId": "001",
     * "cMoney": "50",
     * "favorableMoney": "5"
     */
    private String cId;
    private String cMoney;
    private String favorableMoney;

    public String getcId() {
        return cId;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }

    public String getcMoney() {
        return cMoney;
    }

    public void setcMoney(String cMoney) {
        this.cMoney = cMoney;
    }

    public String getFavorableMoney() {
        return favorableMoney;
    }

    public void setFavorableMoney(String favorableMoney) {
        this.favorableMoney = favorableMoney;
    }
}
