/*
 * Backs the screen for one checklist section: it turns the section's nested questions into a tree
 * of display nodes and keeps the job's in-progress answers. init loads or creates the stored
 * response for jobId, and setAnswer and clearAnswer edit its answer map. Each edit goes through
 * updateData, which saves the response through the incomplete-job repository and republishes
 * whether the section is complete. When an answer is replaced, its timestamp is carried over if
 * the value did not really change. The checklist job itself can be read lazily from the selected
 * company visit.
 */
package com.brinono.iguanapro.checklist.viewmodel;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telmetia.android.core.updateable.Updateable;
import com.brinono.iguanapro.TelmeTiaProApplication;
import com.brinono.iguanapro.checklist.model.Answer;
import com.brinono.iguanapro.checklist.model.CheckListJob;
import com.brinono.iguanapro.checklist.model.CheckListResponse;
import com.brinono.iguanapro.checklist.model.Condition;
import com.brinono.iguanapro.checklist.model.MaterialUnitAnswer;
import com.brinono.iguanapro.checklist.model.QuestionModule;
import com.brinono.iguanapro.checklist.model.Section;
import com.brinono.iguanapro.checklist.repository.IncompleteCheckListJobRepository;
import com.brinono.iguanapro.checklist.ui.recyclerviewtree.TreeNode;
import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper;
import com.brinono.iguanapro.db.UserInfoDao;
import com.brinono.iguanapro.helpers.LogHelper;
import com.brinono.iguanapro.model.CompanyVisit;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SectionViewModel extends AbstractCheckListViewModel {

    private static final String SECTION_EXTRA = "sectionExtra";
    private static final String ANSWERS_EXTRA = "answersExtra";

    private Section section;
    /**
     * Root nodes of the question tree; nested questions live as children of these nodes, not in
     * the list.
     */
    private Updateable<List<TreeNode>> questions;
    /**
     * Completion of the current section, recomputed after every answer change.
     */
    private Updateable<Boolean> segmentDone;

    private IncompleteCheckListJobRepository incompleteCheckListJobRepository;
    /**
     * Answers being edited; init replaces this with the stored copy when one exists.
     */
    private CheckListResponse checkListResponse;

    private CheckListJob checkListJob;

    /**
     * Creates the observables and the repository; this must run before init or any answer method,
     * since they use them.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        questions = new Updateable<>();
        segmentDone = new Updateable<>();
        checkListResponse = new CheckListResponse();
        incompleteCheckListJobRepository = new IncompleteCheckListJobRepository();
    }

    public void init(String idTemplate){
        // Reads jobId, so startViewModel must be called first. A new response gets its creation
        // time, template id and job id, and updateData saves it right away. updateData walks
        // this.section whenever the answers map is non-null, so setSection normally comes first.
        checkListResponse = incompleteCheckListJobRepository.get(jobId);
        if(checkListResponse == null) {
            checkListResponse = new CheckListResponse();
            checkListResponse.setCreatedOn(new Date().getTime());
            checkListResponse.setIdTemplate(idTemplate);
            checkListResponse.setJobId(String.valueOf(jobId));
        }
        updateData(checkListResponse);
    }

    /**
     * Rebuilds the whole tree from the section and publishes the new root list, discarding any
     * previous nodes.
     */
    public void setSection(Section section) {
        this.section = section;
        List<TreeNode> nodes = new ArrayList<>();
        for (QuestionModule question : section.getQuestionModules()) {
            addNodesInOrder(nodes, null, question);
        }
        this.questions.set(nodes);
    }

    /**
     * Pre-order build: a question becomes a root when currentNode is null and a child of it
     * otherwise, followed by the child questions of each of its conditions in condition order.
     * Node ids are the question ids as strings. Example: question A with conditions yes→[B] and
     * no→[C] gives root A with children B then C.
     */
    private void addNodesInOrder(List<TreeNode> nodes, @Nullable TreeNode currentNode, QuestionModule question) {
        TreeNode node = new TreeNode<>(question);
        node.setId(String.valueOf(question.getId()));

        if (currentNode != null) currentNode.addChild(node);
        else nodes.add(node);

        List<Condition> conditions = question.getConditions();

        for (Condition condition : conditions) {
            if (condition.getQuestionModules() != null) {
                for (QuestionModule childQuestion : condition.getQuestionModules()) {
                    addNodesInOrder(nodes, node, childQuestion);
                }
            }
        }
    }

    /**
     * Picks from the full answer map only the entries whose ids belong to this question. Ids
     * without an answer are left out, so the result may be empty.
     */
    public Map<String, Answer> getAnswersByQuestionModule(QuestionModule question) {
        List<String> ids = question.getAnswerValueIds();
        Map<String, Answer> questionAnswers = new HashMap<>();

        for (String id : ids) {
            if (checkListResponse.getAnswersMap().containsKey(id)) {
                questionAnswers.put(id, checkListResponse.getAnswersMap().get(id));
            }
        }

        return questionAnswers;
    }

    public void setAnswer(String answerId, Answer answer) {
        // The previous answer is read before it is overwritten, so the timestamp can be compared
        // with it.
        Answer originalAnswer = checkListResponse.getAnswersMap().get(answerId);
        answer.setTimestamp(calculateTimestamp(originalAnswer, answer));
        checkListResponse.getAnswersMap().put(answerId, answer);
        updateData(checkListResponse);
    }

    /**
     * Keeps the old timestamp when the new value matches the old one, and otherwise uses the
     * current time. The comparison is chosen by the runtime type of the new answer, and the old
     * answer is cast to that same type. Any other type gets the current time.
     */
    private long calculateTimestamp(Answer orig, Answer updated) {
        // If any is missing, returns current date;
        if(orig == null || orig.getAnswer() == null || orig.getTimestamp() == null){
            return Calendar.getInstance().getTimeInMillis();
        }
        if(updated.getAnswer() instanceof String){
            return calculateTimestampForString(orig, updated);
        }else if(updated.getAnswer() instanceof ArrayList){
            return calculateTimestampForStringArray(orig, updated);
        }else if(updated.getAnswer() instanceof JsonArray){
            return calculateTimestampForJsonArray(orig, updated);
        }else{
            return Calendar.getInstance().getTimeInMillis();
        }

    }

    /**
     * Same-size arrays keep the old timestamp when every old entry, wrapped as a
     * MaterialUnitAnswer, equals some new entry. Each element must be a JSON object.
     */
    private long calculateTimestampForJsonArray(Answer orig, Answer updated) {
        JsonArray origMaterials = (JsonArray) orig.getAnswer();
        JsonArray newMaterials = (JsonArray) updated.getAnswer();

        if(origMaterials.size() != newMaterials.size()){
            return Calendar.getInstance().getTimeInMillis();
        }

        List<MaterialUnitAnswer> origMaterialsArray = new ArrayList<>();
        for(JsonElement e : origMaterials){
            origMaterialsArray.add(new MaterialUnitAnswer((JsonObject) e));
        }

        List<MaterialUnitAnswer> newMaterialsArray = new ArrayList<>();
        for(JsonElement e : newMaterials){
            newMaterialsArray.add(new MaterialUnitAnswer((JsonObject) e));
        }

        for (int i = 0; i < origMaterialsArray.size(); i++) {
            boolean itemExist = false;
            for (int j = 0; j < newMaterialsArray.size(); j++) {
                if(origMaterialsArray.get(i).equals(newMaterialsArray.get(j))) itemExist = true;
            }
            if(!itemExist) return Calendar.getInstance().getTimeInMillis();
        }

        return orig.getTimestamp();

    }

    private long calculateTimestampForString(Answer orig, Answer updated) {
        // Example: old "yes" stamped 1000 and new "yes" keeps 1000; new "no" gets the current
        // time.
        return orig.getAnswer().equals(updated.getAnswer()) ? orig.getTimestamp() : Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Order-insensitive check: the sizes must be equal and every old item must be found in the new
     * list. Example: [a, b] replaced by [b, a] keeps the old timestamp, while [a] replaced by [a,
     * b] gets the current time.
     */
    private long calculateTimestampForStringArray(Answer orig, Answer updated) {
        ArrayList<String> origValue = ((ArrayList<String>)orig.getAnswer());
        ArrayList<String> updatedValue = ((ArrayList<String>)updated.getAnswer());

        if(origValue.size() != updatedValue.size()){
            return Calendar.getInstance().getTimeInMillis();
        }

        for (int i = 0; i < origValue.size(); i++) {
            boolean itemExist = false;
            for (int j = 0; j < updatedValue.size(); j++) {
                if(origValue.get(i).equals(updatedValue.get(j))) itemExist = true;
            }
            if(!itemExist) return Calendar.getInstance().getTimeInMillis();
        }

        return orig.getTimestamp();
    }

    /**
     * Removing an answer also saves the response and can turn the completion flag back to false.
     */
    public void clearAnswer(String answerId) {
        checkListResponse.getAnswersMap().remove(answerId);
        updateData(checkListResponse);
    }

    /**
     * Rebuilds the nodes from the current section, so setSection must have been called before.
     */
    public void refreshSection() {
        setSection(section);
    }

    public Updateable<Boolean> isSegmentDone() {
        return segmentDone;
    }

    public Updateable<List<TreeNode>> getQuestions() {
        return questions;
    }

    /**
     * Saves under jobId even for a null response, then sets the completion flag, which is false
     * for a null response. The full response is serialized to JSON for the debug log on every
     * call.
     */
    private void updateData(CheckListResponse checkListResponse) {
        incompleteCheckListJobRepository.put(jobId, checkListResponse);
        if(checkListResponse != null) segmentDone.set(isSegmentComplete(this.section, checkListResponse.getAnswersMap()));
        else segmentDone.set(false);

        LogHelper.Companion.debug("Updating to " + new Gson().toJson(checkListResponse));

    }

    public Section getSection() {
        return section;
    }

    /**
     * Loads only once. The visit selected in the stored user info wins; otherwise this.visitId is
     * used, and 0 means no id. The visit's extra-info JSON is parsed into the job, whose job id,
     * title and visit id then come from the visit row. Errors are logged and swallowed, leaving
     * the job null when nothing could be parsed.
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

    public CheckListJob getCheckListJob() {
        return checkListJob;
    }


}
