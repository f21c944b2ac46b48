/*
 * Holds the dashboard's four lists: unquoted, accepted and pending-budget jobs, plus company
 * visits. Each list starts out empty rather than null. Each getter returns the held list itself,
 * so a caller that adds or removes items changes this object's state.
 */
package com.brinono.iguanapro.dashboard.entities;

import com.brinono.iguanapro.model.AcceptedJob;
import com.brinono.iguanapro.model.BaseModel;
import com.brinono.iguanapro.model.CompanyVisit;
import com.brinono.iguanapro.model.PendingBudgetJob;
import com.brinono.iguanapro.model.UnquotedJob;

import java.util.ArrayList;
import java.util.List;

public class Dashboard extends BaseModel {

    /**
     * Fixed serialization id; if it changes, instances serialized under the old value no longer
     * deserialize.
     */
    private static final long serialVersionUID = 8215369481292562541L;

    private List<UnquotedJob> unquotedJobs = new ArrayList<>();

    private List<AcceptedJob> acceptedJobs = new ArrayList<>();

    private List<PendingBudgetJob> pendingBudgetJobs = new ArrayList<>();

    private List<CompanyVisit> visits = new ArrayList<>();

    public List<UnquotedJob> getUnquotedJobs() {
        return unquotedJobs;
    }

    public List<CompanyVisit> getVisits() {
        return visits;
    }

    public List<AcceptedJob> getAcceptedJobs() {
        return acceptedJobs;
    }

    public List<PendingBudgetJob> getPendingBudgetJobs() {
        return pendingBudgetJobs;
    }

}
