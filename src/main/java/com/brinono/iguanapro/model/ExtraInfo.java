/*
 * Wraps one of several payload types as a type tag plus the payload's Gson JSON string. Each
 * constructor sets the tag that matches its argument's class, and there are no setters, so the
 * pair is fixed at construction. The is* methods test the tag, and toJson joins tag and data into
 * a small JSON-shaped string by concatenation.
 */
package com.brinono.iguanapro.model;

import com.google.gson.Gson;
import com.brinono.iguanapro.finaljobquestions.model.entities.FinalJobAnswers;

public class ExtraInfo extends BaseModel {

    private Type type;
    private String data;

    public String getData() {
        return data;
    }

    public Type getType() {
        return type;
    }

    public ExtraInfo(AdditionalRequirements data) {
        this.type = Type.ADDITIONAL;
        // Gson serializes fields by reflection, so the payload's field names become the JSON keys.
        // A new Gson is created for each construction.
        this.data = new Gson().toJson(data);
    }

    public ExtraInfo(NotGoingReasonRejection data) {
        this.type = Type.NOT_GOING_REASON;
        this.data = new Gson().toJson(data);
    }

    public ExtraInfo(InsuranceValidated data) {
        this.type = Type.ASSURANCE_VALIDATED;
        this.data = new Gson().toJson(data);
    }

    public ExtraInfo(FinalJobAnswers data) {
        this.type = Type.FINAL_JOB_QUESTIONS;
        this.data = new Gson().toJson(data);
    }

    public ExtraInfo(JobPaymentData data) {
        this.type = Type.JOB_PAYMENT_DATA;
        this.data = new Gson().toJson(data);
    }

    public ExtraInfo(VisitReportExtraInfoData data){
        this.type = Type.VISIT_REPORT;
        this.data = new Gson().toJson(data);
    }

    public ExtraInfo(NotAtHomeExtraInfoData data) {
        this.type = Type.NOT_AT_HOME;
        this.data = new Gson().toJson(data);
    }

    public boolean isVisitReport(){
        return this.type == Type.VISIT_REPORT;
    }

    public boolean isChecklist(){
        return this.type == Type.CHECKLIST_TEMPLATE;
    }

    public boolean isSpecialLights(){
        return this.type == Type.SPECIAL_LIGHTS;
    }

    public boolean isProviderData(){
        return this.type == Type.PROVIDER_DATA;
    }

    /**
     * Built by string concatenation: the tag's name(), then data placed between quotes exactly as
     * stored.
     */
    public String toJson() {
        return "{\"type\":\"" + type.name() + "\",\"data\":\"" + data + "\"}";
    }

    /**
     * The name() of each tag is the text toJson writes under type.
     */
    private enum Type {
        ADDITIONAL, NOT_GOING_REASON, NOT_AT_HOME, ASSURANCE_VALIDATED, FINAL_JOB_QUESTIONS, JOB_PAYMENT_DATA, CHECKLIST_TEMPLATE, SPECIAL_LIGHTS, VISIT_REPORT, PROVIDER_DATA
    }
}
