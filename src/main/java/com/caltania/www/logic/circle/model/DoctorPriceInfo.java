/*
 * Holds five price strings, one per plan length from a single visit up to a year. They are text,
 * so callers must parse them before doing any arithmetic.
 */
package com.caltania.www.logic.circle.model;

/**
 * A doctor's prices as decimal strings, e.g. "30.00"; "0" or "0.00" means none.
 */
public class DoctorPriceInfo {
    private String once;
    private String month;
    private String quarter;
    private String halfYear;
    private String year;

    public String getOnce() {
        return once;
    }

    public String getMonth() {
        return month;
    }

    public String getQuarter() {
        return quarter;
    }

    public String getHalfYear() {
        return halfYear;
    }

    public String getYear() {
        return year;
    }
}
