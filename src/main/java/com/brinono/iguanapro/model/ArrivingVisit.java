/*
 * Serializable, mutable record of a scheduled visit to a job. It holds the visit id, the job it
 * belongs to, the date, an optional time window, the address, a VisitMoment and an alert time. The
 * no-argument constructor leaves every field at its default (0 or null), for callers that fill it
 * through the setters.
 */
package com.brinono.iguanapro.model;

import java.util.Date;

public class ArrivingVisit extends BaseModel {

    /**
     * Keeping this value fixed lets previously serialized visits still deserialize after
     * compatible changes to the class.
     */
    private static final long serialVersionUID = -803312305828752493L;

    protected long id;
    protected long jobId;
    protected Date when;
    /**
     * Both ends of the window are boxed Integers and may be null, so callers must check before
     * unboxing to int.
     */
    protected Integer whenTimeFrom;
    protected Integer whenTimeTo;
    protected String address;
    protected VisitMoment moment;
    /**
     * Stored apart from when, so the alert moment can be set independently of the visit date.
     */
    protected Date alertTime;

    public ArrivingVisit() {
    }

    public ArrivingVisit(long id, long jobId, Date when, Integer whenTimeFrom, Integer whenTimeTo, String address,
                         VisitMoment moment, Date alertTime) {
        super();
        this.id = id;
        this.jobId = jobId;
        this.when = when;
        this.whenTimeFrom = whenTimeFrom;
        this.whenTimeTo = whenTimeTo;
        this.address = address;
        this.moment = moment;
        this.alertTime = alertTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getJobId() {
        return jobId;
    }

    public void setJobId(long jobId) {
        this.jobId = jobId;
    }

    public Date getWhen() {
        return when;
    }

    public void setWhen(Date when) {
        this.when = when;
    }

    public Integer getWhenTimeFrom() {
        return whenTimeFrom;
    }

    public void setWhenTimeFrom(Integer whenTimeFrom) {
        this.whenTimeFrom = whenTimeFrom;
    }

    public Integer getWhenTimeTo() {
        return whenTimeTo;
    }

    public void setWhenTimeTo(Integer whenTimeTo) {
        this.whenTimeTo = whenTimeTo;
    }

    public Date getAlertTime() {
        return alertTime;
    }

    public void setAlertTime(Date alertTime) {
        this.alertTime = alertTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public VisitMoment getMoment() {
        return moment;
    }

    public void setMoment(VisitMoment moment) {
        this.moment = moment;
    }
}
