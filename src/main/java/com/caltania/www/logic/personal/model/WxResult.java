/*
 * Read-only set of payment request strings: an order string plus six request fields from partner
 * id to sign. Nothing here checks which of them are filled, so unset fields read as null.
 */
package com.caltania.www.logic.personal.model;

/**
 * Reply of Home/payInfo: WeChat Pay request fields, or orderNo, the Alipay order string.
 */
public class WxResult {
    private String orderNo;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String packageValue;
    private String sign;

    public String getOrderNo() {
        return orderNo;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getSign() {
        return sign;
    }
}
