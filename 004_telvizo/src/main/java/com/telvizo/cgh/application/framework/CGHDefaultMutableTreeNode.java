package com.telvizo.cgh.application.framework;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Basic tree node in the application
 * 
 * 
 */
public class CGHDefaultMutableTreeNode extends DefaultMutableTreeNode {
  
  /**
   * Plain flag kept here; it is never read inside this class, and it defaults to false until
   * setEnabled is called.
   */
  public boolean isEnabled() {
    return enabled;
  }

  protected boolean enabled;
  /**
   * Always reports 0, whatever children or data the node holds.
   */
  public int size() {
    return 0;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
  /**
   * Attributes
   */
  
  private String id;
  private int type = 0;
  private boolean isSearchTarget = false;
  private boolean searchHighLight = false;
  private String toolTipText = null;
  
  /**
   * 
   * @param nodeName name shown for the node
   * @param alternateId id to be used for storing the node, the node name is used when null
   */
  public CGHDefaultMutableTreeNode(String nodeName, String alternateId){
    super(nodeName);
    if (alternateId != null)
      id = alternateId;
    else
      id = nodeName;
    // The tooltip defaults to the display name; the four-argument constructor replaces it
    // afterwards.
    toolTipText = nodeName;
    
    WorkSpace ws = WorkSpace.getInstance();
    /**
     * Search turned on?
     */
    if (ws.isSearchOn()){
      String searchStr = ws.getSearchString();
      // Only an exact, case-insensitive match of the whole name marks the node, so "chr1" matches
      // "CHR1" but not "chr10". An empty search string never matches.
      if (searchStr != null && searchStr.length() > 0 
          && nodeName.equalsIgnoreCase(searchStr))
        isSearchTarget = true;
    }
  }
  
 
  /**
   * 
   * @param nodeName name shown for the node, also used as tooltip
   * @param alternateId id to use as internal identifier (should be unique)
   * @param type node type
   */
  public CGHDefaultMutableTreeNode(String nodeName, String alternateId, int type){
    // Runs the search check before the type is set, so the search target flag never depends on the
    // type.
    this(nodeName, alternateId);
    this.type = type;
    this.toolTipText = nodeName;
  }
  
  /**
   * 
   * @param nodeName name shown for the node
   * @param alternateId id to use as internal identifier (should be unique)
   * @param type node type
   * @param tooltip tooltip text of the node
   */
  public CGHDefaultMutableTreeNode(String nodeName, String alternateId, int type, String tooltip){
    this(nodeName, alternateId);
    this.type = type;
    this.toolTipText = tooltip;
  }
  /**
   * 
   * @return id to use as an internal identifier 
   */
  public String getId(){
    return id;
  }
  
  public int getType(){
    return type;
  }
  
  public void setType(int type){
    this.type = type;
  }

  public void setId(String id) {
    this.id = id;
  }
  
  public boolean isSearchTarget(){
    return isSearchTarget;
  }
  
  public void setSearchTarget(boolean target){
    isSearchTarget = target;
  }

  
  public boolean isSearchHightLighted() {
    return searchHighLight;
  }

  
  public void setSearchHightLighted(boolean val) {
    searchHighLight = val;
  }
  
  /**
   * Override
   */
  public boolean equals(Object o){
    // Equality needs the same user object, the same non-null id and the same type. A node with a
    // null id or a null user object never equals anything, not even itself.
    if (o instanceof CGHDefaultMutableTreeNode == false)
      return false;
    
    
    CGHDefaultMutableTreeNode inode = (CGHDefaultMutableTreeNode)o;
    // Throws ClassCastException if either user object is not a String.
    String nodeName = (String)getUserObject();
    String inodeName = (String)inode.getUserObject();
    String nodeId = getId();
    String inodeId = inode.getId();
    int ntype = getType();
    int intype = inode.getType();
    
    if (nodeName == null)
      return false;
    else
      if (nodeName.equals(inodeName) && 
          nodeId != null && inodeId != null && nodeId.equals(inodeId) &&
          ntype == intype)
        return true;
    
    return false;
  }


  public String getToolTipText() {
    return toolTipText;
  }


  public void setToolTipText(String toolTipText) {
    this.toolTipText = toolTipText;
  }
  
}
