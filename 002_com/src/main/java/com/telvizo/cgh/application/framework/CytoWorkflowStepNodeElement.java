/*
 * Holds a workflow step node on top of CytoStepNodeElement. It adds mutable flags for multiselect,
 * reordering and step grouping, plus a parameter UI class name, a key and a state, all read and
 * changed through plain getters and setters.
 */
package com.telvizo.cgh.application.framework;

public class CytoWorkflowStepNodeElement extends CytoStepNodeElement {

    private boolean multiselect = false;

    private boolean reordering = false;

    private boolean isStepGroup = false;
    
    private String paramUIClassName = null;
 
    private String key = null;
    private String state =null;

    /**
     * Passes a null second argument and the type to the superclass. Every field added here keeps
     * its default, so the three flags are false and the three strings are null.
     */
    public CytoWorkflowStepNodeElement(String label, int type) {
        super(label, null, type);
    }

    /**
     * This is the only constructor that sets the added fields. uiClassName is stored in
     * paramUIClassName and reorder in reordering, while the superclass gets a null second
     * argument.
     */
    public CytoWorkflowStepNodeElement(String label, boolean multiselect,
            String uiClassName, boolean reorder, 
            boolean isStepGroup,   String key,String state) {
        super(label, null);
        this.multiselect = multiselect;
        this.isStepGroup = isStepGroup;
        this.reordering = reorder;       
        this.paramUIClassName = uiClassName;
        this.key =key;
        this.state =state;        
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

    /**
     * Like the (label, type) constructor, this leaves all added fields at their defaults.
     */
    public CytoWorkflowStepNodeElement(String nodeName, String nodeID) {
		super(nodeName, nodeID);
	}

}
