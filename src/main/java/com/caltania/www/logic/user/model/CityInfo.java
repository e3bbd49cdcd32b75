package com.caltania.www.logic.user.model;

/**
 * One city of a province in CommonApi/CityList.
 */
public class CityInfo {
    private String city;

    public String getCity() {
        return city;
    }
}
