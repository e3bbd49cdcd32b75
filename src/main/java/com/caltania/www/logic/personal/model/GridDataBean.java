/*
 * Mutable holder for one tile: a title and two labelled integer values, each with an integer
 * colour. Every field has a setter, so callers build the tile field by field.
 */
package com.caltania.www.logic.personal.model;

/**
 * One statistics tile: a title and two values with their labels and colours.
 */
public class GridDataBean {
    private String title;
    private String sub_title1;
    private String sub_title2;
    /**
     * Defaults to 0 if it is never set.
     */
    private int value1;
    private int value2;
    /**
     * A plain int that can hold a packed Android colour value. The unset default 0 is fully
     * transparent black.
     */
    private int color1;
    private int color2;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title1() {
        return sub_title1;
    }

    public void setSub_title1(String sub_title1) {
        this.sub_title1 = sub_title1;
    }

    public String getSub_title2() {
        return sub_title2;
    }

    public void setSub_title2(String sub_title2) {
        this.sub_title2 = sub_title2;
    }

    public int getValue1() {
        return value1;
    }

    public void setValue1(int value1) {
        this.value1 = value1;
    }

    public int getValue2() {
        return value2;
    }

    public void setValue2(int value2) {
        this.value2 = value2;
    }

    public int getColor1() {
        return color1;
    }

    public void setColor1(int color1) {
        this.color1 = color1;
    }

    public int getColor2() {
        return color2;
    }

    public void setColor2(int color2) {
        this.color2 = color2;
    }
}
