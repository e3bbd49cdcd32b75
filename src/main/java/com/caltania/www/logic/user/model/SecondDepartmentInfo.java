/*
 * Holds one second-level section, an id and a name, as an element of FirstDepartmentInfo's
 * resultList; it is Serializable so the parent's list can be serialized with it.
 */
package com.caltania.www.logic.user.model;

import java.io.Serializable;

public class SecondDepartmentInfo implements Serializable {
    private String level2SectionId;
    private String level2Section;

    public String getLevel2Section() {
        return level2Section;
    }

    public void setLevel2Section(String level2Section) {
        this.level2Section = level2Section;
    }

    public String getLevel2SectionId() {
        return level2SectionId;
    }

    public void setLevel2SectionId(String level2SectionId) {
        this.level2SectionId = level2SectionId;
    }
}
