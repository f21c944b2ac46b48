package com.brinono.iguanapro.model;

/**
 * One line of the daily agenda push ("visitSummary" extra, a JSON array).
 */
public class VisitSummary {

    private String cityName;
    private String timeFrom;
    private String timeTo;
    private String jobTitle;

    public String getCityName() {
        return cityName;
    }

    public String getTimeFrom() {
        return timeFrom;
    }

    public String getTimeTo() {
        return timeTo;
    }

    public String getJobTitle() {
        return jobTitle;
    }
}
