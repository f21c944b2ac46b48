/*
 * Lays out a checklist section as a tree of questions with a header row first and a footer row
 * last, and wires each row's answer input back to the tree. Visible nodes occupy positions 1 to n,
 * so node i of the displayed list sits at position i+1. When an answer is set or cleared, the
 * adapter asks the base tree adapter to show or hide the dependent questions. It then reports the
 * affected position to the question-change listener, and cleared conditions are cleared
 * recursively through the answer listener.
 */
package com.brinono.iguanapro.checklist.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telmetia.android.core.util.ListUtils;
import com.telmetia.android.core.viewmodel.ViewModelProviders;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.checklist.model.Answer;
import com.brinono.iguanapro.checklist.model.Condition;
import com.brinono.iguanapro.checklist.model.QuestionModule;
import com.brinono.iguanapro.checklist.ui.AnswerView;
import com.brinono.iguanapro.checklist.ui.QuestionView;
import com.brinono.iguanapro.checklist.ui.recyclerviewtree.TreeNode;
import com.brinono.iguanapro.checklist.ui.recyclerviewtree.TreeViewAdapter;
import com.brinono.iguanapro.checklist.viewmodel.SectionViewModel;
import com.brinono.iguanapro.helpers.LogHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is held weakly, so the adapter does not keep it alive; both listeners are optional
 * and are checked for null before use.
 */
public class SectionAdapter extends TreeViewAdapter {


    private SectionAdapter.OnAnswerListener onAnswerListener;
    private SectionAdapter.OnQuestionChangedListener onQuestionChangedListener;
    private static final int HEADER_VIEW_TYPE = -1;
    private static final int FOOTER_VIEW_TYPE = -2;
    /**
     * Only the nodes that are roots in the constructor's list, kept in list order, so a root's
     * index here gives its displayed question number.
     */
    private List<TreeNode> roots = new ArrayList<>();
    private WeakReference<Activity> activityWeakReference;
    private long jobId;
    private long visitId;

    /**
     * The list is handed to the base tree adapter, and its root nodes are copied into the root
     * list once; roots added later are not numbered.
     */
    public SectionAdapter(List<TreeNode> list, Activity activity, long jobId, long visitId) {
        super(list);
        this.activityWeakReference = new WeakReference<>(activity);
        this.jobId = jobId;
        this.visitId = visitId;

        for(TreeNode treeNode : list) {
            if (treeNode.isRoot()) {
                roots.add(treeNode);
            }
        }
    }

    /**
     * Position 0 is the header and position n+1 the footer, where n is the number of displayed
     * nodes. For example, with 3 visible nodes, position 4 is the footer and positions 1 to 3 map
     * to nodes 0 to 2. The header and footer types are negative, while node rows use their answer
     * type's layout resource id as the view type.
     */
    @Override
    public int getItemViewType(int position)
    {
        if(position==0)return HEADER_VIEW_TYPE;
        if(position == displayNodes.size()+1 )return FOOTER_VIEW_TYPE;

        TreeNode node = displayNodes.get(position-1);
        QuestionModule module = (QuestionModule) node.getContent();
        return module.getAnswerInputType().getLayoutResId();
    }

    public void setOnAnswerListener(SectionAdapter.OnAnswerListener onAnswerListener) {
        this.onAnswerListener = onAnswerListener;
    }

    public void setOnQuestionChangedListener(SectionAdapter.OnQuestionChangedListener onQuestionChangedListener) {
        this.onQuestionChangedListener = onQuestionChangedListener;
    }

