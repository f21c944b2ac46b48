/*
 * Backs the list of checklist sections for one job. It loads the checklist job from the selected
 * visit and marks each section complete or not from the stored in-progress answers. It then
 * publishes the sections, a blank or ideal screen state, and whether the job can be finished.
 * onCreate injects dependencies and runs setupData at once, so a visit must be loadable then.
 * sendCheckListComplete hands the stored answers to a background job and deletes the local copy.
 */
package com.brinono.iguanapro.checklist.viewmodel;

import android.util.Log;

import androidx.lifecycle.LiveData;

import com.google.gson.Gson;
import com.telmetia.android.core.updateable.Updateable;
import com.telmetia.android.core.util.ListUtils;
import com.telmetia.android.uicommons.uistate.State;
import com.brinono.iguanapro.TelmeTiaProApplication;
import com.brinono.iguanapro.checklist.model.CheckListJob;
import com.brinono.iguanapro.checklist.model.CheckListResponse;
import com.brinono.iguanapro.checklist.model.Section;
import com.brinono.iguanapro.checklist.repository.IncompleteCheckListJobRepository;
import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper;
import com.brinono.iguanapro.db.UserInfoDao;
import com.brinono.iguanapro.jobdetails.repository.JobDetailsRepository;
import com.brinono.iguanapro.jobs.SendCheckListAnswersEventJob;
import com.brinono.iguanapro.model.CompanyVisit;
import com.brinono.iguanapro.model.MobileJobInstallation;
import com.brinono.iguanapro.model.Resource;
import com.brinono.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SegmentsViewModel extends AbstractCheckListViewModel {

    private CheckListJob checkListJob;
    private Updateable<List<Section>> segments;
    private Updateable<State> checkListState;
    private IncompleteCheckListJobRepository incompleteCheckListJobRepository;
    private Updateable<Boolean> finishJob;
    /**
     * Filled by the dependency injector in onCreate and null before that.
     */
    @Inject
    public JobDetailsRepository jobDetailsRepository;

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection comes first so the repository field is set before anything else runs.
        TelmeTiaProApplication.getAppComponent().inject(this);
        segments = new Updateable<>();
        segments.set(new ArrayList<>());
        checkListState = new Updateable<>();
        finishJob = new Updateable<>();
        incompleteCheckListJobRepository = new IncompleteCheckListJobRepository();
        // Computes the initial sections and finish flag; the screen state is only set later by
        // updateData.
        setupData();
    }

    public LiveData<Resource<MobileJobInstallation>> getJobDetails(@androidx.annotation.NonNull Long jobId){
        return jobDetailsRepository.getJobDetails(jobId);
    }

    /**
     * Re-reads the stored answers and refreshes completion, screen state and finish flag. BLANK is
     * used for a null or empty section list. Needs a loaded checkListJob.
     */
    public void updateData(){
        segments.set(getSectionsWithCalculatedCompletion(checkListJob.getSections()));
        checkListState.set(ListUtils.isNullOrEmpty(this.segments.get()) ? State.BLANK : State.IDEAL);
        calculateCanFinishJob(segments.get());
    }

    public Updateable<Boolean> canFinishJob(){
     return finishJob;
    }

    public CheckListJob getCheckListJob() {
        return checkListJob;
    }

    /**
     * Loads at most once. The selected visit is tried first, then visitId, with 0 meaning none.
     * Errors are logged and leave the job as it was.
     */
    public void loadChecklistJob() {
        if(checkListJob == null) {
            CompanyVisit companyVisit = null;
            try {
                long selectedVisitId = UserInfoDao.getInstance().get().getSelectedVisitId();
                if (selectedVisitId != 0) {
                    companyVisit = TelmeTiaProSQLiteHelper.getInstance().getCompanyVisitById(selectedVisitId);
                } else {
                    if (visitId != 0) companyVisit = TelmeTiaProSQLiteHelper.getInstance().getCompanyVisitById(visitId);
                }
                if (companyVisit != null) {
                    checkListJob = new Gson().fromJson(companyVisit.getExtraInfo().getData(), CheckListJob.class);
                    checkListJob.setJobId(companyVisit.getJobId());
                    checkListJob.setJobTitle(companyVisit.getJobTitle());
                    checkListJob.setVisitId(companyVisit.getId());
                }
            }catch (Exception e){
                TelmeTiaProApplication.getInstance().logEntriesLog("ERROR loading CheckListJob from DB "+e.getMessage());
            }
        }
    }


    /**
     * Order matters: the stored response is read and passed to the send job before its repository
     * entry is removed, and the preference flag is cleared afterwards.
     */
    public void sendCheckListComplete(){
        if(checkListJob!= null){
            TelmeTiaProApplication.getInstance().logEntriesLog("checklist to false "+checkListJob.getJobId());
        }else{
            TelmeTiaProApplication.getInstance().logEntriesLog("checklist to false con null");
        }
        SendCheckListAnswersEventJob.startNow(incompleteCheckListJobRepository.get(checkListJob.getJobId()));
        TelmeTiaProApplication.getInstance().logEntriesLog("Started SendCheckListAnswersEventJob");
        incompleteCheckListJobRepository.remove(checkListJob.getJobId());
        TelmeTiaProApplication.getInstance().logEntriesLog("Removed incompleteCheckListJobRepository job");
        new PreferenceUtils().setBooleanPreference("in_checklist_activity_process", false);
        TelmeTiaProApplication.getInstance().logEntriesLog("checklist to false "+checkListJob.getJobId());
    }

    /**
     * Triggers the lazy load before reading the template id.
     */
    public long getTemplateId(){
        loadChecklistJob();
        return checkListJob.getId();
    }

    public Updateable<List<Section>> getSegments() {
        return segments;
    }

    public Updateable<State> getCheckListState() {
        return checkListState;
    }

    /**
     * Returns the first section whose name equals the given one, or null when none does.
     */
    public Section getSegment(String sectionName) {
        for (Section section : segments.get()){
            if(section.getName().equals(sectionName)){
                return section;
            }
        }
        return null;
    }

    /**
     * Reads checkListJob directly after loading, so creation needs a visit whose extra info
     * parses.
     */
    private void setupData(){
        loadChecklistJob();
        segments.set(getSectionsWithCalculatedCompletion(checkListJob.getSections()));
        calculateCanFinishJob(segments.get());
    }

    /**
     * Sets each section's completed flag in place and returns the same list. A jobId of 0 is first
     * replaced by the job's id. With no stored response the flags keep their previous values. On
     * any exception the error is logged and the list is returned as is.
     */
    private List<Section> getSectionsWithCalculatedCompletion(List<Section> originalSections) {
        try {
            if (jobId == 0 && checkListJob != null) jobId = checkListJob.getJobId();

            CheckListResponse response = incompleteCheckListJobRepository.get(jobId);
            if (response != null) {
                for (Section section : originalSections) {
                    section.setCompleted(isSegmentComplete(section, response.getAnswersMap()));
                }
            }
        }catch (Exception e){
                Log.e("IFixProDbg","exception",e);
            TelmeTiaProApplication.getInstance().logEntriesLog("CHECKLIST: getSectionsWithCalculatedCompletion "+e.getMessage());
        }
        return originalSections;
    }

    /**
     * True only when a stored response exists and every section is complete. An empty section list
     * with a stored response gives true, and no response gives false.
     */
    private void calculateCanFinishJob(List<Section> sections){
        boolean canFinishJob = true;
        if (jobId == 0 && checkListJob != null) jobId = checkListJob.getJobId();
        CheckListResponse response = incompleteCheckListJobRepository.get(jobId);
        if (response!= null) {
            for (Section section : sections) {
                boolean segmentComplete = isSegmentComplete(section, response.getAnswersMap());
                if (!segmentComplete) canFinishJob = segmentComplete;
            }
            finishJob.set(canFinishJob);
        }else{
            finishJob.set(false);
        }
    }

}
