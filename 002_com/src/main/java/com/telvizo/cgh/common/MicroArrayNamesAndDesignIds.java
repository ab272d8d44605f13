/*
 * Pairs a microarray experiment name with an array id. Equality depends only on the id, ignoring
 * case, and toString returns only the name.
 */
package com.telvizo.cgh.common;

/**
 * POJO to represent Microarray Names And DesignIds .
 */
public class MicroArrayNamesAndDesignIds {
    private String mArrayExpName;
    private String mArrayId;


    public MicroArrayNamesAndDesignIds(String arrayExpName, String arrayID) {
        this.mArrayExpName = arrayExpName;
        this.mArrayId = arrayID;
    }


    public String getmArrayId() {
        return mArrayId;
    }

    public void setmArrayId(String mArrayId) {
        this.mArrayId = mArrayId;
    }

    //-- comparison on basis of arrayId
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof MicroArrayNamesAndDesignIds)) return false;
        // The names play no part: ids "ABC" and "abc" are equal even when the experiment names
        // differ.
        return (this.mArrayId.equalsIgnoreCase(((MicroArrayNamesAndDesignIds) other).getmArrayId()));
    }


    public String getMArrayExpName() {
        return mArrayExpName;
    }

    public void setMArrayExpName(String arrayExpName) {
        mArrayExpName = arrayExpName;
    }

    @Override
    public String toString() {
        // Only the name is shown, so two objects that are not equal can print the same text.
        return mArrayExpName;
    }

}
