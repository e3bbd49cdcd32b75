/*
 * Holds one card entry as nine string fields with plain getters and setters. Nothing is converted
 * or defaulted, so unset fields read as null, and numeric-looking values such as price and
 * validity stay as text. It implements Serializable so an entry can be passed through Java
 * serialization.
 */
package com.caltania.www.logic.personal.model;

import java.io.Serializable;

public class MyApplyClubCardListInfo implements Serializable {
    /**
     * cardId": "cdId",
     * "dId": " ",
     * "dDetail": " ",
     * "dName": "名称",
     * "dPicUrl": " ",
     * "cardPrice": "1111",
     * "cardValidity": "2",
     * "cardType": "0",
     * "cardState": "0"
     */

    private String cardId;
    private String dId;
    private String dDetail;
    private String dName;
    private String dPicUrl;
    private String cardPrice;
    private String cardValidity;
    /**
     * cardType and cardState hold codes as strings. The class defines no constants for them and
     * accepts any value, so their meaning lives wherever they are produced and read.
     */
    private String cardType;
    private String cardState;


    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    /**
     * Getter names keep a lowercase letter after get, as in getdId, matching the field names
     * rather than standard bean capitalisation.
     */
    public String getdId() {
        return dId;
    }

    public void setdId(String dId) {
        this.dId = dId;
    }

    public String getdDetail() {
        return dDetail;
    }

    public void setdDetail(String dDetail) {
        this.dDetail = dDetail;
    }

    public String getdName() {
        return dName;
    }

    public void setdName(String dName) {
        this.dName = dName;
    }

    public String getdPicUrl() {
        return dPicUrl;
    }

    public void setdPicUrl(String dPicUrl) {
        this.dPicUrl = dPicUrl;
    }

    public String getCardPrice() {
        return cardPrice;
    }

    public void setCardPrice(String cardPrice) {
        this.cardPrice = cardPrice;
    }

    public String getCardValidity() {
        return cardValidity;
    }

    public void setCardValidity(String cardValidity) {
        this.cardValidity = cardValidity;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardState() {
        return cardState;
    }

    public void setCardState(String cardState) {
        this.cardState = cardState;
    }
}
