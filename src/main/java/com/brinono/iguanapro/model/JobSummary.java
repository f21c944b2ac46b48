package com.brinono.iguanapro.model;

/**
 * One line of a new-job push ("jobsSummary" extra, a JSON array).
 */
public class JobSummary {

    private String category;
    private String jobTitle;

    public String getCategory() {
        return category;
    }

    public String getJobTitle() {
        return jobTitle;
    }
}
