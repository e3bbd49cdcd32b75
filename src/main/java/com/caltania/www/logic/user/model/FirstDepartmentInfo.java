/*
 * Holds one top-level section, its id and name, with its second-level sections in resultList.
 * Being Serializable, together with SecondDepartmentInfo, lets the whole tree go into a Bundle or
 * Intent.
 */
package com.caltania.www.logic.user.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FirstDepartmentInfo implements Serializable{
    private String level1SectionId;
    private String level1Section;

    /**
     * Starts empty, so getResultList returns non-null unless setResultList is given null.
     */
    private List<SecondDepartmentInfo> resultList = new ArrayList<>();

    public String getLevel1SectionId() {
        return level1SectionId;
    }

    public void setLevel1SectionId(String level1SectionId) {
        this.level1SectionId = level1SectionId;
    }

    public String getLevel1Section() {
        return level1Section;
    }

    public void setLevel1Section(String level1Section) {
        this.level1Section = level1Section;
    }

    public List<SecondDepartmentInfo> getResultList() {
        return resultList;
    }

    public void setResultList(List<SecondDepartmentInfo> resultList) {
        this.resultList = resultList;
    }
}
