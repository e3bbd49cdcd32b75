/*
 * Read-only code and name pair; both strings stay null unless filled from outside.
 */
package com.caltania.www.logic.user.model;

/**
 * One item of Member/GetDicList.
 */
public class DicItemBean {
    private String typecode;
    private String typename;

    public String getTypecode() {
        return typecode;
    }

    public String getTypename() {
        return typename;
    }
}
