package com.telvizo.sampleutility.ui;

/**
 * Design and build names for an entry at a given index, used to spot the same design and build
 * appearing at another index.
 */
class DesignEntryInfo {
    int index;
    String designName;
    String buildName;
    public DesignEntryInfo(int index,String designName,String buildName){
        this.index=index;
        this.designName=designName;
        this.buildName=buildName;
    }
    // Entries at the same index never count as equal; others match on design and build name
    @Override
    public boolean equals(Object obj) {
        // This rule is not symmetric with identity: an entry is never equal to itself.
        if(obj instanceof DesignEntryInfo)
        {    DesignEntryInfo val=(DesignEntryInfo) obj;
            if(this.index==val.index)
            {    return false;
            }
            else if(designName.equals(val.designName)&&buildName.equals(val.buildName))
            {  return true;
                
            }
        }
            return false;
       
    }
}
