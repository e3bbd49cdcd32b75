/*
 * Holds one schedule string for each day from Monday to Saturday, plus weekendDay. The strings are
 * returned exactly as stored, so splitting them into begin and end is left to callers.
 */
package com.caltania.www.logic.circle.model;

/**
 * A doctor's inquiry hours per weekday as "begin,end" strings, e.g. "08:00,12:00"; null when none.
 */
public class DoctorTimeInfo {
    private String mondayTime;
    private String tuesdayTime;
    private String wednesdayTime;
    private String thursdayTime;
    private String fridayTime;
    private String saturdayTime;
    /**
     * Named unlike the other six fields; its getter follows that name as getWeekendDay.
     */
    private String weekendDay;

    public String getMondayTime() {
        return mondayTime;
    }

    public String getTuesdayTime() {
        return tuesdayTime;
    }

    public String getWednesdayTime() {
        return wednesdayTime;
    }

    public String getThursdayTime() {
        return thursdayTime;
    }

    public String getFridayTime() {
        return fridayTime;
    }

    public String getSaturdayTime() {
        return saturdayTime;
    }

    public String getWeekendDay() {
        return weekendDay;
    }
}
