/*
 * Groups a doctor's profile text with nested price and schedule objects and a list of articles,
 * each read through its own getters. There are no setters, so any nested object or list is null if
 * the source omits it.
 */
package com.caltania.www.logic.circle.model;

import com.caltania.www.logic.article.model.ArticleInfo;

import java.util.List;

/**
 * Reply of DoctorCircle/DoctorInformation: the doctor, the prices, the inquiry times and a page of
 * articles.
 */
public class DoctorInfo {
    private String dName;
    private String handAddress;
    private String hospital;
    private String position;
    private String section;
    private String goodAt;
    private String introduction;
    /**
     * Primitive float: an absent value reads as 0.
     */
    private float dScore;
    private DoctorPriceInfo dCharge;
    private DoctorTimeInfo dTime;
    /**
     * Returned as held, not copied, so a caller's changes to the list show up here.
     */
    private List<ArticleInfo> dArticle;

    public String getdName() {
        return dName;
    }

    public String getHandAddress() {
        return handAddress;
    }

    public String getHospital() {
        return hospital;
    }

    public String getPosition() {
        return position;
    }

    public String getSection() {
        return section;
    }

    public String getGoodAt() {
        return goodAt;
    }

    public String getIntroduction() {
        return introduction;
    }

    public float getdScore() {
        return dScore;
    }

    public DoctorPriceInfo getdCharge() {
        return dCharge;
    }

    public DoctorTimeInfo getdTime() {
        return dTime;
    }

    public List<ArticleInfo> getdArticle() {
        return dArticle;
    }
}
