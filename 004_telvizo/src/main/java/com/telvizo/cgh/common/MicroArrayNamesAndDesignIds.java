/*
 * Pairs an array experiment name with an array ID. Equality compares only the IDs and ignores
 * case, while toString shows only the experiment name. So entries with different names but IDs
 * such as "ABC" and "abc" are equal.
 */
package com.telvizo.cgh.common;

public class MicroArrayNamesAndDesignIds {
    private String mArrayExpName;
    private String mArrayId;
    public MicroArrayNamesAndDesignIds(String pArrayExpName, String pArrayId){
        this.mArrayExpName = pArrayExpName; 
        this.mArrayId = pArrayId; 
    }
    /**
     * @return Returns the mArrayId.
     */
    public String getmArrayId () {
        return this.mArrayId;
    }
    /**
     * @param pMArrayId The mArrayId to set.
     */
    public void setmArrayId (String pMArrayId) {
        this.mArrayId = pMArrayId;
    }
    /**
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object pMicroArrayNamesAndDesignIds){
        if(pMicroArrayNamesAndDesignIds != null && pMicroArrayNamesAndDesignIds instanceof MicroArrayNamesAndDesignIds){
            // A null mArrayId on this object throws NullPointerException here. A null ID on the
            // other object gives false.
            return this.mArrayId.equalsIgnoreCase(((MicroArrayNamesAndDesignIds)pMicroArrayNamesAndDesignIds).getmArrayId());
        }
        return false;
    }
    /**
     * @return Returns the mArrayExpName.
     */
    public String getMArrayExpName(){
        return this.mArrayExpName;
    }
    /**
     * @param mArrayExpName The mArrayExpName to set.
     */
    public void setMArrayExpName (String mArrayExpName) {
        this.mArrayExpName = mArrayExpName;
    }
    @Override
    public String toString(){
        // String conversion yields the experiment name, never the ID.
        return this.mArrayExpName;
    }
}
