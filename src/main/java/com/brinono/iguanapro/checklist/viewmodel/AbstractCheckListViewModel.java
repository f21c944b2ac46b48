/*
 * Shared base for checklist view models: holds the job and visit ids and decides whether a
 * section's questions are answered. Completion is a recursive walk. A section needs every
 * top-level question complete, and a question needs its answered conditions fully answered. A
 * condition needs all its nested questions complete or, for material questions, well-formed
 * material entries. Answers are looked up by the string id of each condition's answer value.
 */
package com.brinono.iguanapro.checklist.viewmodel;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.telmetia.android.core.util.ListUtils;
import com.telmetia.android.core.viewmodel.AbstractViewModel;
import com.brinono.iguanapro.TelmeTiaProApplication;
import com.brinono.iguanapro.checklist.model.Answer;
import com.brinono.iguanapro.checklist.model.Condition;
import com.brinono.iguanapro.checklist.model.QuestionModule;
import com.brinono.iguanapro.checklist.model.QuestionType;
import com.brinono.iguanapro.checklist.model.Section;

import java.util.List;
import java.util.Map;

public class AbstractCheckListViewModel extends AbstractViewModel {
    protected long jobId;
    protected long visitId;

    /**
     * Must run before subclasses read jobId or visitId; both stay 0 until then.
     */
    public void startViewModel(long jobId, long visitId) {
        this.visitId = visitId;
        this.jobId = jobId;
    }

    public long getJobId() {
        return jobId;
    }

    public long getVisitId() {
        return visitId;
    }

    /**
     * Returns false for a null map and true for a section with no questions; the loop never stops
     * early, it only clears the flag.
     */
    public boolean isSegmentComplete(Section segment, Map<String, Answer> answersMap) {
        if (answersMap == null) return false;

        boolean complete = true;

        for (QuestionModule question : segment.getQuestionModules()) {
            if (!questionModuleIsCompleted(question, answersMap)) {
                complete = false;
            }
        }
        return complete;
    }

    /*
    A QuestionModule is completed when:
        - at least one of its conditions is answered, and
        - every answered condition is fully answered (conditionIsFullyAnswered):
            - all its child QuestionModules are completed, same logic from outer
    */
    private boolean questionModuleIsCompleted(QuestionModule questionModule, Map<String, Answer> answersMap) {
        // A question with an empty condition list therefore counts as incomplete. Unanswered
        // conditions are skipped, and the first answered one that fails returns false at once.
        boolean conditionCompleted = false;
        List<Condition> conditions = questionModule.getConditions();

        for (Condition condition : conditions) {
            if (answersMap.containsKey(condition.getAnswerValue().getIdAsString())) {
                boolean fullyAnswered = conditionIsFullyAnswered(questionModule.getAnswerInputType(), condition, answersMap);

                if (!fullyAnswered) return false;
                else conditionCompleted = true;
            }
        }

        return conditionCompleted;
    }


    private boolean conditionIsFullyAnswered(QuestionType type, Condition condition, Map<String, Answer> answersMap) {
        if (!answersMap.containsKey(condition.getAnswerValue().getIdAsString())) return false;
        else {
            // With nested questions, all must be complete. An empty or null list counts as none
            // and falls through to the material check.
            if (!ListUtils.isNullOrEmpty(condition.getQuestionModules())) {
                boolean completed = false;
                for (QuestionModule childQuestion : condition.getQuestionModules()) {
                    if (questionModuleIsCompleted(childQuestion, answersMap)) completed = true;
                    else return false;
                }
                return completed;
            }else{
                // Non-material leaf conditions are complete once answered; material ones also need
                // their entries checked.
                return !type.equals(QuestionType.MATERIAL) || hasMaterialsCompleted(condition, answersMap);
            }
        }
    }

    private boolean hasMaterialsCompleted(Condition condition, Map<String, Answer> answersMap) {
        try {
            if (!answersMap.containsKey(condition.getAnswerValue().getIdAsString())) {
                return false;
            } else {
                // The answer is cast to a JSON array of material objects. Each element needs
                // non-empty "type" and "quantity" strings, and an empty array passes.
                JsonArray materials = (JsonArray) answersMap.get(condition.getAnswerValue().getIdAsString()).getAnswer();
                for (JsonElement jsonElement : materials) {
                    if (!jsonElement.getAsJsonObject().get("type").getAsString().isEmpty() && !jsonElement.getAsJsonObject().get("quantity").getAsString().isEmpty()) {
                    } else {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while reading entries, such as a missing field or a non-array answer, is
            // logged here, and the method still returns true.
            Log.e("IFixProDbg", "exception", e);
            TelmeTiaProApplication.getInstance().logEntriesLog("CHECKLIST: hasMaterialsCompleted "+e.getMessage());
        }
        return true;
    }

}