    /**
     * A non-negative view type is itself a layout resource id, so the layout for a question row is
     * inflated directly from it.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        if(viewType == HEADER_VIEW_TYPE) {
            return new EmptyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.checklist_section_header, viewGroup, false));
        }

        if(viewType == FOOTER_VIEW_TYPE) {
            return new EmptyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.checklist_section_footer, viewGroup, false));
        }
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(viewType, viewGroup, false);
        return new QuestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {

        // The header (position 0) and footer (position n+1) have nothing to bind.
        if(position <= 0 || position > displayNodes.size()) return;

        final QuestionViewHolder questionViewHolder = (QuestionViewHolder)holder;
        SectionViewModel sectionViewModel = ViewModelProviders.of(activityWeakReference.get()).get(SectionViewModel.class);

        int itemPosition = holder.getLayoutPosition();

        TreeNode node = displayNodes.get(itemPosition - 1);
        final QuestionModule questionModule = (QuestionModule)node.getContent();

        // Configure QuestionView
        questionViewHolder.questionView.setQuestionTitle(questionModule.getQuestion());

        // Configure AnswerView
        TreeNode nodeForAnswer = displayNodes.get(holder.getAdapterPosition() - 1);

        // The tag lets the answer callbacks below look up the node bound to this holder when they
        // fire, rather than the node captured at bind time, since holders are recycled.
        holder.itemView.setTag(nodeForAnswer);

        // The second flag is true for every question except the one directly under the header.
        questionViewHolder.questionView.setRootQuestion(nodeForAnswer.isRoot(), position > 1);

        if (nodeForAnswer.isRoot()) {
            // Numbering is 1-based: the third root in the list shows as question 3.
            questionViewHolder.questionView.setRootQuestionNumber(roots.indexOf(nodeForAnswer) + 1);
        }

        // The listener is replaced on each bind, so a recycled holder only reports answers for its
        // current node.
        questionViewHolder.answerView.setOnAnsweredListener(new AnswerView.OnAnsweredListener() {
            @Override
            public void onAnswerSet(String id, Answer answer, boolean isFromRestore) {
                LogHelper.Companion.debug("onAnswerSet id=" + id + " - value=" + answer.toString());

                if(onAnswerListener != null) {
                    onAnswerListener.onAnswerSet(id, answer);

                    TreeNode nodeForAnswer = (TreeNode)holder.itemView.getTag();

                    QuestionModule qModule = (QuestionModule)nodeForAnswer.getContent();

                    // An answer that has a matching condition reveals that condition's questions;
                    // any other answer hides the dependent questions.
                    Condition condition = qModule.getConditionByAnswerId(id);
                    boolean hasCondition = false;

                    if(condition != null) {
                        hasCondition = true;
                    }

                    // The base tree adapter changes the visibility, and the position it returns is
                    // forwarded so the listener can react to the changed row.
                    int itemPositionFromAdapterPosition = setStatus(hasCondition, nodeForAnswer, condition);

                    if(onQuestionChangedListener != null) {
                        if(hasCondition) {
                            onQuestionChangedListener.onQuestionShown(itemPositionFromAdapterPosition, isFromRestore);
                        } else {
                            onQuestionChangedListener.onQuestionHide(itemPositionFromAdapterPosition, isFromRestore);
                        }
                    }
                }
            }

            @Override
            public void onClearAnswer(String idAnswer, boolean isFromRestore) {
                LogHelper.Companion.debug("onClearAnswer id=" + idAnswer);
                if(onAnswerListener != null) {
                    // Retrieve the condition associated with this question.
                    // Then we have to set the visibility of all questions inside this condition to GONE
                    TreeNode nodeForAnswer = (TreeNode)holder.itemView.getTag();
                    int itemPositionFromAdapterPosition;

                    if(!ListUtils.isNullOrEmpty(((QuestionModule)nodeForAnswer.getContent()).getConditions())) {
                        // Retrieve the condition matching with the answer
                        Condition condition = ((QuestionModule)nodeForAnswer.getContent()).getConditionByAnswerId(idAnswer);
                        itemPositionFromAdapterPosition = setStatus(false, nodeForAnswer, condition);
                    } else { // if no condition then we want to hide the next question
                        itemPositionFromAdapterPosition = setStatus(false, nodeForAnswer, null);
                    }

                    // Runs only inside the non-null listener branch, which clear-answer relies on,
                    // because it calls the answer listener without a check.
                    clearAnswer(((QuestionModule)nodeForAnswer.getContent()).getConditionByAnswerId(idAnswer));

                    if(onQuestionChangedListener != null) {
                        onQuestionChangedListener.onQuestionHide(itemPositionFromAdapterPosition, isFromRestore);
                    }
                }

            }
        });

        questionViewHolder.answerView.setConditions(activityWeakReference.get(), questionModule, sectionViewModel.getAnswersByQuestionModule(questionModule), jobId, visitId);
    }


    /**
     * Depth-first clear: reports this condition's answer as cleared, then recurses into every
     * condition of every question it reveals. For example, clearing A, whose question has
     * conditions B and C, reports A, then B and B's descendants, then C. A null condition does
     * nothing.
     */
    private void clearAnswer(Condition condition) {
        if(condition != null) {
            LogHelper.Companion.debug("Clearing answer " + condition.getAnswerValue().getIdAsString());
            onAnswerListener.onAnswerCleared(condition.getAnswerValue().getIdAsString());

            if (condition.getQuestionModules() != null) {
                for (QuestionModule questionModule : condition.getQuestionModules()) {
                    if (questionModule.getConditions() != null) {
                        for (Condition conditionModule : questionModule.getConditions()) {
                            clearAnswer(conditionModule);
                        }
                    }
                }
            }
        }
    }

    /**
     * The two extra rows are the header and the footer.
     */
    @Override
    public int getItemCount() {
        return super.getItemCount() + 2;
    }

    /**
     * Tells the base tree adapter that a header row is present.
     */
    @Override
    protected boolean hasHeader() {
        return true;
    }

    /**
     * Both views are looked up by id in the inflated layout, so every answer-type layout must
     * contain these ids.
     */
    class QuestionViewHolder extends RecyclerView.ViewHolder {
        QuestionView questionView;
        AnswerView answerView;

        QuestionViewHolder(View itemView) {
            super(itemView);
            this.questionView  = itemView.findViewById(R.id.questionView);
            this.answerView = itemView.findViewById(R.id.answerView);
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnAnswerListener {
        void onAnswerSet(String answerId, Answer answer);
        void onAnswerCleared(String answerId);
    }

    public interface OnQuestionChangedListener {
        void onQuestionShown(int itemPositionFromAdapterPosition, boolean isFromRestore);
        void onQuestionHide(int itemPositionFromAdapterPosition, boolean isFromRestore);
    }

}
