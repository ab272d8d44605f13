package com.telvizo.cgh.ui.components.dialogs;

/**
    this class is used to store the design previous information just in case the user selected the wrong menu item.
 For example, if the user selected CytoGenomics Design from Non-CytoGenomics menu, he can perform the selection again
 from the CytoGenomics menu
    */
class DesignEntryInfo {
  int index;
  String designName;
  String buildName;
  boolean isReadOnly = false;

  public DesignEntryInfo(int index, String designName, String buildName) {
    this.index = index;
    this.designName = designName;
    this.buildName = buildName;
  }

  public DesignEntryInfo(int index, String designName, String buildName, boolean isReadOnly) {
    this(index, designName, buildName);
    this.isReadOnly = isReadOnly;
  }

  /**
   * Two entries with the same index are never equal; otherwise equality needs the same design and
   * build names. A null name throws here, and hashCode is not overridden to match.
   */
  public boolean equals(Object obj) {
    if (obj instanceof DesignEntryInfo) {
      DesignEntryInfo tmpDesign = (DesignEntryInfo) obj;
      if (index == tmpDesign.index)
        return false;
      if (designName.equals(tmpDesign.designName) && buildName.equals(tmpDesign.buildName))
        return true;
    }
    return false;
  }

}
