/*
 * Carries a single diagnostic report id string. Unlike GetMidModel, its getter returns null when
 * the id is unset.
 */
package com.caltania.www.logic.circle.model;

public class ReportID {
    /**
     * diagnosticReportId : string
     */

    private String diagnosticReportId;

    public String getDiagnosticReportId() {
        return diagnosticReportId;
    }

    public void setDiagnosticReportId(String diagnosticReportId) {
        this.diagnosticReportId = diagnosticReportId;
    }
}
