/*
 * Groups eight lists of DataItemBean, each a separate named series, behind getters that never
 * return null. When a list was never set, or was set to null, its getter builds a new empty
 * ArrayList on each call and does not store it, so items added to that returned list are lost. A
 * caller must build a list and pass it to the setter instead. Setters keep the list reference they
 * are given.
 */
package com.caltania.www.logic.personal.model;

import java.util.ArrayList;
import java.util.List;

public class DataResult {
    private List<DataItemBean> statiscPatient;

    public List<DataItemBean> getStatiscPatient() {
        // Example: with statiscPatient null, two calls return two distinct empty lists, and adding
        // to the first leaves both the second list and the field empty.
        return statiscPatient==null? new ArrayList<>():statiscPatient;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show through
     * getStatiscPatient.
     */
    public void setStatiscPatient(List<DataItemBean> statiscPatient) {
        this.statiscPatient = statiscPatient;
    }

    public List<DataItemBean> getStatiscProfit() {
        return statiscProfit==null? new ArrayList<>():statiscProfit;
    }

    public void setStatiscProfit(List<DataItemBean> statiscProfit) {
        this.statiscProfit = statiscProfit;
    }

    public List<DataItemBean> getStatiscEvaluate() {
        return statiscEvaluate==null? new ArrayList<>():statiscEvaluate;
    }

    public void setStatiscEvaluate(List<DataItemBean> statiscEvaluate) {
        this.statiscEvaluate = statiscEvaluate;
    }

    public List<DataItemBean> getStatiscPatientTypeIllness() {
        return statiscPatientTypeIllness==null? new ArrayList<>():statiscPatientTypeIllness;
    }

    public void setStatiscPatientTypeIllness(List<DataItemBean> statiscPatientTypeIllness) {
        this.statiscPatientTypeIllness = statiscPatientTypeIllness;
    }

    public List<DataItemBean> getStatiscPatientAreaIllness() {
        return statiscPatientAreaIllness==null? new ArrayList<>():statiscPatientAreaIllness;
    }

    public void setStatiscPatientAreaIllness(List<DataItemBean> statiscPatientAreaIllness) {
        this.statiscPatientAreaIllness = statiscPatientAreaIllness;
    }

    public List<DataItemBean> getStatiscPatientMaleAgeIllness() {
        return statiscPatientMaleAgeIllness==null? new ArrayList<>():statiscPatientMaleAgeIllness;
    }

    public void setStatiscPatientMaleAgeIllness(List<DataItemBean> statiscPatientMaleAgeIllness) {
        this.statiscPatientMaleAgeIllness = statiscPatientMaleAgeIllness;
    }

    public List<DataItemBean> getStatiscPatientFemaleAgeIllness() {
        return statiscPatientFemaleAgeIllness==null? new ArrayList<>():statiscPatientFemaleAgeIllness;
    }

    public void setStatiscPatientFemaleAgeIllness(List<DataItemBean> statiscPatientFemaleAgeIllness) {
        this.statiscPatientFemaleAgeIllness = statiscPatientFemaleAgeIllness;
    }

    public List<DataItemBean> getStatiscPatientArticle() {
        return statiscPatientArticle==null? new ArrayList<>():statiscPatientArticle;
    }

    public void setStatiscPatientArticle(List<DataItemBean> statiscPatientArticle) {
        this.statiscPatientArticle = statiscPatientArticle;
    }

    /**
     * The remaining seven list fields are declared after the methods, which Java allows. Each
     * starts null until its setter runs.
     */
    private List<DataItemBean> statiscProfit;
    private List<DataItemBean> statiscEvaluate;
    private List<DataItemBean> statiscPatientTypeIllness;
    private List<DataItemBean> statiscPatientAreaIllness;
    private List<DataItemBean> statiscPatientMaleAgeIllness;
    private List<DataItemBean> statiscPatientFemaleAgeIllness;
    private List<DataItemBean> statiscPatientArticle;
}
