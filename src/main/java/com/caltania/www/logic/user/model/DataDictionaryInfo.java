package com.caltania.www.logic.user.model;

/**
 * One entry of Home/DataDictionary, e.g. a hospital.
 */
public class DataDictionaryInfo {
    private String dataId;
    private String dataName;

    public String getDataId() {
        return dataId;
    }

    public String getDataName() {
        return dataName;
    }
}
