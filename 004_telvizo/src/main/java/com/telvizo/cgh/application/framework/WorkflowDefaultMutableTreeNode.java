/*
 * Tree node that carries workflow settings alongside the name and id it hands to the base node:
 * multiselect, reordering and step-group flags, a parameter UI class name, a key and a state.
 * Nodes are built through one of three constructors or adjusted through setters, and getCopy
 * duplicates these settings onto a fresh node.
 */
package com.telvizo.cgh.application.framework;

public class WorkflowDefaultMutableTreeNode extends CGHDefaultMutableTreeNode {

    private static final long  serialVersionUID = -7499118680166046920L;
    /**
     * The three flags start false and the three strings null; only the seven-argument constructor
     * or the setters change them.
     */
    private boolean            multiselect      = false;

    private boolean            reordering       = false;
    private boolean            isStepGroup      = false;

    private String             paramUIClassName = null;
    private String             key              = null;
    private String             state            = null;

    /**
     * Passes a null id to the base node, so the node carries only its name.
     */
    public WorkflowDefaultMutableTreeNode(String name) {
        super(name, null);
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isMultiselect() {
        return this.multiselect;
    }

    public void setMultiselect(boolean multiselect) {
        this.multiselect = multiselect;
    }

    public boolean isReordering() {
        return this.reordering;
    }

    public void setReordering(boolean reordering) {
        this.reordering = reordering;
    }

    public boolean isStepGroup() {
        return this.isStepGroup;
    }

    public void setStepGroup(boolean isStepGroup) {
        this.isStepGroup = isStepGroup;
    }

    public String getParamUIClassName() {
        return this.paramUIClassName;
    }

    public void setParamUIClassName(String paramUIClassName) {
        this.paramUIClassName = paramUIClassName;
    }

    /**
     * Sets every workflow field at once, but the id given to the base node is still null.
     */
    public WorkflowDefaultMutableTreeNode(String userObject, boolean isMultiselect,
            String paramUIClassname, boolean reorderingToSet, boolean isStepGroup, String key,
            String stat) {
        super(userObject, null);
        this.multiselect = isMultiselect;
        this.isStepGroup = isStepGroup;
        this.reordering = reorderingToSet;
        this.paramUIClassName = paramUIClassname;
        this.key = key;
        this.state = stat;
    }

    /**
     * Leaves every workflow field at its default; this is the only constructor that forwards a
     * caller-supplied id.
     */
    public WorkflowDefaultMutableTreeNode(String userObject, String id) {
        super(userObject, id);
    }

    /**
     * Builds the copy with the single-argument constructor, so its id is null and it has no parent
     * or children, since nothing is added to it. A null user object would throw on toString.
     */
    public WorkflowDefaultMutableTreeNode getCopy() {
        WorkflowDefaultMutableTreeNode copy = new WorkflowDefaultMutableTreeNode(getUserObject()
                .toString());
        copy.setMultiselect(this.isMultiselect());
        copy.setParamUIClassName(this.getParamUIClassName());
        copy.setReordering(this.isReordering());
        copy.setStepGroup(this.isStepGroup());
        copy.setKey(this.getKey());
        copy.setEnabled(this.isEnabled()); // for Grey-out
        copy.setState(this.getState()); // for normal/selected states
        return copy;
    }

}
