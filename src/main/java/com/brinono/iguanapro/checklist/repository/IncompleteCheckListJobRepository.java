package com.brinono.iguanapro.checklist.repository;

import com.google.gson.JsonParser;
import com.brinono.iguanapro.checklist.model.CheckListResponse;
import com.brinono.util.PreferenceUtils;

import java.util.Set;

/**
 * Answers of checklists not yet sent, one JSON entry per job id in this repository's own
 * preferences file. Entries are written with CheckListResponse.toJson and read back through its
 * JSON constructor, so each answer keeps its value type.
 */
public class IncompleteCheckListJobRepository {

    private final PreferenceUtils preferences;

    public IncompleteCheckListJobRepository() {
        preferences = new PreferenceUtils(IncompleteCheckListJobRepository.class.getSimpleName());
    }

    /**
     * Returns null when nothing is stored for the job.
     */
    public CheckListResponse get(long jobId) {
        String json = preferences.getString(String.valueOf(jobId), null);
        if (json == null) {
            return null;
        }
        return new CheckListResponse(JsonParser.parseString(json).getAsJsonObject());
    }

    /**
     * A null response removes the entry instead of storing it.
     */
    public void put(long jobId, CheckListResponse checkListResponse) {
        if (checkListResponse == null) {
            remove(jobId);
            return;
        }
        preferences.setString(String.valueOf(jobId), checkListResponse.toJson().toString());
    }

    public void remove(long jobId) {
        preferences.remove(String.valueOf(jobId));
    }

    /**
     * The job ids with stored answers, as strings.
     */
    public Set<String> getAllJobIds() {
        return preferences.getKeys().keySet();
    }
}
