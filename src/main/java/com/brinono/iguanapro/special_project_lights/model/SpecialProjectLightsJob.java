package com.brinono.iguanapro.special_project_lights.model;

import java.io.Serializable;
import java.util.List;

/**
 * Lights survey of one visit, kept while incomplete and then sent as the request body.
 */
public class SpecialProjectLightsJob implements Serializable {

    private static final long serialVersionUID = 1215633056787920913L;

    private long jobId;
    private long visitId;
    private String projectCode;
    private List<Room> rooms;

    public long getJobId() {
        return jobId;
    }

    public void setJobId(long jobId) {
        this.jobId = jobId;
    }

    public long getVisitId() {
        return visitId;
    }

    public void setVisitId(long visitId) {
        this.visitId = visitId;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    /**
     * Returns the stored list itself, which may be null.
     */
    public List<Room> getRooms() {
        return rooms;
    }

    public void setRooms(List<Room> rooms) {
        this.rooms = rooms;
    }
}
