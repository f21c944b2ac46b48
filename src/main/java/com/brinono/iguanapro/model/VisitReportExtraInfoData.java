/*
 * Visit-report details carried as JSON inside an ExtraInfo: type, subtype, free-text details, the
 * next visit schedule and a route id. toObject turns a visit-report ExtraInfo back into this
 * object with Gson.
 */
package com.brinono.iguanapro.model;

import com.google.gson.Gson;
import com.brinono.iguanapro.helpers.LogHelper;

public class VisitReportExtraInfoData extends BaseModel {

    private static final long serialVersionUID = 5227790206781211212L;

    private String reportType;
    private String reportDetails;
    private MobileVisitSchedule nextVisitSchedule;
    /**
     * Boxed, so a report without a route id leaves this null rather than 0.
     */
    private Long routeId;
    private String reportSubType;

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public String getReportDetails() {
        return reportDetails;
    }

    public void setReportDetails(String reportDetails) {
        this.reportDetails = reportDetails;
    }

    public MobileVisitSchedule getNextVisitSchedule() {
        return nextVisitSchedule;
    }

    public void setNextVisitSchedule(MobileVisitSchedule nextVisitSchedule) {
        this.nextVisitSchedule = nextVisitSchedule;
    }

    public Long getRouteId() {
        return routeId;
    }

    public void setRouteId(Long routeId) {
        this.routeId = routeId;
    }

    /**
     * Returns null when extraInfo is null, when it is not a visit report, or when its data fails
     * to parse; a parse error is only logged by its message. Gson matches JSON keys to the field
     * names, ignores unknown keys and leaves absent fields null.
     */
    public static VisitReportExtraInfoData toObject(ExtraInfo extraInfo){
        try{

            if(extraInfo != null && extraInfo.isVisitReport()){
                Gson gson = new Gson();
                return gson.fromJson(extraInfo.getData(), VisitReportExtraInfoData.class);
            }
        }catch(Exception e){
            LogHelper.Companion.error(e.getMessage());
        }
        return null;
    }

    public String getReportSubType() {
        return reportSubType;
    }

    public void setReportSubType(String reportSubType) {
        this.reportSubType = reportSubType;
    }
}
