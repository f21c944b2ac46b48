package com.brinono.iguanapro.model;

/**
 * Reason the pro gives for not going to a visit, sent as NOT_GOING_REASON extra info.
 */
public class NotGoingReasonRejection extends BaseModel {

    private String reasonType;
    private String reasonDescription;

    public String getReasonType() {
        return reasonType;
    }

    public void setReasonType(String reasonType) {
        this.reasonType = reasonType;
    }

    public String getReasonDescription() {
        return reasonDescription;
    }

    public void setReasonDescription(String reasonDescription) {
        this.reasonDescription = reasonDescription;
    }
}
