/*
 * Room entity describing a checklist for one job and visit, with sign-in flags, an active flag, a
 * title and a product installation code. Its sections list is kept only in memory, so neither the
 * stored row nor a loaded object carries sections until setSections is called.
 */
package com.brinono.iguanapro.checklist.model;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.brinono.iguanapro.model.BaseModel;

import java.util.List;

@Entity
public class CheckListJob extends BaseModel {

    /**
     * The constructor leaves this at 0, so Room assigns the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;

    private String jobTitle;

    private long jobId;

    private long visitId;

    private boolean proMustSignIn;

    private boolean managerMustSignIn;

    private boolean active;

    private String productInstallationCode;

    /**
     * Excluded from the table, so a job read back through Room has null sections.
     */
    @Ignore
    private List<Section> sections;

    /**
     * Sets only the job, visit and sections; the flags start false, and the title and installation
     * code start null until their setters run.
     */
    public CheckListJob(long jobId, long visitId, List<Section> sections) {
        this.jobId = jobId;
        this.visitId = visitId;
        this.sections = sections;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setJobId(long jobId) {
        this.jobId = jobId;
    }

    public void setVisitId(long visitId) {
        this.visitId = visitId;
    }

    public boolean isProMustSignIn() {
        return proMustSignIn;
    }

    public void setProMustSignIn(boolean proMustSignIn) {
        this.proMustSignIn = proMustSignIn;
    }

    public boolean isManagerMustSignIn() {
        return managerMustSignIn;
    }

    public void setManagerMustSignIn(boolean managerMustSignIn) {
        this.managerMustSignIn = managerMustSignIn;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getProductInstallationCode() {
        return productInstallationCode;
    }

    public void setProductInstallationCode(String productInstallationCode) {
        this.productInstallationCode = productInstallationCode;
    }

    public void setSections(List<Section> sections) {
        this.sections = sections;
    }

    public long getJobId() {
        return jobId;
    }

    public long getVisitId() {
        return visitId;
    }

    public List<Section> getSections() {
        return sections;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

}
