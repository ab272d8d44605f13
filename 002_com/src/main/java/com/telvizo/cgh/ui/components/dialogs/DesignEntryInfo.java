package com.telvizo.cgh.ui.components.dialogs;

/**
 * This class basically works as a pojo to carry the ordinal information for a design row.
 */
class DesignEntryInfo{
    int index;
    String designName;
    String designAmaded;
    String buildName;
    
    public DesignEntryInfo(int index, String designName, String designAmaded, String buildName){
        this.index = index;
        this.designName = designName;
        this.designAmaded = designAmaded;
        this.buildName = buildName;
    }

    // the flag is not used
    public DesignEntryInfo(int index, String designName, String designAmaded, String buildName, boolean flag){
        this(index, designName, designAmaded, buildName);
    }
    
    @Override
    public boolean equals(Object obj){
        // Name, design and build are compared with equals on this instance, so those three fields
        // must be non-null here.
        if(obj instanceof DesignEntryInfo){
            DesignEntryInfo info = (DesignEntryInfo) obj;
            if(index == info.index){
                return false;
            }
            if(designAmaded.equals(info.designAmaded) && designName.equals(info.designName) && buildName.equals(info.buildName)){
                return true;
            }
        }
        return false;
    }
}
