/*
 * Workflow-tree node that carries a step's settings as plain fields: multiselect, reordering and
 * step-group flags, a parameter UI class name, a key and a state name. They are set through the
 * seven-argument constructor or the setters. getCopy builds a detached node with the same title
 * text and settings.
 */
package com.telvizo.cgh.application.framework;

/** <p>Description: Workflow-tree node to hold step variable attributes</p> */

public class WorkflowDefaultMutableTreeNode extends CGHDefaultMutableTreeNode {
	private static final long serialVersionUID = -7499118680166046920L;
	private boolean multiselect = false;
	private boolean reordering = false;
	private boolean isStepGroup = false;
	private String paramUIClassName = null;
	private String key = null;
	private String state = null;

	public WorkflowDefaultMutableTreeNode(String title) {
		super(title, null);
	}

	/**
	 * paramUIClassKeyName is stored as key and stateName as state. As with the one-argument
	 * constructor, the super constructor gets null as its second argument.
	 */
	public WorkflowDefaultMutableTreeNode(String title, boolean multiselect,
			String paramUIClassName, boolean reordering, boolean isStepGroup,
			String paramUIClassKeyName, String stateName) {
		super(title, null);
		this.multiselect = multiselect;
		this.isStepGroup = isStepGroup;
		this.reordering = reordering;
		this.paramUIClassName = paramUIClassName;
		this.key = paramUIClassKeyName;
		this.state = stateName;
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
		return multiselect;
	}

	public void setMultiselect(boolean multiselect) {
		this.multiselect = multiselect;
	}

	public boolean isReordering() {
		return reordering;
	}

	public void setReordering(boolean reordering) {
		this.reordering = reordering;
	}

	public boolean isStepGroup() {
		return isStepGroup;
	}

	public void setStepGroup(boolean isStepGroup) {
		this.isStepGroup = isStepGroup;
	}

	public String getParamUIClassName() {
		return paramUIClassName;
	}

	public void setParamUIClassName(String paramUIClassName) {
		this.paramUIClassName = paramUIClassName;
	}

	public WorkflowDefaultMutableTreeNode(String name, String toolTipText) {
		super(name, toolTipText);
	}

	/**
	 * The copy takes its title from the user object's toString and copies the flags, key, state
	 * and enabled setting. It has no parent or children. Because it is built with the one-argument
	 * constructor, its second super argument is null whatever this node was given. A null user
	 * object throws a NullPointerException.
	 */
	public WorkflowDefaultMutableTreeNode getCopy() {
		WorkflowDefaultMutableTreeNode copyNode = new WorkflowDefaultMutableTreeNode(
				this.getUserObject().toString());
		copyNode.setMultiselect(isMultiselect());
		copyNode.setParamUIClassName(getParamUIClassName());
		copyNode.setReordering(isReordering());
		copyNode.setStepGroup(isStepGroup());
		copyNode.setKey(getKey());
		copyNode.setEnabled(isEnabled());
		copyNode.setState(getState());
		return copyNode;
	}

}
