/*
 * Swing tree node whose user object is a String label, extended with an id, an integer type,
 * tooltip text and three flags (enabled, search target, array flipped). The constructors make the
 * id default to the label when none is given, and make the tooltip default to the label unless one
 * is passed explicitly. equals matches nodes on label, id and type together, so two separately
 * built nodes with the same three values compare equal.
 */
package com.telvizo.cgh.application.framework;

import javax.swing.tree.DefaultMutableTreeNode;

public class CGHDefaultMutableTreeNode extends DefaultMutableTreeNode {

	protected boolean enabled;
	
	private String id;

    /**
     * Stays 0 when the two-argument constructor is used.
     */
    private int type = 0;
    
    private boolean isSearchTarget = false;
    
    private String toolTipText = null;
    
    private boolean arrayFlipped = false;
    
    
    /**
	 * @return the arrayFlipped
	 */
	public boolean isArrayFlipped() {
		return arrayFlipped;
	}

	/**
	 * @param arrayFlipped the arrayFlipped to set
	 */
	public void setArrayFlipped(boolean arrayFlipped) {
		this.arrayFlipped = arrayFlipped;
	}

	/**
     * @return boolean
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets the enabled.
     * 
     * @param enabled
     *            The enabled to set
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @param userObject
     * @param id
     */
    public CGHDefaultMutableTreeNode(String userObject, String id) {
        super(userObject);
        
        // When id is null the label doubles as the id, so a node built as ("Chr1", null) gets the
        // id "Chr1".
        if (id != null) {
            this.id = id;
        } else {
            this.id = userObject;
        }
        this.toolTipText = userObject;
    }

    /**
	 * @param userObject
	 * @param id
	 * @param type
	 */
	public CGHDefaultMutableTreeNode(String userObject, String id, int type) {
		this(userObject, id);
		this.type = type;
		this.toolTipText = userObject;
	}
	
	/**
	 * @param userObject
	 * @param id
	 * @param type
	 * @param toolTipText
	 */
	public CGHDefaultMutableTreeNode(String userObject, String id, int type, String toolTipText) {
		// The delegated constructor first sets the tooltip to the label, and the next lines then
		// replace it with the given text, which may itself be null.
		this(userObject, id);
		this.type = type;
		this.toolTipText = toolTipText;
	}
	
    /**
     * @return  the id
     */
    public String getId() {
        return id;
    }

    /**
     * @return  the type
     */
    public int getType() {
        return type;
    }

    /**
     * @param   type    the type to set.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * @param   id      the id to set.
     */
    public void setId(String id) {
        this.id = id;
    }
    
    public boolean isSearchTarget() {
		return isSearchTarget;
	}

	public void setSearchTarget(boolean isSearchTarget) {
		this.isSearchTarget = isSearchTarget;
	}

	@Override
	public boolean equals(Object obj) {
		boolean flag = false;
		if(obj instanceof CGHDefaultMutableTreeNode) {
			CGHDefaultMutableTreeNode treeNode = (CGHDefaultMutableTreeNode) obj;
			// Both user objects must be Strings, since these casts throw ClassCastException
			// otherwise.
			String name = (String) this.getUserObject();
			String targetName = (String) treeNode.getUserObject();
			String id = this.getId();
			String targetId = treeNode.getId();
			int type = this.getType();
			int targetType = treeNode.getType();
			// A null label on this node makes the result false, even when it is compared with
			// itself.
			if(name == null)
				return false;
			// Every part must match, and both ids must be non-null: ("A","1",2) equals ("A","1",2)
			// but not ("A","1",3) or ("A",null,2).
			if(name.equals(targetName) && (id != null) && (targetId != null) && (id.equals(targetId)) && (type == targetType))
				flag = true;
		}
		return flag;
	}

	public String getToolTipText() {
		return this.toolTipText;
	}
	
	public void setToolTipText(String toolTipText) {
		this.toolTipText = toolTipText;
	}

}
