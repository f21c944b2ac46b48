package com.brinono.iguanapro.checklist.ui.recyclerviewtree;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of the question tree. A node without parent is a root and a node without children is a
 * leaf. Nodes start not visible; the adapter lists a node's children only while it is visible and
 * marks nodes visible as it expands them, so at first only the roots are listed.
 */
public class TreeNode<T> {
    private String id;
    private T content;
    private TreeNode parent;
    private List<TreeNode> childList = new ArrayList<>();
    private boolean visible;

    public TreeNode(T content) {
        this.content = content;
    }

    public T getContent() {
        return content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void addChild(TreeNode node) {
        node.parent = this;
        childList.add(node);
    }

    public List<TreeNode> getChildList() {
        return childList;
    }

    /**
     * Returns the first child whose content equals the given one, or null.
     */
    public TreeNode getChildByContent(Object content) {
        for (TreeNode child : childList) {
            if (child.getContent().equals(content)) {
                return child;
            }
        }
        return null;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isLeaf() {
        return childList.isEmpty();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
