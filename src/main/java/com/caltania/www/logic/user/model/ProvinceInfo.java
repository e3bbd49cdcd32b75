package com.caltania.www.logic.user.model;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * One province of CommonApi/CityList with its cities; the option picker shows the province name.
 */
public class ProvinceInfo implements IPickerViewData {
    private String pId;
    private String province;
    private List<CityInfo> cityList;

    public String getpId() {
        return pId;
    }

    public String getProvince() {
        return province;
    }

    public List<CityInfo> getCityList() {
        return cityList;
    }

    @Override
    public String getPickerViewText() {
        return province;
    }
}
