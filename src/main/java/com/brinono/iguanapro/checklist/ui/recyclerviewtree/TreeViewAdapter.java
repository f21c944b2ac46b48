/*
 * Keeps a flat, ordered list of tree nodes for a RecyclerView and expands or collapses the child
 * nodes tied to one answer condition. The constructor flattens the roots depth first. setStatus
 * finds the condition's question nodes among a node's children, inserts or removes them in
 * displayNodes, then notifies the adapter with header-adjusted positions. A node's visible flag
 * decides whether its children are listed, so list contents and flags must change together.
 * Subclasses supply hasHeader and the view-holder methods.
 */
package com.brinono.iguanapro.checklist.ui.recyclerviewtree;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.brinono.iguanapro.checklist.model.Condition;
import com.brinono.iguanapro.checklist.model.QuestionModule;

import java.util.ArrayList;
import java.util.List;

public abstract class TreeViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows currently shown, in display order; adapter positions equal these indexes, plus one when
     * hasHeader is true.
     */
    protected List<TreeNode> displayNodes = new ArrayList<>();

    public TreeViewAdapter(List<TreeNode> rootNodes) {
        // A null root list leaves the adapter empty.
        if (rootNodes != null) {
            findDisplayNodes(rootNodes);
        }
    }

    /**
     * Whether the list shows a header before the nodes.
     * 
     * @return true if the layout has a header
     */
    protected abstract boolean hasHeader();

    /**
     * Adds each node, then recurses into its children only when it is a non-leaf flagged visible,
     * giving a pre-order list of everything currently expanded.
     */
    private void findDisplayNodes(List<TreeNode> nodes) {
        for (TreeNode n : nodes) {
            displayNodes.add(n);
            if (!n.isLeaf() && n.isVisible()) {
                findDisplayNodes(n.getChildList());
            }
        }
    }

    /**
     * Expand or collapse node by clicking.
     * 
     * @param expand expand, collapse
     * @param node   changed node
     * @param condition  condition to be updated
     */
    protected int setStatus(boolean expand, TreeNode node, @Nullable Condition condition) {
        // Without a condition there is nothing to toggle, so no position is reported.
        if (condition == null)  return RecyclerView.NO_POSITION;

        List<QuestionModule> conditionQuestions = condition.getQuestionModules();
        List<TreeNode> conditionQuestionNodes = new ArrayList<>();

        if (conditionQuestions != null) {
            boolean allConditionQuestionsAreVisible = true;
            // Only questions that match a direct child of node are collected; others are skipped.
            // One hidden match is enough to make expanding do work.
            for (QuestionModule question : conditionQuestions) {
                TreeNode questionNode = node.getChildByContent(question);
                if (questionNode != null) {
                   conditionQuestionNodes.add(questionNode);
                    if (!questionNode.isVisible()) {
                        allConditionQuestionsAreVisible = false;
                    }
                }
            }

            // Insert point directly after the parent. If node is not displayed, indexOf gives -1
            // and this becomes 0. Example: parent at index 4 gives 5, or 6 with a header.
            int parentIndex = displayNodes.indexOf(node) + 1;
            int parentIndexWithHeader = hasHeader() ? parentIndex + 1 : parentIndex;

            if (expand) {
                // When every matched child is already visible, nothing is inserted or notified,
                // but the position is still returned.
                if (!allConditionQuestionsAreVisible) {
                    int addChildCount = addChildNodes(node, conditionQuestionNodes, parentIndex);

                    // add
                    notifyItemRangeInserted(parentIndexWithHeader, addChildCount);
                }

            } else {
                // The removed rows are reported as one range starting right after the parent.
                int removeCount = removeChildNodes(node, conditionQuestionNodes);
                notifyItemRangeRemoved(parentIndexWithHeader, removeCount);
            }

            return parentIndexWithHeader;
        }

        return RecyclerView.NO_POSITION;
    }

    /**
     * Inserts children not yet displayed, in their given order, at consecutive slots from
     * parentIndex. Children already present stay put but are still flagged visible. Marks the
     * parent visible and returns only the number of rows actually inserted.
     */
    private int addChildNodes(TreeNode node, List<TreeNode> conditionQuestionNodes, int parentIndex) {
        int addCount = 0;
        for (TreeNode childNode : conditionQuestionNodes) {
            if (!displayNodes.contains(childNode)) {
                displayNodes.add(parentIndex + addCount, childNode);
                addCount++;
            }
            childNode.setVisible(true);

        }

        if (!node.isVisible()) {
            node.setVisible(true);
        }

        return addCount;
    }

    /**
     * Leaves are a no-op returning 0. Otherwise, for each child that was visible, its whole
     * subtree is removed recursively before it is hidden. The count sums rows removed at every
     * depth, and the parent is then flagged hidden.
     */
    private int removeChildNodes(TreeNode node, List<TreeNode> conditionQuestionNodes) {
        if(node.isLeaf()) return 0;

        int sizeBefore = displayNodes.size();
        // removeAll matches with equals and drops every matching entry, so the count comes from
        // the size difference rather than from the number of nodes passed in.
        displayNodes.removeAll(conditionQuestionNodes);
        int removeCount = sizeBefore - displayNodes.size();

        for (TreeNode n : conditionQuestionNodes) {
            if (n.isVisible()) {
                n.setVisible(false);
                removeCount += removeChildNodes(n, n.getChildList());
            }
        }

        node.setVisible(false);
        return removeCount;
    }

    @Override
    public int getItemCount() {
        return displayNodes == null ? 0 : displayNodes.size();
    }


}
