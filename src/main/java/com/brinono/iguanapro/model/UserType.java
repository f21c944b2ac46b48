/*
 * User roles that each carry a showAllJobs flag, false only for COMPANY_EMPLOYEE. setShowAllJobs
 * changes the flag on the shared constant itself.
 */
package com.brinono.iguanapro.model;

public enum UserType {

    COMPANY_USER(true),
    COMPANY_EMPLOYEE(false),
    ADMIN(true);

    private boolean showAllJobs;

    private UserType(boolean showAllJobs){
        this.showAllJobs = showAllJobs;
    }

    public boolean isShowAllJobs() {
        return showAllJobs;
    }

    public void setShowAllJobs(boolean showAllJobs) {
        this.showAllJobs = showAllJobs;
    }
}
