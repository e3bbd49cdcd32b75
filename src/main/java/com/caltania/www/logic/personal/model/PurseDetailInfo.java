/*
 * Read-only wallet record of type, amount and time, all strings; the amount is not parsed here.
 */
package com.caltania.www.logic.personal.model;

/**
 * One wallet record of Home/MyWallet.
 */
public class PurseDetailInfo {
    private String type;
    private String money;
    private String time;

    public String getType() {
        return type;
    }

    public String getMoney() {
        return money;
    }

    public String getTime() {
        return time;
    }
}
