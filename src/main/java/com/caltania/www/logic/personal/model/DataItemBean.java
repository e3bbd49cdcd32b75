/*
 * Holds one labelled count: a type name that reads as an empty string when unset, paired with an
 * int that defaults to 0.
 */
package com.caltania.www.logic.personal.model;

public class DataItemBean {
    private String TypeName;
    private int Vaule;

    public String getTypeName() {
        return TypeName==null?"":TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public int  getVaule() {
        return Vaule;
    }

    public void setVaule(int vaule) {
        Vaule = vaule;
    }
}
