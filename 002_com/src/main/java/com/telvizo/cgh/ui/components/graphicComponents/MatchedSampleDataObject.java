/*
 * Pairs a cgh and an exp MicroArrayInfo entry under the label val, with a flag for whether the two
 * match. Either entry may be null, and the id and name getters then return an empty string instead
 * of failing.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.dal.entity.MicroArrayInfo;

public class MatchedSampleDataObject {
    String val;
    MicroArrayInfo cgh;
    MicroArrayInfo exp;
    boolean isMatching = false;

    public MatchedSampleDataObject(String val, MicroArrayInfo cgh, MicroArrayInfo exp, boolean isMatching) {
        this.val = val;
        this.cgh = cgh;
        this.exp = exp;
        this.isMatching = isMatching;
    }

    /**
     * Gives an empty string when no cgh entry is set, otherwise the id of its array; getexpID does
     * the same for exp.
     */
    public String getcghID() {
        if (cgh == null) {
            return "";
        }

        return cgh.getArray().getId();
    }

    public String getexpID() {
        if (exp == null) {
            return "";
        }

        return exp.getArray().getId();
    }

    /**
     * @return Returns the isMatching.
     * @uml.property name="isMatching"
     */
    public boolean isMatching() {
        return isMatching;
    }

    /**
     * @param isMatching The isMatching to set.
     * @uml.property name="isMatching"
     */
    public void setMatching(boolean isMatching) {
        this.isMatching = isMatching;
    }

    /**
     * @return Returns the val.
     * @uml.property name="val"
     */
    public String getVal() {
        return val;
    }

    /**
     * @param val The val to set.
     * @uml.property name="val"
     */
    public void setVal(String val) {
        this.val = val;
    }

    /**
     * Empty string for a null cgh entry, otherwise its name; getExpName mirrors this for exp.
     */
    public String getCGHName() {
        if (cgh == null) {
            return "";
        }

        return cgh.getName();
    }

    public String getExpName() {
        if (exp == null) {
            return "";
        }

        return exp.getName();
    }

    /**
     * Both branches return the field itself, so a null cgh entry comes back as null.
     */
    public MicroArrayInfo getCGHArray() {
        if (cgh == null) {
            return null;
        }

        return cgh;
    }

    public MicroArrayInfo getExpArray() {
        if (exp == null) {
            return null;
        }

        return exp;
    }

    @Override
    public String toString() {
        // Tab-separated line of label, both entries and flag; a null entry prints as "null"
        // through string concatenation.
        return val + "\t" + cgh + "\t" + exp + "\t" + isMatching;
    }
}
